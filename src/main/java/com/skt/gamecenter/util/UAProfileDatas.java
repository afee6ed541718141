/*
 * Looks up device profile values for the game center: two methods post the device model to a
 * server interface built by Packet and read one field from the XML reply, and the third reads a
 * fixed system file. getOtherUAProfileData sends model and telecom and returns the UACD value,
 * getUAProfileData returns the first 25 characters of the file's first line, and isTablet reports
 * whether the server's deviceType is "1". Each network call builds, configures and uses its own
 * HTTP client, sharing no state, and a caught failure before the value is read leaves the default
 * "" or false.
 */
package com.skt.gamecenter.util;

import android.os.Build;

import com.skt.gamecenter.ConfigData;
import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.dataset.DataSet;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.dataset.XMLParser;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.net.Packet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParserException;

public class UAProfileDatas {

	public static String getOtherUAProfileData() {
		// Declared outside the try so the finally block can shut down the client's connection
		// manager even when a later step throws.
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		// Stays empty when the status is not 200 or a checked exception is caught before the value
		// is read.
		String uaProfileValue = "";
		String modelName  ="";
		
		try {
			modelName = Build.MODEL;
			
			{
				BasicHttpParams basicHttpParams = new BasicHttpParams();
				// http maps to plain sockets on port 80 and https to the default SSL socket
				// factory on 443, behind a thread-safe pooling manager owned by this one client.
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
				ThreadSafeClientConnManager threadConn = new ThreadSafeClientConnManager(
						basicHttpParams, schemeRegistry);
				httpClient = new DefaultHttpClient(threadConn, basicHttpParams);
			}

			{
				// The retry count comes from ConfigData; the true flag lets the handler also retry
				// requests that were already sent.
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
						ConfigData.getHttpRetryCount(), true));
				HttpParams param = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(param,
						ConfigData.getHttpConnectionTimeout());
				HttpConnectionParams
						.setSoTimeout(param, ConfigData.getHttpReadTimeout());
				HttpConnectionParams.setSocketBufferSize(param, 8192);

				// The same interface id IF_getUacd picks both the URL here and the method name the
				// parser expects below.
				String url = Packet.sendParameterBuilder(Packet.IF_getUacd);
								
				httpPost = new HttpPost(url);

			}

			httpPost.setHeader("GC-Info", Utility.makeGCInfoHeader(GameCenterInternal.getInstance()
					.getContext()));
			
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
			
			String strTelecom = Utility.getTelecomInfo();
			// Form body of modelNo and telecom, sent as UTF-8 url-encoded form data.
			nameValues.add(new BasicNameValuePair("modelNo",modelName));
			nameValues.add(new BasicNameValuePair("telecom",strTelecom));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));

			HttpResponse response = httpClient.execute(httpPost);
			

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				XMLParser xmlparser = new XMLParser();

				InputStream content = response.getEntity().getContent();

				xmlparser.setStartTagName("message");

				DataSet dataset = xmlparser.parsingData(content, Packet.IF_METHOD_NAME[Packet.IF_getUacd], Packet.IF_getUacd);

				// If parsing throws, this close is skipped, but the finally block's shutdown still
				// closes the client's connections.
				content.close();

				ResponseValueData parserData = new ResponseValueData(dataset);

				if (parserData != null) {
					uaProfileValue = parserData.getResponseValue("UACD");
				}
			}

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (GeneralException ex) {
			ex.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return uaProfileValue;
	}
	
	public static String getUAProfileData()
	{
		int fieldNum = 0;
		// Takes characters 0 to 24 of the first line; a shorter line throws
		// StringIndexOutOfBoundsException and an empty file gives a null line and a
		// NullPointerException, both caught by the generic handler so "" is returned.
		int profileLength = 25;
		String uaProfileValue = "";
		File uaProfileFile = null;

		// A missing file raises FileNotFoundException in the FileReader constructor and yields "".
		uaProfileFile = new File("/system/skt/ua/uafield.dat");

		if (uaProfileFile != null) {
			FileReader fReader = null;

			try {

				fReader = new FileReader(uaProfileFile);
				if (fReader != null) {
					BufferedReader bReader = new BufferedReader(fReader);

					if (bReader != null) {
						String source = bReader.readLine();

						uaProfileValue = source.substring(fieldNum, fieldNum + profileLength);

						// The finally block closes fReader again, which has no effect on a reader
						// that is already closed.
						bReader.close();
						fReader.close();
					}
				}

			} catch (FileNotFoundException ex) {
				uaProfileValue = "";
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closes the file when readLine or substring throws; an error while closing is
				// ignored.
				try {
					if (fReader != null) {
						fReader.close();
					}
				} catch (IOException ex) {
				}
			}
		}

		return uaProfileValue;
	}
	
	public static boolean isTablet(){
		boolean isTabletModel = false;
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		String deviceType = "";
		
		try 
		{
			
			{
				// Same client setup as getOtherUAProfileData: pooled http and https schemes, retry
				// count and timeouts from ConfigData, and an 8192-byte socket buffer.
				BasicHttpParams basicHttpParams = new BasicHttpParams();
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
				ThreadSafeClientConnManager threadConn = new ThreadSafeClientConnManager(
						basicHttpParams, schemeRegistry);
				httpClient = new DefaultHttpClient(threadConn, basicHttpParams);
			}

			{
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
						ConfigData.getHttpRetryCount(), true));
				HttpParams param = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(param,
						ConfigData.getHttpConnectionTimeout());
				HttpConnectionParams
						.setSoTimeout(param, ConfigData.getHttpReadTimeout());
				HttpConnectionParams.setSocketBufferSize(param, 8192);

				String url = Packet.sendParameterBuilder(Packet.IF_getDeviceType);
				
				httpPost = new HttpPost(url);

			}
			
			httpPost.setHeader("GC-Info", Utility.makeGCInfoHeader(GameCenterInternal.getInstance()
					.getContext()));
			
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
			// Only modelNo is sent to the device-type interface, with no telecom value.
			nameValues.add(new BasicNameValuePair("modelNo",Build.MODEL));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));

			HttpResponse response = httpClient.execute(httpPost);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				XMLParser xmlparser = new XMLParser();

				InputStream content = response.getEntity().getContent();

				xmlparser.setStartTagName("message");

				DataSet dataSet = xmlparser.parsingData(content, Packet.IF_METHOD_NAME[Packet.IF_getDeviceType], Packet.IF_getDeviceType);

				content.close();

				ResponseValueData parserData = new ResponseValueData(dataSet);

				if (parserData != null) {
					deviceType = parserData.getResponseValue("deviceType");
					if(deviceType != null)
					{
						// Only the exact string "1" means tablet; "0", " 1" or any other value
						// gives false, as does a null deviceType.
						isTabletModel = deviceType.equals("1") ? true : false ;
					}
				}
			}
			

		} catch (UnsupportedEncodingException ex) {
			isTabletModel = false;
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			isTabletModel = false;
			ex.printStackTrace();
		} catch (IOException ex) {
			isTabletModel = false;
			ex.printStackTrace();
		} catch (XmlPullParserException ex) {
			isTabletModel = false;
			ex.printStackTrace();
		} catch (GeneralException ex) {
			isTabletModel = false;
			ex.printStackTrace();
		}

		return isTabletModel;
	}
}
