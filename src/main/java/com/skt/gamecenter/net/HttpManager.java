/*
 * Sends game-center API requests over HTTP or HTTPS on an AsyncTask, parses the XML or JSON reply
 * and hands the outcome to a ClientReceiver on the main thread. getUrlContent (parameter map) and
 * getUrlContentForJSON (JSON string) both go through getUrlContentWork, which picks POST for the
 * three APIs listed in isUsingHttpPostType and GET for every other index, then starts a new
 * DataAsyncTask. The task builds the URL from Packet, adds the GC-Info header, reads the reply
 * through parsingResultData and turns the HTTP outcome into one of five result codes.
 * onPostExecute sends that code either to handleResponseSuccess, which may update login and user
 * state in GameCenterInternal before calling back, or to onErrorOccurred with a fixed code and
 * message. With a null receiver, results go to the default receiver from
 * GameCenterInternal.getInstance().getObjectData().
 */
package com.skt.gamecenter.net;

import android.os.AsyncTask;
import android.os.Handler;

import com.skt.gamecenter.ConfigData;
import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.dataset.DataSet;
import com.skt.gamecenter.dataset.JSONParser;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.dataset.XMLParser;
import com.skt.gamecenter.exception.ErrorCode;
import com.skt.gamecenter.exception.GeneralException;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParserException;

public class HttpManager {
    private final static String CLASS_TAG = "GameCenter_Game_API";
    /**
     * Values for getUrlContentWork's hasParamMap argument: true means the parameter map is sent,
     * false means the JSON string is sent.
     */
    private final static boolean WITH_PARAM_MAP = true;
    private final static boolean WITH_JSON_STRING = false;
    /**
     * Shared instance created lazily by getInstance; cancelRequest and DataAsyncTask.onCancelled
     * set it back to null, so the next getInstance builds a fresh one.
     */
    private static HttpManager sHttpManager = null;
    /**
     * First argument to DataAsyncTask.execute; doInBackground treats METHOD_POST as POST and any
     * other value as GET.
     */
    private final static int METHOD_POST = 0;
    private final static int METHOD_GET = 1;

    public static HttpManager getInstance() {
        if (sHttpManager == null) {
            Log.d(CLASS_TAG, "[HttpManager.getInstance] sHttpManager is null");
            sHttpManager = new HttpManager();
        }

        return sHttpManager;
    }

    public HttpResponse SendData() {
        return null;
    }

    /** API 인덱스에 해당하는 요청 URL 취득 */
    public static String getRequestUrl(int apiIndex) {
        return Packet.sendParameterBuilder(apiIndex);
    }

    /** 싱글턴 인스턴스 해제 */
    public void cancelRequest() {
        Log.i(CLASS_TAG, "[HttpManager.cancelRequest]");

        // Only the static reference is cleared; a DataAsyncTask already running keeps its own
        // reference to this instance and still delivers its callback.
        sHttpManager = null;
    }

    /** 로그인 Token을 넣는 API인지 체크 */
    private boolean isAddLoginTokenAPI(int apiIndex) {
        // Every API gets the login token by default and only the three listed here go without it;
        // the token is added only to GET URLs built from a parameter map (see makeHttpGetUrl).
        boolean isAdd = true;
        switch (apiIndex) {
        case Packet.IF_authTstore:
        case Packet.IF_getVersion:
        case Packet.IF_getUacd:
            isAdd = false;
            break;
        default:
            break;
        }

        return isAdd;
    }

    /** 해당 API가 HTTP POST 방식을 사용하는지 체크 */
    private boolean isUsingHttpPostType(int apiIndex) {
        // Lists the same three APIs as isUsingJSONType, so every POST request expects a JSON reply
        // and every GET request an XML reply.
        boolean isUsingJson = false;
        switch (apiIndex) {
        case Packet.IF_getPhonebookFriendRankList:
            isUsingJson = true;
            break;
        case Packet.IF_getPhonebookFriendInviteList:
            isUsingJson = true;
            break;
        case Packet.IF_getCyFriendList:
            isUsingJson = true;
            break;
        }

        return isUsingJson;
    }

