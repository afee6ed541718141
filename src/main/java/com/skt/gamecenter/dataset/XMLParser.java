package com.skt.gamecenter.dataset;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML Parser<br/>
 * XML 형식을 자체 DataSet 형식으로 생성함.
 * */
public class XMLParser {

	protected DataSet dataSet = null;

	private String mTagNameRoot = null;

	/**
	 * Tags registered through addHasChildElementTag become list containers; every other tag is
	 * stored as a single keyed item.
	 */
	protected HashMap<String, Boolean> mHasRepeatableElement = new HashMap<String, Boolean>();

	protected HashMap<String, Boolean> mHasChildElement = new HashMap<String, Boolean>();

	/**
	 * Phrase Attributes of a XML element
	 * @param parser parser
	 * @param element element
	 */
	private void parseAttribute(XmlPullParser parser, DataItem element) {
		if(element != null)
		{
			int count = parser.getAttributeCount();
			// Each attribute of the current start tag is copied onto the item; repeated names keep
			// the last value.
			for(int i=0; i < count; i++) {
				element.setAttribute(parser.getAttributeName(i),parser.getAttributeValue(i));
			}
		}		
	}


	/**
	 * Add Tag name has Child Element
	 * @param tag name
	 */
	public void addHasChildElementTag(String tag)
	{
		if(tag != null && tag.length() > 0)
			mHasChildElement.put(tag, true);
	}


	/**
	 * Check XML Element Tag has Child element 
	 * @param tag 검사할 tag명
	 * @return mHasChildElement에 tag가 등록되어 있으면 true, 아니면 false
	 */
	public boolean hasChildElement(String tag)
	{
		return tag != null ? mHasChildElement.containsKey(tag) : false;	
	}


	/**
	 *  API Response, xml String으로 부터 Parsing하여 데이터 목록을 List형태로 만들수 있다.<BR>
	 * @param inputStream    - API별 생성된 Xml String 를 Xml DataSet Class로 복원하기 위한 HttpRequest response data
	 * @param requestMethodName - Parasing을 위한 API별 method name
	 * @param apiIndex - API 인덱스 (Packet.IF_)
	 * @return dataSet :  물리적 프로토콜을 거쳐 들어온 정보 <br>
	 *                       Response Value Data 는 DataSet형식으로 반환.
	 * @exception  XmlPullParserException
	 * @exception  IOException
	 * @exception  GeneralException
	 */
	public DataSet parsingData(InputStream inputStream, String requestMethodName, int apiIndex) throws GeneralException, XmlPullParserException, IOException
	{
		Log.i("GameCenter_Game_API", "[XmlParser.parsingData] requestMethodName=" + requestMethodName);

		BufferedReader in;
		in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8")); 
		String buffer = null;
		StringBuffer xmlStringBuffer = new StringBuffer();

		while ((buffer = in.readLine()) != null) {
			xmlStringBuffer.append(buffer).append("\n");
		}

		String sInputString = xmlStringBuffer.toString();
		
		GameCenterInternal.getInstance().testResultXmlStr = sInputString;
		
		Log.i("GameCenter_Game_API", "[parsingData] sInputString=" + sInputString);
		
		DataItem currentParentElement = null; 
		Stack<DataSet> dsStack = new Stack<DataSet>();
		boolean bIsChildHasDataItem = false;
		String sTagName = null;
		DataItem element = null;
		DataSet ds = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();		
		factory.setNamespaceAware(true);
		
		// Creating a pull parser instance
		XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(sInputString));
		
