package com.skt.gamecenter.dataset;

/**
 * 
 * Dataset Class<BR/>
 * Response Value Data <BR/>
 *
 */

public class ResponseValueData extends ResponseStatusData{
	
	public ResponseValueData(DataSet dataSet)
	{
		super(dataSet);
	}
	
	/**
	 * 응답 Value List 개수 조회
	 * @return 리스트의 Size 반환
	 */
	public int getDataListSize(String sDataName)
	{	
		// Returns 0 when no set is held or it has no item of that name.
		int returnValue = 0;
		
		DataItem item = null;
		
		if(mDataSet != null)
		{
			item = mDataSet.get(sDataName);
			if(item != null)
				returnValue = item.getChildCount();
		}
		
		return returnValue;
	}
	
	/**
	 * 응답 Value List Set 데이터
	 * @param 조회할 Value 리스트 DataName, nIndex: 데이터 값의 Index
	 */
	public ResponseValueDataList getListData(int nIndex, String sDataName)
	{
		ResponseValueDataList dataList = null;		
		
		if(mDataSet != null && mDataSet.get(sDataName) != null)
		{
			// Only an upper bound is checked; a negative index yields a list over a null set since
			// getChild returns null.
			if(nIndex < mDataSet.get(sDataName).getChildCount())
			{				
				dataList = new ResponseValueDataList(mDataSet.get(sDataName).getChild(nIndex));
			}
		}
		
		return dataList;
	}	
	
	/**
	 * 응답Value 조회
	 * @param sDataName - 조회할 응답 value name
	 * @return 결과값 
	 */
	public String getResponseValue(String sDataName)
	{		
		String sDataValue = null;
		
		// Null or empty names return null without a lookup.
		if(sDataName != null && sDataName.length() > 0 && mDataSet != null)
		{
			sDataValue = mDataSet.getString(sDataName);
		}
		
		return sDataValue;
	}
	

}
