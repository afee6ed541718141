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
	public void init(Context ctx, String strURL, boolean bThread) {
		super.init(ctx, strURL, bThread);
	}

	/**
	 * 유저 친구정보를 받자
	 */
	@Override
	public void reqUserFriendList(UserCallback callback) throws Exception {
		super.reqUserFriendList(callback);
	}

	/**
	 * Overloads without the package name, phone number and MAC address read them from the init context.
	 */
	@Override
	public void reqUserFriendList(String strAppPkgName, String strPhoneNum,
			String strMacAddr, UserCallback callback) throws Exception {
		super.reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
	}

	/**
	 * 유저 스코어 목록을 받는다.
	 */
	@Override
	public void reqUserFriendScoreList(int iLimit, UserCallback callback)
			throws Exception {
		super.reqUserFriendScoreList(iLimit, callback);
	}

	/**
	 * iLimit is passed through as is; the superclass sends it as the list limit.
	 */
	@Override
	public void reqUserFriendScoreList(String strAppPkgName, String strPhoneNum,
			String strMacAddr, int iLimit, UserCallback callback)
			throws Exception {
		super.reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, callback);
	}

	/**
	 * 유저 친구정보 업데이트
	 */
	@Override
	public void reqUserFriendUpdate(String strAppPkgName, String strPhoneNum,
			String strMacAddr, String[] arrStrTargetPhoneNum, UserCallback callback)
			throws Exception {
		super.reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum,
				callback);
	}

	@Override
	public void reqUserFriendUpdate(String[] arrStrTargetPhoneNum,
			UserCallback callback) throws Exception {
		super.reqUserFriendUpdate(arrStrTargetPhoneNum, callback);
	}

	/**
	 * 유저 스코어를 서버에 업데이트함
	 */
	@Override
	public void reqUserScoreUpdate(float score,
			Map<String, String> mapData, int iTypeReplace, UserCallback callback)
			throws Exception {
		super.reqUserScoreUpdate(score, mapData, iTypeReplace, callback);
	}

	/**
	 * iTypeReplace and mapData are forwarded untouched, and the result arrives through UserCallback.
	 */
	@Override
	public void reqUserScoreUpdate(String strAppPkgName, String strPhoneNum,
			String strMacAddr, float score, Map<String, String> mapData,
			int iTypeReplace, UserCallback callback) throws Exception {
		super.reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, score, mapData,
				iTypeReplace, callback);
	}
}
