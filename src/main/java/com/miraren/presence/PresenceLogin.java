/*
 * Logs a user into a presence service in two stages: an HTTP GET to a business server whose XML
 * reply fills this object's profile fields, then an XMPP session on port 15222 that announces the
 * user as available. The public entry points transNickName and tstoreAuth each call setClear
 * first, run the HTTP stage, check through presenceYN that the user is not already present, and
 * only then open the XMPP connection. The parsed profile, errCode, errMsg and the open connection
 * are instance state that the getters read afterward. getRoster and getServiceName need a
 * connection that one of the login paths has created.
 */
package com.miraren.presence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PresenceLogin {
  private boolean loginResult;
  private ConnectionConfiguration config = null;
  /**
   * Created only by transNickName and tstoreAuth when they log in, so it stays null before the
   * first login attempt; logout disconnects it but keeps the reference.
   */
  private Connection connection = null;
  private Roster roster = null;

  /**
   * Set only on failure paths: 505 when the user is already present, 999 for local errors, or a
   * code taken from the server reply. setClear does not reset it, so after a successful call it
   * still holds whatever an earlier failure left.
   */
  private int errCode;
  private String errMsg;
  private String gameTad = "";

  // 회원정보
  private String nickName = "";
  private String token = "";
  private String gameName = "";
  private String gameAid = "";
  private String nation = "";
  private String sex = "";
  private String birthday = "";
  private String imageType = "";
  private String imageUrl = "";
  private String imageGame = "";
  private String imageDesc = "";
  private String imageDate = "";
  private String invitationFlag = "";
  private String mdn = "";
  private String joinDate = "";
  private String comment = "";
  private String memberYN = "";
  private String accountId = "";
  private String userSeq = "";
  private String recieveInviteCount = "";
  private String userKey = "";
  private String albumimageUrl = "";
  private String mbrNo = "";
  /**
   * Filled only by callBizTstoreAuth for result code 0 and used as the XMPP password in
   * tstoreAuth; setClear does not touch it.
   */
  private String accountPwd = "";

  public PresenceLogin() {
    loginResult = false;
    errCode = 0;
    errMsg = "";
  }

  /**
   * Fetches the profile for a nickname transfer over plain HTTP and copies it into the fields. It
   * returns true only when the reply is HTTP 200 with result code "0000". Any other code is stored
   * in errCode, and errMsg takes the reply's msg text in both cases.
   */
  private boolean callBizTransNickName(String bizServerName, String userKey,
	      String gameId, String mdn, String userId, String logKey) {
    DefaultHttpClient httpclient = new DefaultHttpClient();
    int resultCode = 0;
    BufferedReader resultStrings = null;
    boolean rtn = false;

	// Network, protocol and parse failures are caught below and ignored, so the method returns
	// false with errCode unchanged. Unchecked exceptions such as NullPointerException and
	// NumberFormatException are not caught and reach the caller.
	try {
		// Every value is URL-encoded as UTF-8, and gameId is sent twice, once as gameId and once
		// as channelID.
		String url = "/account/transNickName2.do?userKey="+URLEncoder.encode(userKey, "UTF-8")+"&"+"gameId="+URLEncoder.encode(gameId, "UTF-8")+"&"+"mdn="+URLEncoder.encode(mdn, "UTF-8")+"&"+"accountId="+URLEncoder.encode(userId, "UTF-8")+"&"+"logKey="+URLEncoder.encode(logKey, "UTF-8")+"&"+"channelID="+URLEncoder.encode(gameId, "UTF-8");
		HttpHost targetHost = new HttpHost(bizServerName, 80, "http");
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(targetHost, httpget);
		resultCode = response.getStatusLine().getStatusCode();
		// A status other than 200 returns false without setting errCode or errMsg.
		if (resultCode == 200) {
			HttpEntity entity = response.getEntity();
			StringBuffer returnStr = null;
			String returnStrTmp;
			String resultStr = null;
			returnStr = new StringBuffer();
			resultStrings = new BufferedReader(new InputStreamReader( entity.getContent(), "UTF-8"));
			while( (returnStrTmp = resultStrings.readLine()) != null ) {
				// readLine strips line ends, so each line is rejoined with "\n" to give the parser
				// back the line breaks.
				returnStr.append(returnStrTmp).append("\n");
			}

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Turns off external entity loading for the reply. A parser that rejects these
				// features raises ParserConfigurationException, which is ignored, and parsing goes
				// on with its defaults.
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(returnStr.toString()));
			Document doc = docBuilder.parse(is);

			NodeList listOfResults = doc
					.getElementsByTagName("resultStatus");
			// If there are several resultStatus elements, the last one wins. A missing code or msg
			// child, or an empty one, makes item(0) null and throws NullPointerException. With no
			// resultStatus at all, resultStr stays null and the equals check below throws.
			for (int index = 0; index < listOfResults.getLength(); index++) {
				Node nodeFromResultNodeList = listOfResults
						.item(index);
				if (nodeFromResultNodeList.getNodeType() == Node.ELEMENT_NODE) {
					Element elementTmp = (Element) nodeFromResultNodeList;
					NodeList codeList = elementTmp.getElementsByTagName(
							"code").item(0).getChildNodes();
					NodeList msgList = elementTmp.getElementsByTagName(
							"msg").item(0).getChildNodes();
					resultStr = codeList.item(0).getNodeValue();
					errMsg = msgList.item(0).getNodeValue();
				}
			}
			// The code must be exactly "0000". Any other text goes to parseInt, so "8001" gives
			// errCode 8001, and "0" gives errCode 0 while the method still returns false.
			if (resultStr.equals("0000")) {
				listOfResults = doc
						.getElementsByTagName("returnValue");
				for (int index = 0; index < listOfResults.getLength(); index++) {
					Node nodeFromResultNodeList = listOfResults
							.item(index);
					if (nodeFromResultNodeList.getNodeType() == Node.ELEMENT_NODE) {
						Element elementTmp = (Element) nodeFromResultNodeList;
						
						// Each tag must exist inside returnValue, or item(0) is null and the call
						// throws. The server's mdn and userKey overwrite the fields, not the
						// parameters of the same name.
						nickName = checkNull(elementTmp.getElementsByTagName("nickname").item(0).getChildNodes());
						nation = checkNull(elementTmp.getElementsByTagName("nation").item(0).getChildNodes());
						sex = checkNull(elementTmp.getElementsByTagName("sex").item(0).getChildNodes());
						birthday = checkNull(elementTmp.getElementsByTagName("birthday").item(0).getChildNodes());
						imageType = checkNull(elementTmp.getElementsByTagName("imageType").item(0).getChildNodes());
						imageUrl = checkNull(elementTmp.getElementsByTagName("imageUrl").item(0).getChildNodes());
						imageGame = checkNull(elementTmp.getElementsByTagName("imageGame").item(0).getChildNodes());
						imageDesc = checkNull(elementTmp.getElementsByTagName("imageDesc").item(0).getChildNodes());
						imageDate = checkNull(elementTmp.getElementsByTagName("imageDate").item(0).getChildNodes());
						invitationFlag = checkNull(elementTmp.getElementsByTagName("invitationFlag").item(0).getChildNodes());
						this.mdn = checkNull(elementTmp.getElementsByTagName("mdn").item(0).getChildNodes());
						joinDate = checkNull(elementTmp.getElementsByTagName("joinDate").item(0).getChildNodes());
						comment = checkNull(elementTmp.getElementsByTagName("comment").item(0).getChildNodes());
						gameName = checkNull(elementTmp.getElementsByTagName("gameName").item(0).getChildNodes());
						gameAid = checkNull(elementTmp.getElementsByTagName("gameAid").item(0).getChildNodes());
						accountId = checkNull(elementTmp.getElementsByTagName("accountId").item(0).getChildNodes());
						userSeq = checkNull(elementTmp.getElementsByTagName("userSeq").item(0).getChildNodes());
						recieveInviteCount = checkNull(elementTmp.getElementsByTagName("recieveInviteCount").item(0).getChildNodes());
						token = checkNull(elementTmp.getElementsByTagName("token").item(0).getChildNodes());
						this.userKey = checkNull(elementTmp.getElementsByTagName("userKey").item(0).getChildNodes());
						albumimageUrl = checkNull(elementTmp.getElementsByTagName("albumimageUrl").item(0).getChildNodes());
						mbrNo = checkNull(elementTmp.getElementsByTagName("mbrNo").item(0).getChildNodes());
					}
				}
				// imageType "0" marks a non-member. Any other value, including the empty string
				// left by setClear, gives "Y".
				if (getImageType().equals("0")) {
					memberYN = "N";
				} else {
					memberYN = "Y";
				}		
				rtn = true;
			} else {
				// Non-numeric code text throws NumberFormatException here, which is not among the
				// exceptions caught below.
				errCode = Integer.parseInt(resultStr);
				rtn = false;
			}
		}
	} catch (ClientProtocolException e) {
	} catch (IOException e) {
	} catch (IllegalStateException e) {
	} catch (ParserConfigurationException e) {
	} catch (SAXException e) {
	} finally {
		if (resultStrings != null) {
			try {
				resultStrings.close();
			} catch (Exception e) {
			}
		}
		// Shutting down the connection manager releases the connection, so each call builds and
		// discards its own client.
		httpclient.getConnectionManager().shutdown();
	}

	return rtn;
  }

  // Authenticates against the biz server; returns the server's result code, or 800 when the response is not HTTP 200.
  private int callBizTstoreAuth(String bizServerName, String channelID, String authType,
      String mdn, String telecom, String modelCode, String logKey,
      String tstoreId, String tstorePwd) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException{
	    
	DefaultHttpClient httpclient = new DefaultHttpClient();
	// 800 is what the method returns when the reply status is not 200. tstoreAuth then copies it
	// into errCode.
	int resultCode = 800;
	BufferedReader resultStrings = null;
	StringBuffer returnStr = null;
	String returnStrTmp;
	try {
	// Only modelCode, tstoreId and tstorePwd are encoded. authType, mdn, telecom, logKey and
	// channelID are inserted as given, so they must already be URL-safe.
	String url = "/account/tstoreAuth2.do?authType="+authType+"&"+"mdn="+mdn+"&"+"telecom="+telecom+"&"+"modelCode="+java.net.URLEncoder.encode(modelCode, "utf-8")+"&"+"logKey="+logKey+"&"+
				 "tstoreId="+java.net.URLEncoder.encode(tstoreId, "utf-8")+"&"+"tstorePwd="+java.net.URLEncoder.encode(tstorePwd, "utf-8")+"&"+"channelID="+channelID;
	String protocol = "https";
	int port = 443;
	// A loopback host is reached over plain HTTP on 8080. Every other host uses HTTPS on 443.
	if( bizServerName.equals("localhost") || bizServerName.equals("127.0.0.1") ){
		protocol = "http";
		port = 8080;
	}
	
	HttpHost targetHost = new HttpHost(bizServerName, port, protocol);
	HttpGet httpget = new HttpGet(url);
	
	if(bizServerName.equals("203.0.113.10")){
		// The returned client is not kept. The effect comes from wrapClient registering its https
		// scheme on httpclient's own connection manager, which execute below then uses.
		wrapClient(httpclient);
	}
	
	HttpResponse response = httpclient.execute(targetHost, httpget);
	if (response.getStatusLine().getStatusCode() == 200) {
		HttpEntity entity = response.getEntity();
		returnStr = new StringBuffer();
		resultStrings = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

		while((returnStrTmp = resultStrings.readLine()) != null) {
			returnStr.append(returnStrTmp).append("\n");
		}
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(returnStr.toString()));
		Document doc = docBuilder.parse(is);
		// The last resultStatus element wins, and a missing or empty code or msg child throws
		// NullPointerException, which propagates to tstoreAuth.
		NodeList listOfResults = doc.getElementsByTagName("resultStatus");
		String resultStr = null;
		for (int index = 0; index < listOfResults.getLength(); index++) {
			Node nodeFromResultNodeList = listOfResults.item(index);
			if (nodeFromResultNodeList.getNodeType() == Node.ELEMENT_NODE) {
				Element elementTmp = (Element) nodeFromResultNodeList;
				NodeList codeList = elementTmp.getElementsByTagName("code").item(0).getChildNodes();
				NodeList msgList = elementTmp.getElementsByTagName("msg").item(0).getChildNodes();
				resultStr = codeList.item(0).getNodeValue();
				errMsg = msgList.item(0).getNodeValue();
			}
		}
		
		// With no resultStatus, resultStr is null and parseInt throws NumberFormatException, as it
		// does for non-numeric text. This exception is unchecked and not declared.
		resultCode = Integer.parseInt(resultStr);

		// Only codes 0, 3, 4 and 7 read returnValue. For other codes the profile keeps the values
		// setClear gave it.
		if (resultCode != 0 && resultCode != 3 && resultCode != 4 && resultCode != 7) {
			//회원가입 및 로그인처리를 하지 않음.
		} else {
			listOfResults = doc.getElementsByTagName("returnValue");
			for (int index = 0; index < listOfResults.getLength(); index++) {
				Node nodeFromResultNodeList = listOfResults.item(index);
				if (nodeFromResultNodeList.getNodeType() == Node.ELEMENT_NODE) {
					Element elementTmp = (Element) nodeFromResultNodeList;
					
					// mbrNo is read for all four accepted codes. It is the only field codes 3, 4
					// and 7 set.
					mbrNo = checkNull(elementTmp.getElementsByTagName("mbrNo").item(0).getChildNodes());
					
					if (resultCode != 3 && resultCode != 4 && resultCode != 7) {
					
						// for result codes 3, 4 and 7 only mbrNo is set
						nickName = checkNull(elementTmp.getElementsByTagName("nickname").item(0).getChildNodes());
						nation = checkNull(elementTmp.getElementsByTagName("nation").item(0).getChildNodes());
						sex = checkNull(elementTmp.getElementsByTagName("sex").item(0).getChildNodes());
						birthday = checkNull(elementTmp.getElementsByTagName("birthday").item(0).getChildNodes());
						imageType = checkNull(elementTmp.getElementsByTagName("imageType").item(0).getChildNodes());
						imageUrl = checkNull(elementTmp.getElementsByTagName("imageUrl").item(0).getChildNodes());
						imageGame = checkNull(elementTmp.getElementsByTagName("imageGame").item(0).getChildNodes());
						imageDesc = checkNull(elementTmp.getElementsByTagName("imageDesc").item(0).getChildNodes());
						imageDate = checkNull(elementTmp.getElementsByTagName("imageDate").item(0).getChildNodes());
						invitationFlag = checkNull(elementTmp.getElementsByTagName("invitationFlag").item(0).getChildNodes());
						this.mdn = checkNull(elementTmp.getElementsByTagName("mdn").item(0).getChildNodes());
						joinDate = checkNull(elementTmp.getElementsByTagName("joinDate").item(0).getChildNodes());
						comment = checkNull(elementTmp.getElementsByTagName("comment").item(0).getChildNodes());
						gameName = checkNull(elementTmp.getElementsByTagName("gameName").item(0).getChildNodes());
						gameAid = checkNull(elementTmp.getElementsByTagName("gameAid").item(0).getChildNodes());
						accountId = checkNull(elementTmp.getElementsByTagName("accountId").item(0).getChildNodes());
						userSeq = checkNull(elementTmp.getElementsByTagName("userSeq").item(0).getChildNodes());
						recieveInviteCount = checkNull(elementTmp.getElementsByTagName("recieveInviteCount").item(0).getChildNodes());
						token = checkNull(elementTmp.getElementsByTagName("token").item(0).getChildNodes());
						userKey = checkNull(elementTmp.getElementsByTagName("userKey").item(0).getChildNodes());
						albumimageUrl = checkNull(elementTmp.getElementsByTagName("albumimageUrl").item(0).getChildNodes());								
						// An empty or childless accountPwd element becomes the fixed string
						// "GAMECENTER_20_IGNORE_PWD", and tstoreAuth later uses that string as the
						// XMPP password. Note that checkNull runs twice on the same node.
						accountPwd = (checkNull(elementTmp.getElementsByTagName("accountPwd").item(0).getChildNodes()).equals(""))?"GAMECENTER_20_IGNORE_PWD":checkNull(elementTmp.getElementsByTagName("accountPwd").item(0).getChildNodes());
					}
				}
			}
			// For codes 3, 4 and 7, imageType is not read, so it keeps the "" set by setClear in
			// tstoreAuth and memberYN becomes "Y".
			if (getImageType().equals("0")) {
				memberYN = "N";
			} else {
				memberYN = "Y";
			}		
		}
	}
	} finally {
	// Closing the reader and shutting down the manager run in finally, so they also happen when a
	// parse exception propagates to the caller.
	if (resultStrings != null) {
		try {
			resultStrings.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	httpclient.getConnectionManager().shutdown();
	}
	return resultCode;
  }
  
  /**
   * Returns the value of the element's first child node, or "" when the element has none. So
   * <nickname/> gives "" and <nickname>abc</nickname> gives "abc". The caller must already have
   * found the element, because item(0) on a missing tag is null.
   */
  private String checkNull(NodeList childNodes) {
    if( childNodes.item(0) == null )
        return "";
    else
        return childNodes.item(0).getNodeValue();
  }
  
  /**
   * Asks a presence server whether the user is already online. It returns true unless an HTTP 200
   * reply's first line is exactly "N". A non-200 status or a transport failure gives false, which
   * both callers treat as "not present" and then proceed to log in.
   */
  private boolean presenceYN(String serverName, String userId, String userKey, String mdn, String gameId) {
	int returnCode = 0;
	boolean presence = false;
	DefaultHttpClient httpclient = new DefaultHttpClient();
	try {
		// Only userId is URL-encoded. mdn, userKey and gameId are inserted as given.
		String url = "/tsgc/PresenceUser?mdn="+mdn+"&"+"userKey="+userKey+"&"+"gameId="+gameId+"&"+"userId="+java.net.URLEncoder.encode(userId, "UTF-8");
		HttpHost targetHost = new HttpHost(serverName, 19090, "http");
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(targetHost, httpget);
		returnCode = response.getStatusLine().getStatusCode();
		System.out.println("HttpResponse resultCode["+returnCode+"]");

		if (returnCode == 200) {
			HttpEntity entity = response.getEntity();
			BufferedReader resultStrings = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
			// Only the first line is read. An empty body makes returnStr null, and the equals call
			// below throws NullPointerException, which the catches here do not cover.
			String returnStr = resultStrings.readLine();
			System.out.println("HttpResponse returnStr["+returnStr+"]");
			// The match is exact and case-sensitive, so "N" gives false while "n", "Y" or an empty
			// line all give true.
			if (returnStr.equals("N")) {
				presence = false;
			} else {
				presence = true;
			}
		}
		System.out.println("Presence result:"+presence);
	} catch (ClientProtocolException e) {
		// Failures are printed and fall through to the return, leaving presence false.
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} finally{
		httpclient.getConnectionManager().shutdown();	
	}
	return presence;
  }
    
    
  /**
   * Installs an https scheme on port 443 in the connection manager of base. That scheme uses a TLS
   * context whose trust decisions go to the platform's default trust manager. It returns a new
   * client sharing that manager and base's params, or null if any step throws. A failure before
   * the register call leaves base unchanged.
   */
  private HttpClient wrapClient(HttpClient base) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Passing a null KeyStore makes the factory load the platform's default trust store.
			// The first trust manager it yields is assumed to be an X509TrustManager, and the cast
			// throws if it is not, which leads to the null return.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			final X509TrustManager platformTm = (X509TrustManager) tmf.getTrustManagers()[0];
			// Every check and the issuer list are handed straight to the platform manager, so this
			// wrapper accepts exactly what that manager accepts.
			X509TrustManager tm = new X509TrustManager() {

				public X509Certificate[] getAcceptedIssuers() {
					return platformTm.getAcceptedIssuers();
				}
				public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException {
					platformTm.checkClientTrusted(chain, authType);
				}
				public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
					platformTm.checkServerTrusted(chain, authType);
				}
			};

			// A null key manager array sends no client certificate, and a null SecureRandom lets
			// the context pick its default.
			ctx.init(null, new TrustManager[] { tm }, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			// The browser-compatible verifier allows a wildcard certificate name to match host
			// names of any depth.
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// The register call changes the scheme registry shared by base's connection manager,
			// so base itself uses this factory for https from now on.
			sr.register(new Scheme("https", ssf, 443));
			return new DefaultHttpClient(ccm, base.getParams());
		} catch (Exception ex) {
			return null;
		}
  }
  
  public String getAccountId() {
	    return accountId;
  }

  public String getAccountPwd() {
	    return accountPwd;
  }
  
  public String getAlbumimageUrl() {
    return albumimageUrl;
  }

  public String getBirthday() {
    return birthday;
  }

  public String getComment() {
    return comment;
  }

  /**
   * Null until a login path creates the connection. After logout it is the disconnected
   * connection, not null.
   */
  public Connection getConnection() {
    return connection;
  }

  public int getErrCode() {
    return errCode;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public String getGameAid() {
    return gameAid;
  }

  public String getGameName() {
    return gameName;
  }

  public String getGameTad() {
    return gameTad;
  }

  public String getImageDate() {
    return imageDate;
  }

  public String getImageDesc() {
    return imageDesc;
  }

  public String getImageGame() {
    return imageGame;
  }

  public String getImageType() {
    return imageType;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getInvitationFlag() {
    return invitationFlag;
  }

  public String getJoinDate() {
    return joinDate;
  }

  public boolean getLoginResult() {
    return loginResult;
  }

  public String getMbrNo() {
    return mbrNo;
  }

  public String getMdn() {
    return mdn;
  }
  
  public String getMemberYN() {
    return memberYN;
  }

  public String getNation() {
    return nation;
  }

  public String getNickName() {
    return nickName;
  }

  public String getRecieveInviteCount() {
    return recieveInviteCount;
  }

  /**
   * Throws NullPointerException if called before any login path has created the connection.
   */
  public Roster getRoster() {
    roster = connection.getRoster();
    return roster;
  }

  /**
   * Like getRoster, this needs a non-null connection.
   */
  public String getServiceName() {
    return connection.getServiceName();
  }
  
  public String getSex() {
    return sex;
  }

  public String getToken() {
    return token;
  }

  public String getUserKey() {
    return userKey;
  }

  public String getUserSeq() {
    return userSeq;
  }

  /**
   * Returns false only when disconnect throws. With no connection it does nothing and returns
   * true, and the connection field is left as it was.
   */
  public boolean logout() {
    boolean bLogout = true;
    try {
      if (connection != null)
        connection.disconnect();
    } catch (Exception ex) {
      ex.printStackTrace();
      bLogout = false;
    }
    return bLogout;
  }
  
  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setAccountPwd(String accountPwd) {
	    this.accountPwd = accountPwd;
  }
  
  public void setAlbumimageUrl(String albumimageUrl) {
    this.albumimageUrl = albumimageUrl;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  /**
   * Resets the profile fields, gameTad and memberYN to "". It leaves accountPwd, errCode, errMsg
   * and the connection untouched.
   */
  public void setClear(){
    this.setGameTad("");
    this.setNickName("");
    this.setToken("");
    this.setGameName("");
    this.setGameAid("");
    this.setNation("");
    this.setSex("");
    this.setBirthday("");
    this.setImageType("");
    this.setImageUrl("");
    this.setImageGame("");
    this.setImageDesc("");
    this.setImageDate("");
    this.setInvitationFlag("");
    this.setMdn("");
    this.setJoinDate("");
    this.setComment("");
    this.setMemberYN("");
    this.setAccountId("");
    this.setUserSeq("");
    this.setRecieveInviteCount("");
    this.setUserKey("");
    this.setAlbumimageUrl("");
    this.setMbrNo("");
    
  }
  
  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setGameAid(String gameAid) {
    this.gameAid = gameAid;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }

  public void setGameTad(String gameTad) {
    this.gameTad = gameTad;
  }

  public void setImageDate(String imageDate) {
    this.imageDate = imageDate;
  }

  public void setImageDesc(String imageDesc) {
    this.imageDesc = imageDesc;
  }

  public void setImageGame(String imageGame) {
    this.imageGame = imageGame;
  }

  public void setImageType(String imageType) {
    this.imageType = imageType;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setInvitationFlag(String invitationFlag) {
    this.invitationFlag = invitationFlag;
  }

  public void setJoinDate(String joinDate) {
    this.joinDate = joinDate;
  }
  
  public void setMbrNo(String mbrno) {
	    this.mbrNo = mbrno;
  }

  public void setMdn(String mdn) {
    this.mdn = mdn;
  }
  
  public void setMemberYN(String memberYN) {
    this.memberYN = memberYN;
  }

  public void setNation(String nation) {
    this.nation = nation;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setRecieveInviteCount(String recieveInviteCount) {
    this.recieveInviteCount = recieveInviteCount;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }
  
  public void setToken(String token) {
    this.token = token;
  }

  public void setUserKey(String userKey) {
    this.userKey = userKey;
  }

  public void setUserSeq(String userSeq) {
    this.userSeq = userSeq;
  }

  /**
   * Logs in under a game nickname. It checks presence with the caller's ids, fetches the profile
   * through callBizTransNickName, and then opens an XMPP session with the encoded userId and a
   * fixed password. It returns true only when the session is connected and authenticated, and sets
   * errCode to 505 or 999 on the failure paths.
   */
  public boolean transNickName(String d_Host, String bizServerName, String userKey,
                              String gameId, String mdn, String userId, String logKey) {

    boolean res = false;
    try {
      this.setClear(); // 기존 정보 삭제
      // 게임별 별명 정보 보내고 있는지 확인(Presence)
      if (this.presenceYN(d_Host, userId, userKey, mdn, gameId) == false) {
          // 게임별 별명 정보 보냄
        if (this.callBizTransNickName(bizServerName, userKey, gameId, mdn, userId, logKey)) {
          // A successful reply with no accountId does not lead to a login.
          if (getAccountId().length() > 0) {
            if (this.connection != null) {
              // Any earlier session on this object is disconnected before the connection is
              // replaced.
              this.logout();
            }
            // xmpp connection 설정
            this.config = new ConnectionConfiguration(d_Host, 15222);
            this.config.setCompressionEnabled(false);
            // With SASL off, Smack falls back to its non-SASL login.
            this.config.setSASLAuthenticationEnabled(false);
            this.connection = new XMPPConnection(this.config);
            this.connection.connect();
            
            // login throws XMPPException when the server rejects the credentials; the catch below
            // clears the profile in that case.
            this.connection.login(URLEncoder.encode(userId, "utf-8"),
                    "GAMECENTER_20_IGNORE_PWD");
            // The presence carries gameId as its status text and has priority 1. It is sent before
            // the connection state is checked.
            Presence myPresence = new Presence(Presence.Type.available, gameId, 1, Presence.Mode.available);
            myPresence.setProperty("mdn", mdn);
            myPresence.setProperty("logKey", logKey);
            this.connection.sendPacket(myPresence);

            if (this.connection.isConnected() && this.connection.isAuthenticated()) {
              res = true;
            } else {
              this.setClear(); // 기존 정보 삭제
              res = false;
            }
          } else {
            // setClear does not reset errCode, so this tests whatever the object already held. A
            // value from 8000 to 8999 is kept; anything else becomes 999.
            if ((this.errCode > 7999) && (this.errCode < 9000)) {
              // keep the error code reported by the server
            } else {
              this.errCode = 999;
              this.errMsg = "etc error";
            }
            res = false;
          }

        } else { // callbiz
          // callBizTransNickName may have just set errCode from the server, but it is replaced
          // with 999 here.
          this.errCode = 999;
          this.errMsg = "etc error - callBizTransNickName";
          res = false;
        }

      } else { // presenceYN
        // presenceYN reported the user as present, so no login is attempted.
        this.errCode = 505;
        this.errMsg = "id_duplicated";
        res = false;
      }
    } catch (XMPPException ex) {
      // An XMPPException thrown by connect or login ends up here after the profile is cleared. The
      // server's error code is printed but not stored.
      this.setClear(); // 기존 정보 삭제
      res = false;
      ex.printStackTrace();
      this.errCode = 999;
      this.errMsg = "etc error - transNickName:XMPPException[" + ex.getMessage() + "]";
      if (ex.getXMPPError() != null) {
        System.out.println("xpe code:"+ex.getXMPPError().getCode());
      }
      System.out.println("xpe Msg:"+ex.getMessage());
    } catch (Exception ex) {
      // This also catches the unchecked exceptions that callBizTransNickName and presenceYN let
      // through, such as NullPointerException from a malformed reply.
      this.setClear(); // 기존 정보 삭제
      res = false;
      ex.printStackTrace();
      this.errCode = 999;
      this.errMsg = "etc error - transNickName:Exception[" + ex.getMessage() + "]";
    }

    return res;
  }
  
  /**
   * Authenticates through callBizTstoreAuth and, only for result code 0, logs into XMPP with the
   * accountId and accountPwd the server returned. Other codes are copied into errCode and the
   * method returns false.
   */
  public boolean tstoreAuth(String d_Host, String bizServerName,
          String channelID, String authType, String telecom, String mdn,
          String modelCode, String logKey, String tstoreId, String tstorePwd) {
	    
    boolean res = false;
    // This stays 999 when callBizTstoreAuth throws a checked exception, so the else branch below
    // sets errCode to 999 while errMsg keeps the exception text.
    int returnCode = 999;
    this.setClear(); // 기존 정보 삭제
    
    // Unchecked exceptions from callBizTstoreAuth, such as NumberFormatException for a missing
    // result code, are not caught by this try and leave tstoreAuth.
    try {
      returnCode = this.callBizTstoreAuth(bizServerName, channelID, authType, 
    		  							  mdn, telecom, modelCode, logKey,
    		  							  tstoreId, tstorePwd);
    } catch (ClientProtocolException ex) {
      ex.printStackTrace();
      this.errMsg = ex.getMessage();
    } catch (IOException ex) {
      ex.printStackTrace();
      this.errMsg = ex.getMessage();
    } catch (ParserConfigurationException ex) {
      ex.printStackTrace();
      this.errMsg = ex.getMessage();
    } catch (SAXException ex) {
      ex.printStackTrace();
      this.errMsg = ex.getMessage();
    }

    try {
    	if(returnCode == 0){
    		
    	      // Both values come from the reply for code 0. If either is empty, the method does
    	      // not log in.
    	      if (getAccountId().length() > 0 && getUserKey().length() > 0) {
    		    // The presence check uses the server-supplied accountId and userKey, not ids from
    		    // the caller, with channelID as the game id.
    		    if (this.presenceYN(d_Host, this.getAccountId(), this.getUserKey(), mdn, channelID) == false) {
    	          if (this.connection != null) {
    	            this.logout();
    	          }
    	          // xmpp connection 설정
    	          this.config = new ConnectionConfiguration(d_Host, 15222);
    	          this.config.setCompressionEnabled(false);
    	          this.config.setSASLAuthenticationEnabled(false);
    	          this.connection = new XMPPConnection(this.config);
    	          this.connection.connect();
    	          // accountPwd is either the server's password or the fixed fallback string set in
    	          // callBizTstoreAuth.
    	          this.connection.login(URLEncoder.encode(
    	              this.getAccountId(), "UTF-8"), this.getAccountPwd());
    	          Presence myPresence = new Presence(Presence.Type.available,
    	              channelID, 1, Presence.Mode.available);
    	          myPresence.setProperty("mdn", mdn);
    	          myPresence.setProperty("logKey", logKey);
    	          this.connection.sendPacket(myPresence);

    	          System.out.println(this.getAccountId()+" tstoreAuth PresenceLogin isConnected : "+this.connection.isConnected());
    	          System.out.println(this.getAccountId()+" tstoreAuth PresenceLogin isAuthenticated : "+this.connection.isAuthenticated());
    	          
    	          // Unlike transNickName, a failed check here neither clears the profile nor sets
    	          // errCode.
    	          if (this.connection.isConnected() && this.connection.isAuthenticated()) {
    	            res = true;
    	          } else {
    	            res = false;
    	          }
    		    	
    	        } else {
    	          this.errCode = 505;
    	          this.errMsg = "id_duplicated";
    	          res = false;
    	        }
    		  } else {
  	          this.errCode = 999;
  	          this.errMsg = "etc error - userInfo not available";
  	          res = false;
  	        }
    	  
    	} else{
    		// For example, an HTTP 500 reply gives 800, and code 3 gives 3. A profile filled for
    		// codes 3, 4 or 7 is kept (mbrNo, memberYN "Y").
    		this.errCode = returnCode;
    		res = false;
    	}		  
    } catch (Exception ex) {
      // connect and login failures, including XMPPException, and failures from presenceYN end
      // here. The profile is cleared and errCode becomes 999.
      this.setClear(); // 기존 정보 삭제
      res = false;
      ex.printStackTrace();
      this.errCode = 999;
      this.errMsg = "etc error - tstoreAuth:Exception[" + ex.getMessage() + "]";
    }
    
    return res;
  }
  
  // Create a custom SSLSocketFactory
  private class MySSLSocketFactory extends SSLSocketFactory {
  	/**
  	 * Created by the field initializer in both constructors. The SSLContext constructor replaces
  	 * it, and createSocket always uses whichever context is left here.
  	 */
  	SSLContext sslContext = SSLContext.getInstance("TLS");

  	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
  			KeyStoreException, UnrecoverableKeyException {
  		super(truststore);

  		TrustManager tm = new X509TrustManager() {
      public X509Certificate[] getAcceptedIssuers() {
          return null;
      }
      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      }
      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      }
  		};

  		sslContext.init(null, new TrustManager[] { tm }, null);
  	}

  	/**
  	 * Lets wrapClient supply a context already set up with its delegating trust manager. Passing a
  	 * null KeyStore to the parent builds its default state, but the socket methods below do not
  	 * use it.
  	 */
  	public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException,
  			KeyStoreException, UnrecoverableKeyException {
  		super((KeyStore) null);
  		sslContext = context;
  	}

  	/**
  	 * Layers TLS over an existing socket, such as a tunnel through a proxy, using this object's
  	 * context rather than the parent's.
  	 */
  	@Override
  	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
  			UnknownHostException {
  		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  	}

  	/**
  	 * Returns an unconnected TLS socket from the same context, which the HTTP client connects
  	 * afterward.
  	 */
  	@Override
  		public Socket createSocket() throws IOException {
  		return sslContext.getSocketFactory().createSocket();
  	}
  }
  
}
