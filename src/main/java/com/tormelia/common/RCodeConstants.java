package com.tormelia.common;

/**
 * Readable text for the codes the Post and User requests hand to their ...Fail callbacks: the
 * library's own failure codes, or the server's rcode passed through.
 */
public class RCodeConstants
{
	public static String toString(int rcode)
	{
		switch (rcode) {
		case -0x7ffffffe:
			return "bad response (" + rcode + ")";
		case -0x7ffffffc:
			return "invalid session (" + rcode + ")";
		case -0x7ffffffb:
			return "fail (" + rcode + ")";
		// Any code not listed is taken as the server's own rcode and shown that way.
		default:
			return "server rcode " + rcode;
		}
	}
}
