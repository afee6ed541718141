/*
 * Holds the string keys used to write request fields and to read response fields for the interface
 * calls, split into a request half and a response half. It has only constants and no behavior.
 * Keys are plain strings, so several constants share one spelling, such as mode, msg, id, name and
 * imageUrl. Whichever of those constants is used, the same key is sent or read, and changing one
 * value changes every call that uses that constant.
 */
package com.skt.gamecenter.net;

public class PacketField {
	
	/* ////////////////////////// request field ////////////////////////////////// */
	
	/** Common FIELD DATA */
	public static final String IF_F_REQ_GCID							= "gcid";
	public static final String IF_F_REQ_USER_KEY							= "userKey";
	public static final String IF_F_REQ_MDN								= "mdn";

	/** PUBLIC */
	public static final String IF_F_REQ_USER_NAME						= "name";
	public static final String IF_F_REQ_USER_NICK_NAME					= "nickname";
	public static final String IF_F_REQ_USER_NATION						= "nation";
	public static final String IF_F_REQ_USER_BIRTHDAY					= "birthday";
	public static final String IF_F_REQ_USER_SEX							= "sex";
	public static final String IF_F_REQ_USER_COMMENT						= "comment";
	public static final String IF_F_REQ_USER_IMAGE_TYPE					= "imageType";
	/**
	 * The request key here is saveImage, while the response constant for the saved album image,
	 * IF_F_RES_USER_SAVE_ALBUME_IMAGE, reads imageUrl.
	 */
	public static final String IF_F_REQ_USE_SAVE_ALBUME_IMAGE				= "saveImage";
	public static final String IF_F_REQ_USER_IMAGE_ID					= "imageId";
	public static final String IF_F_REQ_USER_IMAGE_URL					= "imageUrl";
	public static final String IF_F_REQ_STATUS_YN							= "statusYN";

	/** AuthTstore */
	public static final String IF_F_REQ_FRIEND_ID							= "friendId";
	public static final String IF_F_REQ_LOG_KEY							= "logKey";
	public static final String IF_F_REQ_TOKEN								= "token";

	/** GetCommonImageList */
	public static final String IF_F_REQ_TYPE								= "type";

	/** GetPhonebookFriendRankList */
	public static final String IF_F_REQ_LIST_TYPE							= "listType";
	public static final String IF_F_REQ_FRIEND_LIST						= "friendList";
	public static final String IF_F_REQ_ORDER								= "order";
	public static final String IF_F_REQ_MY_CYWORLD_ID					= "myCyworldID";
	/**
	 * The constant is named INCLUDE_LINK but its key is linkYN, and only the key string is sent.
	 */
	public static final String IF_F_REQ_INCLUDE_LINK						= "linkYN";

	/** GetCyFriendList */
	// recommend gcid
	public static final String IF_F_REQ_RECOMMAND_GCID					= "recommGcid";

	/** SendGameMessageToPbFriend, sendInviteMessageToPbFriend */
	public static final String IF_F_REQ_FRIEND_MDN							= "friendMdn";
	/**
	 * friendMdn is the request key, but responses carry a friend's number under the plain key mdn
	 * (IF_F_RES_FRIEND_MDN).
	 */
	public static final String IF_F_REQ_TELECOM							= "telecom";
	public static final String IF_F_REQ_FRIEND_TYPE						= "friendType";

	/** SetAchievement */
	public static final String IF_F_REQ_ACHIEVEMENT_ID					= "achievementId";
	public static final String IF_F_REQ_ACHIEVEMENT_POINT					= "achievementPoint";

	/** GetRankList */
	public static final String IF_F_REQ_LEADERBOARD_ID					= "leaderboardId";
	public static final String IF_F_REQ_MODE								= "mode";

	/** SetPoint */
	public static final String IF_F_REQ_RANK_MODE							= "mode";
	/**
	 * IF_F_REQ_RANK_MODE repeats the key mode from IF_F_REQ_MODE, so either constant produces the
	 * same field for GetRankList and SetPoint.
	 */
	public static final String IF_F_REQ_RANK_POINT						= "point";
	public static final String IF_F_REQ_RANK_DISPLAY_POINT				= "displayPoint";

	/** UploadSavefile, DownloadSavefile */
	public static final String IF_F_REQ_SAVE_DATA							= "saveData";

	/** GetDeviceType */
	public static final String IF_F_REQ_MODEL_NO							= "modelNo";
	public static final String IF_F_REQ_DPI								= "dpi";
	
	/** GetUacd */
	public static final String IF_F_REQ_UACD								= "uacd";
	/**
	 * versionCode and versionName are spelled the same here and in the IF_getVersion response
	 * keys. The uacd request key, however, is lowercase, while the response key IF_F_RES_UACD is
	 * uppercase.
	 */
	public static final String IF_F_REQ_VERSION_CODE						= "versionCode";
	public static final String IF_F_REQ_VERSION_NAME						= "versionName";
	