    /** 해당 API가 응답을 JSON방식으로 사용하는지 체크 */
    private boolean isUsingJSONType(int apiIndex) {
        // Any index not listed falls to default and its reply is parsed as XML.
        boolean isUsingJson = false;

        switch (apiIndex) {
        case Packet.IF_getPhonebookFriendRankList:
            isUsingJson = true;
            break;
        case Packet.IF_getPhonebookFriendInviteList:
            isUsingJson = true;
            break;
        case Packet.IF_getCyFriendList:
            isUsingJson = true;
            break;
        default:
            isUsingJson = false;
            break;
        }

        return isUsingJson;
    }

    private void onErrorOccurred(String respCode, String respMsg, boolean isDisconnect, int apiIndex,
            ClientReceiver receiver) {
        // isDisconnect is only written to the log; the receiver gets the same callback whichever
        // value is passed.
        Log.i(CLASS_TAG, "[HttpManager.onErrorOccurred] isDisconnect=" + isDisconnect);

        sendResult(respCode, respMsg, apiIndex, receiver);
    }

    /** 회신된 데이터에 대해 파싱하여 TAG, VALUE, ARRAY 값으로 적제 후 취득 값 */
    private ResponseValueData parsingResultData(InputStream resp, int apiIndex) throws GeneralException {
        Log.d(CLASS_TAG, "[HttpManager.parsingResultData] inputstream resp = " + resp);
        DataSet dataSet = null;
        XMLParser xmlParser = null;
        ResponseValueData result = null;

        // Both branches build a ResponseValueData from the parser's DataSet and require its
        // response method name to match Packet.IF_METHOD_NAME[apiIndex] through
        // Utility.compareMethodName; a mismatch raises ERR_PARSING_METHOD_DISMATCH_CODE.
        try {
            Utility utility = new Utility();
            if (isUsingJSONType(apiIndex)) {
                JSONParser jsonParser = new JSONParser();
                dataSet = jsonParser.parsingData(resp, Packet.IF_METHOD_NAME[apiIndex], apiIndex);
                // A null DataSet returns a null result rather than an error; handleResponseSuccess
                // then reports success 0000 with no data object.
                if (dataSet == null) {
                    return null;
                } else {
                    result = new ResponseValueData(dataSet);
                    Log.d(CLASS_TAG, "[HttpManager.parsingResultData] JSON result.getResMethod() = "
                            + result.getResMethod());
                    // The check is on the method name inside the reply, so a reply for a different
                    // API is rejected even if it parsed without error.
                    if (utility.compareMethodName(Packet.IF_METHOD_NAME[apiIndex], result.getResMethod()) == false) {
                        throw new GeneralException(ErrorCode.ERR_PARSING_METHOD_DISMATCH_CODE,
                                ErrorCode.ERR_PARSING_METHOD_DISMATCH_MESG);
                    }
                }
            } else {
                xmlParser = new XMLParser();
                // Parsing starts at the message element. Five APIs each register one tag name
                // through addHasChildElementTag; every other XML API registers none.
                xmlParser.setStartTagName("message");
                /** API별로 하위 요소를 갖는 태그 지정 */
                if (apiIndex == Packet.IF_getCommonImageList) {
                    xmlParser.addHasChildElementTag("image");
                } else if (apiIndex == Packet.IF_getGameList) {
                    xmlParser.addHasChildElementTag("game");
                } else if (apiIndex == Packet.IF_getGameDetail) {
                    xmlParser.addHasChildElementTag("gamePreview");
                } else if (apiIndex == Packet.IF_getAchievementList) {
                    xmlParser.addHasChildElementTag("achievement");
                } else if (apiIndex == Packet.IF_getRankList) {
                    xmlParser.addHasChildElementTag("userInfo");
                }
                dataSet = xmlParser.parsingData(resp, Packet.IF_METHOD_NAME[apiIndex], apiIndex);
                if (dataSet == null) {
                    return null;
                } else {
                    result = new ResponseValueData(dataSet);
                }
                Log.d(CLASS_TAG, "[HttpManager.parsingResultData] XML result.getResMethod() = "
                        + result.getResMethod());

                if (utility.compareMethodName(Packet.IF_METHOD_NAME[apiIndex], result.getResMethod()) == false) {
                    throw new GeneralException(ErrorCode.ERR_PARSING_METHOD_DISMATCH_CODE,
                            ErrorCode.ERR_PARSING_METHOD_DISMATCH_MESG);
                }
            }
        } catch (XmlPullParserException e) {
            Log.e(CLASS_TAG, "[HttpManager.parsingResultData] XmlPullParserException=" + e);
            throw new GeneralException(ErrorCode.ERR_PARSING_INTERNAL_CODE, ErrorCode.ERR_PARSING_INTERNAL_MESG);
        } catch (IOException e) {
            Log.e(CLASS_TAG, "[HttpManager.parsingResultData] IOException=" + e);
            throw new GeneralException(ErrorCode.ERR_PARSING_INTERNAL_IO_CODE, ErrorCode.ERR_PARSING_INTERNAL_IO_MESG);
        } catch (GeneralException e) {
            // Caught and rethrown with the same code and message so the catch-all below does not
            // turn it into ERR_UNKNOWN_CODE.
            throw new GeneralException(e.getErrorCode(), e.getAdditionalExceptionMessage());
        } catch (Exception e) {
            Log.e(CLASS_TAG, "[HttpManager.parsingResultData] 여기라고 진짜?");
            Log.e(CLASS_TAG, "[HttpManager.parsingResultData] Exception=" + e);
            // Any other failure during parsing, such as an unchecked exception from a parser,
            // becomes ERR_UNKNOWN_CODE.
            throw new GeneralException(ErrorCode.ERR_UNKNOWN_CODE, ErrorCode.ERR_UNKNOWN_MESG);
        }

        return result;
    }

