/*
 * Checks the weekly ranking board, which is built from GameCenterServer's friend list and the
 * friend score list callback. Some tests start a member game and call laptJni.WeekRankBoard, which
 * fetches the friend list and then ends in the score-fetch failure alert. Others start as a guest,
 * fill the static ThreeKingdoms_sky.m_cRank_list with friend rows and feed respUserFriendScoreList
 * directly. The rank list, my rank and my score are static fields, so tests that feed the callback
 * set them first. Assertions cover the reordered rows, the countdown digits, the rank-up dialog
 * and its boast, the own-row message switch, gold, and sockets left open by avatar loads.
 */
package com.belrefen.KRskFSAC1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.skt.gamecenter.stub.GameCenterServer;

import common.laptJni;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The weekly ranking: Game Center's friend list, tormelia's scores, the rank-up brag, the own-row switch and gold. */
public class RankingTest extends GameTestBase {
    /**
     * The alert text shown when the friend score fetch fails; member tests wait for it as the end
     * of WeekRankBoard's path.
     */
    private static final String SCORES_FAILED = "친구 순위 목록 받아오기 실패 했습니다.";

    /**
     * Only the phone number, id and mine flag vary; the other SetMember arguments are fixed, and
     * the avatar URL points at GameCenterServer's image path named after the id.
     */
    private static Form_Friend_Info friend(String mdn, String id, boolean mine) {
        Form_Friend_Info f = new Form_Friend_Info();
        f.SetMember(0, 0, "nick" + id, GameCenterServer.BASE + "img/" + id + ".png", mdn, true, false, id, true, mine);
        return f;
    }

    /** One row of tormelia's friend score list, shaped as User.reqUserFriendScoreList returns it. */
    private static Map<String, String> score(String mdn, String score, LocalDate expire, String giftAvailable) {
        // Every value is a string: the score may be a decimal such as "200.5", the expiry uses
        // LocalDate's yyyy-MM-dd form, and the gift flag is "1" or "0".
        Map<String, String> m = new HashMap<>();
        m.put("userid", mdn);
        m.put("userscore", score);
        m.put("userdateexpire", expire.toString());
        m.put("usergiftavailable", giftAvailable);
        return m;
    }

    private static int drawn(ImageView v) {
        // The resource id the drawable was made from, so it can be compared with the digit
        // drawables.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static View row(RankingDialog dlg, int position) {
        // Asks the adapter for a fresh row with no recycled view, so the row's button is bound to
        // that position.
        return dlg.baseAdapter.getView(position, null, (ListView) dlg.findViewById(R.id.RanklistView));
    }

    /** The sockets this process holds open; a loopback connection counts at both of its ends. */
    private static int sockets() throws Exception {
        int n = 0;
        // Each entry of /proc/self/fd is a link, and socket descriptors point at names that start
        // with "socket:".
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:")) n++;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return n;
    }

    @Test
    public void avatarLoadsLeaveNoConnectionOpen() throws Exception {
        // Counting before and after 20 loads: a connection left open by each load would add at
        // least 20, so fewer than 10 new sockets means the loads close or reuse their connections.
        int before = sockets();
        for (int i = 0; i < 20; i++) {
            assertNotNull(RankingDialog.LoadImage(GameCenterServer.BASE + "img/user.png"));
        }
        assertTrue(sockets() - before < 10);
    }

    @Test
    public void rankingShowsTheGameCenterFriendsThenTormeliaFails() throws Exception {
        ThreeKingdoms_sky game = game(launch());
        // A member start: the friend list is requested with listType "R", and the score fetch then
        // fails.
        laptJni.WeekRankBoard();
        awaitAlert(SCORES_FAILED);

        assertEquals("R", server.lastParams("getPBFriendList3").get("listType"));
        // Two rows, the GameCenterServer friend first with rank 1 and score 500, then the member's
        // own row.
        assertEquals(2, ThreeKingdoms_sky.m_cRank_list.size());
        Form_Friend_Info first = ThreeKingdoms_sky.m_cRank_list.get(0);
        assertEquals(GameCenterServer.FRIEND_MDN, first.GetMDN());
        assertEquals(1, first.GetRankIDX());
        assertEquals(500, first.GetScore());
        assertTrue(ThreeKingdoms_sky.m_cRank_list.get(1).GetMine());
        assertEquals("Hero", ThreeKingdoms_sky.m_szMyNickName);
        // After the failure m_bSendRank stays false.
        assertFalse(ThreeKingdoms_sky.m_bSendRank);

        // its invite button opens the invite list
        assertTrue(game.rankdlg.isShowing());
        // The invite button hides the ranking dialog and opens the invite dialog.
        game.rankdlg.findViewById(R.id.invitebutton).performClick();
        waitFor(() -> game.invitedlg != null && game.invitedlg.isShowing());
        assertFalse(game.rankdlg.isShowing());
    }

