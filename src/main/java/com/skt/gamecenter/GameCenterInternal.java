/*
 * Keeps process-wide game center state in a single instance created by initialize: game id, server
 * type, device MAC address, phone number and MNC, the logged-in user, session token, buddy list
 * string and an upgrade-in-progress flag. initialize must run first, because most methods reach
 * the context through getInstance. Network calls are handed to the HttpManager singleton, which is
 * kept so cancelRequest can stop it. Activities are started through mMainThreadHandler, and a shop
 * screen is opened with an explicit intent that carries a product view URI.
 */
package com.skt.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.skt.gamecenter.api.AccountDao;
import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.db.SharedPreferencesManager;
import com.skt.gamecenter.env.DeviceInfo;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.HttpManager;
import com.skt.gamecenter.oauth.RequestBuddyList;

import java.util.HashMap;

public class GameCenterInternal {
	private int gcServer;
	public HttpManager mHttpManager = null;
	private String nateBuddyList = null;

	/**
	 * Shared image cache keyed by string. initialize replaces it with a new empty map on every
	 * call, so earlier entries are dropped.
	 */
	public static HashMap<String, Bitmap> downloadImageCache;
	protected int m_phoneUSIMState = TelephonyManager.SIM_STATE_UNKNOWN;

	private static GameCenterInternal sInstance;
	/**
	 * Set to false when initialize starts and to true only after all device setup is done, so
	 * isGameCenterLibraryInit reports true only after a complete initialize.
	 */
	static boolean isLibraryInit = false;
	public SharedPreferencesManager pref = null;

	private CurrentUser mCurrentUser;
	private boolean isSetUserInfo = false;

	/**
	 * Stays empty until setMACAddress runs. After that it holds either the Wi-Fi MAC or the
	 * fallback "NOT_FOUND_CLIENT_ID".
	 */
	private String MAC_Address = "";
	private String mUserKey = "";
	private String mLoginToken = null;
	private String mGameId = null;
	public String testResultXmlStr = null;
	private boolean mDoingUpgrade = false;

	private String mMdn = null;
	private Context mContext;
	Object objectData = null;

	/**
	 * main thread handler
	 */
	public Handler mMainThreadHandler;

	public Context getContext() {
		return mContext;
	}

	/**
	 * 메인 스레드에서 실행
	 * @param r
	 */
	public final void runOnUiThread(Runnable r)
	{
		// Posting queues r on the looper the handler was bound to in the constructor, so r runs
		// later and not before this method returns.
		this.mMainThreadHandler.post(r);

	}

	/**
	 * 
	 * @return sInstance GameCenterInternal Instance
	 */
	public static GameCenterInternal getInstance() {
		return sInstance;
	}

	/**
	 * 라이브러리 초기화 함수 
	 * 
	 * GameCenter 시작 시 호출 해야 한다. 
	 * 
	 * @param context GameCenter를 사용하는 Context 객체 
	 * @param gcid GameCenter Game ID  
	 * @param server 사용할 서버 종류 Release or Debug
	 */
	public static void initialize(Context context, String gcid,
			int server) {

		isLibraryInit = false;

		// Only the first call creates the instance, and later calls keep the first context. Game
		// id, server and device data below are still refreshed on every call.
		if (sInstance == null) {

			sInstance = new GameCenterInternal(context);
		}
		// Clears the static friend list so a repeated initialize does not carry friends over from
		// an earlier session.
		RequestBuddyList.setFriendList(null);

		downloadImageCache = new HashMap<String, Bitmap>();

		GameCenterInternal gcInstance = getInstance();

		if (gcInstance != null) {
			gcInstance.setGameId(gcid);
			gcInstance.setServer(server);
			// These setters read the context through getInstance, so they depend on sInstance
			// already being assigned, which the constructor does.
			gcInstance.setMACAddress();
			gcInstance.setMdn();
			gcInstance.setMnc();
		}

		Log.i("GameCenter_Game_API", "[GameCenterInternal.initialize] Initialize Success.");
		isLibraryInit = true;
	}

