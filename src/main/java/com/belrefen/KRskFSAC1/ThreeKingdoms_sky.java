package com.belrefen.KRskFSAC1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import com.evvolia.door.WSEvvoliaDoor;
import com.google.analytics.tracking.android.EasyTracker;
import com.skt.gamecenter.api.GCAPIManager;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.dataset.ResponseValueDataList;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.PacketField;
import com.skt.gamecenter.oauth.SelectGalleryImageActivity;
import com.tmoney.vending.BillingService;
import com.tormelia.ext.gcm.GCM;
import com.tormelia.ext.utility.DeviceUtil;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.service.module.ext.Analytics;
import com.tormelia.service.module.ext.Post;
import com.tormelia.service.module.ext.User;
import com.tormelia.service.module.ext.UserSession;
import com.tormelia.service.module.ext.callback.PostCallback;

import common.DEFINE;
import common.FUNCTION;
import common.laptJni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game: hosts the native engine (laptJni) and answers its callbacks with the Game Center
 * (ranking, invites, profile, link) and tormelia (scores, gifts, analytics, push) jobs. The engine
 * calls the static members from its own threads, so UI work is posted to m_handler.
 */
public class ThreeKingdoms_sky extends Activity implements ClientReceiver {
	private static final String LOG_TAG = "ThreeKingdoms_sky";

	/** Request codes of the screens started for a result. */
	static final int REQUEST_CHARGE = 10;
	static final int REQUEST_GALLERY_IMAGE = 11;

	/**
	 * Set in onCreate. The static engine callbacks all go through it, so they assume onCreate has
	 * run.
	 */
	public static ThreeKingdoms_sky app = null;
	public static Handler m_handler = new Handler();
	public static GCAPIManager mGCAPIManager = null;
	public static PostCallback m_pPostCallbackClass = null;
	UserCallbackClass userCallback = null;

	RankingDialog rankdlg = null;
	InviteDialog invitedlg = null;
	GiftDialog giftdlg = null;
	Profile_Dialog profiledlg = null;

	/** Friend ranking and my place in it. */
	public static ArrayList<Form_Friend_Info> m_cRank_list = new ArrayList<Form_Friend_Info>();
	public static int m_iMyRank = 0;
	public static int m_iMyUpRank = 0;
	public static int m_iMyScore = 0;
	public static String m_szMyImgUrl = "";
	public static String m_szMyNickName = "";
	public static int m_iFriendCount = 0;

	public static boolean m_bGuest = false;
	/** A ranking request is under way. */
	public static boolean m_bSendRank = false;
	public static boolean m_bOneFriendNumCheck = false;
	/** The next ranking answer only compares my rank (after a score update). */
	public static boolean m_bMyRank = false;
	public static boolean m_bRankUpdate = false;
	public static boolean m_isOne_Check = false;
	public static boolean m_bTapjoyOn = false;

	/** The friend's row the gold was sent to. */
	public static Button m_Friend_Button = null;
	public static int m_Friend_Pos = 0;
	public static String m_szFriend_ID = "";
	public static String m_szFriend_MDN = "";
	public static String m_szFriend_NickName = "";

	/** The last score sent, for AgainSendRanking, which sends it once more only. */
	static int m_iLastScore = 0;
	static boolean m_bScoreResent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;

		// The library is loaded before laptJni is first used, since its native methods need it.
		System.loadLibrary("laptJni");
		laptJni.GetInstance().init(this);

		// IntroPage.startGame puts this extra. Without it the player counts as a member.
		m_bGuest = getIntent().getBooleanExtra("Guest", false);
		// Statics outlive a recreated activity, so the request flags are reset here. m_cRank_list
		// and the other values are not reset.
		m_bSendRank = false;
		m_bMyRank = false;

		new AgreedUsePersonInfo(this);
		AgreedUsePersonInfo.openAgreedDialog(new AgreedUsePersonInfo.AgreedCallback() {
			public void callbackAgreed(boolean isAgreed) {
				// Refusing the personal-info agreement ends the game.
				if (!isAgreed) {
					finish();
				}
			}
		});

		mGCAPIManager = new GCAPIManager();
		userCallback = new UserCallbackClass(this);
		m_pPostCallbackClass = new PostCallbackClass(this);

