/*
 * Robolectric tests that call laptJni as the native engine would and check what comes back: toasts
 * that name the native callbacks, started activities, tracker logs and system services. Each test
 * first starts a guest game from GameTestBase. Most of them then wait with awaitNative, because
 * the callbacks appear only after posted work has run.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.widget.ListView;

import com.evvolia.act.ActEvvoliaCharge;
import com.evvolia.door.ChargeDatabase;
import com.evvolia.door.callShop;
import com.evvolia.door.WSEvvoliaDoor;
import com.tmoney.vending.BillingService;

import common.laptJni;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The engine's other callbacks: purchase, free charge, notice, events, end, analytics and the device. */
public class GameCallbacksTest extends GameTestBase {

    /** Waits for the toast the engine stand-in shows when this native is called. */
    private static void awaitNative(String call) {
        // Polls through waitFor until a toast with exactly this text has been shown, e.g.
        // "nativeBuyS()".
        waitFor(() -> ShadowToast.showedToast(call));
    }

    @Test
    public void purchaseAnsweredUnpaidFailsAndPaidSucceeds() {
        guestGame();
        // The first purchase runs while billing answers unpaid, so only the failure callback may
        // appear.
        laptJni.BuyCashItem("sword", "P0001", 100, 2013);
        awaitNative("nativeBuyF()");
        assertFalse(ShadowToast.showedToast("nativeBuyS()"));
        // Switches billing to answer paid; the finally block restores unpaid so later tests start
        // from the failing answer.
        BillingService.answerPaidForTest(true);
        try {
            laptJni.BuyCashItem("sword", "P0001", 100, 2013);
            awaitNative("nativeBuyS()");
        } finally {
            BillingService.answerPaidForTest(false);
        }
    }

    @Test
    public void freeChargeOpensTheStationAndCreditsAnInstallOnReturn() {
        ThreeKingdoms_sky game = guestGame();
        // Seeds the charge database with one install offer worth 300 points, so the station's list
        // has a row at position 0.
        WSEvvoliaDoor.MX_CHARGE offer = new WSEvvoliaDoor.MX_CHARGE();
        offer.ID = 11;
        offer.ADSKIND = WSEvvoliaDoor.ADSKIND_ITEM;
        offer.POINT = 300;
        offer.PACKAGE = offer.COMMAND = "com.example.alpha";
        WSEvvoliaDoor.MX_CHARGELIST offers = new WSEvvoliaDoor.MX_CHARGELIST();
        offers.CHARGELIST = new WSEvvoliaDoor.MX_CHARGE[] {offer};
        ChargeDatabase.ChargeInsertItems(game, offers);

        laptJni.TapJoy();
        idle();
        assertTrue(ThreeKingdoms_sky.m_bTapjoyOn);
        ShadowActivity.IntentForResult open = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ActEvvoliaCharge.class.getName(), open.intent.getComponent().getClassName());

        // on the station the player taps the offer, installs the app and comes back
        ActivityController<ActEvvoliaCharge> station = Robolectric.buildActivity(ActEvvoliaCharge.class, open.intent).setup();
        ListView list = station.get().findViewById(com.evvolia.door.R.id.id_list);
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        // Tapping the offer must open the store page that callShop builds from the offer's
        // command.
        assertEquals(callShop.shopProductSK(offer.COMMAND).getComponent(), shadowOf(station.get()).getNextStartedActivity().getComponent());
        PackageInfo installed = new PackageInfo();
        installed.packageName = offer.PACKAGE;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = offer.PACKAGE;
        // The offered package is installed before the station is paused and resumed, and the
        // station's own result code is then handed back to the game.
        shadowOf(game.getPackageManager()).installPackage(installed);
        station.pause().resume();
        shadowOf(game).receiveResult(open.intent, shadowOf(station.get()).getResultCode(), null);
        // 300 is the POINT value of the offer seeded above.
        awaitNative("nativeTabLpointPlus(300)");
    }

    @Test
    public void eventPagesOpenAndReward() {
        ThreeKingdoms_sky game = guestGame();
        laptJni.FaceBook();
        awaitNative("nativeFacebookEvent()");
        // Each event call opens a VIEW intent whose data is that event's URL string resource.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(game.getString(R.string.FaceBookEvent), page.getDataString());

        laptJni.TostoreReply();
        awaitNative("nativeReplyEvent()");
        assertEquals(game.getString(R.string.RepleEvent), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void macEndEndsTheGame() {
        ThreeKingdoms_sky game = guestGame();
        laptJni.MacEnd();
        // idle runs any posted work before the finishing check.
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void stageEventIsTrackedAndDispatched() {
        guestGame();
        laptJni.AnalyStageStart("3");
        // The tracker line reads category Stage, action ST plus the stage number, label the app
        // name and value 0; the expected text keeps two spaces after Stage.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream()
                .anyMatch(l -> l.msg.equals("event Stage  / ST3 / " + app.getString(R.string.app_name) + " / 0")));
    }

    @Test
    public void soundTurnsTheEnginesSoundOffAndOnAndLeavesThePhone() {
        guestGame();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        laptJni.V_OFF();
        awaitNative("nativeSoundPause()");
        // Pausing the engine's sound must not mute the device's music stream.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        laptJni.VolumON();
        awaitNative("nativeSoundResume()");
    }

    @Test
    public void deviceVibratesAndTellsItsMacAddress() {
        guestGame();
        laptJni.SetVibrator(300);
        // One duration becomes the pattern {0, 300}: no delay, then 300 ms of vibration.
        assertArrayEquals(new long[] {0, 300}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // GetMacAddress must return the address of the Wi-Fi connection info set just above.
        assertEquals("00:11:22:33:44:55", laptJni.GetMacAddress());
    }

    @Test
    public void toastsShowWhatTheEngineSends() {
        guestGame();
        laptJni.Toast("Stage 3");
        laptJni.ThreeAppVoid();
        laptJni.ThreeAppInt(5);
        laptJni.ThreeAppFloat(1.5f);
        laptJni.ThreeAppString("abc");
        idle();
        // Each text shows how a call formats its argument, e.g. ThreeAppFloat(1.5f) gives "C Float
        // : 1.5".
        for (String text : new String[] {"Stage 3", "Jni Ok. (void)", "C Int : 5", "C Float : 1.5", "CString : abc"}) {
            assertTrue(text, ShadowToast.showedToast(text));
        }
    }

    @Test
    public void filesAndDataLoadsReachTheEngine() throws Exception {
        guestGame();
        // FileXml returns the bundled XML as text and throws FileNotFoundException for a name that
        // does not exist.
        assertTrue(laptJni.FileXml("sky_data.xml").contains("<sky "));
        assertThrows(FileNotFoundException.class, () -> laptJni.FileXml("none.xml"));
        // SaveDataPath must be an existing directory, while the save file inside it must not exist
        // yet.
        File save = new File(laptJni.SaveDataPath());
        assertTrue(save.isDirectory());
        assertTrue(laptJni.FileCheck(save.getPath()));
        assertFalse(laptJni.FileCheck(new File(save, "sky_save.xml").getPath()));

        // All three loads are issued before any wait; showedToast checks every toast shown so far,
        // so the order in which the callbacks arrive does not matter.
        laptJni.DataLoad();
        laptJni.SpriteDataLoad();
        laptJni.SpriteUpdate(3);
        awaitNative("nativeDataLoad()");
        awaitNative("nativeSpriteDataLoad()");
        awaitNative("nativeCharacterLoad(3)");
    }
}
