package com.skt.gamecenter.api;

import android.graphics.Bitmap;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.exception.ErrorCode;
import com.skt.gamecenter.exception.IllegalArgumentException;
import com.skt.gamecenter.io.FileManager;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.Packet;
import com.skt.gamecenter.net.UploadAlbumImageReceiver;
import com.skt.gamecenter.util.StringUtility;

/**
 * @brief 게임센터 API 제공 클래스 
 * @ingroup com.skt.gamecenter.api
 * 
 * 패키지명               : com.skt.gamecenter.api
 * 파일명                : GCAPIManager.java
 * 
 */
public class GCAPIManager implements UploadAlbumImageReceiver
{
	/**
	 * Each DAO field is set only for the span of one call and reset to null in a finally block, so
	 * between calls all three are null; the fields are shared, so overlapping calls on one
	 * instance overwrite each other.
	 */
	private AccountDao accountDao	= null;
	private GameDao gameDao			= null;
	private FriendDao friendDao		= null;
	
	// =======================================
// 회원 관련
// =======================================	
	
	/**
	 * @brief 회원 정보(닉네임, 프로필 이미지, 집단) 수정하기
	 * 
	 * 인증된 회원의 닉네임, 프로필 이미지, 집단 정보를 수정한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param nickName			고객의 한글 닉네임 (영문 20자 , 한글 10자 허용)
     * @throws IllegalArgumentException
     */	
	public void setUserInfo(ClientReceiver receiver, String name, String nickName) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setUserInfo]"
									+"  name="+name
									+" nickName="+nickName);

		// Only the user key is checked here, so a session must exist; name and nickName may be
		// empty and are passed on unchecked.
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);	
		}
		
        try
        {
        	// A fresh AccountDao is built per call; the finally below clears the field even if
        	// setUserInfo throws, so no DAO is kept past the call.
        	accountDao = new AccountDao();	
        	// Mode "N" updates only the name fields; the image and group slots are passed as null.
        	accountDao.setUserInfo(receiver, name, nickName, null, null, null, null, null, "N");
        	
        }finally{
        	
        	accountDao = null;
        }
	}

	/**
	 * @brief 회원 정보(닉네임, 프로필 이미지, 집단) 가져오기
	 * 
	 * 사용자의 정보(닉네임, 프로필 이미지, 집단, 등록 정보)를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @throws IllegalArgumentException
     */		
	public void getUserInfo(ClientReceiver receiver) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getUserInfo]");
	
		String userKey	= GameCenterInternal.getInstance().getUserKey();
		String gameId	= GameCenterInternal.getInstance().getGameId();
		
		// Unlike the other account calls, this one also needs a game id in the session; either
		// value empty fails with code "2000" before any request is made.
		if( StringUtility.isEmpty(userKey) || StringUtility.isEmpty(gameId) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		
		try
		{
			accountDao = new AccountDao();
			accountDao.getUserInfo(receiver);
        	
        }finally{
        	
        	accountDao = null;
        }		
	}

	/**
	 * @brief 공용 프로필 이미지 리스트에서 이미지 선택하기
	 * 
	 * 서버에서 제공하는 공용 이미지 리스트 중에 하나를 프로필 이미지로 설정한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @throws IllegalArgumentException
     */		
	public void setCommonProfileImage(ClientReceiver receiver, String imageType, String imageId) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setCommonProfileImage]  imageType="+imageType+" imageId="+imageId);
		
		String userKey = GameCenterInternal.getInstance().getUserKey();

		if( StringUtility.isEmpty(imageType) || StringUtility.isEmpty(imageId) || StringUtility.isEmpty(userKey))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
        try
        {
        	accountDao = new AccountDao();	
        	// Mode "C" sends only the common image type and id; name and nickname go as null.
        	accountDao.setUserInfo(receiver, null, null, imageType, imageId, null, null, null, "C");
         	
        }finally{
        	
        	accountDao = null;
        }		
	}
	
	/**
	 * @brief 공용 프로필 이미지 리스트 가져오기
	 * 
	 * 서버에서 설정된 공용 이미지 리스트를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @throws IllegalArgumentException
	 */	
	public void getCommonImageList(ClientReceiver receiver) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getCommonImageList]");
		
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
        try
        {
        	accountDao = new AccountDao();	
        	// The list is requested with the fixed argument "name".
        	accountDao.getCommonImageList(receiver, "name");
        	
        }finally{
        	
        	accountDao = null;
        }				
	}

	/**
	 * @brief 갤러리 이미지 선택하기
	 * 
	 * 갤러리 이미지 선택하기를 이용해 선택하거나 업로드된 이미지를 프로필 이미지로 설정한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @throws IllegalArgumentException
     */		
	public void setGalleryProfileImage(ClientReceiver receiver, Bitmap bitmap) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setGalleryProfileImage]");
		
		String userKey = GameCenterInternal.getInstance().getUserKey();


		// The bitmap is checked before anything is stored, so a failed check leaves the session's
		// object slot untouched.
		if( (null == bitmap) || StringUtility.isEmpty(userKey) ) 
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		// The receiver cannot travel through the upload callback, so it is parked in the session
		// and read back in onAlbumImageUploadFinish; a second upload started before the first
		// finishes replaces it, and the first result then goes to the second receiver.
		GameCenterInternal.getInstance().setObjectData(receiver);
		
		FileManager fileManager = new FileManager();
		// This object is passed as the UploadAlbumImageReceiver, so the result returns through
		// onAlbumImageUploadFinish rather than to the caller.
		fileManager.uploadAlbumImage(this, bitmap);

	}	
	
	/**
	 * 앨범 업로드가 끝났을 때 호출 
	 * FileManager에서 콜백
	 */	
	@Override
	public void onAlbumImageUploadFinish(String resultCode, String resultMessage,String imageId)
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.onAlbumImageUploadFinish]");
		
		// The receiver is the one stored by setGalleryProfileImage; if nothing was stored, either
		// branch below fails on a null receiver.
		ClientReceiver receiver = (ClientReceiver)GameCenterInternal.getInstance().getObjectData();
	
		// The constant is compared as the receiver, so a null resultCode throws a
		// NullPointerException here.
		if(resultCode.equals("0000"))
		{
			try
			{
				accountDao = new AccountDao();	
	        	// On success the uploaded image id is set as the profile image, with image type
	        	// "3" and mode "G"; the final result reaches the receiver through that request.
	        	accountDao.setUserInfo(receiver, null, null, "3", imageId, null, null, null, "G");
	        	
	        }finally{
	        	
	        	accountDao = null;
	        }	
		}
		else
		{	
	    	// On failure the upload's own code and message go straight to the receiver, using
	    	// request type 4 and no data.
	    	receiver.onResponseData(Packet.IF_setGalleryProfileimage,resultCode, resultMessage,null);			
		}		
	}	


	// =======================================
