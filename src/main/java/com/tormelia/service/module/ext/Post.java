/*
 * Exposes PostObject's post requests through a shared singleton with logging on; every override
 * passes its arguments unchanged to the superclass, so request building, threading and replies all
 * come from PostObject. Most requests come in pairs: a long form that takes the app package name,
 * phone number and MAC address, and a short form without them. Replies arrive through a
 * PostCallback, which has one success and one Fail method for each request.
 */
package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.PostObject;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.Map;

public class Post extends PostObject {

	/**
	 * Shared instance created at class load; its constructor turns logging on.
	 */
	public static Post INSTANCE = new Post(); 

	/**
	 * Public key constant; nothing in this class reads it.
	 */
	public static final String keyPostIDX = "postidx";
	
	 /**
	  * Turns logging on at construction; the init flag chooses whether requests run on their own thread.
	  */
	 public Post()
	 {
		 // bLog is inherited; setting it here means every Post, INSTANCE included, starts with
		 // logging on.
		 this.bLog = true;
	 }
	 
	@Override
	public void init(Context ctx, String strURL, boolean bThread) {
		// Forwards as is; nothing in this class calls init, so callers must.
		super.init(ctx, strURL, bThread);
	}

	/**
	 * 하루 1회성 포스트가 보내졌는지 검사함
	 */
	@Override
	public void reqInstantOneDayPostCanSendList(String strAppPkgName, String strPhoneNum,
			String strMacAddr, String[] arrStrTargetPhoneNum, PostCallback callback)
			throws Exception {
		// The target number array goes to the superclass as given, null or empty included.
		super.reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum,
				callback); 
	}

	/**
	 * Short overloads omit the package name, phone number and MAC address, which the superclass
	 * reads from the context given to init.
	 */
	@Override
	public void reqInstantOneDayPostCanSendList(String[] arrStrTargetPhoneNum,
			PostCallback callback) throws Exception {
		super.reqInstantOneDayPostCanSendList(arrStrTargetPhoneNum, callback);
	}

	/**
	 * 1회성 포스트가 조건에 의해 받은적이 있는가?
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(long lPostIDX, PostCallback callback)
			throws Exception {
		// Deprecated together with its respInstantOneDayPostReceived and
		// respInstantOneDayPostReceivedFail replies in PostCallback.
		super.reqInstantOneDayPostReceived(lPostIDX, callback);
	}

	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(String strAppPkgName, String strPhoneNum,
			String strMacAddr, long lPostIDX, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, lPostIDX,
				callback);
	}

	/**
	 * 1회성 포스트를 전송
	 */
	@Override
	public void reqInstantOneDayPostSend(String strAppPkgName, String strPhoneNum,
			String strMacAddr, String strTargetPhoneNum, Map<String, String> mapData,
			PostCallback callback) throws Exception {
		// This method hands mapData over by reference and does not alter it.
		super.reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData,
				callback);
	}

	@Override
	public void reqInstantOneDayPostSend(String strTargetPhoneNum,
			Map<String, String> mapData, PostCallback callback)
			throws Exception {
		super.reqInstantOneDayPostSend(strTargetPhoneNum, mapData, callback);
	}

	/**
	 * 포스트 목록을 받자
	 */
	@Override
	public void reqInstantPostList(PostCallback callback) throws Exception {
		// Takes no filter arguments; the result comes back as respInstantPostList or
		// respInstantPostListFail.
		super.reqInstantPostList(callback);
	}

	@Override
	public void reqInstantPostList(String strAppPkgName, String strPhoneNum, String strMacAddr,
			PostCallback callback) throws Exception {
		super.reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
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
	public void reqInstantPostReceived(String strAppPkgName, String strPhoneNum,
			String strMacAddr, long lPostIDX, PostCallback callback)
			throws Exception {
		// lPostIDX names the post to check; both reply methods carry a long index back with the
		// result.
		super.reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, lPostIDX, callback);
	}

	/**
	 * 포스트 전송!!
	 */
	@Override
	public void reqInstantPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr,
			String strTargetPhoneNum, Map<String, String> mapData, String strDateExpire,
			PostCallback callback) throws Exception {
		super.reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback);
	}

	/**
	 * strDateExpire travels alongside mapData; both are passed through unchanged.
	 */
	@Override
	public void reqInstantPostSend(String strTargetPhoneNum, Map<String, String> mapData,
			String strDateExpire, PostCallback callback) throws Exception {
		super.reqInstantPostSend(strTargetPhoneNum, mapData, strDateExpire, callback);
	}
}
