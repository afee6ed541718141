package com.skt.gamecenter.api;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.Packet;
import com.skt.gamecenter.util.StringUtility;
import com.skt.gamecenter.util.Utility;

import java.util.HashMap;

/**
 * * 사용자 유저 서비스 데이터를 처리한다.
 *
 */
public class AccountDao {

	
	/**
	 * 사용자 정보를 조회
	 */
	static public void getUserInfo() {
		
		Log.i("GameCenter_Game_API","[AccountDao.getUserInfo.Internal] ");
		HashMap<String, String> paramMap = new HashMap<String, String>();

		String userKey = GameCenterInternal.getInstance().getUserKey();
		String gcid = GameCenterInternal.getInstance().getGameId();
		
		paramMap.put("userKey", userKey);
		paramMap.put("gcid", gcid);
		paramMap.put("dpi", Utility.getDPIInfo());

		// Sends getUserInfo with no receiver, so any response has no callback here.
		GameCenterInternal.getInstance().httpRequest(null
		                         , Packet.IF_getUserInfo
		                         , paramMap);
	}
	
	
	/**
	 * 유저 인증 API
	 * 
	 * @param receiver	응답 메시지를 처리할 object
	 */
	public void auth(ClientReceiver receiver) {
		
		Log.i("GameCenter_Game_API","[AccountDao.auth]");
		String mdn = GameCenterInternal.getInstance().getMdn();
		
		HashMap<String, String> paramMap = new HashMap<String, String>();		
		paramMap.put("mdn", mdn);
		paramMap.put("uacd", Utility.getUacd());
		paramMap.put("logKey", GameCenterInternal.getInstance().getMACAddress());
		paramMap.put("dpi", Utility.getDPIInfo());

		GameCenterInternal.getInstance().httpRequest(receiver
		                         , Packet.IF_authTstore, paramMap);

	}
	
	/**
	 * 광고 이미지 목록 조회 API
	 * @param receiver 응답 메시지를 처리할 객체
	 * @param order 조회 순서 값
	 */
	public void getCommonImageList(ClientReceiver receiver , String order) {	
		
		Log.i("GameCenter_Game_API","[AccountDao.getCommonImageList]");
		String userKey = GameCenterInternal.getInstance().getUserKey();
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("userKey", userKey);
		paramMap.put("dpi", Utility.getDPIInfo());
		paramMap.put("order", order);

		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getCommonImageList, paramMap);
	}

	
	/**
	 * 유저 정보를 조회
	 * @param receiver 응답 메시지를 처리할 객체
	 */
	public boolean getUserInfo(ClientReceiver receiver) throws com.skt.gamecenter.exception.IllegalArgumentException {
		
		Log.i("GameCenter_Game_API","[AccountDao.getUserInfo]");
		
		String userKey = GameCenterInternal.getInstance().getUserKey();
		String gcid    = GameCenterInternal.getInstance().getGameId();
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("userKey", userKey);
		paramMap.put("gcid", gcid);
		paramMap.put("dpi", Utility.getDPIInfo());

		// Always returns true; the result of the request is not reflected.
		GameCenterInternal.getInstance().httpRequest(receiver, Packet.IF_getUserInfo, paramMap);
			
		return true;
	}
	
	/**
	 * 특정 게임의 사용자 상태를 설정함
	 * @param receiver			콜백 클래스
	 * @param gcid				게임 ID
	 * @param mode				설정모드 (I, M, L)
	 * @param statusYN			설정값 (Y/N)
	 */
	public void setEachGameUserStatus(ClientReceiver receiver , String gcid , String mode , String statusYN) {
		
		Log.i("GameCenter_Game_API","[AccountDao.setEachGameUserStatus]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("gcid", gcid);
		paramMap.put("mode", mode);
		paramMap.put("statusYN", statusYN);
		
		// 모드와 설정값에 따른 API 명령 코드
		int command = 0;
		// Calls equals on mode and statusYN, so a null mode or a null statusYN with a matching
		// mode throws; an unknown mode leaves command at 0.
		if (mode.equals("I")) {
			command = statusYN.equals("Y") ? Packet.IF_enableReceiveInviteMessage : Packet.IF_disableReceiveInviteMessage;
		} else if (mode.equals("M")) {
			command = statusYN.equals("Y") ? Packet.IF_enableReceiveGameMessage : Packet.IF_disableReceiveGameMessage;
		} else if (mode.equals("L")) {
			command = statusYN.equals("Y") ? Packet.IF_enableGameCenterConnection : Packet.IF_disableGameCenterConnection;
		}
		
        GameCenterInternal.getInstance().httpRequest(receiver, command, paramMap);		
	}
	
	/**
	 * 사용자 정보 처리 API <br>
	 *-  mode[사용자관리모드] N, C, G 에 따라 요청 명령이 달라진다.<br> 
	 *
	 * @param receiver 응답 메시지를 처리할 객체
	 * @param name 사용자이름
	 * @param nickname 별명
	 * @param imgType 이미지타입 (imgId가 있을 때만 전송)
	 * @param imgId 이미지 아이디
	 * @param nation 국가
	 * @param sex 성별
	 * @param birth 생일
	 * @param mode 사용자관리 모드(N/C/G)
	 */
	public void setUserInfo(ClientReceiver receiver, String name, String nickname, 
			String imgType, String imgId, String nation, 
			String sex, String birth, String mode) {
		
		Log.i("GameCenter_Game_API","[AccountDao.setUserInfo]");
		// The flag and receiver are stored before the request is sent.
		GameCenterInternal.getInstance().setIsSetUserInfo(true);
		GameCenterInternal.getInstance().setObjectData(receiver);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("dpi", Utility.getDPIInfo());
		
		// Empty fields are left out of the request rather than sent blank.
		if(!StringUtility.isEmpty(name))
			paramMap.put("name", name);
		
		if(!StringUtility.isEmpty(nickname))
			paramMap.put("nickname", nickname);
		
		// The image type is sent only together with a non-empty image id, and is sent even when it
		// is itself empty.
		if(!StringUtility.isEmpty(imgId)) {
			paramMap.put("imageType", imgType);
			paramMap.put("imageId", imgId);
		}
		
		if(!StringUtility.isEmpty(nation))
			paramMap.put("nation", nation);
		
		if(!StringUtility.isEmpty(sex))
			paramMap.put("sex", sex);
		
		if(!StringUtility.isEmpty(birth))
			paramMap.put("birthday", birth);
		
		paramMap.put("gcid", GameCenterInternal.getInstance().getGameId());
				
		// 모드에 따른 API 명령 코드
		int command = 0;
		// A null mode throws here; any mode other than N, C or G sends command 0.
		if(mode.equals("N")){
			command = Packet.IF_setUserInfo;
		}else if(mode.equals("C")){
			command = Packet.IF_setCommonProfileimage;
		}else if(mode.equals("G")){
			command = Packet.IF_setGalleryProfileimage;
		}

		GameCenterInternal.getInstance().httpRequest(receiver, command, paramMap);
	}	
}
