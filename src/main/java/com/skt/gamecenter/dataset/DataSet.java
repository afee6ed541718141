package com.skt.gamecenter.dataset;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Dataset Class<BR/>
 * DateSet : Data 단위 집함 정보<BR/>
 */
public class DataSet {
	
	/** Data 정보 */
	protected HashMap<String, DataItem> mDataValueMap = null;
	
	public DataSet() 
	{
		
	}
		
	/**
	 * 데이터 값 설정 
	 * @param key 해당 값을 찾기위한 key값
	 * @param value 데이터값 
	 */
	public void set(String key, DataItem value)
	{
		// The map is created on first use; a null value is stored as is, so get later returns null
		// for that key.
		if (mDataValueMap == null)
			mDataValueMap = new HashMap<String, DataItem>();
		
		mDataValueMap.put(key, value);

		return;
	}
	
	/**
	 * 값 조회
	 * @param key 조회할 데이타의 키값
	 * @return key값이 지정하는 DataItem 값 반환
	 */
	public DataItem get(String key)
	{
		DataItem item = null;
		
		if (mDataValueMap != null)
			item = mDataValueMap.get(key);
			
		return item;
	}
	
	/**
	 * 정수형태 조회
	 * @param key 조회할 데이타의 키값
	 * @param defValue 키값이 지정하는 DataItem 값이 없는 경우 값
	 * @return 정수값
	 */
	public int getInt(String key, int defValue)
	{		
		int returnValue = defValue;
		
		DataItem item = get(key);
		
		if(item != null)
		{
			returnValue = item.getInt(defValue);
		}
		
		return returnValue;
	}
	
	/**
	 * 실수형태 조회
	 * @param key 조회할 데이타의 키값
	 * @param defValue 키값이 지정하는 DataItem 값이 없는 경우 값
	 * @return 실수값
	 */
	public double getDouble(String key, double defValue)
	{		
		double returnValue = defValue;
		
		DataItem item = get(key);
		
		if(item != null)
		{
			returnValue = item.getDouble(defValue);
		}
		
		return returnValue;
	}

	/**
	 * 문자열 형태 조회(null인경우)
	 * @param key 조회할 데이타의 키값
	 * @return 문자열값
	 */
	public String getString(String key)
	{
		// Returns null both for a missing key and for a present item whose value is unset.
		String sValue = null;
		
		DataItem item = get(key);
		
		if(item != null)
			sValue = item.getString();
		
		return sValue;
	}
	
	/**
	 * 문자열 형태 조회(null인경우 값 설정)
	 * @param key 조회할 데이타의 키값
	 * @param defaultValue null경우 설정 문자열
	 * @return 문자열값
	 */
	public String getString(String key, String defaultValue)
	{
		String sValue = defaultValue;
		
		DataItem item = get(key);
		
		if(item != null)
		{
			String value = item.getString();
			
			if(value != null)
				sValue = value;
		}
		
		return sValue;
	}	
	
	/**
	 * 결과 메시지 값 조회
	 * @return 결과 메시지
	 */
	public String getResponseMessage()
	{
		return getString("msg");
	}
	
	/**
	 * 결과 코드 조회
	 * @return 결과 코드
	 */
	public String getResponseCode()
	{
		return getString("code");
	}
	
	/**
	 * ChildDataList 존재하는지 확인
	 * @param  key 자식데이터 유무를 확인할 키 값
	 * @return true : 리스트 있을경우, false : 리스트 없을경우
	 */
	protected boolean hasChildData(String key)
	{	
		boolean bHas = false;
		
		if(mDataValueMap != null && key != null)
		{
			DataItem item = mDataValueMap.get(key);
			
			bHas = item != null && item.hasChild();
		}
	
		return bHas;
	}
	
