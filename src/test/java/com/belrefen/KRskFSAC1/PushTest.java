/*
 * Drives the push path under Robolectric: each test hands an intent to google(), which broadcasts
 * it to the app, takes the service the receiver started, checks it is GCMIntentService, runs it
 * and waits until it stops itself. The assertions then read what the service left behind: the
 * stored registration id, notifications in the shadow NotificationManager, files in the app's
 * files dir or the save directory, or an alert. The last test calls ServerUtilities directly
 * against a GcmServer stub that it starts and stops around the calls.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.belrefen.KRskFSAC1.stub.GcmServer;
import com.tormelia.ext.gcm.GCM;
import com.tormelia.module.gcm.GCMObject;
import com.tormelia.module.gcm.GCMRegistrar;

import common.laptJni;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/** Push: the game's GCM registration, messages as Google's GCM service delivers them, and the app's GCM server. */
public class PushTest extends GameTestBase {

    /**
     * A bare receive-action intent; callers add the payload as extras such as "gcm", "ad",
     * "update", "notice" or "delete".
     */
    private static Intent message() {
        return new Intent(GCMRegistrar.ACTION_RECEIVE);
    }

    /** Google's GCM service: a broadcast to the app's GCM receiver; the service it starts then runs. */
    private void google(Intent broadcast) {
        // Setting the package and adding the package name as a category aims the broadcast at this
        // app's own receiver.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        idle();
        // The receiver is expected to have started one service; its intent is taken from the
        // shadow application.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and driven through onCreate and onStartCommand with flags 0 and start id
        // 1.
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, start).create().startCommand(0, 1);
        // Waiting until the service stops itself keeps the caller's assertions from reading its
        // results before its work ends.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private String file(String name) throws Exception {
        // Reads the whole file from the app's files dir as UTF-8; if the file is missing the read
        // throws and the test fails.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** The notification whose text is this one. */
    private Notification shown(String text) {
        // contentView is a RemoteViews, so apply inflates it against the app to make the message
        // TextView readable.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // The match is exact, so for a message with a URL the text to pass is what is left
            // once the URL is cut off, for example "Event page " with its trailing space.
            if (text.equals(((TextView) n.contentView.apply(app, null).findViewById(R.id.txt_nofi_message)).getText().toString())) return n;
        }
        throw new AssertionError("no notification " + text);
    }

    @Test
    public void gameRegistersWithGcmAndKeepsTheIdItGets() {
        // Declares a service in the shadow package manager that answers ACTION_REGISTER, so the
        // registrar's register intent resolves to something it can start.
        ComponentName gcm = new ComponentName("com.google.android.gsf", "com.google.android.gsf.GcmService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(gcm);
        shadowOf(app.getPackageManager()).addIntentFilterForService(gcm, new IntentFilter(GCMRegistrar.ACTION_REGISTER));
        guestGame();
        // After a guest start, the next started service is the registration request sent with the
        // sender id.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrar.ACTION_REGISTER, register.getAction());
        assertEquals(GCM.SENDER_ID, register.getStringExtra("sender"));
        // The URL that GCMObject uses comes from the debug or the release string resource,
        // depending on BuildConfig.DEBUG.
        assertEquals(app.getString(BuildConfig.DEBUG ? R.string.GCMtest : R.string.GCMReal), GCMObject.mURL);

        // A registration broadcast carrying "registration_id" is what the registrar stores and
        // getRegistrationId then returns.
        google(new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("registration_id", "reg-1"));
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void registrationEndsWhenWifiGivesNoAddress() {
        // Wi-Fi info with a null MAC address; registration must still finish and store the id.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        google(new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("registration_id", "reg-2"));
        assertEquals("reg-2", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void textBecomesANotificationOpeningTheIntroOrItsUrl() {
        // Text without a URL gives a notification that opens IntroPage.
        google(message().putExtra("gcm", "New stage open"));
        Intent open = shadowOf(shown("New stage open").contentIntent).getSavedIntent();
        assertEquals(IntroPage.class.getName(), open.getComponent().getClassName());

        // Text ending in a URL gives a notification that opens that URL with ACTION_VIEW.
        google(message().putExtra("gcm", "Event page http://127.0.0.1:18084/event"));
        open = shadowOf(shown("Event page ").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:18084/event", open.getDataString());
    }

    @Test
    public void adUpdateNoticeAndDeleteWriteTheirFiles() throws Exception {
        // The save file sits in the native save path; delete code "1" must remove it.
        File save = new File(laptJni.SaveDataPath(), "sky_save.xml");
        assertTrue(save.createNewFile());
        // One message can carry all four extras, and each one writes its own file: "ad" to adon,
        // "update" to u, "notice" to notice.
        google(message().putExtra("ad", "1").putExtra("update", "1.2").putExtra("notice", "Closed at 6.").putExtra("delete", "1"));
        assertEquals("1", file("adon"));
        assertEquals("1.2", file("u"));
        assertEquals("Closed at 6.", file("notice"));
        assertFalse(save.exists());

        // "0" turns ads off; of the other delete codes only 4 deletes too
        assertTrue(save.createNewFile());
        // "0" removes the adon file rather than writing "0" into it.
        google(message().putExtra("ad", "0").putExtra("delete", "2"));
        assertFalse(new File(app.getFilesDir(), "adon").exists());
        assertTrue(save.exists());
        google(message().putExtra("delete", "4"));
        assertFalse(save.exists());
    }

    @Test
    public void noticeStartShowsTheSavedNotices() {
        guestGame();
        // The second notice is added after the first and the alert joins them with no separator,
        // which is why the first one ends in a space.
        google(message().putExtra("notice", "Closed at 6. "));
        google(message().putExtra("notice", "Open at 7."));
        // The native-side call that shows the saved notices as an alert.
        laptJni.NoticeStart();
        idle();
        assertEquals("Closed at 6. Open at 7.", alertMessage());
    }

    @Test
    public void serverUtilitiesRegisterAndUnregisterOnTheAppServer() throws Exception {
        GcmServer gcmServer = new GcmServer();
        gcmServer.start();
        try {
            // register returns true once the stub holds the id; the key and phone number are
            // sample arguments passed on to the server.
            assertTrue(ServerUtilities.register(app, "reg-1", "q+Lz/9Ab==", app.getPackageName(), "01012345678"));
            assertEquals(Set.of("reg-1"), gcmServer.ids);
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));

            // unregister removes the id on the stub and clears the registered-on-server flag.
            ServerUtilities.unregister(app, "reg-1");
            assertTrue(gcmServer.ids.isEmpty());
            assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        } finally {
            // Stopping in finally releases the stub even when an assertion above fails.
            gcmServer.stop();
        }
    }
}
