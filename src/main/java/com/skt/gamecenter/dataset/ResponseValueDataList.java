package com.skt.gamecenter.dataset;

/**
 * 
 * Dataset Class<BR/>
 * Response Value Data List 
 * 
 */

public class ResponseValueDataList {
	
	protected DataSet mDataSet = null;
	
	public ResponseValueDataList(DataSet dataSet)
	{
		mDataSet = dataSet;
	}
	
	/**
	 * 응답 Value 조회
	 * @return 결과값
	 */
	public String getResponseValue(String sDataName)
	{		
		String sDataValue = null;
		
		// Null or empty names, or a null set, give null.
		if(sDataName != null && sDataName.length() > 0)
		{
			
			if(mDataSet != null)
			{
				sDataValue = mDataSet.getString(sDataName);
			}
		}
		
		return sDataValue;
	}

}