	/**
	 * ChildDataList와 HashMap을 합침
	 * @param dataSet 합침할 DataSet
	 */
	public void append(DataSet dataSet)
	{
		if(dataSet != null && dataSet.mDataValueMap != null)
		{
			// When this set has no entries the other map is copied shallowly, so both sets then
			// share the same DataItem objects.
			if(mDataValueMap == null || mDataValueMap.isEmpty())
			{
				mDataValueMap = new HashMap<String, DataItem>(dataSet.mDataValueMap);
			}
			else
			{
				String key;
				DataItem item;
				
				for (Iterator<String> iter = dataSet.mDataValueMap.keySet().iterator(); iter.hasNext();)
				{
					key = iter.next();
					
					item = dataSet.mDataValueMap.get(key);
					
					if(item != null)
					{
						// Child lists are merged: children and attributes are appended into the
						// existing item of the same key, or the whole item is taken when none
						// exists.
						if(item.hasChild())
						{
							DataItem updatedItem = mDataValueMap.get(key);
							if(updatedItem != null)
							{
								int nSize = item.getChildCount();
								for(int i = 0; i < nSize; i++)
									updatedItem.addChild(item.getChild(i));
								
								updatedItem.setAttribute(item);
							}
							else
								mDataValueMap.put(key, item);
						}
						else if( !hasChildData(key ))
						{
							mDataValueMap.put(key, item);
						}
					}
				}
			}
		}
		
		return;
	}
	
	/**
	 * 특정 DataSet 삭제
	 * @param key 삭제할 DataItem Key
	 */
	public void remove(String key)
	{
		if (mDataValueMap != null)
		{
			mDataValueMap.remove(key);
		}
	}
	
	/**
	 * 모든 DataSet 삭제
	 */
	public void removeAll()
	{
		if (mDataValueMap != null)
		{
			DataItem item;
			
			// Each item is emptied before the map is cleared, so other holders of those items see
			// them emptied too.
			for (Iterator<String> iter = mDataValueMap.keySet().iterator(); iter.hasNext();)
			{
				item = mDataValueMap.get(iter.next());
				if(item != null)
				{
					item.removeAll();
					item = null;
				}
			}
			
			mDataValueMap.clear();
		}
	}
	
	/**
	 * DataSet Item 개수
	 * @return DataSet의 Size 반환
	 */
	public int getCount()
	{
		int iCount = 0;
		
		if(mDataValueMap != null)
		{
			iCount = mDataValueMap.size();
		}
		
		return iCount;
	}
	
	/**
	 * 응답 상태 확인 <BR>
	 * 
	 */
	
	public boolean isSuccess()
	{
		boolean bSuccess = false;
		
		String sCode = getString("code");

		// Only the exact code "0000" counts as success; a missing code means failure.
		if(sCode != null && sCode.compareTo("0000") == 0)
			bSuccess = true;
	
		return bSuccess;
	}
	
	
	
	
	/**
	 * Boolean형태 조회
	 * @param key 조회할 데이타의 키값
	 * @param message 키값이 지정하는 DataItem 값이 있는 경우 비교 메시지, ex) Y OR N, 
	 *        String result = isSuccess ? "Y" : "N"; 
	 * @param defValue 키값이 지정하는 DataItem 값이 없는 경우 값
	 * @return Boolean값
	 */
	public boolean getBoolean(String key, String message, boolean defValue)
	{		
		boolean returnValue = defValue;
		
		DataItem item = get(key);
		
		// Once the key exists the result is true only on an exact match with message; a null value
		// gives false, not defValue.
		if(item != null)
		{
			String value = item.getString();
			
			if(value != null && value.compareTo(message) == 0)
				returnValue = true;
			else
				returnValue = false;				
		}
		
		return returnValue;
	}
	
	/**
	 * Boolean형태 조회
	 * @param key 조회할 데이타의 키값
	 * @param defValue 키값이 지정하는 DataItem 값이 없는 경우 값
	 * @return Boolean값
	 */
	public boolean getBoolean(String key, boolean defValue)
	{		
		return getBoolean(key, "Y", defValue);		
	}

	/**
	 * 날짜 문자열 조회
	 * @param key 조회할 데이타의 키값
	 * @param defValue 키값이 지정하는 값이 없는 경우 값
	 * @return 날짜 문자열
	 */
	public String getDateString(String key, String defValue)
	{		
		String returnValue = defValue;
		
		String value = getString(key);
		
		if(value != null)
		{
			// 마지막 '.' 이후 부분 제거
			int index = value.lastIndexOf(".");
			
			// Drops everything from the last '.' on, e.g. "2010-01-01 10:00:00.0" gives
			// "2010-01-01 10:00:00"; a dot at index 0 or no dot keeps the whole text.
			if(index > 0 )
			{
				returnValue = value.substring(0, index );
			}
			else
				returnValue = value;			
		}
		
		return returnValue;
	}
	
	public String getDateString(String key)
	{
		return getDateString(key, null);
	}
}
