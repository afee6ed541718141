package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.PostObject;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.Map;

/**
 * Facade over PostObject; every override only forwards to the superclass with the same arguments.
 */
public class Post extends PostObject {

	/**
	 * Shared instance; the field is not final, so callers may replace it.
	 */
	public static Post INSTANCE = new Post(); 

	/**
	 * Key used to look up a post index in parsed post maps.
	 */
	public static final String keyPostIDX = "postidx";
	
	 /**
	  * Turns logging on at construction; init can still pass its own isLog flag to the superclass.
	  */
	 public Post()
	 {
		 this.bLog = true;
	 }
	 
	@Override
	public void init(Context ctx, String key, boolean isLog) {
		super.init(ctx, key, isLog);
	}

	/**
	 * 하루 1회성 포스트가 보내졌는지 검사함
	 */
	@Override
	public void reqInstantOneDayPostCanSendList(String appID, String userID,
			String postKey, String[] ltPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostCanSendList(appID, userID, postKey, ltPostIDX,
				callback); 
	}

	/**
	 * Short overloads omit appID, userID and postKey, which must already be held by the superclass
	 * from init or an earlier call.
	 */
	@Override
	public void reqInstantOneDayPostCanSendList(String[] ltPostIDX,
			PostCallback callback) throws Exception {
		super.reqInstantOneDayPostCanSendList(ltPostIDX, callback);
	}

	/**
	 * 1회성 포스트가 조건에 의해 받은적이 있는가?
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(long lPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostReceived(lPostIDX, callback);
	}

	/**
	 * Both received-check overloads are deprecated; results come back through the deprecated
	 * respInstantOneDayPostReceived callbacks.
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(String appID, String userID,
			String postKey, long lPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostReceived(appID, userID, postKey, lPostIDX,
				callback);
	}

	/**
	 * 1회성 포스트를 전송
	 */
	@Override
	public void reqInstantOneDayPostSend(String appID, String userID,
			String postKey, String senderID, Map<String, String> ltKeyParam,
			PostCallback callback) throws Exception {
		super.reqInstantOneDayPostSend(appID, userID, postKey, senderID, ltKeyParam,
				callback);
	}

	/**
	 * Results arrive asynchronously through PostCallback, not as a return value, and the call
	 * itself may also throw.
	 */
	@Override
	public void reqInstantOneDayPostSend(String senderID,
			Map<String, String> ltKeyParam, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostSend(senderID, ltKeyParam, callback);
	}

	/**
	 * 포스트 목록을 받자
	 */
	@Override
	public void reqInstantPostList(PostCallback callback) throws Exception {
		super.reqInstantPostList(callback);
	}

	@Override
	public void reqInstantPostList(String appID, String userID, String postKey,
			PostCallback callback) throws Exception {
		super.reqInstantPostList(appID, userID, postKey, callback);
	}

	/**
	 * 포스트를 받은 내역이 있는가?
	 */
	@Override
	public void reqInstantPostReceived(long lPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantPostReceived(lPostIDX, callback);
	}

	@Override
	public void reqInstantPostReceived(String appID, String userID,
			String postKey, long lPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantPostReceived(appID, userID, postKey, lPostIDX, callback);
	}

	/**
	 * 포스트 전송!!
	 */
	@Override
	public void reqInstantPostSend(String appID, String userID, String postKey,
			String senderID, Map<String, String> ltKeyParam, String jsonParam,
			PostCallback callback) throws Exception {
		super.reqInstantPostSend(appID, userID, postKey, senderID, ltKeyParam, jsonParam, callback);
	}

	/**
	 * jsonParam travels alongside ltKeyParam; either one is passed through unchanged.
	 */
	@Override
	public void reqInstantPostSend(String senderID, Map<String, String> ltKeyParam,
			String jsonParam, PostCallback callback) throws Exception {
		super.reqInstantPostSend(senderID, ltKeyParam, jsonParam, callback);
	}
}
