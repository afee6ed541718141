package com.skt.gamecenter.dataset;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.exception.ErrorCode;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Parser<br/>
 * JSON 형식을 자체 DataSet 형식으로 생성함.
 * */
public class JSONParser {
	protected DataSet dataSet = null;

	// ResultStatus JSON_HEADER_NAMES
	public static String[] JSON_HEADER_NAMES = {
			 "method"
			,"code"
			,"msg"
		};
	// ReturnValue JSON_VALUE_NAMES_PHONEBOOK
	public static String[] JSON_VALUE_NAMES_PHONEBOOK = {
			"name"
			,"mdn"
			,"id"
			,"imageUrl"
			,"invitationYN"
			,"invitedYN"
			,"ranking"
			,"point"
			,"messageYN"
			,"isMine"	
		};
	// ReturnValue JSON_VALUE_NAMES_CYWORLD
	public static String[] JSON_VALUE_NAMES_CYWORLD = {
			"name"
			,"cyworldId"
			,"imageUrl"
			,"isLinkage"			
			,"invitationYN"
			,"invitedYN"
			,"ranking"
			,"messageYN"
			,"point"
			,"isMine"			
		};	
	
	/**
	 *  API Response, JSON String으로 부터 Parsing하여 데이터 목록을 List형태로 만들수 있다.<BR>
	 * @param inputStream    - API별 생성된 JSON String 를 JSON DataSet Class로 복원하기 위한 HttpRequest response data
	 * @param requestMethodName - Parasing을 위한 API별 method name
	 * @param apiIndex - API 인덱스 (Packet.IF_)
	 * @return dataSet :  물리적 프로토콜을 거쳐 들어온 정보 <br>
	 *                       Response Value Data 는 DataSet형식으로 반환.		
	 * @exception  GeneralException
	 */
	public DataSet parsingData(InputStream inputStream, String requestMethodName, int apiIndex) throws GeneralException, JSONException, IOException
	{
		Log.d("GameCenter_Game_API", "[JSONParser.parsingData] requestMethodName=" + requestMethodName);

		// Lines are joined without separators, which JSON tolerates since newlines are only
		// whitespace.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String buffer = null;
        StringBuffer responseJsonStringBuffer = new StringBuffer();
 
        while ((buffer = in.readLine()) != null) {
            responseJsonStringBuffer.append(buffer);
        }
 
        String sResponseJsonString = responseJsonStringBuffer.toString();
        
        GameCenterInternal.getInstance().testResultXmlStr = sResponseJsonString;
        
        Stack<DataSet> dsStack = new Stack<DataSet>();
        JSONObject jsonObject = new JSONObject(sResponseJsonString);
        
        dataSet = new DataSet();
 	    dsStack.push(dataSet);
        DataItem item = null;
        DataSet parentDS = null;
 	    JSONArray jsonArray;
 	    
        //JSON Header Name 조회
 	    String headerObject = "resultStatus";
 	   // Both a missing and a JSON null resultStatus abort parsing with code 5001.
 	   if(jsonObject.isNull(headerObject))//object가 Null일 경우 에러 체크.
 	   {
 		  throw new GeneralException(ErrorCode.ERR_PARSING_NODE_NOT_EXIST_CODE, ErrorCode.ERR_PARSING_NODE_NOT_EXIST_MESG);
 	   }
        JSONObject resultHeader = jsonObject.getJSONObject(headerObject); 
        
        // Check. Essential Object is exist? 
        if(!resultHeader.has(JSON_HEADER_NAMES[0]) || !resultHeader.has(JSON_HEADER_NAMES[1]) || !resultHeader.has(JSON_HEADER_NAMES[2]))
     	{
        	throw new GeneralException(ErrorCode.ERR_PARSING_NODE_NOT_EXIST_CODE, ErrorCode.ERR_PARSING_NODE_NOT_EXIST_MESG);
    	}
        // Each header field is stored as an item in the root set, so "method", "code" and "msg"
        // are readable through DataSet.getString.
        for(int i=0; i< JSON_HEADER_NAMES.length ; i++)
		{
			item = new DataItem();			
			dsStack.peek().set(JSON_HEADER_NAMES[i], item);
			String sValue = resultHeader.getString(JSON_HEADER_NAMES[i]);
			if(sValue != null)
			{
				if(dsStack != null && !dsStack.isEmpty())
				{
					DataSet ds = dsStack.peek();
					
					item = null;
					item = ds.get(JSON_HEADER_NAMES[i]);
					
					if(item != null)
						item.set(sValue);
				}
			}
		}
 	     

	    // JSON returnValue 조회
        String returnName = "returnValue";
        // returnValue is optional; without it the result holds only the header fields.
        if( jsonObject.has(returnName) )
        {
	        jsonArray = jsonObject.getJSONArray(returnName);        	
        	
	        for(int i = 0; i < jsonArray.length(); i++) // 어레이 안의 데이터 개수만큼 루프를 수행합니다.
	        {
	        	JSONObject valueObject = jsonArray.getJSONObject(i);
	
		        // All array entries become children of one "friend" item in the root set, one
		        // child DataSet per entry.
		        if( i == 0 ) // 첫 번째 항목에서 friend 항목 생성
		        {		      
			        item = new DataItem();
			        dsStack.peek().set("friend", item);
				 }  

				if(item != null)
				{
					if(item.getChildName() == null)
						item.setChildName("friend");
				}
				else
				{
					item = new DataItem();
					dsStack.peek().set("friend", item);
				}
					
				DataSet childDS = new DataSet();
				item.addChild(childDS);
				// Each child set is pushed and never popped, so every later field lookup uses the
				// newest child set.
				dsStack.push(childDS);
				
				String[] valueNames = null;
				
				// Only the two method names at these indexes select a field list; any other method
				// leaves valueNames null.
				if( requestMethodName.equals(Packet.IF_METHOD_NAME[Packet.IF_getPhonebookFriendRankList]) )
				{
					valueNames = JSON_VALUE_NAMES_PHONEBOOK;
				}						
				else if( requestMethodName.equals(Packet.IF_METHOD_NAME[Packet.IF_getCyFriendList]) )
				{
					valueNames = JSON_VALUE_NAMES_CYWORLD;
				}								
		        
		        for(int j = 0; j < valueNames.length; j++)
		        {
					DataItem valueItem = new DataItem();			
					dsStack.peek().set(valueNames[j], valueItem);
					// getString throws when a listed field is missing, so every name in the chosen
					// list must be present in each entry.
					String sValue = valueObject.getString(valueNames[j]);
					// A value of "[]" is skipped and leaves the item unset.
					if(sValue != null && sValue.equals("[]")==false)
					{
						if(dsStack != null && !dsStack.isEmpty())
						{
							DataSet ds = null;
							if(j == 0)
							{
								int nSize = dsStack.size();									
								if(nSize > 2)
								{
									parentDS = dsStack.get(nSize - 1);
								}
							}
							
							ds = dsStack.peek();
							
							valueItem = null;
							valueItem = ds.get(valueNames[j]);
							
							if(valueItem != null)
								valueItem.set(sValue);
						}
					}
				}
	        }
	        
        }

		return dataSet;
	}
}