    /** 결과를 수신자(없으면 기본 수신자)에게 전달 */
    private void sendResult(String respCode, String respMsg, int apiIndex, ClientReceiver receiver) {
        Log.i(CLASS_TAG, "[HttpManager.sendResult] respCode=" + respCode + ", respMsg=" + respMsg);

        // Error callbacks never carry a data object. The default receiver is cast from
        // getObjectData, so that object must implement ClientReceiver or a ClassCastException is
        // thrown here.
        if (receiver == null) {
            ClientReceiver newReceiver = (ClientReceiver) GameCenterInternal.getInstance().getObjectData();
            newReceiver.onResponseData(apiIndex, respCode, respMsg, null);
        } else {
            receiver.onResponseData(apiIndex, respCode, respMsg, null);
        }
    }

    /** Http get, post방식 인터넷 호출(xml데이터 서버에 보내는 방식) */
    public void getUrlContent(ClientReceiver receiver, int apiIndex, HashMap<String, String> hashMap) {
        Log.d(CLASS_TAG, "[HttpManager.getUrlContent]");

        try {
            // The request itself runs later on the AsyncTask, so network and parse failures come
            // back through onPostExecute and not through this catch; the handler passed here is
            // never read by the task.
            getUrlContentWork(WITH_PARAM_MAP, receiver, apiIndex, hashMap, null, GameCenterInternal.getInstance().mMainThreadHandler);
        } catch (GeneralException e) {
            Log.e(CLASS_TAG, "[HttpManager.getUrlContent] GeneralException : " + e.getErrorCode() + ", "
                    + e.getAdditionalExceptionMessage());

            // 네트워크 IO/XML 파일 오류가 아닌 경우에만 Disconnect로 표시
            if (e.getErrorCode() != "4002" && e.getErrorCode() != "4001" && e.getErrorCode() != "5004") {
                onErrorOccurred(e.getErrorCode(), e.getAdditionalExceptionMessage(), true, apiIndex, receiver);
            } else {
                onErrorOccurred(e.getErrorCode(), e.getAdditionalExceptionMessage(), false, apiIndex, receiver);
            }
        }
    }

