package com.tormelia.service.module.ext.callback;

import java.util.Map;

/**
 * Each request pairs a success method with a Fail method that receives an int error code, and
 * exactly one of them is expected per request.
 */
public interface PostCallback
{
	/**
	 * 포스트 받아오기. 실패
	 * param errorCode
	 */
    public abstract void respInstantPostListFail(int errorCode);
    /**
     * 포스트 받아오기
     */
    public abstract void respInstantPostList(Map<String, String> aaParsedPost[]);
    /**
     * 1회성 포스트 목록중 보내진 유저 받아오기. 실패
     */
    public abstract void respInstantOneDayPostCanSendListFail(int errorCode);
    /**
     * 1회성 포스트 목록중 보내진 유저 받아오기
     */
    public abstract void respInstantOneDayPostCanSendList(String[] nLogNo);
    /**
     * 포스트 받음. 실패
     */
    public abstract void respInstantPostReceivedFail(long lIdx, int errorCode);
    /**
	 * 포스트 받음
	 */
    public abstract void respInstantPostReceived(long lIdx);
 	/**
     * 1회성 포스트를 받았는지. 실패
     */
    @Deprecated
    public abstract void respInstantOneDayPostReceivedFail(long lIdx, int errorCode);
    /**
     * 1회성 포스트를 받았는지 
     */
    @Deprecated
    public abstract void respInstantOneDayPostReceived(long lIdx);
    /**
     * 포스트 전송.  실패
     */
    public abstract void respInstantPostSendFail(int errorCode);
    /**
     * 포스트 전송. 
     */
    public abstract void respInstantPostSend(long lLogID);
    /**
     * 1회성 포스트 전송. 실패
     */
    public abstract void respInstantOneDayPostSendFail(int errorCode);
    /**
     * 1회성 포스트 전송. 
     */
    public abstract void respInstantOneDayPostSend(long lLogID);
}
