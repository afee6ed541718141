/*
 * Holds one friend entry: rank index, score, nickname, image, phone-number string, id, and
 * invitation, message, one-per-day and own-entry flags. A caller usually fills it in one call to
 * SetMember and then changes single fields through SetMessage, SetOneDayCheck, SetScore or
 * setRank.
 */
package com.belrefen.KRskFSAC1;

public class Form_Friend_Info {
	private int _iRankIDX = 0;
	private int _iScore = 0;
	private String _szNickName = "";
	private String _szImg = "";
	private String _szMDN = "";
	private String _szID = "";
	private boolean _bInvitation;
	private boolean _bInvited;
	private boolean _bMessage;	// 메세지 존재 여부
	private boolean _bOneDayCheck = false;	// 하루하나 메세지를 보냈나 여부
	private boolean _bMine;
	
	
	
	/**
	 * Resets only rank, score, nickname and image; the other strings keep their "" initializers
	 * and the flags stay false.
	 */
	public Form_Friend_Info()
	{
		_iRankIDX = 0;
		_iScore = 0;
		_szNickName = "";
		_szImg = "";
	}

	public String GetID(){ return _szID;}
	public String GetImg() {return _szImg;}
	public boolean GetInvited() {return _bInvited;}
	public boolean GetInvitation() {return _bInvitation;}
	public String GetMDN() {return _szMDN;}
	public boolean GetMessage() {return _bMessage;}
	public boolean GetMine() {return _bMine;}
	public String GetNickName() {return _szNickName;}
	public boolean GetOneDayCheck() {return _bOneDayCheck;}
	public int GetRankIDX() { return _iRankIDX;}
	public int GetScore() { return _iScore;}
	/**
	 * Overwrites every field except _bOneDayCheck, which keeps its earlier value and changes only
	 * through SetOneDayCheck.
	 */
	public void SetMember(int _iRankIDX,int _iScore, String _szNickName, String _szImg, 
			String szMDN, boolean bInvitation, boolean bInvited, String ID, boolean bMsg, boolean bMine)
	{
		this._iRankIDX = _iRankIDX;
		this._iScore = _iScore;
		this._szNickName = _szNickName;
		this._szImg = _szImg;
		this._szMDN = szMDN;
		this._bInvitation = bInvitation;
		this._bInvited = bInvited;
		this._szID = ID;
		this._bMessage = bMsg;
		this._bMine = bMine;

	}
	
	public void SetMessage(boolean bMsg)
	{
		this._bMessage = bMsg;
	}
	

	public void	SetOneDayCheck(boolean chk)
	{
		this._bOneDayCheck =  chk;
	}

	public void SetScore(int val)
	{
		this._iScore = val;
	}

	public void setRank(int iRankIDX) {
		this._iRankIDX = iRankIDX;		
	}


}
