/*
 * Shared setup for the game tests. Before each test it registers a contacts provider, dismisses
 * any progress bar and resets the static rank fields. Its helpers start the app the way a launcher
 * does, accept the consent dialog of the first start, and build a guest game or a member game.
 * Other helpers run posted main-looper work and read the latest alert and progress dialogs. When
 * asked to, they also print the screen and draw it to a PNG so a test can be checked by eye.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skt.gamecenter.GameCenterFriendTest;
import com.skt.gamecenter.GameCenterTestBase;
import com.skt.gamecenter.stub.GameCenterServer;

import common.FUNCTION;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device with its phone book, the Game Center stand-in, and the game started as a launcher starts it. */
public abstract class GameTestBase extends GameCenterTestBase {

    @Before
    public void setUpGame() {
        // Registers the contacts provider so phone book queries are answered from test data.
        Robolectric.setupContentProvider(GameCenterFriendTest.Contacts.class, ContactsContract.AUTHORITY);
        FUNCTION.ProgressbarDismiss();
        // Static fields keep their values between tests in one JVM, so the rank state is reset
        // here.
        ThreeKingdoms_sky.m_cRank_list.clear();
        ThreeKingdoms_sky.m_iMyRank = 0;
        ThreeKingdoms_sky.m_bRankUpdate = false;
    }

    /** Starts IntroPage as a launcher would; returns what it started once it has routed. */
    protected Intent launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        IntroPage intro = Robolectric.buildActivity(IntroPage.class, main).setup().get();
        // IntroPage finishes once it has chosen the next screen; the intent it started then shows
        // whether that is LoginPage or the game.
        waitFor(intro::isFinishing);
        return shadowOf(intro).getNextStartedActivity();
    }

    /** Starts the game with this intent and agrees to the consent dialog of the first start. */
    protected ThreeKingdoms_sky game(Intent intent) {
        assertEquals(ThreeKingdoms_sky.class.getName(), intent.getComponent().getClassName());
        // After setup, the latest dialog must be the consent alert, and its positive button is
        // clicked.
        ThreeKingdoms_sky game = Robolectric.buildActivity(ThreeKingdoms_sky.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return game;
    }

    /** A player who is no member and declines to join. */
    protected ThreeKingdoms_sky guestGame() {
        try {
            // Checked exceptions from startSdk are rethrown as AssertionError, so callers need no
            // throws clause.
            startSdk(GameCenterServer.NOT_MEMBER_MDN);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LoginPage login = Robolectric.buildActivity(LoginPage.class, launch()).setup().get();
        // Declining to join makes LoginPage start the game as a guest.
        login.findViewById(R.id.btn_disagree).performClick();
        return game(shadowOf(login).getNextStartedActivity());
    }

    protected static void idle() {
        // Runs every task posted to the main looper, such as UI updates posted when results
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown or the latest one is dismissed, so awaitAlert keeps
        // waiting.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The progress dialog shown last. */
    protected static ProgressDialog progress() {
        // Walks every dialog shown and keeps the last ProgressDialog, skipping earlier ones; null
        // when none was shown.
        ProgressDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) last = (ProgressDialog) d;
        }
        return last;
    }

    /** Waits for an alert with this message. */
    protected static void awaitAlert(String message) {
        waitFor(() -> message.equals(alertMessage()));
    }

    /** With -Dscreen.png=FILE: prints the views of the activity and of its open dialogs, the last toast, and draws them to FILE. */
    protected static void showScreen(Activity activity) throws IOException {
        String file = System.getProperty("screen.png");
        if (file == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The canvas has the screen's pixel size, and each view is drawn centred on it.
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        draw(decor, canvas, w, h);
        print(decor, "");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                draw(d.getWindow().getDecorView(), canvas, w, h);
                print(d.getWindow().getDecorView(), "");
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file);
    }

    private static void draw(View v, Canvas canvas, int w, int h) {
        // Views with no layout params, or with a width that matches the parent, fill the screen
        // exactly; other views measure at most the screen size, so a dialog 300 px wide on a 480
        // px screen is offset by 90 px.
        boolean full = v.getLayoutParams() == null || v.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // Saving and restoring keeps this view's translation from shifting the next view drawn.
        canvas.save();
        canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
        v.draw(canvas);
        canvas.restore();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Names are looked up only for positive ids; an id with no resource entry makes
            // getResourceEntryName throw, and the name is left empty.
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // an id made at run time
        }
        // A TextView adds its text in quotes, but only when that text is not empty.
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        // Children print two spaces deeper, and the visibility check above skips hidden views
        // together with their subtrees.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
