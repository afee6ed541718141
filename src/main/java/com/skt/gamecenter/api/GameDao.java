package com.skt.gamecenter.api;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.Packet;
import com.skt.gamecenter.util.Utility;

import java.util.HashMap;

/**
 * @brief API 정보 처리 클래스
 * 패키지명               : com.skt.gamecenter                                
 * 파일명                : GameDao.java                                            
 */
public class GameDao 
{
	
// =======================================
// 버전 관련
// =======================================
	
	/**
	 * @brief 최신 버전 확인하기
	 * 
	 * 클라이언트 버전 체크를 통한 강제적 업데이트를 진행한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     */	
	public void getVersion(ClientReceiver receiver, String versionName, String versionCode)
	{
		Log.i("GameCenter_Game_API","[GameDao.getVersion]");

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("versionName", versionName);
		paramMap.put("versionCode", versionCode);
		
		// Every request is sent by GameCenterInternal.httpRequest; the integer chooses the server call (28
		// here), and the receiver gets the answer.
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getVersion, paramMap);
	}
	
	// =======================================
// 게임 정보
// =======================================

	/**
	 * @brief 게임 목록 받아오기
	 * 
	 * 전체 게임(티스토어 기반)목록을 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     */
	public void getGameList(ClientReceiver receiver)
	{
		Log.i("GameCenter_Game_API","[GameDao.getGameList] ");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		// uacd and dpi describe the device, so the server can tailor the list to the device and
		// its screen.
		paramMap.put("uacd", Utility.getUacd());
		paramMap.put("mdn", GameCenterInternal.getInstance().getMdn());
		paramMap.put("dpi", Utility.getDPIInfo());
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getGameList, paramMap);
	}

	/**
	 * @brief 게임 상세 정보  받아오기
	 * 
	 * 티스토어 기반의 특정 게임의 상세 정보를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     */
	
	public void getGameDetail(ClientReceiver receiver, String gcid)
	{
		Log.i("GameCenter_Game_API","[GameDao.getGameDetail] ");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("uacd", Utility.getUacd());
		paramMap.put("mdn", GameCenterInternal.getInstance().getMdn());
		paramMap.put("gcid", gcid);
		paramMap.put("dpi", Utility.getDPIInfo());
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getGameDetail, paramMap);
	}

	/**
	 * @brief 각 게임별 업적 리스트 가져오기
	 * 
	 * 각 게임별 업적 리스트를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     */	
	public void getAchievementList(ClientReceiver receiver, String gcid)
	{
		Log.i("GameCenter_Game_API","[GameDao.getAchievementList]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);
		paramMap.put("dpi", Utility.getDPIInfo());
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getAchievementList, paramMap);
	}
	
	// =======================================
// 랭킹 관련
// =======================================
	
	/**
	 * @brief 점수 등록 및 업데이트 하기
	 * 
	 * 각 게임별 점수를 등록한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @param leaderboardId		점수 단위 식별자
     * @param point				획득 점수
     */		
	public void setPoint(ClientReceiver receiver, String gcid, String leaderboardId, String point, String mode, String displayPoint)
	{
		Log.i("GameCenter_Game_API","[GameDao.setPoint]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);
		paramMap.put("leaderboardId", leaderboardId);
		paramMap.put("point", point);
		paramMap.put("mode",  mode);
		paramMap.put("displayPoint", displayPoint);
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_setPoint, paramMap);
	}

	/**
	 * @brief 리더보드랭킹 리스트 가져오기
	 * 
	 * 각 게임별 랭킹리스트를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     */	
	public void getRankList(ClientReceiver receiver, String gcid)
	{
		Log.i("GameCenter_Game_API","[GameDao.getRankList]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);
		paramMap.put("dpi", Utility.getDPIInfo());
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getRankList, paramMap);
	}	
	
	/**
	 * @brief 각 게임별 업적달성 하기
	 * 
	 * 각 게임별 업적을 설정하여 달성시킨다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성되기 전에 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param achievementId		각 게임마다 서버에서 할당해주는 업적 레벨 ID
     * @param achievementPoint	획득 점수
     */	
	public void setAchievement(ClientReceiver receiver, String achievementId, String achievementPoint)
	{
		Log.i("GameCenter_Game_API","[GameDao.setAchievement]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		// The gcid comes from the session, not from the caller, so achievements always go to the
		// current session's game.
		paramMap.put("gcid", GameCenterInternal.getInstance().getGameId());
		paramMap.put("achievementId", achievementId);
		paramMap.put("achievementPoint", achievementPoint);
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_setAchievement, paramMap);		
	}
	
	// =======================================
// 게임 데이터 관련
// =======================================	
	
	/**
	 * @brief 게임데이터 업로드 하기
	 * 
	 * 각 게임별 게임데이터를 업로드한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @param data				게임데이터
     */		
	public void uploadSavefile(ClientReceiver receiver, String gcid,byte[] data)
	{
		Log.i("GameCenter_Game_API","[GameDao.uploadSavefile]  data="+data.length);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);
		// The bytes are decoded with the platform default charset, so binary save data that does
		// not fit that charset is not kept byte for byte.
		String saveData  = new String(data);
		paramMap.put("saveData",saveData);
		// Request type 26 uploads the save data; 27 downloads it, using only userKey and gcid.
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_uploadSavefile, paramMap);
	}
	
	/**
	 * @brief 게임데이터 다운로드 하기
	 * 
	 * 각 게임별 게임데이터를 다운로드한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     */
	public void downloadSavefile(ClientReceiver receiver, String gcid)
	{
		Log.i("GameCenter_Game_API","[GameDao.downloadSavefile]  ");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);		
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_downloadSavefile, paramMap);		
	}
}