	/** SEND MESSAGE */
	public static final String IF_F_REQ_SENDER								= "sender";
	/**
	 * msg is also the common response message key IF_F_RES_MSG.
	 */
	public static final String IF_F_REQ_MSG								= "msg";
	

	/* ////////////////////////// response field ////////////////////////////////// */
	
	/** Common Response */
	public static final String IF_F_RES_MOTHOD							= "method";
	public static final String IF_F_RES_CODE								= "code";
	public static final String IF_F_RES_MSG								= "msg";
	public static final String IF_F_RES_UACD								= "UACD";
	/**
	 * count is the common count key; rank lists also carry a separate key, userCount
	 * (IF_F_RES_USER_COUNT).
	 */
	public static final String IF_F_RES_COUNT								= "count";

	/** User Info */
	public static final String IF_F_RES_USER_TOKEN						= "token";
	public static final String IF_F_RES_USER_SEX							= "sex";
	public static final String IF_F_RES_USER_NAME						= "name";
	public static final String IF_F_RES_USER_NATION						= "nation";
	public static final String IF_F_RES_USER_ACCOUNT_ID					= "accountId";
	public static final String IF_F_RES_USER_NICKNAME						= "nickname";
	public static final String IF_F_RES_USER_MBRNO						= "mbrNo";
	public static final String IF_F_RES_USER_IMAGE_TYPE					= "imageType";
	public static final String IF_F_RES_USER_DATE							= "joinDate";
	public static final String IF_F_RES_USER_COMMENT						= "comment";
	public static final String IF_F_RES_USER_TSTORE_ID					= "tstoreId";
	public static final String IF_F_RES_USER_IMAGE_ID						= "imageId";
	public static final String IF_F_RES_USER_IMAGE_URL					= "imageUrl";
	public static final String IF_F_RES_USER_MDN							= "mdn";
	public static final String IF_F_RES_USER_MESSAGE_YN					= "messageYN";
	public static final String IF_F_RES_USER_BIRTHDAY					= "birthday";
	/**
	 * This is the same imageUrl key as IF_F_RES_USER_IMAGE_URL, and the next constant holds it
	 * too, so all three read the same field.
	 */
	public static final String IF_F_RES_USER_INFO_IMAGE_URL				= "imageUrl";
	public static final String IF_F_RES_USER_SAVE_ALBUME_IMAGE			= "imageUrl";

	/** AuthTstore */
	public static final String IF_F_RES_UPGRADE_FLAG						= "upgradeFlag";

	/** COMMON IMAGES */
	public static final String IF_F_RES_LIST_IMAGE						= "image";
	/**
	 * Image entries use the short keys id, url and name; id and name recur in the friend, game and
	 * achievement groups.
	 */
	public static final String IF_F_RES_DEFAULT_IMAGE_ID					= "id";
	public static final String IF_F_RES_DEFAULT_IMAGE_URL					= "url";
	public static final String IF_F_RES_DEFAULT_IMAGE_NAME				= "name";

	/** FRIENDS */
	public static final String IF_F_RES_LIST_FRIEND						= "friend";
	/**
	 * The friend keys messageYN, invitationYN, point and name are spelled the same as keys in the
	 * user, game and rank groups.
	 */
	public static final String IF_F_RES_FRIEND_RANK						= "ranking";
	public static final String IF_F_RES_FRIEND_INVITATION_YN				= "invitationYN";
	public static final String IF_F_RES_FRIEND_MESSAGE_YN					= "messageYN";
	public static final String IF_F_RES_FRIEND_MDN						= "mdn";
	public static final String IF_F_RES_FRIEND_ID							= "id";
	/**
	 * invitedYN is a separate key from invitationYN in IF_F_RES_FRIEND_INVITATION_YN.
	 */
	public static final String IF_F_RES_FRIEND_INVITED_YN					= "invitedYN";
	public static final String IF_F_RES_FRIEND_IS_MINE					= "isMine";
	public static final String IF_F_RES_FRIEND_POINT						= "point";
	public static final String IF_F_RES_FRIEND_NAME						= "name";
	public static final String IF_F_RES_FRIEND_CYWORLD_ID					= "cyworldId";
	public static final String IF_F_RES_FRIEND_IMAGE_URL					= "imageUrl";
	public static final String IF_F_RES_FRIEND_IS_LINKAGE					= "isLinkage";

