package com.skt.gamecenter.dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Dataset Class<BR/>
 * DateItem : Data 단위 정보<BR/>
 */
public class DataItem {
	
	/** 데이터 값 정보 */
	protected String mItemValue = null;
	/** 속성 값 정보 */
	protected HashMap<String, String> mItemAttributes = null;
	/** 자식 데이터 ItemName */
	protected String mChildDataName = null;
	/** 자식 데이터 리스트 */
	protected ArrayList<DataSet> mChildDataList = null;
	
	public DataItem() {
		
	}

	/**
	 * 데이터 값 설정 
	 * @param itemValue 데이터값 
	 */
	public void set(String itemValue)
	{
		mItemValue = itemValue;
	}
	
	/**
	 * 데이터값 반환
	 * @return mItemValue 입력된 데이터값 반환
	 */
	public Object get()
	{
		return mItemValue;
	}
	
	/**
	 * 정수값을 문자열로 설정
	 * @param itemValue 데이터값 
	 */
	public void setInt(int itemValue)
	{
		mItemValue = Integer.toString(itemValue);
	}
	
	/**
	 * 입력된 값을 Integer로 형변환하여 반환
	 * @return
	 */
	public int getInt()
	{
		return  getInt(0);
	}
	
	/**
	 * 입력된 값을 Integer로 형변환하여 반환
	 * @param defValue
	 * @return
	 */
	public int getInt(int defValue)
	{
		int returnValue = defValue;
		
		if(mItemValue != null)
		{
			try
			{
				returnValue = Integer.parseInt(mItemValue);
			}
			catch (NumberFormatException e)
			{
				returnValue = defValue;
			}
		}

		return returnValue;
	}
	
	/**
	 * 입력된 값을 Double로 형변환하여 반환
	 * @param defValue
	 * @return
	 */
	public double getDouble(double defValue)
	{
		double returnValue = defValue;
		
		if(mItemValue != null)
		{
			try
			{
				returnValue = Double.parseDouble(mItemValue);
			}
			catch (NumberFormatException e)
			{
				returnValue = defValue;
			}
		}

		return returnValue;
	}
	
	/**
	 * 입력된 데이터를 반환
	 * @return
	 */
	public String getString()
	{
		return mItemValue;
	}	
	
	/**
	 * 속성 값 설정 <BR/>
	 * @param  sName 입력된 속성명
	 * @param  sValue 입력된 속성값
	 */
	public void setAttribute(String sName, String sValue)
	{
		// Null or empty names are dropped silently; the map is created lazily on the first
		// accepted name, and a repeated name replaces the earlier value.
		if(sName != null && sName.length() > 0)
		{
			if(mItemAttributes == null)
				mItemAttributes = new HashMap<String, String>();
			
			mItemAttributes.put(sName, sValue);
		}
		
		return;
	}	
	
	/**
	 * 속성 값 설정 <BR/>
	 * @param value 속성값
	 */
	public void setAttribute(String name, int value)
	{
		String sValue = Integer.toString(value);
		
		setAttribute(name, sValue);
		
		return;
	}		
	
	/**
	 * 속성 값 설정 <BR/>
	 * @param item 속성값
	 */
	public void setAttribute(DataItem item)
	{
		// Copies every attribute of the other item into this one, overwriting values with the same
		// name; items without attributes change nothing.
		if(item != null && item.getAttributeCount() > 0)
		{
			String sName = null;
			for(Iterator<String> iter = item.mItemAttributes.keySet().iterator(); iter.hasNext();)
			{
				sName = iter.next();
				
				setAttribute(sName, item.mItemAttributes.get(sName));
			}
		}
		
		return;
	}	
	
	/**
	 * 속성값 반환 <BR/>
	 * @param sName Key값으로서 반환할 속성명
	 * @return 속성값 반환 <BR/>
	 */
	public String getAttribute(String sName)
	{
		String sValue = null;
		
		if(mItemAttributes != null && sName != null)
		{
			sValue = mItemAttributes.get(sName);
		}
		
		return sValue;
	}