// 게임 및 그룹 연동 관련
// =======================================		
	
	/**
	 * @brief 티스토어 인증하기
	 * 
	 * 단말의 MDN으로 티스토어 인증을 요청한다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @throws IllegalArgumentException
     */	
	public void authTstore(ClientReceiver receiver) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.authTstore]");

		// Tstore authentication needs only the device MDN; a user key is not required.
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getMdn()) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}		
		
		try
		{
			accountDao = new AccountDao();	
			accountDao.auth(receiver);
         	        	
		}finally{
		    	
		    accountDao = null;
		}		
	}
	
	/**
	 * @brief 각 게임별 게임센터 연동 ON 하기
	 * 
	 * 각 게임별 게임센터 연동을 ON 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다.
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void enableGameCenterConnection(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.enableGameCenterConnection]  GCID="+gcid);
	
		String userKey = GameCenterInternal.getInstance().getUserKey();

		if( StringUtility.isEmpty(gcid) || StringUtility.isEmpty(userKey) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

        try
        {
        	accountDao = new AccountDao();	
        	// Status type "L" marks the game-center link; "Y" turns it on and "N" turns it off.
        	accountDao.setEachGameUserStatus(receiver, gcid, "L", "Y");
         	        	
        }finally{
        	
        	accountDao = null;
        }			
	}
	
	/**
	 * @brief 각 게임별 게임센터 연동 OFF 하기
	 * 
	 * 각 게임별 게임센터 연동을 OFF 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void disableGameCenterConnection(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.disableGameCenterConnection]  GCID="+gcid);
	
		String userKey = GameCenterInternal.getInstance().getUserKey();

		if( StringUtility.isEmpty(gcid) || StringUtility.isEmpty(userKey) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

        try
        {
        	accountDao = new AccountDao();	
        	accountDao.setEachGameUserStatus(receiver, gcid, "L", "N");
         	        	
        }finally{
        	
        	accountDao = null;
        }			
	}	
	
	/**
	 * @brief 각 게임별 게임 메시지 수신 ON 하기
	 * 
	 * 각 게임별 게임 메시지 수신 ON 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 	   
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void enableReceiveGameMessage(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.enableReceiveGameMessage]  GCID="+gcid);
	
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

        try
        {
        	accountDao = new AccountDao();	
        	// Status type "M" controls game message reception for the given game.
        	accountDao.setEachGameUserStatus(receiver, gcid, "M", "Y");
         	        	
        }finally{
        	
        	accountDao = null;
        }				
	}
	
	/**
	 * @brief 각 게임별 게임 메시지 수신 OFF 하기
	 * 
	 * 각 게임별 게임 메시지 수신 OFF 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 	   
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void disableReceiveGameMessage(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.disableReceiveGameMessage]  GCID="+gcid);
	
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

        try
        {
        	accountDao = new AccountDao();	
        	accountDao.setEachGameUserStatus(receiver, gcid, "M", "N");
         	        	
        }finally{
        	
        	accountDao = null;
        }	
	}	
	
	/**
	 * @brief 각 게임별 친구초대 문자메시지 수신 ON 하기
	 * 
	 * 각 게임별 친구초대 문자메시지 수신  ON 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void enableReceiveInviteMessage(ClientReceiver receiver, String gcid) throws  IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.enableReceiveInviteMessage]  GCID="+gcid);
	
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

        try
        {
        	accountDao = new AccountDao();	
        	// Status type "I" controls invite message reception for the given game.
        	accountDao.setEachGameUserStatus(receiver, gcid, "I", "Y");
         	        	
        }finally{
        	
        	accountDao = null;
        }	
		
	}

	/**
	 * @brief 각 게임별 친구초대 문자메시지 수신 OFF 하기
	 * 
	 * 각 게임별 친구초대 문자메시지 수신 OFF 한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void disableReceiveInviteMessage(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{	
		Log.i("GameCenter_Game_API","[GCAPIManager.disableReceiveInviteMessage]  GCID="+gcid);
	
		String userKey = GameCenterInternal.getInstance().getUserKey();

		if( StringUtility.isEmpty(gcid) || StringUtility.isEmpty(userKey) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
        try
        {
        	accountDao = new AccountDao();	
        	accountDao.setEachGameUserStatus(receiver, gcid, "I", "N");
         	        	
        }finally{
        	
        	accountDao = null;
        }	
	}
	
	// =======================================
// 게임 정보
// =======================================

	/**
	 * @brief 게임 목록 받아오기
	 * 
	 * 전체 게임(티스토어 기반)목록을 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     */
	public void getGameList(ClientReceiver receiver)
	{
		// No argument or session check is made, so the request goes out even without a user key.
		Log.i("GameCenter_Game_API","[GCAPIManager.getGameList] ");
	
		try
		{
			gameDao = new GameDao();	
			gameDao.getGameList(receiver);
         	        	
		}finally{
		    	
			gameDao = null;
		}	
	}

	/**
	 * @brief 게임 상세 정보  받아오기
	 * 
	 * 티스토어 기반의 특정 게임의 상세 정보를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void getGameDetail(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getGameDetail]  GCID="+gcid);

		if( StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			gameDao = new GameDao();	
			gameDao.getGameDetail(receiver, gcid);
         	        	
		}finally{
		    	
			gameDao = null;
		}
	}

	/**
	 * @brief 각 게임별 업적 리스트 가져오기
	 * 
	 * 각 게임별 업적 리스트를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */
	public void getAchievementList(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getAchievementList]  GCID="+gcid);
		
		if( StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

		try
		{
			gameDao = new GameDao();	
			gameDao.getAchievementList(receiver, gcid);
         	        	
		}finally{
		    	
			gameDao = null;	
		}
	}

	// =======================================
