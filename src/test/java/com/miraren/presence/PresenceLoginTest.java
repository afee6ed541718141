/*
 * Checks the presence login flow against three servers shared by every test in the class. They are
 * started once in dependency order and stopped after the last test. tstoreAuth must succeed before
 * an XMPP connection exists, and a failed login leaves getConnection null. transNickName moves a
 * nickname between user keys and then logs in.
 */
package com.miraren.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.miraren.presence.stub.BizServer;
import com.miraren.presence.stub.PresenceServer;
import com.miraren.presence.stub.Prosody;

/** tstoreAuth and transNickName against the biz and presence stand-ins and a local prosody. */
@RunWith(RobolectricTestRunner.class)
public class PresenceLoginTest {
	private static final String HOST = "127.0.0.1";
	private static BizServer biz;
	private static PresenceServer presence;
	private static Prosody prosody;

	@BeforeClass
	public static void startServers() throws Exception {
		// Prosody is built from the biz server's member list, and the presence server wraps
		// Prosody, so the three must be created in this order.
		biz = new BizServer();
		prosody = new Prosody(biz.members());
		presence = new PresenceServer(prosody);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Stopping is the reverse of creation, with the presence and biz servers shut after
		// Prosody.
		prosody.stop();
		presence.stop();
		biz.stop();
	}

	/**
	 * Every argument except the id and password is fixed, so tests differ only in the credentials
	 * given.
	 */
	private static boolean auth(PresenceLogin login, String tstoreId, String tstorePwd) {
		return login.tstoreAuth(HOST, HOST, "GC00000000", "I", "2", "01000000002", "Nexus One", "log-1", tstoreId, tstorePwd);
	}

	@Test
	public void wrongPasswordGivesBizCodeAndNoXmppLogin() {
		PresenceLogin login = new PresenceLogin();
		assertFalse(auth(login, "store2", "wrong"));
		// A bad password yields the biz server's own code 1 and its message, and no XMPP login is
		// attempted.
		assertEquals(1, login.getErrCode());
		assertEquals("wrong password", login.getErrMsg());
		assertNull(login.getConnection());
	}

	@Test
	public void memberStillOnGives505AndNoSecondXmppLogin() {
		PresenceLogin first = new PresenceLogin();
		assertTrue(auth(first, "store2", "pw2"));
		assertEquals("01000000002", first.getMdn());
		// A second login for the same store id is refused with 505 while the first session is
		// still on, and that first connection stays authenticated.
		PresenceLogin second = new PresenceLogin();
		assertFalse(auth(second, "store2", "pw2"));
		assertEquals(505, second.getErrCode());
		assertNull(second.getConnection());
		assertTrue(first.getConnection().isAuthenticated());
		// Logging out releases store2 on the shared servers, so it is not left online for the
		// class's other tests.
		assertTrue(first.logout());
	}

	@Test
	public void transNickNameMovesNicknameAndLogsIn() {
		PresenceLogin login = new PresenceLogin();
		// The nickname of the gc-player3 account is taken over from UK0001, and the session ends
		// up with key UK0003 and mdn 01000000003 from the server's records.
		assertTrue(login.transNickName(HOST, HOST, "UK0001", "GC00000000", "01000000000", "gc-player3", "log-2"));
		assertEquals("Zhao Yun", login.getNickName());
		assertEquals("UK0003", login.getUserKey());
		assertEquals("01000000003", login.getMdn());
		assertTrue(login.getConnection().isAuthenticated());
		assertTrue(login.logout());
	}

	@Test
	public void transNickNameFailureGives999AndNoXmppLogin() {
		PresenceLogin login = new PresenceLogin();
		// An unknown user key fails with 999, and no XMPP connection is made.
		assertFalse(login.transNickName(HOST, HOST, "UK-none", "GC00000000", "01000000000", "player1", "log-3"));
		assertEquals(999, login.getErrCode());
		assertNull(login.getConnection());
	}
}
