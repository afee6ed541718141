// Stand-in for ksoap2's SoapEnvelope (ksoap2 is on no registry), written from the calls in
// com.evvolia.door.WSEvvoliaDoor: only the SOAP version constant they pass.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1. */
	public static final int VER11 = 110;
}
