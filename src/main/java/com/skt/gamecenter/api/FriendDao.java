package com.skt.gamecenter.api;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.env.DeviceInfo;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.Packet;

import java.util.HashMap;

/** 
 * 친구 서비스를 처리한다.
 *
 */
public class FriendDao{
	
	
	 /** 
	  * 폰북 친구 목록 요청
	  * 
	  * @param receiver			콜백 클래스
	  * @param gcid				게임 식별자
	  * @param mode				요청 구분 (R 또는 그 외)
	  */
	public void getPhonebookFriendList(ClientReceiver receiver, String gcid, String mode){
		
		Log.i("GameCenter_Game_API","[FriendDao.getPhonebookFriendList]");
		// A null mode throws; any value other than R sends 14.
		int command = mode.equals("R")?Packet.IF_getPhonebookFriendRankList:Packet.IF_getPhonebookFriendInviteList;
		String param = DeviceInfo.getJsonPhoneBookListSort2(gcid, mode);

		// Sends a JSON string built from the phone book instead of a parameter map.
		GameCenterInternal.getInstance().httpRequest(receiver, command, param);
	}
	
	/** 
	 * 추천 메시지 발송/ 이력 저장 요청 <br>
     * <b>mode값은 필수값</b> <br>
     * 
	 * @param receiver			콜백 클래스
	 * @param mode				설정값 (M 또는 그 외)
	 * @param recomGcid			추천 게임 ID
	 * @param friendType		친구구분값
	 * @param friendId			친구 아이디
	 * @param msg				메시지
	 * @param sender			발송자
	 * @param friendMdn			수신대상 폰번호
	 * @param linkYN			링크 여부
	 */
	public void sendRecomMsgOrSaveHist(ClientReceiver receiver, String mode, String recomGcid, String friendType, 
					String friendId, String msg, String sender, String friendMdn, String linkYN){
		
		Log.i("GameCenter_Game_API","[FriendDao.sendRecomMsgOrSaveHist]");
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		paramMap.put("userKey", GameCenterInternal.getInstance().getUserKey());
		paramMap.put("type", mode);
		paramMap.put("recommGcid", recomGcid);
		paramMap.put("friendType", friendType);
		paramMap.put("friendId", friendId);
		paramMap.put("msg", msg);
		paramMap.put("sender", sender);
		paramMap.put("friendMdn", friendMdn);
		paramMap.put("linkYN", linkYN);
		
		// Only M sends 16; every other value sends 17, and a null mode throws.
		int command = mode.equals("M")?Packet.IF_sendGameMessageToPbFriend: Packet.IF_sendInviteMessageToPbFriend;

		GameCenterInternal.getInstance().httpRequest(receiver, command, paramMap);
	}
}