    /** Http get, post방식 인터넷 호출(JSON포멧으로 된 데이터 서버에 보내는 방식) */
    public void getUrlContentForJSON(ClientReceiver receiver, int apiIndex, String jsonString) {
        Log.d(CLASS_TAG, "[HttpManager.getUrlContentForJSON]");

        try {
            // Same flow as getUrlContent with a JSON string in place of the map; for a GET API
            // makeHttpGetUrl never reads the string, so the URL gets no query string and no token.
            getUrlContentWork(WITH_JSON_STRING, receiver, apiIndex, null, jsonString, GameCenterInternal.getInstance().mMainThreadHandler);
        } catch (GeneralException e) {
            Log.e(CLASS_TAG, "[HttpManager.getUrlContentForJSON] GeneralException : " + e.getErrorCode() + ", "
                    + e.getAdditionalExceptionMessage());

            // 네트워크 IO/XML 파일 오류가 아닌 경우에만 Disconnect로 표시
            if (e.getErrorCode() != "4002" && e.getErrorCode() != "4001" && e.getErrorCode() != "5004") {
                onErrorOccurred(e.getErrorCode(), e.getAdditionalExceptionMessage(), true, apiIndex, receiver);
            } else {
                onErrorOccurred(e.getErrorCode(), e.getAdditionalExceptionMessage(), false, apiIndex, receiver);
            }
        }
    }

    /**
     * Chooses the HTTP method from apiIndex alone, starts a new DataAsyncTask and returns as soon
     * as it is queued. A new task is needed on every call because one AsyncTask instance can
     * execute only once, and the argument order must match the casts in doInBackground.
     */
    public void getUrlContentWork(Boolean hasParamMap, ClientReceiver receiver, int apiIndex,
            HashMap<String, String> hashMap, String jsonString, Handler handler) throws GeneralException {
        Log.d(CLASS_TAG, "[HttpManager.getUrlContentWork] ");

        try {
            /* 해당 API가 IO_TYPE을 JSON방식으로 사용 시 */
            if (isUsingHttpPostType(apiIndex)) {
                // hasParamMap decides which payload slot is filled; the other is passed as null. A
                // map sent to a POST API fails with 4001, because usingPostMethod reads only the
                // JSON string.
                if (hasParamMap == true) {
                    new DataAsyncTask().execute(METHOD_POST, receiver, apiIndex, hashMap, null, handler);
                } else {
                    new DataAsyncTask().execute(METHOD_POST, receiver, apiIndex, null, jsonString, handler);
                }
            } else {
                if (hasParamMap == true) {
                    new DataAsyncTask().execute(METHOD_GET, receiver, apiIndex, hashMap, null, handler);
                } else {
                    new DataAsyncTask().execute(METHOD_GET, receiver, apiIndex, null, jsonString, handler);
                }
            }
        } catch (Exception e) {
            // Only failures while starting the task land here, such as AsyncTask refusing the
            // execution; they are reported to the receiver as 9999 rather than thrown to the
            // caller.
            Log.e(CLASS_TAG, "[HttpManager.getUrlContentWork] Exception : " + e.toString());
            onErrorOccurred("9999", "UNKNOWN ERROR", true, apiIndex, receiver);
        }
    }

    /**
     * Parameter order for execute: method (METHOD_POST or METHOD_GET), receiver, API index,
     * parameter map, JSON string, handler. The handler in the last slot is never read.
     */
    public class DataAsyncTask extends AsyncTask<Object, Object, Integer> {
        /**
         * Result codes returned by doInBackground; onPostExecute maps each error code to the
         * callback codes 4001, 404, 401 or 500, and RESPONSE_SUCCESS to handleResponseSuccess.
         */
        private final static int RESPONSE_SUCCESS = 0;
        private final static int RESPONSE_ERR_EXCEPTION = 1;
        private final static int RESPONSE_ERR_HTTP_NOT_FOUND = 2;
        private final static int RESPONSE_ERR_HTTP_UNAUTHORIZED = 3;
        private final static int RESPONSE_ERR_HTTP_INTERNAL_SERVER_ERROR = 4;

        /**
         * Set from the execute arguments in doInBackground and read in onPostExecute; null means
         * results go to the default receiver.
         */
        private ClientReceiver receiver;

        /**
         * API index of this request; it picks the parsing rules and success handling and is the
         * first argument of every callback.
         */
        private int index;
        /**
         * Stays null unless an HTTP 200 reply was parsed into a non-null DataSet.
         */
        private ResponseValueData responseData = null;

