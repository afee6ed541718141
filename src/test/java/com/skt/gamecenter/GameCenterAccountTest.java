/*
 * Drives the account API the way an app does: authenticate with the device number, toggle the
 * game-center link, read and change the profile, switch message delivery, and reject bad input.
 * Each call reports through a Reply, whose await blocks until a result code arrives, and whose id
 * names the request. After each call, the tests check both the SDK's session state and the records
 * kept by GameCenterServer.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.exception.IllegalArgumentException;
import com.skt.gamecenter.stub.GameCenterServer;

import org.junit.Test;

/** T store auth, the game-center link, the profile and the message switches, as the app calls them. */
public class GameCenterAccountTest extends GameCenterTestBase {

    @Test
    public void authTstoreLogsInWithTheDeviceNumber() throws Exception {
        // Reply is supplied by the base class. await fails unless the expected code arrives, and
        // id tells which request answered, here 0 for authTstore.
        Reply r = new Reply();
        api.authTstore(r);
        r.await("0000");
        assertEquals(0, r.id);
        assertNull(r.data);
        assertEquals(GameCenterServer.MEMBER_MDN, server.lastParams("auth3").get("mdn"));
        assertFalse(server.lastParams("auth3").get("uacd").isEmpty()); // asked of the server: the device has no UA file
        assertTrue(session().isUserLogin());
        // The user key and login token in the session come straight from the server's record for
        // the member's number.
        assertEquals(server.user(GameCenterServer.MEMBER_MDN).get("mbrNo"), session().getUserKey());
        assertEquals(server.user(GameCenterServer.MEMBER_MDN).get("token"), session().getLoginToken());
        assertEquals("Kim", session().getCurrentUser().name);
        assertEquals("tsuser1", session().getCurrentUser().tStoreId);
    }

    @Test
    public void linkOffFailsAuthUntilTheLinkIsTurnedOn() throws Exception {
        // Restarting the SDK with a number whose link is off makes authTstore answer 0102. No
        // login happens, but the user key M0003 is still known.
        startSdk(GameCenterServer.UNLINKED_MDN);
        Reply r = new Reply();
        api.authTstore(r);
        r.await("0102");
        assertFalse(session().isUserLogin());
        assertEquals("M0003", session().getUserKey());

        // Turning the link on is request 11, and a later login then succeeds. Turning it off is
        // request 12, which ends the login and stores linkYN N on the server.
        api.enableGameCenterConnection(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(11, r.await("0000").id);
        login();
        assertTrue(session().isUserLogin());

        api.disableGameCenterConnection(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(12, r.await("0000").id);
        assertFalse(session().isUserLogin());
        assertEquals("N", server.user(GameCenterServer.UNLINKED_MDN).get("linkYN"));
    }

    @Test
    public void profileIsReadAndSet() throws Exception {
        login();
        Reply r = new Reply();
        api.getUserInfo(r);
        assertEquals("Hero", r.await("0000").value("nickname"));

        // setUserInfo takes the name first and the nickname second. The server keeps the name, and
        // the session keeps the new nickname.
        api.setUserInfo(r = new Reply(), "Kim Minsu", "Dragon");
        assertEquals(2, r.await("0000").id);
        assertEquals("Dragon", session().getCurrentUser().nickName);
        assertEquals("Kim Minsu", server.user(GameCenterServer.MEMBER_MDN).get("name"));

        api.getCommonImageList(r = new Reply());
        r.await("0000");
        assertEquals(3, r.data.getDataListSize("image"));
        // The second of the three common images is chosen. Its id goes to the server, and its url
        // must become the session's image url.
        String id = r.data.getListData(1, "image").getResponseValue("id");
        String url = r.data.getListData(1, "image").getResponseValue("url");
        api.setCommonProfileImage(r = new Reply(), "1", id);
        assertEquals(3, r.await("0000").id);
        assertEquals(url, session().getCurrentUser().imageUrl);
        // Changing the image leaves the nickname set earlier in the test untouched.
        assertEquals("Dragon", session().getCurrentUser().nickName);
    }

    @Test
    public void galleryImageIsUploadedAndBecomesTheProfileImage() throws Exception {
        login();
        // A 16×16 red bitmap is enough to go through the upload.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Reply r = new Reply();
        api.setGalleryProfileImage(r, photo);
        assertEquals(4, r.await("0000").id);
        CurrentUser me = session().getCurrentUser();
        assertTrue(me.imageUrl, me.imageUrl.startsWith(GameCenterServer.BASE + "albumImg/"));
        // After a gallery upload the server records imageType 3, and the upload request carries
        // the session's user key.
        assertEquals("3", server.user(GameCenterServer.MEMBER_MDN).get("imageType"));
        assertEquals(session().getUserKey(), server.lastParams("uploadAlbumImagefile3").get("userKey"));
    }

    @Test
    public void messageSwitchesAreStored() throws Exception {
        login();
        Reply r = new Reply();
        api.disableReceiveGameMessage(r, GameCenterServer.GAME_ID);
        assertEquals(8, r.await("0000").id);
        assertEquals("N", session().getCurrentUser().messageYN);
        assertEquals("N", server.user(GameCenterServer.MEMBER_MDN).get("messageYN"));
        api.enableReceiveGameMessage(r = new Reply(), GameCenterServer.GAME_ID);
        r.await("0000");
        assertEquals("Y", session().getCurrentUser().messageYN);

        api.disableReceiveInviteMessage(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(10, r.await("0000").id);
        assertEquals("N", server.user(GameCenterServer.MEMBER_MDN).get("invitationYN"));
        api.enableReceiveInviteMessage(r = new Reply(), GameCenterServer.GAME_ID);
        assertEquals(9, r.await("0000").id);
        assertEquals("Y", server.user(GameCenterServer.MEMBER_MDN).get("invitationYN"));
    }

    @Test
    public void badArgumentsThrowBeforeAnythingIsSent() throws Exception {
        try {
            // With no session, setUserInfo throws code 2000 at once, from the calling thread.
            api.setUserInfo(new Reply(), "Kim", "Hero"); // no session yet
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("2000", e.getErrorCode());
        }
        login();
        try {
            // 262145 bytes is 256 × 1024 + 1. That is rejected with code 6 before any request is
            // made, and the two null checks below confirm that nothing reached the server.
            api.uploadSavefile(new Reply(), GameCenterServer.GAME_ID, new byte[262145]);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("6", e.getErrorCode());
            assertEquals("SaveData exceeded capacity.", e.getMessage());
        }
        assertNull(server.lastParams("setUserInfo3"));
        assertNull(server.lastParams("uploadSavefile3"));
    }

    @Test
    public void serverErrorCodeReachesTheReceiver() throws Exception {
        login();
        // Only the next setPoint3 call fails. The Reply still gets request id 25, and it receives
        // the server's code and message with no data.
        server.failNext("setPoint3", "2002");
        Reply r = new Reply();
        api.setPoint(r, GameCenterServer.GAME_ID, "LB1", "100", "100");
        r.await("2002");
        assertEquals(25, r.id);
        assertEquals("error 2002", r.msg);
        assertNull(r.data);
    }
}
