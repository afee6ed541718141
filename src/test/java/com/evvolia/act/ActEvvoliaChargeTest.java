/*
 * Tests the charge list activity and WSEvvoliaDoor calls under Robolectric with no reachable
 * service. setUp stores user info, installs com.example.beta in the shadow package manager, writes
 * rows Alpha and Beta into ChargeDatabase and turns the network off, so the activity starts from
 * the stored rows. row() reads a row by joining the adapter view's four text views, and tap()
 * clicks a row through performItemClick. Network calls are expected to fail with RET -1, and the
 * image test serves a cut-off chunked reply from a local socket.
 */
package com.evvolia.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.evvolia.door.EvvoliaDoorLibActivity;
import com.evvolia.door.R;
import com.evvolia.door.WSEvvoliaDoor;
import com.evvolia.door.ChargeDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActEvvoliaChargeTest {
	/**
	 * The Robolectric application context, set again before each test.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		WSEvvoliaDoor.EvvoliaSetUserInfo(ctx, "1", WSEvvoliaDoor.PLATFORM_GOOGLEMARKET, "", true);
		install("com.example.beta");
		// the rows a refresh would store: Alpha is new, Beta is on the phone already
		WSEvvoliaDoor.MX_CHARGELIST list = new WSEvvoliaDoor.MX_CHARGELIST();
		list.CHARGELIST = new WSEvvoliaDoor.MX_CHARGE[] {item(11, "Alpha", 300), item(12, "Beta", 100)};
		ChargeDatabase.ChargeInsertItems(ctx, list);
		// Starting offline keeps activity creation from starting a refresh; the online test turns
		// the network on itself.
		setNetwork(false);
	}

	@Test
	public void offlineShowsStoredItemsAndSaysSo() {
		ActEvvoliaCharge a = Robolectric.buildActivity(ActEvvoliaCharge.class).setup().get();
		assertEquals("네트워크 연결이 없습니다", ShadowToast.getTextOfLatestToast());
		// Alpha is not installed, so its row shows the tap label; Beta is installed, so its row
		// shows the installed label.
		assertEquals("Alpha|info Alpha|300링 충전|<클릭>", row(a, 0));
		assertEquals("Beta|info Beta|100링 충전|설치된 항목", row(a, 1));
	}

	@Test
	public void onlineRefreshEndsInErrorAndKeepsList() throws Exception {
		setNetwork(true);
		ActEvvoliaCharge a = Robolectric.buildActivity(ActEvvoliaCharge.class).setup().get();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof ProgressDialog);
		// Polls for up to 100 × 100 ms = 10 s, idling the main looper each time so the refresh's
		// posted results run.
		for (int i = 0; i < 100 && dlg.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dlg.isShowing());
		// The failed refresh keeps both stored rows.
		assertEquals(2, list(a).getCount());
		assertEquals("Alpha|info Alpha|300링 충전|<클릭>", row(a, 0));
		// the endpoint is blank, so the SOAP call fails before anything is sent
		WSEvvoliaDoor.MX_CHARGELIST rv = WSEvvoliaDoor.EvvoliaChargeList(ctx, ActEvvoliaCharge.msAgeLimit);
		assertEquals(-1, rv.RET);
		assertTrue(rv.RETSTRING.contains("MalformedURLException"));
	}

	@Test
	public void failedRankCallsReturnTheirError() {
		// the endpoint is blank, so each call fails in its worker thread
		WSEvvoliaDoor.MX_RANKLIST rv = WSEvvoliaDoor.EvvoliaRankRegister(0, 4L, 0, 0, 0, "", 3);
		assertEquals(-1, rv.RET);
		assertEquals(-1, WSEvvoliaDoor.EvvoliaRankNext(0, 3, 0).RET);
		assertEquals(-1, WSEvvoliaDoor.EvvoliaRankRegisterOneDay(0, 4L, 0, 0, 0, "", 3).RET);
		assertEquals(-1, WSEvvoliaDoor.EvvoliaRankNextOneDay(0, 3, 0).RET);
	}

	@Test
	public void imageDownloadCutShortLeavesNoFile() throws Exception {
		// Port 0 picks a free port, with a backlog of 1, bound to loopback only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					// Reads the request, up to 4096 bytes, before replying, so the client has
					// finished sending.
					s.getInputStream().read(new byte[4096]);
					// the connection drops after the first bytes of a 1 KiB chunk of the image
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG".getBytes("ISO-8859-1"));
				} catch (Exception e) {}
			});
			peer.start();
			// ChargeGetImage reports the short read as false.
			assertFalse(WSEvvoliaDoor.ChargeGetImage(31, "http://127.0.0.1:" + server.getLocalPort() + "/31.png"));
			// Joining before the server socket closes lets the peer finish its accept and its
			// write.
			peer.join();
		}
		// No partial file is left in the evvolia_ads dir under the image's file name.
		assertFalse(new File(ctx.getDir("evvolia_ads", Context.MODE_PRIVATE), WSEvvoliaDoor.ChargeImageFilename(31)).exists());
	}

	@Test
	public void tapOpensStoreThenInstallIsPaidOnce() {
		ActivityController<ActEvvoliaCharge> c = Robolectric.buildActivity(ActEvvoliaCharge.class).setup();
		ActEvvoliaCharge a = c.get();
		// Tapping Alpha, which is not installed, opens the market page for its package and sets
		// the row to the checking label.
		tap(a, 0);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.example.alpha", store.getDataString());
		assertEquals("Alpha|info Alpha|300링 충전|확인중", row(a, 0));
		// Resuming without the install leaves the result as RESULT_CANCELED.
		c.pause().resume();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		install("com.example.alpha");
		// After the install, resuming finds the package, sets RESULT_OK and marks the row as done.
		c.pause().resume();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Alpha|info Alpha|300링 충전|설치 완료", row(a, 0));
		// ChargeCheckComplete returns the points once (300) and then 0, so one install is paid
		// only once.
		assertEquals(300, WSEvvoliaDoor.ChargeCheckComplete(ctx));
		assertEquals(0, WSEvvoliaDoor.ChargeCheckComplete(ctx));
	}

	@Test
	public void tapOnInstalledItemLaunchesApp() {
		ActEvvoliaCharge a = Robolectric.buildActivity(ActEvvoliaCharge.class).setup().get();
		// Beta is installed, so the tap launches its launcher activity and no points become
		// pending.
		tap(a, 1);
		assertEquals(new ComponentName("com.example.beta", "com.example.beta.Main"),
				shadowOf(a).getNextStartedActivity().getComponent());
		assertEquals(0, WSEvvoliaDoor.ChargeCheckComplete(ctx));
	}

	@Test
	public void helpButtonShowsHelp() {
		ActEvvoliaCharge a = Robolectric.buildActivity(ActEvvoliaCharge.class).setup().get();
		a.findViewById(R.id.id_btn_help).performClick();
		assertEquals(ctx.getString(R.string.str_help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void libActivityStarts() {
		assertFalse(Robolectric.buildActivity(EvvoliaDoorLibActivity.class).setup().get().isFinishing());
	}

	/**
	 * The package is "com.example." plus the lowercase title, and COMMAND repeats it; for example,
	 * "Alpha" gives com.example.alpha.
	 */
	private static WSEvvoliaDoor.MX_CHARGE item(long id, String title, int point) {
		WSEvvoliaDoor.MX_CHARGE it = new WSEvvoliaDoor.MX_CHARGE();
		it.ID = id;
		it.ADSKIND = WSEvvoliaDoor.ADSKIND_ITEM;
		it.TITLE = title;
		it.INFO = "info " + title;
		it.POINT = point;
		it.PACKAGE = "com.example." + title.toLowerCase();
		it.COMMAND = it.PACKAGE;
		return it;
	}

	/**
	 * Installs the package together with a launcher activity pkg.Main, so the activity can find it
	 * both as installed and as launchable.
	 */
	private void install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(ctx.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; a connected Wi-Fi network means online.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static ListView list(Activity a) {
		return (ListView)a.findViewById(R.id.id_list);
	}

	private static void tap(Activity a, int pos) {
		ListView l = list(a);
		// Clicks with no view, passing the position and the adapter's item id for it.
		l.performItemClick(null, pos, l.getItemIdAtPosition(pos));
	}

	/** title|info|point|state label of one row, as the adapter draws it */
	private static String row(Activity a, int pos) {
		ListView l = list(a);
		View v = l.getAdapter().getView(pos, null, l);
		int[] ids = {R.id.id_title, R.id.id_info, R.id.id_point, R.id.id_else};
		StringBuilder sb = new StringBuilder();
		// Puts "|" before every field except the first.
		for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView)v.findViewById(id)).getText());
		return sb.toString();
	}
}
