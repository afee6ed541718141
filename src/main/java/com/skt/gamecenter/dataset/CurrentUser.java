package com.skt.gamecenter.dataset;

/**
 * Dataset Class<BR/>
 * CurrentUser : Data Set for Logged Users<BR/>
 */
public class CurrentUser {

	/** 온가입된 테이스토어 아이디 */
	public String tStoreId;
	/** 온가입된 게임센터 닉네임 */
	public String gamecenterId;
	/** 게임센터 고유 아이디 */
	public String userKey;
	/** 프로파일 이미지 타입 */
	public String imageType;
	/** 프로파일 이미지 아이디 */
	public String imageId;
	/** 프로파일 이미지 경로 */
	public String imageUrl;
	/** 프로파일 이름 */
	public String name;
	/** 프로파일 별명 */
	public String nickName;
	/** 프로파일 국적 */
	public String nation;
	/** 프로파일 성별 */
	public String sex;
	/** 프로파일 생일 */
	public String birth;
	/** 프로파일 한줄 자기 소개 */
	public String comment;
	/** 프로파일 연락처(MDN) */
	public String mdn;
	/** 해당 정보를 표시할지 여부 */
	public String messageYN;
	
	
	/**
	 * Only the login pair is set here; profile fields stay as they were until setUserInfo is
	 * called.
	 */
	public void setLoginInfo(String tStoreId, String gamecenterId) {
		this.tStoreId 		= tStoreId;
		this.gamecenterId 	= gamecenterId;
	}

	/**
	 * Every profile field is overwritten, including with null, so a partial update clears the
	 * fields not passed.
	 */
	public void setUserInfo(String imageType, String imageId, String imageUrl, String name, String nickName, String nation, String sex,
			String birth, String comment, String mdn, String messageYN) {
		this.imageType 		= imageType;
		this.imageUrl 		= imageUrl;
		this.imageId 		= imageId;
		this.name 			= name;
		this.nickName 		= nickName;
		this.nation 		= nation;
		this.sex	 		= sex;
		this.birth 			= birth;
		this.comment 		= comment;
		this.mdn 			= mdn;
		this.messageYN 		= messageYN;

	}


}
