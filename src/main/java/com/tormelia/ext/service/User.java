/*
 * Makes UserObject's score and friend requests available through one shared instance. Each request
 * has a short overload and one that also takes an app package name, phone number and MAC address
 * first. Every overload forwards its arguments unchanged to the same-named base method. Results
 * come back only through the UserCallback, since all methods return void.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.service.module.ext.callback.UserCallback;
import com.tormelia.module.service.UserObject;

import java.util.Map;

public class User extends UserObject 
{
	/**
	 * Shared instance built at class load; the default constructor leaves the base class settings
	 * as they are.
	 */
	public static User INSTANCE = new User();
	
	public static final String keyUserScoreID = "userid";
	public static final String keyUserScore = "userscore";
	public static final String keyUserDateExpire = "userdateexpire";
	public static final String keyUserGiftAvailable = "usergiftavailable";
	
	@Override
	public void init(Context context, String strURL, boolean isThread) {
		super.init(context, strURL, isThread);
	}
	
//----------------------------------
// UserScoreUpdate
//----------------------------------
	@Override
	public void reqUserScoreUpdate(
			float updatedScore,
			Map<String, String> userInfo,
			int iTypeReplace,
			UserCallback cb)
			throws Exception {
		// updatedScore is a float and iTypeReplace an int, and both pass through unchanged
		// together with the userInfo map and the callback.
		super.reqUserScoreUpdate(updatedScore, userInfo, iTypeReplace, cb);
	}

	@Override
	public void reqUserScoreUpdate(
			String strAppPkgName, String strPhoneNum, String strMacAddr,
			float updatedScore,
			Map<String, String> userInfo,
			int iTypeReplace,
			UserCallback cb)
			throws Exception {
		// Same request as above, with the package name, phone number and MAC address supplied by
		// the caller and forwarded first.
		super.reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, updatedScore, userInfo, iTypeReplace, cb);
	}
	
//----------------------------------
// UserFriendUpdate
//----------------------------------
	@Override
	public void reqUserFriendUpdate(
			String[] userIDs,
			UserCallback cb) throws Exception {
		// The whole userIDs array goes to the base class in one call, with no null or empty check
		// here.
		super.reqUserFriendUpdate(userIDs, cb);
	}
	
	@Override
	public void reqUserFriendUpdate(
			String strAppPkgName, String strPhoneNum, String strMacAddr,
			String[] userIDs,
			UserCallback cb) throws Exception {
		super.reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, userIDs, cb);
	}
	
//----------------------------------
// UserFriendList
//----------------------------------
	@Override
	public void reqUserFriendList(UserCallback cb) throws Exception {
		// Takes only the callback, so the friend list arrives asynchronously through cb.
		super.reqUserFriendList(cb);
	}
	
	@Override
	public void reqUserFriendList(String strAppPkgName, String strPhoneNum, String strMacAddr, UserCallback cb) throws Exception {
		super.reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, cb);
	}

//----------------------------------
// UserFriendScoreList
//----------------------------------
	@Override
	public void reqUserFriendScoreList(int iLimit, UserCallback cb) throws Exception {
		// iLimit is forwarded as given, and this class does not check it for zero or negative
		// values.
		super.reqUserFriendScoreList(iLimit, cb);
	}
	
	@Override
	public void reqUserFriendScoreList(String strAppPkgName, String strPhoneNum, String strMacAddr, int iLimit, UserCallback cb) throws Exception {
		// Explicit-identity variant of the score list, with the same unchecked iLimit.
		super.reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, cb);
	}
}
