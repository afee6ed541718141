package com.tormelia.service.module.ext.callback;

import java.util.Map;

/**
 * Callback pairs for user requests; each Fail variant receives an int error code.
 */
public interface UserCallback 
{
	/**
	 * 유저 정보 받아오기. 실패
	 * param errorCode
	 */
    public abstract void respUserFriendListFail(int errorCode);
    /**
     * 유저 정보 받아오기
     */
    public abstract void respUserFriendList(String aaParsedUser[]);
    /**
     * 유저 정보 업데이트하기. 실패
     * param errorCode
     */
    public abstract void respUserFriendUpdateFail(int errorCode);
    /**
     * 유저 정보 업데이트하기.
     */
    public abstract void respUserFriendUpdate();
    /**
     * 스코어 랭킹 정보 받아오기. 실패
     */
    public abstract void respUserFriendScoreListFail(int errorCode);
    /**
     * 스코어 랭킹 정보 받아오기.
     */
    public abstract void respUserFriendScoreList(Map<String, String> aaParsedScoreUser[]);
    /**
     * 스코어 정보 업데이트. 실패
     */
    public abstract void respUserScoreUpdateFail(int errorCode);
    /**
     * 스코어 정보 업데이트.
     */
    public abstract void respUserScoreUpdate();
}