		// Debug builds use the test values and release builds the real ones, for each tormelia
		// module.
		UserSession.INSTANCE.init(getApplicationContext(), getString(BuildConfig.DEBUG ? R.string.UserSessiontest : R.string.UserSessionReal), true);
		User.INSTANCE.init(getApplicationContext(), getString(BuildConfig.DEBUG ? R.string.Usertest : R.string.UserReal), true);
		Post.INSTANCE.init(getApplicationContext(), getString(BuildConfig.DEBUG ? R.string.Posttest : R.string.PostReal), true);
		Analytics.INSTANCE.init(getApplicationContext(), getString(BuildConfig.DEBUG ? R.string.Analyicsttest : R.string.AnalyicstReal));

		// the free charge station (TapJoy) of a T store game
		WSEvvoliaDoor.EvvoliaSetUserInfo(this, DEFINE.AppID, WSEvvoliaDoor.PLATFORM_TSTORE, "", BuildConfig.DEBUG);

		// A push registration failure is logged, and the game runs without push.
		try {
			GCM.INSTANCE.init(getApplicationContext(), getString(BuildConfig.DEBUG ? R.string.GCMtest : R.string.GCMReal));
			GCM.INSTANCE.register();
		} catch (Exception e) {
			Log.e(LOG_TAG, "GCM register failed: " + e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		laptJni.GamePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		laptJni.GameResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Points are fetched only when the charge station returns RESULT_OK.
		if (requestCode == REQUEST_CHARGE && resultCode == RESULT_OK) {
			TapjoyGetTapPoints();
		} else if (requestCode == REQUEST_GALLERY_IMAGE && resultCode == RESULT_OK && data != null) {
			// The picker returns the name of the image file on external storage.
			File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(data.getStringExtra("data")));
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				try {
					// The reply comes back through onResponseData with reqType 4.
					mGCAPIManager.setGalleryProfileImage(this, bitmap);
				} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// ---- Game Center: ranking, invites, profile, link ----

	/** Starts the friend ranking: the Game Center list of the phone-book friends, then their scores. */
	public static void TstoreStart() {
		// Guests get no ranking, and a call is dropped while m_bSendRank is set. Check_Next_Stage
		// and a failed reply 13 clear it.
		if (m_bGuest || m_bSendRank) {
			return;
		}
		m_handler.post(new Runnable() {
			public void run() {
				FUNCTION.ProgressbarRankShow(app);
				// run() is called directly, so the task runs on the UI thread inside this post,
				// not on a new thread.
				new RankListTask().run();
			}
		});
	}

	void showRankingList() {
		rankdlg = new RankingDialog(this, this);
		rankdlg.show();
	}

	/** After a score update: the next ranking answer only compares my rank. */
	static void My_Ranking() {
		m_bMyRank = true;
		m_handler.post(new Runnable() {
			public void run() {
				FUNCTION.ProgressbarMyRankShow(app);
			}
		});
	}

	/** End of a ranking answer: shows RankUpDialog when my rank went up. */
	static void Check_Next_Stage() {
		// Cleared on every ranking answer, even when the rank did not go up, so TstoreStart works
		// again.
		m_bSendRank = false;
		if (!m_bRankUpdate) {
			return;
		}
		m_bRankUpdate = false;

		// The values are copied before posting, so a later ranking answer cannot change what the
		// dialog shows.
		final String imgUrl = m_szMyImgUrl;
		final String nickName = m_szMyNickName;
		final int rank = m_iMyRank;
		final int upRank = m_iMyUpRank;
		final int score = m_iMyScore;
		m_handler.post(new Runnable() {
			public void run() {
				RankUpDialog rankup = new RankUpDialog(app, app);
				rankup.show();
				// Called after show(), since a dialog builds its views on its first show().
				rankup.setRankup(imgUrl, nickName, rank, upRank, score);
			}
		});
	}

	public static void Friend_Invite_List() {
		m_handler.post(new InviteListTask());
	}

	void showInviteList() {
		invitedlg = new InviteDialog(this, this);
		invitedlg.show();
	}

	void Invite_Send(String friendId, String friendMdn) {
		try {
			// The reply comes back through onResponseData with reqType 17.
			mGCAPIManager.sendInviteMessageToPbFriend(this, DEFINE.GCID, friendId, friendMdn);
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/** Logout: turns the Game Center link off; the reply (reqType 12) makes the player a guest. */
	public static void requestDisableConnection() {
		m_handler.post(new Runnable() {
			public void run() {
				try {
					mGCAPIManager.disableGameCenterConnection(app, DEFINE.GCID);
				} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Profile: the reply (reqType 1) opens Profile_Dialog. */
	public static void requestGetUserInfo() {
		m_handler.post(new Runnable() {
			public void run() {
				try {
					mGCAPIManager.getUserInfo(app);
				} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
	}

	void requestSetUserInfo(String name, String nickName, boolean pushMessage) {
		try {
			mGCAPIManager.setUserInfo(this, name, nickName);
			if (pushMessage) {
				mGCAPIManager.enableReceiveGameMessage(this, DEFINE.GCID);
			} else {
				mGCAPIManager.disableReceiveGameMessage(this, DEFINE.GCID);
			}
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/** Profile image from the gallery; the result comes back in onActivityResult. */
	void Start_Img_Select() {
		startActivityForResult(new Intent(this, SelectGalleryImageActivity.class), REQUEST_GALLERY_IMAGE);
	}

	/** The phone-book friends of a reply (13, 14); a reply without rows has no "friend" list. */
	static ArrayList<Form_Friend_Info> friendList(ResponseValueData data) {
		ArrayList<Form_Friend_Info> list = new ArrayList<Form_Friend_Info>();
		int count = 0;
		try {
			count = data.getDataListSize(PacketField.IF_F_RES_LIST_FRIEND);
		} catch (NullPointerException e) {
			// no rows
		}
		for (int i = 0; i < count; i++) {
			ResponseValueDataList row = data.getListData(i, PacketField.IF_F_RES_LIST_FRIEND);
			Form_Friend_Info friend = new Form_Friend_Info();
			friend.SetMember(toInt(row.getResponseValue(PacketField.IF_F_RES_FRIEND_RANK)),
					toInt(row.getResponseValue(PacketField.IF_F_RES_FRIEND_POINT)),
					row.getResponseValue(PacketField.IF_F_RES_FRIEND_NAME),
					row.getResponseValue(PacketField.IF_F_RES_FRIEND_IMAGE_URL),
					row.getResponseValue(PacketField.IF_F_RES_FRIEND_MDN),
					"Y".equals(row.getResponseValue(PacketField.IF_F_RES_FRIEND_INVITATION_YN)),
					"Y".equals(row.getResponseValue(PacketField.IF_F_RES_FRIEND_INVITED_YN)),
					row.getResponseValue(PacketField.IF_F_RES_FRIEND_ID),
					"Y".equals(row.getResponseValue(PacketField.IF_F_RES_FRIEND_MESSAGE_YN)),
					"Y".equals(row.getResponseValue(PacketField.IF_F_RES_FRIEND_IS_MINE)));
			list.add(friend);
		}
		return list;
	}

	/**
	 * Null, blank or non-numeric text gives 0; e.g. " 12 " gives 12.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private void setProfile(ResponseValueData data, boolean message) {
		m_szMyNickName = data.getResponseValue(PacketField.IF_F_RES_USER_NICKNAME);
		// profiledlg must be set. Case 1 creates it, and cases 2 to 4 check it first.
		profiledlg.setProfile(data.getResponseValue(PacketField.IF_F_RES_USER_IMAGE_URL), m_szMyNickName,
				data.getResponseValue(PacketField.IF_F_RES_USER_NAME), message);
	}

	@Override
	public boolean onResponseData(int reqType, String errorCode, String errorMsg, ResponseValueData data) {
		Log.d(LOG_TAG, "onResponseData(" + reqType + "," + errorCode + "," + errorMsg + ")");

		// A null errorCode also counts as failure. A failed ranking list (13) clears m_bSendRank
		// so TstoreStart can run again.
		if (!"0000".equals(errorCode)) {
			if (reqType == 13) {
				m_bSendRank = false;
			}
			ProgressbarDismiss();
			showMessage(getString(R.string.failTitle), errorMsg + " (" + errorCode + ")");
			return false;
		}

		switch (reqType) {
		case 13: // 친구 순위 목록: 점수는 tormelia에 묻는다 (UserCallbackClass.respUserFriendScoreList)
			// The shared list is refilled in place, not replaced. m_Friend_Pos indexes into it.
			m_cRank_list.clear();
			m_cRank_list.addAll(friendList(data));
			for (Form_Friend_Info friend : m_cRank_list) {
				// If several rows are marked mine, the last one wins. If none is, the old nickname
				// stays.
				if (friend.GetMine()) {
					m_szMyNickName = friend.GetNickName();
				}
			}
			m_iFriendCount = m_cRank_list.size();
			try {
				User.INSTANCE.reqUserFriendScoreList(m_iFriendCount, userCallback);
			} catch (Exception e) {
				Log.e(LOG_TAG, "friend scores not asked: " + e);
				m_bSendRank = false;
				ProgressbarDismiss();
			}
			break;

		case 14: // 초대 목록
			if (invitedlg != null) {
				invitedlg.setList(friendList(data));
				invitedlg.SetData();
			}
			break;

		case 17: // 초대 완료
			if (invitedlg != null) {
				invitedlg.remove();
			}
			break;

		case 1: // 내 정보
			profiledlg = new Profile_Dialog(this, this);
			profiledlg.show();
			setProfile(data, "Y".equals(data.getResponseValue(PacketField.IF_F_RES_USER_MESSAGE_YN)));
			break;

		case 2:
		case 3:
		case 4: // 내 정보 변경 (닉네임, 공용 이미지, 갤러리 이미지)
			if (profiledlg != null) {
				profiledlg.show();
				// the message switch stays as the player left it: its own reply (7, 8) may come first
				setProfile(data, profiledlg.modify_profile_message.isChecked());
			}
			break;

		case 7:
		case 8: // 게임 메시지 수신 설정 / 해제
			for (Form_Friend_Info friend : m_cRank_list) {
				if (friend.GetMine()) {
					// Only the player's own row changes: 7 turns messages on, 8 turns them off.
					friend.SetMessage(reqType == 7);
				}
			}
			if (rankdlg != null && rankdlg.baseAdapter != null) {
				rankdlg.baseAdapter.notifyDataSetChanged();
			}
			if (profiledlg != null && profiledlg.modify_profile_message != null) {
				profiledlg.modify_profile_message.setChecked(reqType == 7);
			}
			break;

		case 12: // 연동 해지: 이제 게스트
			// From now on, SendRanking and TstoreStart return at once.
			m_bGuest = true;
			break;
		}
		return false;
	}

	void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, null);
		builder.show();
	}

	// ---- tormelia: scores, gifts, analytics ----

	/** Sends the score to the Game Center leaderboard and to tormelia's user score. */
	public static void SendRanking(final int score) {
		if (m_bGuest) {
			return;
		}
		// Kept for AgainSendRanking. Clearing the flag gives each new score one retry of its own.
		m_iLastScore = score;
		m_bScoreResent = false;
		m_handler.post(new Runnable() {
			public void run() {
				try {
					mGCAPIManager.setPoint(app, DEFINE.GCID, DEFINE.LeaderBoard, String.valueOf(score), String.valueOf(score));
				} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
					e.printStackTrace();
				}
				// Runs even when setPoint throws, so tormelia still gets the score.
				sendUserScore(score);
			}
		});
	}

	private static void sendUserScore(int score) {
		Log.i(LOG_TAG, "user score " + score);
		try {
			// The answer comes to UserCallbackClass.respUserScoreUpdate / ...Fail.
			User.INSTANCE.reqUserScoreUpdate(score, new HashMap<String, String>(), 0, app.userCallback);
		} catch (Exception e) {
			Log.e(LOG_TAG, "user score not sent: " + e);
		}
	}

	/** The user score update failed: the last score is sent once more. */
	static void AgainSendRanking() {
		// At most one resend per SendRanking.
		if (m_bScoreResent) {
			return;
		}
		m_bScoreResent = true;
		sendUserScore(m_iLastScore);
	}

	public static void Show_Gift_List() {
		m_handler.post(new Runnable() {
			public void run() {
				// A new dialog each time. PostCallbackClass fills whichever giftdlg is current.
				app.giftdlg = new GiftDialog(app, app);
				app.giftdlg.show();
				FUNCTION.ProgressbarGiftListShow(app);
				try {
					// The answer comes to PostCallbackClass.respInstantPostList / ...Fail.
					Post.INSTANCE.reqInstantPostList(m_pPostCallbackClass);
				} catch (Exception e) {
					Log.e(LOG_TAG, "gift list not asked: " + e);
					ProgressbarDismiss();
				}
			}
		});
	}

	public static void TotalAnaly(String category, String action, int value) {
		String label = app.getString(R.string.app_name);
		// The label is always the app name. Both trackers are dispatched after every event rather
		// than in batches.
		EasyTracker.getTracker().trackEvent(category, action, label, value);
		Analytics.INSTANCE.laEvent(category, action, label, value);
		app.GoogleAnalyticsDispatch();
	}

	void GoogleAnalyticsDispatch() {
		EasyTracker.getTracker().dispatch();
		Analytics.INSTANCE.dispatch();
	}

	static void ProgressbarDismiss() {
		FUNCTION.ProgressbarDismiss();
	}

	static void ProgressbarGiftShow() {
		FUNCTION.ProgressbarGiftShow(app);
	}

	static void ProgressbarGoldSendShow() {
		FUNCTION.ProgressbarGoldSendShow(app);
	}

	// ---- the engine's other callbacks ----

	/** The free charge station's points of completed installs, credited to the game. */
	public static void TapjoyGetTapPoints() {
		int points = WSEvvoliaDoor.ChargeCheckComplete(app);
		// Zero or negative points leave the engine unchanged.
		if (points > 0) {
			laptJni.nativeTabLpointPlus(points);
		}
	}

	/** Opens the free charge station; its result comes back in onActivityResult. */
	public static void TapjoyShowOffers() {
		m_handler.post(new Runnable() {
			public void run() {
				WSEvvoliaDoor.ChargeActivity(app, REQUEST_CHARGE);
			}
		});
	}

	/** Asks the billing service to sell product sKey; only a paid sale credits the item. */
	public static void BuyCashItem(String sName, int iCrPoint, int nBCyear, String sKey) {
		Log.i(LOG_TAG, "BuyCashItem(" + sName + "," + iCrPoint + "," + nBCyear + "," + sKey + ")");
		// The boolean from sell alone decides whether the engine gets the success or the failure
		// callback.
		if (BillingService.sell(app, sKey)) {
			laptJni.nativeBuyS();
		} else {
			laptJni.nativeBuyF();
		}
	}

	/** The game's own sound off (the engine's), not the phone's. */
	public static void VolumOFF() {
		laptJni.nativeSoundPause();
	}

	public static void VolumON() {
		laptJni.nativeSoundResume();
	}

	public static void SetVibrator(int ms) {
		DeviceUtil.runVibration(app, new long[] { 0, ms }, -1);
	}

	public static String getMacAddress() {
		return NetworkUtil.getMacAddress(app);
	}

	public static boolean GetGuest() {
		return m_bGuest;
	}

	public void FaceBookEvent() {
		// The engine gets its event even when no browser could open the page.
		openPage(R.string.FaceBookEvent);
		laptJni.nativeFacebookEvent();
	}

	public void RepleEvent() {
		openPage(R.string.RepleEvent);
		laptJni.nativeReplyEvent();
	}

	private void openPage(int resId) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resId))));
		} catch (ActivityNotFoundException e) {
			Log.e(LOG_TAG, "no browser for " + getString(resId));
		}
	}

	/** Shows the notices that GCMIntentService saved to the private file "notice". */
	public void NoticeStart() {
		String notice = "";
		try {
			FileInputStream in = openFileInput("notice");
			// The buffer is sized from available() and filled by a single read. An empty file
			// makes read return -1, so max(length, 0) gives "" and no dialog.
			byte[] buffer = new byte[in.available()];
			int length = in.read(buffer);
			in.close();
			notice = new String(buffer, 0, Math.max(length, 0));
		} catch (IOException e) {
			// no notice saved
		}
		// An absent or empty notice shows nothing.
		if (notice.length() > 0) {
			showMessage("", notice);
		}
	}

	public void MacGameEnd() {
		finish();
	}
}
