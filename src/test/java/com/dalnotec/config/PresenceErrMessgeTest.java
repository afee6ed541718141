/*
 * Checks PresenceErrMessge.getMessage on code strings: "0" gives an empty string, "1" and "2" give
 * their texts, and "505" gives "etc error".
 */
package com.dalnotec.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresenceErrMessgeTest {
	@Test
	public void mapsCodes() {
		assertEquals("", PresenceErrMessge.getMessage("0"));
		assertEquals("not-authorized", PresenceErrMessge.getMessage("1"));
		assertEquals("can't connect to server", PresenceErrMessge.getMessage("2"));
		assertEquals("etc error", PresenceErrMessge.getMessage("505"));
	}
}