        // 각 api별 사용자 호출 정보를 확인하여 이를 처리
        private void handleResponseSuccess() {
            // A parsed reply splits on the server result code: 0000 runs per-API state updates
            // before the callback, any other code sends the server's message and no data. A 200
            // reply with no parsed data is reported as 0000 SUCCESS to the receiver or the default
            // receiver.
            if (responseData != null) {
                Log.d(CLASS_TAG, "[HttpManager.handleResponseSuccess] svrResCode=" + responseData.getResCode() + ", svrResMsg="
                        + responseData.getResMsg());

                // A null receiver means the result goes to the default receiver from GameCenterInternal.getInstance(). Here
                // only API 1 with code "0000" is acted on, and it is forwarded as API 2; every
                // other case is dropped without a callback.
                if (receiver == null) {
                    if (index == Packet.IF_getUserInfo && responseData.getResCode().equals("0000")) {
                        Log.d(CLASS_TAG, "[HttpManager.handleResponseSuccess] mReceiver is null, responseData.getResCode() = "
                                + responseData.getResCode());

                        if (responseData.getResCode().equals("0000")) {
                            setUserInfo();
                        }
                        // The flag is cleared before forwarding, so a later user-info reply is
                        // forwarded only if the flag is set again; setUserInfo runs a second time
                        // here with the same values.
                        if (GameCenterInternal.getInstance().getIsSetUserInfo()) {
                            GameCenterInternal.getInstance().setIsSetUserInfo(false);
                            setUserInfo();

                            ClientReceiver newReceiver = (ClientReceiver) GameCenterInternal.getInstance().getObjectData();
                            newReceiver.onResponseData(Packet.IF_setUserInfo, responseData.getResCode(), responseData.getResMsg(), null);
                        }
                    }
                } else {
                    if (responseData.getResCode().equals("0000")) {
                        // Fetched on every success but used only by the two message cases, which
                        // change the cached user's messageYN directly instead of going through
                        // setUserInfo.
                        CurrentUser user = GameCenterInternal.getInstance().getCurrentUser();
                        switch (index) {
                        case Packet.IF_authTstore:
                            // Login fields and then profile fields are both taken from this one
                            // reply; this callback passes null data, unlike the other success
                            // cases.
                            setLoginInfo(responseData.getResponseValue("tstoreId"), responseData
                                    .getResponseValue("accountId"), responseData.getResponseValue("token"), responseData
                                    .getResponseValue("mbrNo"));
                            setUserInfo();

                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", null);
                            break;
                        case Packet.IF_setUserInfo:
                        case Packet.IF_setCommonProfileimage:
                        case Packet.IF_setGalleryProfileimage:
                            setUserInfo();
                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", responseData);
                            break;
                        case Packet.IF_enableReceiveGameMessage:
                            user.messageYN = "Y";
                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", responseData);
                            break;
                        case Packet.IF_disableReceiveGameMessage:
                            user.messageYN = "N";
                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", responseData);
                            break;
                        case Packet.IF_disableGameCenterConnection:
                            // Login and profile state are cleared before the callback, so the
                            // receiver already sees a logged-out state when it runs.
                            resetLoginInfo();
                            resetUserInfo();

                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", responseData);
                            break;
                        default:
                            // Other successes send the parsed ResponseValueData with the fixed
                            // message SUCCESS in place of the server's message.
                            receiver.onResponseData(index, responseData.getResCode(), "SUCCESS", responseData);
                            break;
                        }
                    } else {
                        switch (index) {
                        case Packet.IF_authTstore:
                            // For a failed API 0 the token and mbrNo from the response are still
                            // stored, but no user is kept, so isUserLogin() stays false.
                            setLoginInfo(null, null, responseData.getResponseValue("token"), responseData
                                    .getResponseValue("mbrNo"));
                            GameCenterInternal.getInstance().currentUserReset();
                            receiver.onResponseData(index, responseData.getResCode(), responseData.getResMsg(), null);
                            break;
                        default:
                            // Failure callbacks pass the server's own message and no data object.
                            receiver.onResponseData(index, responseData.getResCode(), responseData.getResMsg(), null);
                            break;
                        }
                    }
                }
            } else {
                if (receiver == null) {
                    ClientReceiver newReceiver = (ClientReceiver) GameCenterInternal.getInstance().getObjectData();
                    newReceiver.onResponseData(index, "0000", "SUCCESS", null);
                } else {
                    receiver.onResponseData(index, "0000", "SUCCESS", null);
                }
            }
        }

