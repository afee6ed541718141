package com.test;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.miraren.presence.PresenceLoginTest;

/** The small program: started from the launcher, it logs in at the biz, presence and XMPP stand-ins and logs out. */
@RunWith(RobolectricTestRunner.class)
public class And_Smack_newActivityTest {
	@BeforeClass
	public static void startServers() throws Exception {
		PresenceLoginTest.startServers();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		PresenceLoginTest.stopServers();
	}

	@Test
	public void launcherStartLogsLoginSuccessAndLogout() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo entry = null;
		// Finds the activity among those the manifest lists for the launcher intent. If it is not
		// listed, entry stays null and the next statement throws.
		for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
			if (r.activityInfo.name.equals(And_Smack_newActivity.class.getName()))
				entry = r;
		// setup() takes the activity through create, start and resume, so the login runs within
		// this call.
		Robolectric.buildActivity(And_Smack_newActivity.class,
				main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup();

		// On failure, the first assertion prints the whole LOGIN log.
		List<String> log = ShadowLog.getLogsForTag("LOGIN").stream().map(l -> l.msg).collect(Collectors.toList());
		assertTrue(log.toString(), log.contains("LOGIN SUCCESS Nick Name=Zhao Yun"));
		assertTrue(log.contains("LOGIN SUCCESS security token=****"));
		assertTrue(log.contains("LOGIN SUCCESS gameName=ThreeKingdoms sky"));
		assertTrue(log.contains("LOGIN SUCCESS gameAid=GA0001"));
		assertTrue(log.contains("mdn                : 01000000000"));
		assertTrue(log.contains("logout : true"));
	}
}