    @Test
    public void guestGetsNoRanking() throws Exception {
        // A guest gets neither a ranking dialog nor a friend list request.
        ThreeKingdoms_sky game = guestGame();
        laptJni.WeekRankBoard();
        idle();
        assertNull(game.rankdlg);
        assertNull(server.lastParams("getPBFriendList3"));
    }

    @Test
    public void friendScoresReorderTheRankingAndMyRankUpShows() throws Exception {
        ThreeKingdoms_sky game = guestGame();
        game.showRankingList();
        // Rows A (mine), B and C, with my rank set to 3, so the reorder can be read as a rise.
        ThreeKingdoms_sky.m_cRank_list.add(friend("010A", "A", true));
        ThreeKingdoms_sky.m_cRank_list.add(friend("010B", "B", false));
        ThreeKingdoms_sky.m_cRank_list.add(friend("010C", "C", false));
        ThreeKingdoms_sky.m_iMyRank = 3;
        LocalDate expire = LocalDate.now().plusDays(3);
        // Minutes from now, cut to the whole minute, until midnight at the start of the expiry
        // day. For example, from 14:30 that is 2 days 9 h 30 min = 3450 minutes, giving day digit
        // 2 and hour digits 0 and 9.
        long minutes = Duration.between(LocalDateTime.now().withSecond(0).withNano(0), expire.atStartOfDay()).toMinutes();

        // The scores arrive unordered: C 100, A 200.5, B 300.
        game.userCallback.respUserFriendScoreList(new Map[] {score("010C", "100", expire, "1"),
                score("010A", "200.5", expire, "0"), score("010B", "300", expire, "1")});
        idle();

        StringBuilder order = new StringBuilder();
        for (Form_Friend_Info f : ThreeKingdoms_sky.m_cRank_list) order.append(f.GetID()).append(f.GetRankIDX()).append(' ');
        // Rows are sorted by score from high to low and renumbered 1 to 3.
        assertEquals("B1 A2 C3 ", order.toString());
        // The one-day check is the inverse of the gift flag: A sent "0" and reads true, while B
        // sent "1" and reads false.
        assertTrue(ThreeKingdoms_sky.m_cRank_list.get(1).GetOneDayCheck());
        assertFalse(ThreeKingdoms_sky.m_cRank_list.get(0).GetOneDayCheck());
        // My rank went from 3 to 2, a rise of 1, and my score 200.5 is kept as 200.
        assertEquals(2, ThreeKingdoms_sky.m_iMyRank);
        assertEquals(1, ThreeKingdoms_sky.m_iMyUpRank);
        assertEquals(200, ThreeKingdoms_sky.m_iMyScore);

        // days and hours left until the expiry date
        int[] digits = {R.drawable.w_0, R.drawable.w_1, R.drawable.w_2, R.drawable.w_3, R.drawable.w_4,
                R.drawable.w_5, R.drawable.w_6, R.drawable.w_7, R.drawable.w_8, R.drawable.w_9};
        // Days left, then the tens and ones of the remaining hours, each shown as a digit
        // drawable.
        assertEquals(digits[(int) (minutes / 1440)], drawn(game.rankdlg.findViewById(R.id.imgday)));
        assertEquals(digits[(int) (minutes % 1440 / 60 / 10)], drawn(game.rankdlg.findViewById(R.id.imghour2)));
        assertEquals(digits[(int) (minutes % 1440 / 60 % 10)], drawn(game.rankdlg.findViewById(R.id.imghour1)));

        // Because my rank rose, the latest dialog is a RankUpDialog and it is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RankUpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bragOfTheRankUpReachesTheStandIn() throws Exception {
        ThreeKingdoms_sky game = game(launch());
        ThreeKingdoms_sky.m_cRank_list.add(friend(GameCenterServer.FRIEND_MDN, "M0002", false));
        ThreeKingdoms_sky.m_cRank_list.add(friend(GameCenterServer.MEMBER_MDN, "M0001", true));
        ThreeKingdoms_sky.m_iMyRank = 2;
        LocalDate expire = LocalDate.now().plusDays(2);
        game.userCallback.respUserFriendScoreList(new Map[] {score(GameCenterServer.FRIEND_MDN, "100", expire, "1"),
                score(GameCenterServer.MEMBER_MDN, "900", expire, "1")});
        idle();

        RankUpDialog rankUp = (RankUpDialog) ShadowDialog.getLatestDialog();
        rankUp.findViewById(R.id.boast).performClick();
        // The boast posts exactly one message to GameCenterServer, and it names the friend who was
        // passed.
        waitFor(() -> server.messages().size() == 1);
        assertEquals(GameCenterServer.FRIEND_MDN, server.messages().get(0).get("friendMdn"));
        assertEquals("M0002", server.messages().get(0).get("friendId"));
    }