        private void resetLoginInfo() {
            // Clears all four login fields through setLoginUser.
            GameCenterInternal.getInstance().setLoginUser(null, null, null, null);
        }

        private void resetUserInfo() {
            // Clears all eleven profile fields, then resets the current user.
            GameCenterInternal.getInstance().setUserInfo(null, null, null, null, null, null, null, null, null, null, null);
            GameCenterInternal.getInstance().currentUserReset();
        }

        private void setLoginInfo(String tstoreId, String accountId, String token, String mbrNo) {
            GameCenterInternal.getInstance().setLoginUser(tstoreId, accountId, token, mbrNo);
        }

        /**
         * The argument order must match GameCenterInternal.getInstance().setUserInfo exactly. A response missing a key passes
         * whatever getResponseValue returns for that key.
         */
        private void setUserInfo() {
            GameCenterInternal.getInstance().setUserInfo(responseData.getResponseValue("imageType"), responseData.getResponseValue("imageId"),
                    responseData.getResponseValue("imageUrl"), responseData.getResponseValue("name"), responseData
                            .getResponseValue("nickname"), responseData.getResponseValue("nation"), responseData
                            .getResponseValue("sex"), responseData.getResponseValue("birthday"), responseData
                            .getResponseValue("comment"), responseData.getResponseValue("mdn"), responseData
                            .getResponseValue("messageYN"));
        }

