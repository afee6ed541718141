/*
 * Walks the launch path. For a member, launch() leads straight to ThreeKingdoms_sky; after
 * startSdk with another phone number, it leads to LoginPage with a status code. LoginPage tests
 * press agree, disagree or back, then read the "Guest" extra of the game intent that LoginPage
 * starts as it finishes. The join test goes through JoinTstoreActivity's web page: it fetches the
 * HTML over HTTP, requests the Agree link with redirects off, and hands the Location to the
 * WebViewClient. Consent tests build the game activity directly and check agreed_use.dat and the
 * shortcut broadcast.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.skt.gamecenter.oauth.JoinTstoreActivity;
import com.skt.gamecenter.stub.GameCenterServer;

import common.laptJni;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start from the launcher through the Game Center login, and the consent of the first start. */
public class StartTest extends GameTestBase {

    /** Also the README's start command: with -Dscreen.png=FILE it prints and draws the game screen. */
    @Test
    public void memberStartsTheGame() throws Exception {
        Intent start = launch();
        // The default of true means a missing extra would fail; a member start carries Guest
        // false.
        assertFalse(start.getBooleanExtra("Guest", true));
        ThreeKingdoms_sky game = game(start);
        assertFalse(laptJni.GetGuest());
        // The toast text is the check that the game reached its resume step.
        assertTrue(ShadowToast.showedToast("GameResume()"));
        showScreen(game);
    }

    private LoginPage loginPage(String mdn, int status) throws Exception {
        // With this phone number, launch leads to LoginPage; the status extra tells which case it
        // handles, and -1 means the extra is missing.
        startSdk(mdn);
        Intent start = launch();
        assertEquals(LoginPage.class.getName(), start.getComponent().getClassName());
        assertEquals(status, start.getIntExtra(LoginPage.INTENT_NAME_STATUS, -1));
        // setup takes the activity through create, start and resume, so its buttons exist.
        return Robolectric.buildActivity(LoginPage.class, start).setup().get();
    }

    /** The game LoginPage starts once it has finished. */
    private static Intent gameFrom(LoginPage login) {
        // LoginPage starts the game and then finishes, so the started intent is read only once it
        // is finishing.
        waitFor(login::isFinishing);
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(ThreeKingdoms_sky.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void notAMemberJoinsThenPlays() throws Exception {
        LoginPage login = loginPage(GameCenterServer.NOT_MEMBER_MDN, LoginPage.STATUS_NO_MEMBER);
        // For STATUS_NO_MEMBER, agree opens the join page for a result.
        login.findViewById(R.id.btn_agree).performClick();
        ShadowActivity.IntentForResult join = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(JoinTstoreActivity.class.getName(), join.intent.getComponent().getClassName());

        // the join page, as its user agrees on it
        Activity page = Robolectric.buildActivity(JoinTstoreActivity.class, join.intent).setup().get();
        // The WebView is the first child of the first child of the content view, which ties this
        // line to the join page's view tree.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String html;
        // The shadow WebView loads nothing, so the test fetches the page itself from the last URL
        // the page asked for.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The Agree link's href; on failure the assertion message shows the whole HTML.
        Matcher agree = Pattern.compile("href=\"([^\"]+)\">Agree<").matcher(html);
        assertTrue(html, agree.find());
        // The href comes from HTML, so "&amp;" is turned back into "&" before the request.
        HttpURLConnection c = (HttpURLConnection) new URL(agree.group(1).replace("&amp;", "&")).openConnection();
        // With redirects off, the Location header holds the URL the page would be sent to; handing
        // it to shouldOverrideUrlLoading plays the WebView's part, and the page then sets
        // RESULT_OK.
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The shadow does not deliver the join page's result on its own, so the test hands it to
        // LoginPage.
        shadowOf(login).receiveResult(join.intent, Activity.RESULT_OK, null);
        assertFalse(gameFrom(login).getBooleanExtra("Guest", true));
        assertTrue(session().isUserLogin());
    }

    @Test
    public void disabledLinkIsTurnedOnThenPlays() throws Exception {
        // For an unlinked member, agree turns linkYN to "Y" on the server and starts the game as a
        // member.
        LoginPage login = loginPage(GameCenterServer.UNLINKED_MDN, LoginPage.STATUS_DISABLE_CONNECTION);
        login.findViewById(R.id.btn_agree).performClick();
        assertFalse(gameFrom(login).getBooleanExtra("Guest", true));
        assertEquals("Y", server.user(GameCenterServer.UNLINKED_MDN).get("linkYN"));
    }

    @Test
    public void decliningPlaysAsGuest() throws Exception {
        LoginPage login = loginPage(GameCenterServer.NOT_MEMBER_MDN, LoginPage.STATUS_NO_MEMBER);
        login.findViewById(R.id.btn_disagree).performClick();
        // The default of false means a missing extra would fail; declining starts the game with
        // Guest true.
        assertTrue(gameFrom(login).getBooleanExtra("Guest", false));
    }

    @Test
    public void backOnLoginPagePlaysAsGuest() throws Exception {
        LoginPage login = loginPage(GameCenterServer.NOT_MEMBER_MDN, LoginPage.STATUS_NO_MEMBER);
        // onKeyDown returning true shows that the back key was handled.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(gameFrom(login).getBooleanExtra("Guest", false));
    }

    @Test
    public void backOnTheJoinPagePlaysAsGuest() throws Exception {
        LoginPage login = loginPage(GameCenterServer.NOT_MEMBER_MDN, LoginPage.STATUS_NO_MEMBER);
        login.findViewById(R.id.btn_agree).performClick();
        ShadowActivity.IntentForResult join = shadowOf(login).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(JoinTstoreActivity.class, join.intent).setup().get();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        shadowOf(login).receiveResult(join.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gameFrom(login).getBooleanExtra("Guest", false));
    }

    @Test
    public void firstStartAsksConsentAndAgreeingAddsTheShortcut() throws Exception {
        Intent start = launch();
        // A first start, with no agreed_use.dat, shows the consent dialog.
        Robolectric.buildActivity(ThreeKingdoms_sky.class, start).setup();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(laptJni.SaveDataPath(), "agreed_use.dat").exists());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The shortcut request is the last broadcast sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(IntroPage.class.getName(), target.getComponent().getClassName());

        // a later start does not ask again
        ThreeKingdoms_sky again = Robolectric.buildActivity(ThreeKingdoms_sky.class, start).setup().get();
        // The same start intent now finds the file, so no new dialog opens and the latest dialog
        // is still the earlier consent.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        assertFalse(again.isFinishing());
    }

    @Test
    public void refusingConsentEndsTheGame() throws Exception {
        ThreeKingdoms_sky game = Robolectric.buildActivity(ThreeKingdoms_sky.class, launch()).setup().get();
        // Back on the consent dialog counts as refusing: the game finishes and no agreed_use.dat
        // is written.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        assertFalse(new File(laptJni.SaveDataPath(), "agreed_use.dat").exists());
    }
}