	/**
	 * GameCenterInternal Constructor
	 */
	private GameCenterInternal(Context context) {
		// Because sInstance is assigned inside the constructor, getInstance already returns this
		// object while construction is still going on.
		sInstance = this;
		mContext = context;
		pref = SharedPreferencesManager.getInstance(getContext());
		
		// A Handler built without a looper argument binds to the looper of the thread running this
		// constructor. handleMessage only logs, so the handler is useful for posted Runnables
		// rather than messages.
		mMainThreadHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log.i("GameCenter_Game_API",
						"[GameCenterInternal.initialize] mMainThreadHandler.handleMessage");
			}

		};
	}

	/**
	 * 
	 * @return gcServer GameCenter 서버 개발 or 운영지정 
	 */
	public int getServer() {
		return gcServer;
	}

	/**
	 * 서버 종류 설정 
	 * 
	 * @param server 사용할 서버 종류 Release or Debug
	 */
	private void setServer(int server) {
		gcServer = server;
	}

	/**
	 * 
	 * @return mGameId GameCenterID
	 */
	public String getGameId() {
		return mGameId;
	}

	/**
	 * 
	 * @param gameId GameCenterID
	 */
	private void setGameId(String gameId) {
		mGameId = gameId;
	}

	/**
	 * 단말의 전화번호(MDN) 설정 
	 */
	private void setMdn() {
		DeviceInfo dev = new DeviceInfo(GameCenterInternal.getInstance().getContext());

		mMdn = dev.getPhoneNumber();
	}

	public String getMdn() {
		return mMdn;
	}

	private String mMnc = null;

	/**
	 * 단말의 MNC 설정
	 */
	private void setMnc() {
		DeviceInfo dev = new DeviceInfo(GameCenterInternal.getInstance().getContext());

		mMnc = dev.getMNC();
	}

	/**
	 * 
	 * @return mMnc user MNC
	 */
	public String getMnc() {
		return mMnc;
	}

	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object data) {
		objectData = data;
	}

	public boolean getIsSetUserInfo() {
		return isSetUserInfo;
	}

	/**
	 * Returns the value it has just stored, so the caller always gets isSet back.
	 */
	public boolean setIsSetUserInfo(final boolean isSet) {
		isSetUserInfo = isSet;

		return isSetUserInfo;
	}

	/**
	 * 
	 * @param isLogoutCyCw
	 */
	public void currentUserLogout(String isLogoutCyCw) {
		// Clearing the user makes isUserLogin return false. Both stored token preferences are
		// emptied whatever isLogoutCyCw holds, but the argument must be non-null because equals is
		// called on it.
		mCurrentUser = null;

		if (isLogoutCyCw.equals("Y")) {
			pref.putCyworldToken("");
			pref.putCyworldTokenSecret("");
		} else {
			pref.putCyworldToken("");
			pref.putCyworldTokenSecret("");
		}
	}

	/**
	 * 
	 * @return mCurrentUser CurrentUser 
	 */
	public CurrentUser getCurrentUser() {

		return mCurrentUser;
	}

	/**
	 * 
	 * @return isLibraryInit initialize Success 
	 */
	public boolean isGameCenterLibraryInit() {
		return isLibraryInit;
	}

	/**
	 * 
	 * @return loginToken Session Token
	 */
	public String getLoginToken() {
		return mLoginToken;
	}

	/**
	 * 
	 * @return userKey 또는 showCaseID
	 */
	public String getUserKey() {
		return mUserKey;
	}
	
	public void setUserKey(String userKey){
		mUserKey = userKey;
	}

	/**
	 * Replaces any earlier user with a fresh CurrentUser. It must be called before setUserInfo,
	 * which writes into mCurrentUser.
	 */
	public void setLoginUser(String tStoreId, String accountId, String token, String userKey) {
		mCurrentUser = new CurrentUser();
		mCurrentUser.setLoginInfo(tStoreId, accountId);

		mUserKey = userKey;
		mLoginToken = token;
	}

	/**
	 * 사용자 정보 설정
	 */
	public void setUserInfo(String imageType, String imageId, String imageUrl,  String name, String nickName, String nation, 
			String sex, String birth, String comment, String mdn, String messageYN) {

		// mCurrentUser is created only by setLoginUser, so this needs a logged-in user. After
		// currentUserReset or currentUserLogout the field is null.
		mCurrentUser.setUserInfo(imageType, imageId, imageUrl, name, nickName,  nation, 
				sex, birth, comment, mdn, messageYN) ;

	}

	public void setMACAddress() {
		WifiManager wifi = (WifiManager) GameCenterInternal.getInstance()
				.getContext().getSystemService(Context.WIFI_SERVICE);

		String temp = "";
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				// getMacAddress can return null. The check below treats null and "" alike and
				// stores the fallback.
				temp = info.getMacAddress();
			}
		}

		if (temp != null && temp.length() > 0) {
			MAC_Address = temp;
		} else {
			MAC_Address = "NOT_FOUND_CLIENT_ID";
		}
	}

	public String getMACAddress() {
		return MAC_Address;
	}

	public static boolean isApplicationByPackageName(String packagename) {

		boolean isInput = false;
		PackageManager pm = null;
		if (packagename != null && packagename != "") {

			pm = GameCenterInternal.getInstance().getContext()
					.getPackageManager();

			// A package counts as present only if it has a launch intent, so an installed package
			// with no launchable activity gives false.
			Intent launchIntent = pm
					.getLaunchIntentForPackage(packagename);

			if (launchIntent != null) {
				isInput = true;
			}
		}

		return isInput;
	}

	public void resetLoginUserInfo() {
		// These are set to null rather than to the empty string mUserKey starts with, so
		// getUserKey can return null afterwards.
		mUserKey = null;
		mLoginToken = null;
	}

	/**
	 * 
	 * @return 활성 네트워크 연결 여부
	 */
	public boolean isServerReachable() {
		ConnectivityManager conManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only local connectivity is checked and no request is sent. No active network, or one
		// that exists but is not connected, gives false.
		NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();

		return (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * isUserLogin requestLogin success
	 */
	public boolean isUserLogin() {
		if (getCurrentUser() == null) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @param buddyList
	 */
	public void setBuddyList(String buddyList) {
		// A null argument keeps the previous list, so this method cannot clear it.
		if (buddyList != null) {
			Log.d("GameCenter_Game_API",
					"[GameCenterInternal.setBuddyList] buddyList = " + buddyList);
			nateBuddyList = buddyList;
		}
	}

	/**
	 * 
	 * @return nateBuddyList
	 */
	public String getBuddyList() {
		return nateBuddyList;
	}

	/**
	 * 
	 * @return 패키지 이름
	 */
	public String getPackageName() {
		return mContext.getPackageName();
	}

	/**
	 * JSON 파라미터로 요청
	 * 
	 * @param receiver
	 * @param interfaceId
	 * @param jsonParam
	 */
	public void httpRequest(ClientReceiver receiver, int interfaceId, String jsonParam) {
		Log.i("GameCenter_Game_API",
				"[GameCenterInternal.httpRequest] for JSON Parameter");

		// The singleton is stored in mHttpManager so that cancelRequest can cancel it later.
		mHttpManager = HttpManager.getInstance();
		mHttpManager.getUrlContentForJSON(receiver, interfaceId, jsonParam);
	}

	/**
	 * 주어진 POST 파라미터로 요청
	 * 
	 * @param receiver
	 * @param interfaceId
	 * @param postParameters
	 */
	public void httpRequest(ClientReceiver receiver, int interfaceId,
			HashMap<String, String> postParameters) {
		Log.i("GameCenter_Game_API", "[GameCenterInternal.httpRequest]");

		mHttpManager = HttpManager.getInstance();
		mHttpManager.getUrlContent(receiver, interfaceId, postParameters);
	}

	/**
	 * 요청 취소
	 */
	public void cancelRequest() {
		Log.i("GameCenter_Game_API", "[GameCenterInternal.cancelRequest]");

		if (mHttpManager != null) {
			mHttpManager.cancelRequest();
		}
		// The reference is dropped after cancelling, and the next httpRequest fetches the
		// singleton again.
		mHttpManager = null;
	}

	/**
	 * Always returns true. The flag is cleared by resetDoingUpgradeFlag, which
	 * UpgradeGameCenterReceiver calls on install completion or error.
	 */
	public boolean setDoingUpgradeFlag() {
		mDoingUpgrade = true;
		return true;
	}

	public boolean isDoingUpgrade() {
		return mDoingUpgrade;
	}

	public void resetDoingUpgradeFlag() {
		mDoingUpgrade = false;
	}

	/**
	 * 현재 사용자 초기화
	 */

	public void currentUserReset() {
		mCurrentUser = null;
	}

	public boolean getUSIMStateCheck() {
		TelephonyManager tManager = (TelephonyManager) GameCenterInternal
				.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns true only when the SIM is not reported absent and the stored phone number is
		// non-empty. For example, a ready SIM with mMdn "" gives false. mMdn is read during
		// initialize, so it reflects the device at that moment.
		if (tManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
			if (GameCenterInternal.getInstance().getMdn() != null) {
				if (GameCenterInternal.getInstance().getMdn().length() > 0) {
					return true;
				} else {
					return false;
				}
			}

			return false;

		} else {
			return false;
		}
	}

	public void getUserInfo() {
		AccountDao.getUserInfo();
	}

	public void submitIntent(final Intent intent) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
				// Activity. Starting an activity from a non-Activity context without this flag
				// throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GameCenterInternal.this.getContext()
				.startActivity(intent);
			}
		};

		this.runOnUiThread(runnable);
	}
	
	/**
	 * 아이템 샵 표시
	 * 
	 * @param pid
	 */
	public static void invokeTstoreShop(String pid) {

		Context context = getInstance().getContext();

		// The pid is normalized by validatePid before it goes into the URI. When
		// requestCollaboration returns null, nothing is started.
		Intent requestCollab = requestCollaboration(context,validatePid(pid));

		if (requestCollab != null) {

			context.startActivity(requestCollab);
		}
	}

	private static Intent requestCollaboration(final Context context, String pid) {

		Intent intent = null;
		PackageManager pm = context.getPackageManager();

		if (pm != null) {
			// Returns null when that package is not installed or has no launch intent, and in that
			// case this method returns null too.
			intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				intent.setClassName("com.skt.skaf.A000Z00040",
						"com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");

				int CALL_TYPE = 0;

				// For example, pid "0012345" gives "PRODUCT_VIEW/0012345/0", which is sent as
				// bytes in the platform default charset.
				String uri = "PRODUCT_VIEW/" + pid + "/" + CALL_TYPE;
				intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
				// 호출 Application ID
				intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

			}
		}

		return intent;

	}

	/**
	 * 
	 * @param pid
	 * @return 앞 두 자리를 "00"으로 바꾼 pid
	 */
	public static String validatePid(String pid) {

		String minpid = pid;
		Log.i("GameCenter_Game_API","[GameCenterInternal.validatePid] min pid = "+minpid);
		
		// null and strings shorter than 3 characters are returned unchanged. For example,
		// "AB12345" becomes "00" + "12345" = "0012345", while "AB" stays "AB".
		if(minpid != null && minpid.length() >= 3){
			minpid = "00" + minpid.substring(2);
			Log.d("GameCenter_Game_API","[GameCenterInternal.validatePid] min str"+minpid);
		}
						
		return minpid;
	}
}