// 랭킹 관련
// =======================================
	
	/**
	 * @brief 점수 등록 및 업데이트 하기
	 * 
	 * 각 게임별 점수를 등록한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @param leaderboardId		점수 단위 식별자
     * @param point				획득 점수
     */	
	public void setPoint(ClientReceiver receiver, String gcid, String leaderboardId, String point, String displayPoint) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setPoint]"
									+"  GCID="+gcid
									+" leaderboardId="+leaderboardId
									+" point="+point
									+" displayPoint="+displayPoint);
	
		if( StringUtility.isEmpty(gcid) || StringUtility.isEmpty(leaderboardId) || StringUtility.isEmpty(point) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}

		try
		{
			gameDao = new GameDao();	
			// This overload always sends SET_POINT_MODE_B; the overload below lets the caller pick
			// the mode. displayPoint is not checked and may be null.
			gameDao.setPoint(receiver, gcid, leaderboardId, point, SET_POINT_MODE_B, displayPoint);
         	        	
		}finally{
		    	
			gameDao = null;	
		}
	}
	
	/**
	 * @brief 집계 점수 모드로 점수 등록 및 업데이트 하기
	 *
	 * 집계 점수 모드로 각 게임별 점수를 등록한다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @param leaderboardId		점수 단위 식별자
     * @param point				획득 점수
     */	
	
	/** 점수 셋팅 모드 */
	public static final String SET_POINT_MODE_A = "1";
	/**
	 * Only these three strings are accepted by the mode overload of setPoint; any other value is
	 * rejected before a request is made.
	 */
	public static final String SET_POINT_MODE_B = "2";
	public static final String SET_POINT_MODE_C = "3";
	
	
	public void setPoint(ClientReceiver receiver, String gcid, String leaderboardId, String point, String displayPoint,String mode) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setPoint]"
									+"  GCID="+gcid
									+" leaderboardId="+leaderboardId
									+" point="+point
									+" displayPoint="+displayPoint
									+"mode="+mode);
	
		// A null mode is caught here, which keeps the equals calls below from throwing.
		if( StringUtility.isEmpty(gcid) || StringUtility.isEmpty(leaderboardId) || StringUtility.isEmpty(point) || StringUtility.isEmpty(mode))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		if(!mode.equals(SET_POINT_MODE_A) && !mode.equals(SET_POINT_MODE_B) && !mode.equals(SET_POINT_MODE_C))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		else
		{
			try
			{
				gameDao = new GameDao();	
				gameDao.setPoint(receiver, gcid, leaderboardId, point, mode, displayPoint);
	         	        	
			}finally{
			    	
				gameDao = null;	
			}		
		}
	}

	/**
	 * @brief 리더보드랭킹 리스트 가져오기
	 * 
	 * 각 게임별 랭킹리스트를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void getRankList(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getRankList]  GCID="+gcid);

		if( StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			gameDao = new GameDao();	
			gameDao.getRankList(receiver, gcid);
			
		}finally{
		    	
			gameDao = null;	
		}		
	}

	/**
	 * @brief 단말 전화번호부 랭킹 리스트 가져오기
	 * 
	 * 단말전화번호부중 특정게임 점수 등록 고객의 리스트 및 랭킹 정보를 가져온다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void getPhonebookFriendRankList(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getPhonebookFriendRankList] "
									+" GCID = "+gcid);
	
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			friendDao = new FriendDao();
			// Passing "R" asks for the ranking list; getPhonebookFriendInviteList uses "I" on the
			// same DAO call.
			friendDao.getPhonebookFriendList(receiver, gcid, "R");         	        	
			
		}finally{
		    	
			friendDao = null;	
		}		
	}
	
	// =======================================
// 친구 관련
// =======================================

	/**
	 * @brief 전화번호부 초대 리스트 가져오기
	 * 
	 * 단말전화번호부중 티스토어에 가입된 고객의 리스트를 가져온다.
	 * 	
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void getPhonebookFriendInviteList(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.getPhonebookFriendInviteList] "
									+" GCID="+gcid);
	
		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			friendDao = new FriendDao();
			friendDao.getPhonebookFriendList(receiver, gcid, "I");         	        	
			
		}finally{
		    	
			friendDao = null;	
		}
		
	}

	/**
	 * @brief 메시지, 초대하기
	 * 
	 * 초대 메시지를 전송하며 전화번호부 고객에 대한 저장내역을 가지고 있다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자
     * @throws IllegalArgumentException
     */	
	public void sendInviteMessageToPbFriend(ClientReceiver receiver, String gcid, String friendId, String friendMdn) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.sendInviteMessageToPbFriend]"
									+"  GCID="+gcid
									+" friendId="+friendId
									+" friendMdn="+friendMdn);

		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) ||
			StringUtility.isEmpty(friendId) || StringUtility.isEmpty(friendMdn))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		// sendUserName 보내는 이름을 계산해서 만들어 보낸다.
		
		String sendUserName = null;
		// The MDN is only a fallback for the sender name; it is not part of the argument check.
		String mdn = GameCenterInternal.getInstance().getMdn();
		Log.i("GameCenter_Game_API","[GCAPIManager.sendInviteMessageToPbFriend]  MDN="+mdn);
		
		// 이름이 없으면 티스토어 아이디, 그것도 없으면 MDN 뒤 4자리를 보낸다.
		// 닉네임이 ''이거나 NULL일수도 있기때문에 길이로 체크한다.
		
		CurrentUser user = GameCenterInternal.getInstance().getCurrentUser();
		
		// Name order: user name, then the Tstore id, then the last four MDN digits. Example: MDN
		// "01012345678" gives "5678". If all three are empty, sendUserName stays null and is sent
		// as null.
		if(!StringUtility.isEmpty(user.name))
		{
			sendUserName = user.name;
		}
		else if(!StringUtility.isEmpty(user.tStoreId))
		{
			sendUserName = user.tStoreId;
		}
		else if(!StringUtility.isEmpty(mdn))
		{
			// An MDN of 3 characters or fewer is replaced by "0000", because substring(length - 4)
			// would throw on it.
			sendUserName = (mdn.length() > 3)?mdn.substring(mdn.length() - 4):"0000";
		}
		
		try
		{
			friendDao = new FriendDao();
			// Message type "I" is an invite; it carries the computed sender name and no message
			// text or link flag.
			friendDao.sendRecomMsgOrSaveHist(receiver, "I", gcid, "P", friendId, null, sendUserName, friendMdn, null);         	        	
			
		}finally{
		    	
			friendDao = null;	
		}
	}

	/**
	 * @brief 메시지 , 게임 메시지 보내기
	 * 
	 * 게임메시지(추천메시지)를 전송한다.
	 * 	
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param gcid				게임 식별자 
     * @param friendId			티스토어 회원 식별자( 회원 고유의 식별자로 해당 필드 포함하여 메시지 묶음)
     * @param message			메시지 내용
     * @param friendMdn			친구의 핸드폰번호(대시 "-" 미포함)
     * @param linkYn			게임 다운로드 링크 포함 여부
     * @throws IllegalArgumentException
     */
	public void sendGameMessageToPbFriend(ClientReceiver receiver, String gcid, String friendId,String message, String friendMdn, String linkYn) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.sendGameMessageToPbFriend]"
									+"  GCID="+gcid
									+" friendId="+friendId
									+" msg="+message
									+" friendMdn="+friendMdn
									+" linkYn="+linkYn);

		if( StringUtility.isEmpty(GameCenterInternal.getInstance().getUserKey()) || StringUtility.isEmpty(gcid) 
			|| StringUtility.isEmpty(friendId) || StringUtility.isEmpty(message)
			|| StringUtility.isEmpty(friendMdn) || StringUtility.isEmpty(linkYn))
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			friendDao = new FriendDao();
			// Message type "M" carries the text and link flag; the sender name is left null.
			friendDao.sendRecomMsgOrSaveHist(receiver, "M", gcid, "P", friendId, message, null, friendMdn, linkYn);         	        	
			
		}finally{
		    	
			friendDao = null;	
		}		

	}	
	
	public void uploadSavefile(ClientReceiver receiver, String gcid,byte[] data) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.uploadSavefile]  GCID="+gcid+" data.length="+(data == null ? 0 : data.length));
		
		if( StringUtility.isEmpty(gcid) || null == data || data.length <= 0 )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		// 저장 데이터는 최대 256KB
		if(data.length > 262144)
		{
			// The 262144-byte limit is 256 × 1024; going over it raises code "6", not the usual
			// "2000".
			throw new IllegalArgumentException(ErrorCode.ERR_SAVEDATA_EXCEED_CAPACITY_CODE);
		}
		
        try
        {
        	gameDao = new GameDao();	
        	gameDao.uploadSavefile(receiver, gcid, data);
         	        	
        }finally{
        	
        	gameDao = null;
        }		
	}
	
	public void downloadSavefile(ClientReceiver receiver, String gcid) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.downloadSavefile]  GCID="+gcid);
		
		if( StringUtility.isEmpty(gcid) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);			
			
		}
		
        try
        {
        	gameDao = new GameDao();	
        	gameDao.downloadSavefile(receiver, gcid);
         	        	
        }finally{
        	
        	gameDao = null;
        }		
	}	
	
	/**
	 * @brief 각 게임별 업적달성 하기
	 * 
	 * 각 게임별 업적을 설정하여 달성시킨다.
	 * 
	 * @note 본 메소드는 게임센터 세션이 생성된 후에만 호출할 수 있다. 
	 * 
     * @param receiver			ClientReceiver를 구현한 클라이언트 객체
     * @param achievementId		각 게임마다 서버에서 할당해주는 업적 레벨 ID
     * @param achievementPoint	획득 점수
     * @throws IllegalArgumentException
     */	
	public void setAchievement(ClientReceiver receiver, String achievementId, String achievementPoint) throws IllegalArgumentException
	{
		Log.i("GameCenter_Game_API","[GCAPIManager.setAchievement]"
									+"  achievementId="+achievementId
									+" achievementPoint="+achievementPoint);
	
		// No session or game id check is made here; GameDao takes the gcid from the session.
		if( StringUtility.isEmpty(achievementId) || StringUtility.isEmpty(achievementPoint) )
		{
			throw new IllegalArgumentException(ErrorCode.ERR_SERVER_PARAMETER_ERR_CODE, ErrorCode.ERR_SERVER_PARAMETER_ERR_MESG);
		}
		
		try
		{
			gameDao = new GameDao();	
			gameDao.setAchievement(receiver, achievementId, achievementPoint);
         	        	
		}finally{
		    	
			gameDao = null;	
		}		
	}	
}
