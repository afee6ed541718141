package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.service.module.ext.callback.UserCallback;
import com.tormelia.module.service.UserObject;

import java.util.Map;

public class User extends UserObject 
{
	public static User INSTANCE = new User();
	
	public static final String keyUserScoreID = "userid";
	public static final String keyUserScore = "userscore";
	public static final String keyUserDateExpire = "userdateexpire";
	public static final String keyUserGiftAvailable = "usergiftavailable";
	
	@Override
	public void init(Context context, String appId, boolean multiAppIdx) {
		super.init(context, appId, multiAppIdx);
	}
	
//----------------------------------
// UserScoreUpdate
//----------------------------------
	@Override
	public void reqUserScoreUpdate(
			float updatedScore,
			Map<String, String> userInfo,
			int health,
			UserCallback cb)
			throws Exception {
		super.reqUserScoreUpdate(updatedScore, userInfo, health, cb);
	}

	@Override
	public void reqUserScoreUpdate(
			String appId, String appSecretKey, String userId,
			float updatedScore,
			Map<String, String> userInfo,
			int health,
			UserCallback cb)
			throws Exception {
		super.reqUserScoreUpdate(appId, appSecretKey, userId, updatedScore, userInfo, health, cb);
	}
	
//----------------------------------
// UserFriendUpdate
//----------------------------------
	@Override
	public void reqUserFriendUpdate(
			String[] userIDs,
			UserCallback cb) throws Exception {
		super.reqUserFriendUpdate(userIDs, cb);
	}
	
	@Override
	public void reqUserFriendUpdate(
			String appId, String appSecretKey, String userId,
			String[] userIDs,
			UserCallback cb) throws Exception {
		super.reqUserFriendUpdate(appId, appSecretKey, userId, userIDs, cb);
	}
	
//----------------------------------
// UserFriendList
//----------------------------------
	@Override
	public void reqUserFriendList(UserCallback cb) throws Exception {
		super.reqUserFriendList(cb);
	}
	
	@Override
	public void reqUserFriendList(String appId, String appSecretKey, String userId, UserCallback cb) throws Exception {
		super.reqUserFriendList(appId, appSecretKey, userId, cb);
	}

//----------------------------------
// UserFriendScoreList
//----------------------------------
	@Override
	public void reqUserFriendScoreList(int health, UserCallback cb) throws Exception {
		super.reqUserFriendScoreList(health, cb);
	}
	
	@Override
	public void reqUserFriendScoreList(String appId, String appSecretKey, String userId, int health, UserCallback cb) throws Exception {
		super.reqUserFriendScoreList(appId, appSecretKey, userId, health, cb);
	}
}
