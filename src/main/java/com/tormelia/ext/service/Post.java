package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.service.module.ext.callback.PostCallback;
import com.tormelia.module.service.PostObject;

import java.util.Map;

public class Post extends PostObject {
	public static Post INSTANCE = new Post();
	
	public Post() {
		super.bLog = true;
	}
	
	public static final String keyPostIDX = "postidx";
	
	@Override
	public void init(Context context, String appId, boolean multiAppIdx) {
		super.init(context, appId, multiAppIdx);
	}
	
//----------------------------------
// InstantPostSend
//----------------------------------
	@Override
	public void reqInstantPostSend(String userId, Map<String, String> params, String appScheme, PostCallback cb) throws Exception {
		super.reqInstantPostSend(userId, params, appScheme, cb);
	}
	
	@Override
	public void reqInstantPostSend(String appId, String appSecretKey, String userId, String appUsername, Map<String, String> params, String appScheme, PostCallback  cb) throws Exception {
		super.reqInstantPostSend(appId, appSecretKey, userId, appUsername, params, appScheme, cb);
	}
	
//----------------------------------
// InstantPostList
//----------------------------------
	@Override
	public void reqInstantPostList(PostCallback cb) throws Exception {
		super.reqInstantPostList(cb);
	}
	
	@Override
	public void reqInstantPostList(String appId, String appSecretKey, String userId, PostCallback cb) throws Exception {
		super.reqInstantPostList(appId, appSecretKey, userId, cb);
	}
	
//----------------------------------
// InstantPostReceived
//----------------------------------
	@Override
	public void reqInstantPostReceived(long postIdx, PostCallback cb) throws Exception {
		super.reqInstantPostReceived(postIdx, cb);
	}

	@Override
	public void reqInstantPostReceived(String appId, String appSecretKey, String userId, long postIdX, PostCallback cb)
			throws Exception {
		super.reqInstantPostReceived(appId, appSecretKey, userId, postIdX, cb);
	}
	
//----------------------------------
// InstantOneDayPost
//----------------------------------
	@Override
	public void reqInstantOneDayPostSend(
			String userId,
			Map<String, String> params, PostCallback cb)
			throws Exception {
		super.reqInstantOneDayPostSend(userId, params, cb);
	}
	
	@Override
	public void reqInstantOneDayPostSend(
			String appId, String appSecretKey, String userId, String appUsername,
			Map<String, String> params, PostCallback cb)
			throws Exception {
		super.reqInstantOneDayPostSend(appId, appSecretKey, userId, appUsername, params, cb);
	}

	@Override
	public void reqInstantOneDayPostCanSendList(String[] userIDs, PostCallback cb) throws Exception {
		super.reqInstantOneDayPostCanSendList(userIDs, cb);
	}
	
	@Override
	public void reqInstantOneDayPostCanSendList(String appId, String appSecretKey, String userId, String[] userIDs, PostCallback cb) throws Exception {
		super.reqInstantOneDayPostCanSendList(appId, appSecretKey, userId, userIDs, cb);
	}

	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(long postIdx, PostCallback cb) throws Exception {
		super.reqInstantOneDayPostReceived(postIdx, cb);
	}

	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(String appId, String appSecretKey, String userId, long postIdX, PostCallback cb)
			throws Exception {
		super.reqInstantOneDayPostReceived(appId, appSecretKey, userId, postIdX, cb);
	}
}
