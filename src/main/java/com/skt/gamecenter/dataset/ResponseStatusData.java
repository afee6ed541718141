package com.skt.gamecenter.dataset;

/**
 * 
 * Dataset Class<BR/>
 * Response Data <BR/>
 */

public class ResponseStatusData {
	
	protected DataSet mDataSet = null;
	
	/**
	 * The set may be null; every getter then returns null.
	 */
	public ResponseStatusData(DataSet dataSet)
	{
		mDataSet = dataSet;
	}
		
	/**
	 * 응답 Method 조회
	 * @return 결과 Method
	 */
	public String getResMethod()
	{
		String sDataName = null;
		
		if(mDataSet != null)
		{
			sDataName = mDataSet.getString("method");
		}
		
		return sDataName;
	}
	
	/**
	 * 응답 코드 조회 
	 * @return 결과 코드
	 */
	public String getResCode()
	{
		String sDataName = null;
		
		if(mDataSet != null)
		{
			sDataName = mDataSet.getString("code");
		}
		
		return sDataName;
	}
	
	/**
	 * 응답 메시지 조회
	 * @return 결과 메시지
	 */
	public String getResMsg()
	{
		String sDataName = null;
		
		if(mDataSet != null)
		{
			sDataName = mDataSet.getString("msg");
		}
		
		return sDataName;
	}	

	
}