	/** GAMES */
	public static final String IF_F_RES_LIST_GAME							= "game";
	/**
	 * The game keys id, name, messageYN, invitationYN and imageUrl match friend keys, while
	 * description, rating and size use their own names, such as gameDesc and starRating.
	 */
	public static final String IF_F_RES_GAME_ID							= "id";
	public static final String IF_F_RES_GAME_NAME							= "name";
	public static final String IF_F_RES_GAME_DESC							= "gameDesc";
	public static final String IF_F_RES_GAME_RATING						= "starRating";
	public static final String IF_F_RES_GAME_RATING_PEOPLE				= "starRatingPeople";
	public static final String IF_F_RES_GAME_PRICE						= "price";
	public static final String IF_F_RES_GAME_SIZE							= "gameSize";
	public static final String IF_F_RES_GAME_NEW_YN						= "newYN";
	public static final String IF_F_RES_GAME_MESSAGE_YN					= "messageYN";
	public static final String IF_F_RES_GAME_INVITATION_YN				= "invitationYN";
	public static final String IF_F_RES_GAME_IMAGE_URL					= "imageUrl";
	public static final String IF_F_RES_GAME_GCID							= "gcid";
	public static final String IF_F_RES_GAME_AGE_USING_LEVEL				= "ageUsingLevel";
	public static final String IF_F_RES_GAME_PURCHASE_STATUS				= "purchaseStatus";
	public static final String IF_F_RES_GAME_PACKAGE_NAME					= "packageName";
	public static final String IF_F_RES_GAME_AID							= "aid";
	
	/**
	 * Like image, friend and game above, these LIST_ keys are the group names for the keys listed
	 * after them.
	 */
	public static final String IF_F_RES_LIST_MY_INFO						= "myInfo";
	public static final String IF_F_RES_LIST_USER_INFO					= "userInfo";
	public static final String IF_F_RES_LIST_ACHIEVEMENT					= "achievement";
	public static final String IF_F_RES_LIST_GAME_PREVIEW					= "gamePreview";

	/** MY INFO */
	public static final String IF_F_RES_MY_INFO_NICKNAME					= "myNickname";
	/**
	 * The my-info keys carry a my prefix, so myPoint and myRanking stay apart from the point and
	 * ranking keys of rank list entries.
	 */
	public static final String IF_F_RES_MY_INFO_IMAGE_URL					= "myImageUrl";
	public static final String IF_F_RES_MY_INFO_ACHIEVE_CURRENT_COUNT		= "myCurrCount";
	public static final String IF_F_RES_MY_INFO_ACHIEVE_TOTAL_COUNT		= "myTotalCount";
	public static final String IF_F_RES_MY_INFO_RANK_RANKING				= "myRanking";
	public static final String IF_F_RES_MY_INFO_RANK_POINT				= "myPoint";

	/** IF_getGameDetail */
	public static final String IF_F_RES_GAME_IMAGE_ORG_URL				= "orgUrl";
	/**
	 * The preview image uses imageUrl, the same key as the other image addresses, beside orgUrl.
	 */
	public static final String IF_F_RES_GAME_PREVIEW_IMAGE_URL			= "imageUrl";

	/** IF_getAchievementList */
	public static final String IF_F_RES_ACHIEVEMENT_ID					= "id";
	/**
	 * Achievement entries reuse id, name and imageUrl and add date.
	 */
	public static final String IF_F_RES_ACHIEVEMENT_NAME					= "name";
	public static final String IF_F_RES_ACHIEVEMENT_IMAGE_URL				= "imageUrl";
	public static final String IF_F_RES_ACHIEVEMENT_DATE					= "date";

	/** IF_getRankList */
	public static final String IF_F_RES_USER_COUNT						= "userCount";
	/**
	 * Rank entries read nickname, point and ranking; nickname is the same key as
	 * IF_F_RES_USER_NICKNAME and IF_F_REQ_USER_NICK_NAME.
	 */
	public static final String IF_F_RES_USER_INFO_NICK_NAME				= "nickname";
	public static final String IF_F_RES_USER_INFO_POINT					= "point";
	public static final String IF_F_RES_USER_INFO_RANKING					= "ranking";

	/** IF_downloadSavefile */
	public static final String IF_F_RES_SAVE_DATA_URL						= "saveUrl";
	/**
	 * The download response uses saveUrl and saveDate, while the upload request sends its data
	 * under saveData.
	 */
	public static final String IF_F_RES_SAVE_DATA_DATE					= "saveDate";
	
	/** IF_getVersion */
	public static final String IF_F_RES_VERSION_CODE						= "versionCode";
	/**
	 * The device type comes back under deviceType; the GetDeviceType request sends modelNo and
	 * dpi.
	 */
	public static final String IF_F_RES_VERSION_NAME						= "versionName";

	/** IF_getDeviceType */
	public static final String IF_F_RES_DEVICE_TYPE						= "deviceType";
}