	/**
	 * 속성개수 반환<BR/>
	 * @return 속성 개수 반환 <BR/>
	 */
	public int getAttributeCount()
	{
		int iCount = 0;
		
		if(mItemAttributes != null)
			iCount = mItemAttributes.size();
		
		return iCount;
	}	
	
	/**
	 * 속성값 반환 <BR/>
	 * @param sName Key값으로서 반환할 속성명
	 * @param nDef Default 속성값 <BR/>
	 * @return 속성값 반환 <BR/>
	 */
	public int getIntAttribute(String sName, int nDef)
	{
		int nReturn = nDef;
		
		String sValue = getAttribute(sName);
		if(sValue != null)
		{
			try
			{
				nReturn = Integer.parseInt(sValue);
			}
			catch (NumberFormatException e)
			{
				nReturn = nDef;
			}
		}
		
		return nReturn;
	}

	/**
	 * 지정된 속성명에 대한 속성값을 반환<BR/>
	 * @param sName 속성명 
	 * @return 속성명에 대한 속성값
	 */
	public int getIntValue(String sName)
	{
		return getIntAttribute(sName, 0);
	}
	
	
	/**
	 * Child 데이터 값 설정
	 *  @param name 자식인 DateItem의 관리명
	 */
	public void setChildName(String name)
	{
		mChildDataName = name;
	}	
	
	/**
	 * Child 데이터 값 설정
	 * @param dataSet 자식이 되는 DataSet값 
	 */
	public void addChild(DataSet dataSet)
	{
		if(mChildDataList == null)
			mChildDataList = new ArrayList<DataSet>();	
		
		mChildDataList.add(dataSet);
	}
	
	/**
	 * 데이터 값 반환
	 * @return DataSet Child DataSet반환
	 */
	public DataSet getChild(int index)
	{
		DataSet dataSet = null;
		
		// Out-of-range or negative indexes return null instead of throwing.
		if(mChildDataList != null && index >= 0 && index < mChildDataList.size())
		{
			dataSet = mChildDataList.get(index);
		}
		
		return dataSet;
	}
	
	/**
	 *  ChildDataList의 Size값 반환
	 *  @return ChildDataList Size 리턴
	 */
	public int getChildCount()
	{
		int iSize = 0;
		
		if(mChildDataList != null)
		{
			iSize = mChildDataList.size();
		}
		
		return iSize;
	}
	
	/**
	 * 자식 관리명 반환
	 * @return mChildDataName Child데이터 관리명
	 */
	public String getChildName()
	{
		return mChildDataName;
	}
	
	
	/**
	 * 특정 DataSet 삭제
	 * @param index 자식 데이터의 Index
	 */	
	public void remove(int index)
	{
		if(mChildDataList != null)
		{
			if(index >= 0 && index < mChildDataList.size())
				mChildDataList.remove(index);
		}
	}
	
	/**
	 * 모든 DataSet 삭제
	 */
	public void removeAll()
	{
		if(mItemAttributes != null)
			mItemAttributes.clear();
		
		if(mChildDataList != null)
			mChildDataList.clear();
	}	
	
	/**
	 * 마지막 자식 DataSet 반환
	 * @return DataSet 마지막 자식 DataSet 반환
	 */
	public DataSet getLastChild()
	{
		DataSet dataSet = null;
		
		if(mChildDataList != null)
		{
			int index = mChildDataList.size();
			
			if(index > 0)
				dataSet = mChildDataList.get(index -1);
		}
		
		return dataSet;
	}
	
	/**
	 * 자식 데이터 존재 여부 반환
	 * @return mChildDataList.size() > 0 ? true : false 자식데이터의 유무
	 */
	public boolean hasChild()
	{
		// False both when no list was ever created and when it was emptied.
		return mChildDataList != null && mChildDataList.size() > 0 ? true : false;
	}
	
}
