/*
 * Holds one friend-list string in a static field shared process-wide; it is null until set.
 */
package com.skt.gamecenter.oauth;

public class RequestBuddyList {
    private static String mFriendList = null;

    public static String getFriendList() {
        return mFriendList;
    }

    public static void setFriendList(String fList) {
        mFriendList = fList;
    }

}