        int parserEvent = parser.getEventType();

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch (parserEvent) 
			{
			
			case XmlPullParser.START_TAG:
				sTagName = parser.getName();
				// Root Element Name
				if (sTagName.equals( mTagNameRoot ) ) // 루트 엘러먼트 처리 
				{
					// Each root start tag replaces the result set, so only the last root element
					// is returned.
					dataSet = new DataSet();
					dsStack.push(dataSet);
					// Child 속성 유무에 따른 처리
					if (hasChildElement(sTagName))
					{
						if (currentParentElement != null)
						{
							element = currentParentElement;
							if(element.getChildName() == null)
								element.setChildName( sTagName );
						}
						else 
						{
							element = new DataItem();
							dsStack.peek().set(sTagName, element);
							
							// Parsing attribute if any
							parseAttribute(parser, element);
						}
						ds = new DataSet();
						element.addChild(ds);
						dsStack.push(ds);
					}
					else
					{
						element = new DataItem();
						dsStack.peek().set(sTagName, element);
						parseAttribute(parser, element);
					}
				} 
				else if ( sTagName != null && sTagName.compareTo( mTagNameRoot ) !=0 ) 
				{
					if (hasChildElement(sTagName))// 반복 엘러먼트 처리 
					{
						// Only the first repeatable tag of the whole parse creates the container
						// item; later repeatable tags, even with other names, add children to that
						// same item.
						if(bIsChildHasDataItem == false)
						{
							bIsChildHasDataItem = true;
							
							currentParentElement = new DataItem();
							dsStack.peek().set(sTagName, currentParentElement);
							
							// Parsing attribute if any
							parseAttribute(parser, currentParentElement);
						}
						
						if (currentParentElement != null)
						{
							element = currentParentElement;
							if(element.getChildName() == null)
								element.setChildName( sTagName );
						}
						else 
						{
							element = new DataItem();
							dsStack.peek().set(sTagName, element);
							
							// Parsing attribute if any
							parseAttribute(parser, element);
						}
						
						// The new child set becomes the target of nested tags until the matching
						// end tag pops it.
						ds = new DataSet();
						element.addChild(ds);
						dsStack.push(ds);
					}
					else 
					{
						element = new DataItem();
						dsStack.peek().set(sTagName, element);
						parseAttribute(parser, element);
					}
				}
				
				break;

			case XmlPullParser.END_TAG:
				sTagName = parser.getName();
				// Only end tags of registered repeatable elements pop, matching the pushes at
				// their start tags.
				if (hasChildElement(sTagName) && !dsStack.isEmpty())
				{
					dsStack.pop();
				}
				
				break;

			case XmlPullParser.TEXT:
				// Assigning tag/text pair to human readable string
				// This is leaf text
				if (sTagName != null && sTagName.compareTo( mTagNameRoot ) !=0 && 
					!parser.isWhitespace()) // Ignore empty space
				{
					String sText = parser.getText();
					if (sText != null)
					{
						DataSet dsForText = null;
						
						// For a registered tag's own text the top set is used, which equals peek;
						// the nSize check only guards stacks of depth three or more.
						if (hasChildElement(sTagName))
						{
							int nSize = dsStack.size();
							
							if(nSize > 2)
								dsForText = dsStack.get(nSize - 1);
						}
						
						if(dsStack != null && !dsStack.isEmpty())
						{
							if(dsForText != null)
								ds = dsForText;
							else
								ds = dsStack.peek();
								
							element = ds.get(sTagName);
							
							if(element != null)
								element.set(sText);
						}
						
					}					
				}
				else if(sTagName != null && sTagName.equals( mTagNameRoot ) &&									
						!parser.isWhitespace() && mHasChildElement.size() == 0) //루트 text인 경우
				{
					String sText = parser.getText();
					
					if (sText != null)
					{
						DataSet dsForText = null;
						
						if(dsStack != null && !dsStack.isEmpty())
						{
							if(dsForText != null)
								ds = dsForText;
							else
								ds = dsStack.peek();
							
							element = ds.get(sTagName);
							
							if(element != null)
								element.set(sText);
						}
						
					}
				}
					
				
				break;
			default:
				break;
			}
			// Text outside the stored tag name is attached using the most recent start tag, since
			// sTagName is not cleared at end tags.
			parserEvent = parser.next();
		}

		return dataSet;
	}
	
	
	/**
	 * Start tag name. 검색용<BR/>
	 * @param tagName  루트 태그명
	 * */
	public void setStartTagName(String tagName)
	{
		mTagNameRoot = tagName;
	}	
}
