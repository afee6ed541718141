/*
 * Reads the device's contacts through a registered ContentProvider. It then checks the phone-book
 * rank list, the invite list of contacts who are not members, sending an invite, and sending a
 * game message. The provider answers every query with the same two contacts, and each test logs in
 * first.
 */
package com.skt.gamecenter;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.skt.gamecenter.dataset.ResponseValueDataList;
import com.skt.gamecenter.stub.GameCenterServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Phone-book friends from the device's contacts: rank list, invite list, invites and game messages. */
public class GameCenterFriendTest extends GameCenterTestBase {

    /** The device's phone book: a member friend and someone who is not a member. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the caller asked for, whatever the URI or
            // selection.
            MatrixCursor c = new MatrixCursor(projection);
            // The two numbers are written in different formats, so matching them to members
            // depends on the SDK normalising them.
            for (String[] row : new String[][] {{"Lee", "010-3333-4444"}, {"Choi", "+82 10-9999-0000"}}) {
                // If the first requested column is the number, each row is swapped to number then
                // name. Otherwise name then number is used, so either projection order gets the
                // right values.
                c.addRow(projection[0].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? new Object[] {row[1], row[0]} : row);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void registerContacts() throws Exception {
        // Registering under the contacts authority routes the SDK's contact queries to this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        login();
    }

    @Test
    public void rankListRanksMeAmongMyContacts() throws Exception {
        Reply r = new Reply();
        api.getPhonebookFriendRankList(r, GameCenterServer.GAME_ID);
        assertEquals(13, r.await("0000").id);
        // The rank list is request 13 and sends listType R. It holds the member friend in first
        // place with 500 points, and the user, marked isMine Y, second.
        assertEquals("R", server.lastParams("getPBFriendList3").get("listType"));
        assertEquals(2, r.data.getDataListSize("friend"));
        ResponseValueDataList first = r.data.getListData(0, "friend"), second = r.data.getListData(1, "friend");
        assertEquals(GameCenterServer.FRIEND_MDN, first.getResponseValue("mdn"));
        assertEquals("1", first.getResponseValue("ranking"));
        assertEquals("500", first.getResponseValue("point"));
        assertEquals("Y", second.getResponseValue("isMine"));
        assertEquals("2", second.getResponseValue("ranking"));
    }

    @Test
    public void inviteListHoldsContactsWhoAreNotMembersAndAnInviteIsSent() throws Exception {
        Reply r = new Reply();
        api.getPhonebookFriendInviteList(r, GameCenterServer.GAME_ID);
        assertEquals(14, r.await("0000").id);
        // Only Choi, the contact who is not a member, appears on the invite list.
        assertEquals(1, r.data.getDataListSize("friend"));
        ResponseValueDataList choi = r.data.getListData(0, "friend");
        assertEquals("Choi", choi.getResponseValue("name"));
        assertEquals("N", choi.getResponseValue("invitedYN"));

        // The id and mdn come from the list entry just read, and the server records the recipient
        // as NOT_MEMBER_MDN with the sender Kim.
        api.sendInviteMessageToPbFriend(r = new Reply(), GameCenterServer.GAME_ID, choi.getResponseValue("id"),
                choi.getResponseValue("mdn"));
        assertEquals(17, r.await("0000").id);
        Map<String, String> invite = server.invites().get(0);
        assertEquals(GameCenterServer.NOT_MEMBER_MDN, invite.get("friendMdn"));
        assertEquals("Kim", invite.get("sender"));

        api.getPhonebookFriendInviteList(r = new Reply(), GameCenterServer.GAME_ID);
        // Once sent, the same contact shows invitedYN Y on a fresh list.
        assertEquals("Y", r.await("0000").data.getListData(0, "friend").getResponseValue("invitedYN"));
    }

    @Test
    public void gameMessageIsSentToAFriend() throws Exception {
        Reply r = new Reply();
        // The message text, the friend's mdn and the final Y all arrive in the server's stored
        // message, with the Y as linkYN.
        api.sendGameMessageToPbFriend(r, GameCenterServer.GAME_ID, "M0002", "Beat 1200 if you can", GameCenterServer.FRIEND_MDN, "Y");
        assertEquals(16, r.await("0000").id);
        Map<String, String> message = server.messages().get(0);
        assertEquals("Beat 1200 if you can", message.get("msg"));
        assertEquals(GameCenterServer.FRIEND_MDN, message.get("friendMdn"));
        assertEquals("Y", message.get("linkYN"));
    }
}
