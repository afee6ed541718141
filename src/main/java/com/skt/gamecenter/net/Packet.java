/*
 * Maps numeric interface ids to server method names and turns an id into a request URL. The id
 * constants run from 0 to 30 with no gaps and also serve as indexes into IF_METHOD_NAME, so the
 * array's order must follow the id values. sendParameterBuilder reads the server target from the
 * GameCenterInternal singleton and gets a base address from Utility.makeServerURL. It then appends
 * a category segment chosen by the id's range, followed by the method name with a ".do" suffix.
 */
package com.skt.gamecenter.net;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.util.Utility;

public class Packet {
	
	/** I/F id */
	
	/* 계정 i/f */
	public static final int IF_authTstore 						= 0;
	public static final int IF_getUserInfo 						= 1;
	public static final int IF_setUserInfo 						= 2;
	public static final int IF_setCommonProfileimage 			= 3;
	public static final int IF_setGalleryProfileimage 			= 4;
	public static final int IF_getCommonImageList 				= 5;
	public static final int IF_uploadAlbumImagefile 			= 6;
	public static final int IF_enableReceiveGameMessage 		= 7;
	public static final int IF_disableReceiveGameMessage 		= 8;
	public static final int IF_enableReceiveInviteMessage		= 9;
	public static final int IF_disableReceiveInviteMessage		= 10;
	public static final int IF_enableGameCenterConnection		= 11;
	public static final int IF_disableGameCenterConnection		= 12;
	/**
	 * Holds the last account id, not one past it, which is why sendParameterBuilder compares with
	 * <=. IF_FRIEND_END works the same way.
	 */
	public static final int IF_ACCOUNT_END 						= 12;
	
	/* 친구 i/f */
	public static final int IF_getPhonebookFriendRankList	= 13;
	public static final int IF_getPhonebookFriendInviteList	= 14;
	public static final int IF_getCyFriendList				= 15;
	public static final int IF_sendGameMessageToPbFriend		= 16;
	public static final int IF_sendInviteMessageToPbFriend	= 17;
	public static final int IF_sendGameMessageToCyworldFriend	= 18;
	public static final int IF_sendInviteMessageToCyworldFriend	= 19;
	public static final int IF_FRIEND_END 						= 19;
	
	/* 게임 i/f */
	public static final int IF_getGameList					= 20;
	/**
	 * Game ids have no end marker, so any id above IF_FRIEND_END takes the game path segment.
	 */
	public static final int IF_getGameDetail					= 21;
	public static final int IF_getAchievementList			= 22;
	public static final int IF_setAchievement				= 23;
	public static final int IF_getRankList					= 24;
	public static final int IF_setPoint						= 25;
	public static final int IF_uploadSavefile				= 26;
	public static final int IF_downloadSavefile				= 27;
	public static final int IF_getVersion					= 28;
	public static final int IF_getUacd						= 29;
	public static final int IF_getDeviceType				= 30;
	
	public static final String PARAMETER_ACCOUNT_NAME	= "account/";
	public static final String PARAMETER_FRIEND_NAME		= "friend/";
	public static final String PARAMETER_GAME_NAME		= "game/";
	
	public static final String URL_DEV = "203.0.113.10";
	public static final String URL_STG = "203.0.113.20";
	public static final String URL_REAL = "api.gamecenter.example";
	
	public static final String PORT_PRESENCE			= "15222";
	public static final String PORT_BIZ					= "80";
	public static final String PORT_BIZ_SSL				= "443";
	
	/**
	 * Several ids share one method name, so the URL alone does not tell those calls apart: ids 2
	 * to 4 all use setUserInfo3, 7 to 12 use setEachGameUserStatus3, 13 and 14 use
	 * getPBFriendList3, and 16 to 19 use sendRecomMsgOrSaveHist3.
	 */
	public static String[] IF_METHOD_NAME = {
			/* 계정 i/f */
			"auth3",
			"getUserInfo3",
			"setUserInfo3",
			"setUserInfo3",
			"setUserInfo3",
			"getCommonImageList3",
			"uploadAlbumImagefile3",
			"setEachGameUserStatus3",
			"setEachGameUserStatus3",
			"setEachGameUserStatus3",
			"setEachGameUserStatus3",
			"setEachGameUserStatus3",
			"setEachGameUserStatus3",
			/* 친구 i/f */
			"getPBFriendList3",
			"getPBFriendList3",
			"getCyFriendList3",
			"sendRecomMsgOrSaveHist3",
			"sendRecomMsgOrSaveHist3",
			"sendRecomMsgOrSaveHist3",
			"sendRecomMsgOrSaveHist3",
			/* 게임 i/f */
			"getGameList3",
			"getGameDetail3",
			"getAchievementList3",
			"setAchievement3",
			"getRankList3",
			"setPoint3",
			"uploadSavefile3",
			"downloadSavefile3",
			"getVersion3",
			"getUacd3",
			"getDeviceType3"
	};
	

	/**
	 * Builds the request URL for the given interface id.
	 */
	public static String sendParameterBuilder(int id)
	{
		// Returns null without building anything when the singleton is absent, so callers must
		// check the result for null.
		if(GameCenterInternal.getInstance() == null)
		{
			return null;
		}
		
		int target = GameCenterInternal.getInstance().getServer();
		StringBuilder _uri = null;
		String kind = "BIZ_SSL";

		// Only getVersion and getUacd use the BIZ kind; every other id keeps BIZ_SSL.
		if(id == IF_getVersion || id == IF_getUacd)
		{
			kind = "BIZ";
		}
		
		_uri = new StringBuilder(Utility.makeServerURL(target, kind));
		
		// For id 14 the account test fails and the friend test passes, so the base is followed by
		// friend/getPBFriendList3.do.
		if(id <= IF_ACCOUNT_END)	_uri.append(PARAMETER_ACCOUNT_NAME);
		else if(id <= IF_FRIEND_END)	_uri.append(PARAMETER_FRIEND_NAME);
		else		_uri.append(PARAMETER_GAME_NAME);
		
		// An id above 30 or below 0 throws ArrayIndexOutOfBoundsException here; a negative id
		// first passes the account test and gets the account segment.
		_uri.append(IF_METHOD_NAME[id] + ".do");
		Log.v("GameCenter_Game_API", "[Packet.sendParameterBuilder] : " + _uri.toString());

		return _uri.toString();
	}
	
}
