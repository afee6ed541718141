/*
 * Tests the engine's Game Center and tormelia jobs against GameCenterServer, with member games
 * coming from launch() and guest games from guestGame(). The checks read the server's stored user
 * record, its invites and the last request parameters, together with the logs, to confirm that
 * each call went through. They wait with waitFor because the results arrive asynchronously.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.skt.gamecenter.oauth.SelectGalleryImageActivity;
import com.skt.gamecenter.stub.GameCenterServer;

import common.DEFINE;
import common.laptJni;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The engine's Game Center and tormelia jobs: invite, profile, logout, score and gift box. */
public class GameJobsTest extends GameTestBase {

    /**
     * The member's user record, fetched from the server again on each call so later checks see
     * updates.
     */
    private Map<String, String> me() {
        return server.user(GameCenterServer.MEMBER_MDN);
    }

    /**
     * launch() must route a member straight to the game, since game() asserts that the intent
     * targets ThreeKingdoms_sky.
     */
    private ThreeKingdoms_sky memberGame() {
        return game(launch());
    }

    @Test
    public void inviteSendsToOneFriendAndItsRowGoes() throws Exception {
        ThreeKingdoms_sky game = memberGame();
        laptJni.FriendInvite();
        // The invite list must hold exactly one row, the non-member friend.
        waitFor(() -> game.invitedlg != null && game.invitedlg.m_list.size() == 1);
        assertEquals(GameCenterServer.NOT_MEMBER_MDN, game.invitedlg.m_list.get(0).GetMDN());

        ListView list = game.invitedlg.findViewById(R.id.InvitelistView);
        // Builds row 0 from the adapter and clicks its invite button; the row must then leave the
        // list and the invite reach the server.
        game.invitedlg.baseAdapter.getView(0, null, list).findViewById(R.id.invite_ok).performClick();
        waitFor(() -> game.invitedlg.m_list.isEmpty());
        assertEquals(GameCenterServer.NOT_MEMBER_MDN, server.invites().get(0).get("friendMdn"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void profileIsShownChangedAndGetsAGalleryImage() throws Exception {
        ThreeKingdoms_sky game = memberGame();
        laptJni.ProfileEdit();
        waitFor(() -> game.profiledlg != null);
        idle();
        EditText nick = game.profiledlg.findViewById(R.id.edit_nickname);
        CheckBox push = game.profiledlg.findViewById(R.id.profile_message);
        assertEquals("Hero", nick.getText().toString());
        assertTrue(push.isChecked());

        nick.setText("Dragon");
        push.setChecked(false);
        game.profiledlg.findViewById(R.id.btn_modify_user_info).performClick();
        // Saving sends two requests, logged with codes 2 and 8, and both must answer 0000 before
        // the checks run.
        waitFor(() -> logged("ThreeKingdoms_sky", "onResponseData(2,0000") == 1 && logged("ThreeKingdoms_sky", "onResponseData(8,0000") == 1);
        idle();
        assertEquals("Dragon", me().get("nickname"));
        assertEquals("Dragon", ThreeKingdoms_sky.m_szMyNickName);
        // Unchecking the push box must be stored on the server as messageYN "N".
        assertEquals("N", me().get("messageYN"));
        assertFalse(push.isChecked());

        game.profiledlg.findViewById(R.id.btn_profileImg).performClick();
        // Choosing a picture hides the profile dialog until the gallery result comes back.
        assertFalse(game.profiledlg.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(SelectGalleryImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes the file that the gallery result names, an 8x8 PNG in external storage, so the
        // upload has an image to read.
        String name = DEFINE.GCID + "_tmpPhoto.png";
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", name));
        // The upload is complete once the stored image URL points under /albumImg/, and the dialog
        // must then be shown again.
        waitFor(() -> me().get("imageUrl").contains("/albumImg/"));
        waitFor(() -> game.profiledlg.isShowing());
    }

    @Test
    public void logoutTurnsTheLinkOffAndMakesAGuest() throws Exception {
        memberGame();
        laptJni.Logout();
        waitFor(laptJni::GetGuest);
        // Logging out must turn the server's link flag off as well as making the player a guest.
        assertEquals("N", me().get("linkYN"));
    }

    /**
     * Counts the log lines of a tag that start with the text, so a prefix such as
     * "onResponseData(2,0000" matches the full line.
     */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(text)).count();
    }

    @Test
    public void scoreGoesToTheLeaderboardAndTormeliasFailureSendsItOnceMore() throws Exception {
        memberGame();
        laptJni.ScoreUpdate(1234);
        waitFor(() -> server.lastParams("setPoint3") != null);
        assertEquals(DEFINE.LeaderBoard, server.lastParams("setPoint3").get("leaderboardId"));
        assertEquals("1234", server.lastParams("setPoint3").get("point"));

        // Two failed tormelia score updates are expected: the first send and one resend.
        waitFor(() -> logged("LAPTService", "reqUserScoreUpdate() failed") == 2);
        // The sleep and idle give the resend time to log before the count is taken.
        Thread.sleep(200);
        idle();
        assertEquals(2, logged("ThreeKingdoms_sky", "user score 1234"));
    }

    @Test
    public void giftBoxAsksTormeliaAndEndsInItsFailure() throws Exception {
        ThreeKingdoms_sky game = guestGame();
        laptJni.GiftBox();
        waitFor(() -> game.giftdlg != null);
        assertTrue(game.giftdlg.isShowing());
        // The gift dialog stays open while the failure alert appears, and by then the progress
        // dialog must be hidden.
        awaitAlert(game.getString(R.string.giftListFail));
        ProgressDialog progress = progress();
        assertFalse(progress.isShowing());
    }
}
