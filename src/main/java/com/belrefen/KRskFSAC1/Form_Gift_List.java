/*
 * Holds one received gift: gift id string, item index, item count, message, item name and a
 * separate gift count. The entry is filled through SetMember and then read back by the getters.
 */
package com.belrefen.KRskFSAC1;

public class Form_Gift_List {
	private String _GiftIDX = "";
	private int _ItemIDX = 0;
	private int _ItemCNT = 0;
	private String _Message = "";
	private String _ItemName = "";

	private int _GiftCNT = 0;

	public Form_Gift_List()
	{
		_GiftIDX = "";
		_ItemIDX = 0;
		_ItemCNT = 0;
		_Message = "";
		_GiftCNT = 0;
	}
	
	
	public int GetGiftCNT(){return _GiftCNT;}
	public String GetGiftIDX(){ return _GiftIDX;}
	public int GetItemCNT() {return _ItemCNT;}
	public int GetItemIDX() {return _ItemIDX;}
	public String GetItemMsg() {return _Message;}
	public String GetItemName() {return _ItemName;}
	
	
	public void SetGiftCNT(int cnt){this._GiftCNT = cnt;}
	/**
	 * Leaves _GiftCNT alone; that count changes only through SetGiftCNT.
	 */
	public void SetMember(String idx, int item, int cnt, String Msg , String ItemName)
	{
		this._GiftIDX = idx;
		this._ItemIDX = item;
		this._ItemCNT = cnt;
		this._Message = Msg;
		this._ItemName = ItemName;
	}



}
