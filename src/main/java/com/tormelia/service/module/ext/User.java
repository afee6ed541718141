package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.UserObject;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.util.Map;

/**
 * Facade over UserObject; each override only forwards its arguments to the superclass.
 */
public class User extends UserObject {

	/**
	 * Shared instance; the field is not final.
	 */
	public static User INSTANCE = new User();
	
	/**
	 * Map keys for entries in parsed user and score results.
	 */
	public static final String keyUserGiftAvailable = "usergiftavailable";
	public static final String keyUserDateExpire = "userdateexpire";
	public static final String keyUserScore = "userscore";
	/**
	 * The score ID key maps to the plain "userid" string rather than a score-specific name.
	 */
	public static final String keyUserScoreID = "userid";

	@Override
	public void init(Context ctx, String key, boolean isLog) {
		super.init(ctx, key, isLog);
	}

	/**
	 * 유저 친구정보를 받자
	 */
	@Override
	public void reqUserFriendList(UserCallback callback) throws Exception {
		super.reqUserFriendList(callback);
	}

	/**
	 * Overloads without appID, userID and authKey rely on values the superclass already holds.
	 */
	@Override
	public void reqUserFriendList(String appID, String userID,
			String authKey, UserCallback callback) throws Exception {
		super.reqUserFriendList(appID, userID, authKey, callback);
	}

	/**
	 * 유저 스코어 목록을 받는다.
	 */
	@Override
	public void reqUserFriendScoreList(int pagenum, UserCallback callback)
			throws Exception {
		super.reqUserFriendScoreList(pagenum, callback);
	}

	/**
	 * pagenum is passed through as is; paging rules are left to the superclass.
	 */
	@Override
	public void reqUserFriendScoreList(String appID, String userID,
			String authKey, int pagenum, UserCallback callback)
			throws Exception {
		super.reqUserFriendScoreList(appID, userID, authKey, pagenum, callback);
	}

	/**
	 * 유저 친구정보 업데이트
	 */
	@Override
	public void reqUserFriendUpdate(String appID, String userID,
			String authKey, String[] friendIentityList, UserCallback callback)
			throws Exception {
		super.reqUserFriendUpdate(appID, userID, authKey, friendIentityList,
				callback);
	}

	@Override
	public void reqUserFriendUpdate(String[] friendIentityList,
			UserCallback callback) throws Exception {
		super.reqUserFriendUpdate(friendIentityList, callback);
	}

	/**
	 * 유저 스코어를 서버에 업데이트함
	 */
	@Override
	public void reqUserScoreUpdate(float score,
			Map<String, String> ltKeyParam, int roomID, UserCallback callback)
			throws Exception {
		super.reqUserScoreUpdate(score, ltKeyParam, roomID, callback);
	}

	/**
	 * roomID and ltKeyParam are forwarded untouched, and the result arrives through UserCallback.
	 */
	@Override
	public void reqUserScoreUpdate(String appID, String userID,
			String authKey, float score, Map<String, String> ltKeyParam,
			int roomID, UserCallback callback) throws Exception {
		super.reqUserScoreUpdate(appID, userID, authKey, score, ltKeyParam,
				roomID, callback);
	}
}
