package com.belrefen.KRskFSAC1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.api.GCAPIManager;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.util.Utility;

import common.DEFINE;

/**
 * The launcher (and the target of push notifications): starts the Game Center library, asks for T
 * store authentication and routes on the reply to the game, or to LoginPage when the player is no
 * member or has the Game Center link turned off.
 */
public class IntroPage extends Activity implements ClientReceiver {
	private final String LOG_TAG = "IntroPage";

	GCAPIManager mGCAPIManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Debug builds go to the development server and release builds to the real one. This call
		// comes before any GCAPIManager use below.
		GameCenterInternal.initialize(getApplicationContext(), DEFINE.GCID, BuildConfig.DEBUG ? Utility.SERVER_DEV : Utility.SERVER_REAL);
		AgreedUsePersonInfo.SetShortcutApp(this);

		mGCAPIManager = new GCAPIManager();
		try {
			// The reply comes back through onResponseData with reqType 0.
			mGCAPIManager.authTstore(this);
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			// No phone number to authenticate with: play as guest.
			e.printStackTrace();
			startGame(true);
		}
	}

	/**
	 * ThreeKingdoms_sky reads the "Guest" extra into m_bGuest. finish() keeps this screen off the
	 * back stack, so Back does not return to it.
	 */
	private void startGame(boolean guest) {
		Intent intent = new Intent(this, ThreeKingdoms_sky.class);
		intent.putExtra("Guest", guest);
		startActivity(intent);
		finish();
	}

	private void startLoginPage(int status) {
		Intent intent = new Intent(this, LoginPage.class);
		intent.putExtra(LoginPage.INTENT_NAME_STATUS, status);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onResponseData(int reqType, String errorCode, String errorMsg, ResponseValueData data) {
		Log.d(LOG_TAG, "onResponseData(" + reqType + "," + errorCode + "," + errorMsg + ")");
		// Replies to other request types are ignored, and so are replies that arrive once this
		// activity is already finishing. Without this, a late reply could start a second screen.
		if (reqType != 0 || isFinishing()) {
			return false;
		}

		if (errorCode.equals("0000")) {
			startGame(false);
		} else if (errorCode.equals("1100") || errorCode.equals("0101")) { // 게임센터 회원이 아님
			startLoginPage(LoginPage.STATUS_NO_MEMBER);
		} else if (errorCode.equals("0102") || errorCode.equals("1014")) { // 게임센터 연동 해지
			startLoginPage(LoginPage.STATUS_DISABLE_CONNECTION);
		} else {
			startGame(true);
		}
		return false;
	}
}