    @Test
    public void noFriendScoresStillShowTheRanking() throws Exception {
        ThreeKingdoms_sky game = guestGame();
        game.showRankingList();
        ThreeKingdoms_sky.m_cRank_list.add(friend("010A", "A", true));
        ThreeKingdoms_sky.m_cRank_list.add(friend("010B", "B", false));

        // An empty score array still shows both rows and leaves m_bSendRank false.
        game.userCallback.respUserFriendScoreList(new Map[0]);
        idle();
        assertEquals(2, game.rankdlg.baseAdapter.getCount());
        assertFalse(ThreeKingdoms_sky.m_bSendRank);
    }

    @Test
    public void bragFromTheLastRowSendsNothing() throws Exception {
        ThreeKingdoms_sky game = guestGame();
        ThreeKingdoms_sky.m_cRank_list.add(friend(GameCenterServer.FRIEND_MDN, "M0002", false));
        ThreeKingdoms_sky.m_cRank_list.add(friend(GameCenterServer.MEMBER_MDN, "M0001", true));
        // A rank of 3 with only two rows means ending second still counts as a rise, so the dialog
        // appears; but my row is last and no friend sits below it, so the boast has no target.
        ThreeKingdoms_sky.m_iMyRank = 3;
        LocalDate expire = LocalDate.now().plusDays(2);
        game.userCallback.respUserFriendScoreList(new Map[] {score(GameCenterServer.FRIEND_MDN, "900", expire, "1"),
                score(GameCenterServer.MEMBER_MDN, "100", expire, "1")});
        idle();

        RankUpDialog rankUp = (RankUpDialog) ShadowDialog.getLatestDialog();
        rankUp.findViewById(R.id.boast).performClick();
        idle();
        assertTrue(server.messages().isEmpty());
    }

    @Test
    public void ownRowSwitchTurnsGameMessagesOff() throws Exception {
        ThreeKingdoms_sky game = game(launch());
        laptJni.WeekRankBoard();
        awaitAlert(SCORES_FAILED);
        game.rankdlg.setList(ThreeKingdoms_sky.m_cRank_list);
        game.rankdlg.SetData(1, 2);

        // On my own row the row button switches game messages off, which reaches the server as
        // messageYN "N".
        row(game.rankdlg, 1).findViewById(R.id.Ranckbutton).performClick();
        waitFor(() -> !ThreeKingdoms_sky.m_cRank_list.get(1).GetMessage());
        assertEquals("N", server.user(GameCenterServer.MEMBER_MDN).get("messageYN"));
    }

    @Test
    public void goldGoesThroughTormeliaAndEndsInItsFailure() throws Exception {
        ThreeKingdoms_sky game = guestGame();
        game.showRankingList();
        ThreeKingdoms_sky.m_cRank_list.add(friend("01077778888", "F", false));
        game.rankdlg.setList(ThreeKingdoms_sky.m_cRank_list);
        game.rankdlg.SetData(1, 2);

        // On a friend's row the same button sends gold: a progress dialog shows until the call
        // fails with the goldFail alert, and the one-day check stays false.
        row(game.rankdlg, 0).findViewById(R.id.Ranckbutton).performClick();
        ProgressDialog progress = progress();
        assertTrue(progress.isShowing());
        awaitAlert(game.getString(R.string.goldFail));
        assertFalse(progress.isShowing());
        assertFalse(ThreeKingdoms_sky.m_cRank_list.get(0).GetOneDayCheck());
    }
}
