/*
 * Makes PostObject's request methods available through one shared instance whose constructor sets
 * the inherited bLog flag. Every request has two overloads. One takes only the request data and a
 * PostCallback. The other also takes an app package name, phone number and MAC address as leading
 * arguments. Both forward unchanged to the matching base method. All of them return void, so
 * results reach the caller only through the callback.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.service.module.ext.callback.PostCallback;
import com.tormelia.module.service.PostObject;

import java.util.Map;

public class Post extends PostObject {
	/**
	 * Created when the class loads, so the constructor below has already set bLog for it.
	 */
	public static Post INSTANCE = new Post();
	
	/**
	 * Every Post instance, not only INSTANCE, starts with the inherited bLog flag set to true.
	 */
	public Post() {
		super.bLog = true;
	}
	
	public static final String keyPostIDX = "postidx";
	
	@Override
	public void init(Context context, String strURL, boolean isThread) {
		// All three arguments, including isThread, reach the base init exactly as given.
		super.init(context, strURL, isThread);
	}
	
//----------------------------------
// InstantPostSend
//----------------------------------
	@Override
	public void reqInstantPostSend(String strTargetPhoneNum, Map<String, String> params, String strDateExpire, PostCallback cb) throws Exception {
		// strDateExpire is passed as a plain string with no parsing or validation here, so its
		// format is whatever the base method accepts.
		super.reqInstantPostSend(strTargetPhoneNum, params, strDateExpire, cb);
	}
	
	/**
	 * Identical to the overload above except for the extra package name, phone number and MAC
	 * address arguments, which also pass straight through.
	 */
	@Override
	public void reqInstantPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strTargetPhoneNum, Map<String, String> params, String strDateExpire, PostCallback  cb) throws Exception {
		super.reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, params, strDateExpire, cb);
	}
	
//----------------------------------
// InstantPostList
//----------------------------------
	@Override
	public void reqInstantPostList(PostCallback cb) throws Exception {
		super.reqInstantPostList(cb);
	}
	
	@Override
	public void reqInstantPostList(String strAppPkgName, String strPhoneNum, String strMacAddr, PostCallback cb) throws Exception {
		super.reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, cb);
	}
	
//----------------------------------
// InstantPostReceived
//----------------------------------
	@Override
	public void reqInstantPostReceived(long postIdx, PostCallback cb) throws Exception {
		// postIdx is a long here and is handed on without any range check.
		super.reqInstantPostReceived(postIdx, cb);
	}

	@Override
	public void reqInstantPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long postIdx, PostCallback cb)
			throws Exception {
		super.reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, postIdx, cb);
	}
	
//----------------------------------
// InstantOneDayPost
//----------------------------------
	@Override
	public void reqInstantOneDayPostSend(
			String strTargetPhoneNum,
			Map<String, String> params, PostCallback cb)
			throws Exception {
		// Unlike reqInstantPostSend, the one-day send takes no expiry argument.
		super.reqInstantOneDayPostSend(strTargetPhoneNum, params, cb);
	}
	
	@Override
	public void reqInstantOneDayPostSend(
			String strAppPkgName, String strPhoneNum, String strMacAddr, String strTargetPhoneNum,
			Map<String, String> params, PostCallback cb)
			throws Exception {
		super.reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, params, cb);
	}

	@Override
	public void reqInstantOneDayPostCanSendList(String[] userIDs, PostCallback cb) throws Exception {
		// The userIDs array is passed as the same reference, and nothing here checks it for null
		// or empty.
		super.reqInstantOneDayPostCanSendList(userIDs, cb);
	}
	
	@Override
	public void reqInstantOneDayPostCanSendList(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] userIDs, PostCallback cb) throws Exception {
		super.reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, userIDs, cb);
	}

	/**
	 * Marked deprecated, yet it still forwards to the base method, so existing callers keep
	 * working.
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(long postIdx, PostCallback cb) throws Exception {
		super.reqInstantOneDayPostReceived(postIdx, cb);
	}

	/**
	 * Deprecated variant with explicit package name, phone number and MAC address, forwarded
	 * unchanged like the rest.
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long postIdx, PostCallback cb)
			throws Exception {
		super.reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, postIdx, cb);
	}
}