        /*
         * GET 요청 URL에 파라미터와 필요 시 로그인 Token을 붙여 생성
         */
        private String makeHttpGetUrl(Map<String, String> params, String jsonString, String Url, int apiIndex) {
            // For a map {a=1} and a token API this gives ?a=1&token=<token>; for an API without
            // the token it gives ?a=1& with a trailing ampersand. A null map adds no query and no
            // token, jsonString is never read, and keys follow HashMap iteration order.
            StringBuffer param_sb = new StringBuffer();
            if (params != null) {
                param_sb.append("?");
                for (String key : params.keySet()) {
                    // String.valueOf turns a null value into the text null before encoding; the
                    // same applies to a null login token below.
                    param_sb.append(String.format("%s=%s", key, URLEncoder.encode(String.valueOf(params.get(key)))));
                    param_sb.append("&");
                }

                if (isAddLoginTokenAPI(apiIndex)) {// 로그인 Token을 넣는
                    // API인지
                    // 체크하기 위한 부분
                    Log.d(CLASS_TAG, "[HttpManager.makeHttpGetUrl] getLoginToken="
                            + GameCenterInternal.getInstance().getLoginToken());
                    param_sb.append(String.format("%s=%s", "token", URLEncoder.encode(String.valueOf(GameCenterInternal.getInstance()
                            .getLoginToken()))));
                }
            }

            Url += param_sb.toString();
            Log.d(CLASS_TAG, "[HttpManager.makeHttpGetUrl] newUrl=" + Url);

            String response = null;
            try {
                // The result is null only if UTF-8 encoding fails, and usingGetMethod then reports
                // RESPONSE_ERR_EXCEPTION without opening a connection.
                response = new String(Url.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return response;
        }

        private int usingGetMethod(Map<String, String> hashMap, String jsonString, int apiIndex) {
            Log.d(CLASS_TAG, "[HttpManager.usingGetMethod] ");

            // The base URL comes from Packet through getRequestUrl; makeHttpGetUrl then appends
            // the query and token.
            String url = getRequestUrl(apiIndex);
            url = makeHttpGetUrl(hashMap, jsonString, url, apiIndex);

            // Starts as the exception code, so any path that sets nothing else, a null URL
            // included, is reported as 4001.
            int checkValue = RESPONSE_ERR_EXCEPTION;
            if (url != null) {
                int code = RESPONSE_SUCCESS;
                HttpURLConnection conn = null;
                InputStream inputStream_download = null;
                try {
                    URL object = new URL(url);
                    // The cast only narrows the type for https URLs; both branches configure and
                    // use the connection the same way.
                    if (object.getProtocol().toLowerCase().equals("https")) {
                        conn = (HttpsURLConnection) object.openConnection();
                    } else {
                        conn = (HttpURLConnection) object.openConnection(); // 이방식은
                        // http 일 경우.
                    }

                    // No request method is set, so HttpURLConnection's default GET is used.
                    conn.setRequestProperty("GC-Info", Utility.makeGCInfoHeader(GameCenterInternal.getInstance().getContext()));

                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // Both timeouts come from ConfigData; a timeout surfaces as an IOException and
                    // therefore as 4001.
                    conn.setConnectTimeout(ConfigData.getHttpConnectionTimeout());
                    conn.setReadTimeout(ConfigData.getHttpReadTimeout());
                    // This sets a JVM-wide system property, so it affects later connections in the
                    // whole process, not only this one.
                    System.setProperty("http.keepAlive", "false");

                    // 5. 응답을 반환한다.(http stream방식으로 보내주므로 이 부분도 stream방식으로처리)
                    code = conn.getResponseCode();

                    // The response is parsed here on the background thread. responseData is only read
                    // later in onPostExecute, on the main thread, after AsyncTask has handed over
                    // the result.
                    if (code == HttpURLConnection.HTTP_OK) {
                        inputStream_download = conn.getInputStream();
                        responseData = parsingResultData(inputStream_download, apiIndex);
                        inputStream_download.close();
                        checkValue = RESPONSE_SUCCESS;
                    } else {
                        Log.d(CLASS_TAG, "[HttpManager.usingGetMethod] HTTP Status = " + code);
                        // Only 404, 401 and 500 to 600 inclusive get their own codes; for example
                        // 403 or 302 leaves checkValue at RESPONSE_ERR_EXCEPTION and is reported
                        // as 4001 Network IO Error.
                        if (code == 404) {
                            checkValue = RESPONSE_ERR_HTTP_NOT_FOUND;
                        } else if (code >= 401 && code < 402) {
                            checkValue = RESPONSE_ERR_HTTP_UNAUTHORIZED;
                        } else if (code >= 500 && code <= 600) {
                            checkValue = RESPONSE_ERR_HTTP_INTERNAL_SERVER_ERROR;
                        }
                    }
                } catch (MalformedURLException e) {
                    checkValue = RESPONSE_ERR_EXCEPTION;
                } catch (IOException e) {
                    checkValue = RESPONSE_ERR_EXCEPTION;
                } catch (GeneralException e) {
                    // The stream is non-null here because GeneralException comes only from
                    // parsingResultData, which runs after getInputStream. Parse failures thus
                    // reach the receiver as 4001, not as their own error code.
                    try {
                        inputStream_download.close();
                    } catch (IOException e1) {
                        // 닫기 실패는 무시
                    }
                    checkValue = RESPONSE_ERR_EXCEPTION;
                } finally {
                    // disconnect runs on every path once a connection exists, including after a
                    // parse failure.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return checkValue;
        }

        private int usingPostMethod(Map<String, String> hashMap, String jsonString, int apiIndex) {
            Log.d(CLASS_TAG, "[HttpManager.usingPostMethod] ");

            // Unlike GET, no query string or login token is added to the URL, and the hashMap
            // argument is never read.
            String url = getRequestUrl(apiIndex);
            int checkValue = RESPONSE_ERR_EXCEPTION;

            // A POST API sends only a JSON string; a call with a parameter map instead is an error.
            if (url != null && jsonString != null) {
                int code = RESPONSE_SUCCESS;

                HttpURLConnection conn = null;
                InputStream inputStream_download = null;
                PrintWriter out = null;
                try {
                    URL object = new URL(url);
                    if (object.getProtocol().toLowerCase().equals("https")) {
                        conn = (HttpsURLConnection) object.openConnection();
                    } else {
                        conn = (HttpURLConnection) object.openConnection(); // 이방식은
                        // http 일 경우.
                    }

                    // Output must be enabled before getOutputStream is called below, and the body
                    // is written before getResponseCode sends the request.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(ConfigData.getHttpConnectionTimeout());
                    conn.setReadTimeout(ConfigData.getHttpReadTimeout());
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                    System.setProperty("http.keepAlive", "false");

                    conn.setRequestProperty("GC-Info", Utility.makeGCInfoHeader(GameCenterInternal.getInstance().getContext()));

                    // 4. 파라미터르 쓰고 읽는다.
                    out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));

                    // The whole body is the URL-encoded jsonString; POST sends no form pairs and no
                    // login token.
                    out.write(URLEncoder.encode(jsonString));
                    // flush and close finish the request body; the finally block closes the writer
                    // again, which does nothing for a PrintWriter that is already closed.
                    out.flush();
                    out.close(); // 응답을 반환한다.(http stream방식으로 보내주므로 이 부분도 stream방식으로 처리)

                    code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        inputStream_download = conn.getInputStream();
                        responseData = parsingResultData(inputStream_download, apiIndex);
                        inputStream_download.close();
                        checkValue = RESPONSE_SUCCESS;
                    } else {
                        Log.d(CLASS_TAG, "[HttpManager.usingPostMethod] HTTP Status = " + code);
                        if (code == 404) {
                            checkValue = RESPONSE_ERR_HTTP_NOT_FOUND;
                        } else if (code >= 401 && code < 402) {
                            checkValue = RESPONSE_ERR_HTTP_UNAUTHORIZED;
                        } else if (code >= 500 && code <= 600) {
                            checkValue = RESPONSE_ERR_HTTP_INTERNAL_SERVER_ERROR;
                        }
                    }

                } catch (MalformedURLException e) {
                    checkValue = RESPONSE_ERR_EXCEPTION;
                } catch (IOException e) {
                    checkValue = RESPONSE_ERR_EXCEPTION;
                } catch (GeneralException e) {
                    // As in usingGetMethod, the stream is non-null because GeneralException comes
                    // only from parsingResultData.
                    checkValue = RESPONSE_ERR_EXCEPTION;
                    try {
                        inputStream_download.close();
                    } catch (IOException e1) {
                        // 닫기 실패는 무시
                    }
                } finally {
                    // Closes the writer when an exception skipped the close above.
                    if (out != null) {
                        out.close();
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            return checkValue;
        }


        @Override
        protected Integer doInBackground(Object... params) {
            // Runs on the background thread. The casts must match the execute order in
            // getUrlContentWork, and a slot of the wrong type throws ClassCastException. receiver
            // and index are stored in fields so onPostExecute can use them on the main thread.
            int result = RESPONSE_SUCCESS;

            int method = (Integer) params[0];
            receiver = (ClientReceiver) params[1];
            index = (Integer) params[2];
            HashMap<String, String> hashMap = (HashMap<String, String>) params[3];
            String jsonString = (String) params[4];

            // METHOD_POST selects POST; every other value goes to GET.
            if (method == METHOD_POST) {
                result = usingPostMethod(hashMap, jsonString, index);
            }else{
                result = usingGetMethod(hashMap, jsonString, index);
            }
            
            return result;
        }

        @Override
        protected void onCancelled() {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the receiver
            // gets no callback; the shared HttpManager is cleared as in cancelRequest.
            sHttpManager = null;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Every error path passes isDisconnect true. The default case maps to 4001, although
            // doInBackground only ever returns the five defined result codes.
            switch (result) {
            case RESPONSE_SUCCESS: 
                handleResponseSuccess();
                break;
            case RESPONSE_ERR_EXCEPTION: 
                onErrorOccurred("4001", "Network IO Error.", true, index, receiver);
                break;
            case RESPONSE_ERR_HTTP_NOT_FOUND:
                onErrorOccurred("404", "NOT FOUND", true, index, receiver);
                break;
            case RESPONSE_ERR_HTTP_UNAUTHORIZED:
                onErrorOccurred("401", "UNAUTHORIZED", true, index, receiver);
                break;
            case RESPONSE_ERR_HTTP_INTERNAL_SERVER_ERROR:
                onErrorOccurred("500", "INTERNAL SERVER ERROR", true, index, receiver);
                break;
            default: 
                onErrorOccurred("4001", "Network IO Error.", true, index, receiver);
                break;
            }
        }
    }
}
