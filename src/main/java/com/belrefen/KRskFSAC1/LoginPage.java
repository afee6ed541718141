/*
 * Login screen that asks the player whether to link with the game center, based on the "type"
 * intent extra. Agree either opens the store join page (STATUS_NO_MEMBER) or requests re-enabling
 * the connection (STATUS_DISABLE_CONNECTION). Decline or Back either starts the game as a guest at
 * once or first requests disabling the connection. Library results come back through
 * onResponseData by request type (11 enable, 12 disable, 0 store authentication) and through
 * onActivityResult. Successful outcomes launch ThreeKingdoms_sky with a "Guest" extra and finish
 * this activity.
 */
package com.belrefen.KRskFSAC1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.api.GCAPIManager;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.net.ClientReceiver;

public class LoginPage extends Activity implements ClientReceiver {
	private final String LOG_TAG = "Sample.LoginPage";


	public static final int REQUEST_TYPE_ENABLE_CONNECTION = 0;
	public static final int REQUEST_TYPE_DISABLE_CONNECTION = 1;

	public static final String INTENT_NAME_STATUS = "type";

	public static final int STATUS_NO_MEMBER = 0;
	public static final int STATUS_DISABLE_CONNECTION = 1;


	GCAPIManager mGCAPIManager = null;
	/**
	 * Stays -1 when the extra is missing. No case then matches, so agree and disagree do nothing,
	 * and Back is consumed without effect.
	 */
	int mStatus = -1;
	
	/**
	 * Sent as the "Guest" extra. The decline paths and a successful disable set it; store
	 * authentication leaves it as it was.
	 */
	boolean m_bGuest = false;

	private DialogInterface.OnClickListener mJoinCompleteListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			requestTstoreAuth();
		}
	};

	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			requestTstoreAuth();
		}
	};


	/**
	 * Only starts the game activity; every caller finishes this screen itself.
	 */
	private void invokeGamePage() {
		Log.d(LOG_TAG, "invokeGamePage()");

		Intent intent = new Intent();
		intent.setClass(this, ThreeKingdoms_sky.class);
		intent.putExtra("Guest", m_bGuest);
		startActivity(intent);
		
	}


	/**
	 * A library IllegalArgumentException is only logged, so the player stays on this screen with
	 * no response.
	 */
	private void requestDisableConnection() {
		Log.d(LOG_TAG, "requestDisableConnection()");
		try {
			mGCAPIManager.disableGameCenterConnection(this, common.DEFINE.GCID);
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}


	private void requestEnableConnection() {
		Log.d(LOG_TAG, "requestEnableConnection()");
		try {
			mGCAPIManager.enableGameCenterConnection(this, common.DEFINE.GCID);
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}


	private void requestTstoreAuth() {
		Log.d(LOG_TAG, "requestTstoreAuth()");
		try {
			mGCAPIManager.authTstore(this);
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResult()");

		switch (requestCode) {
		case 1:

			switch (resultCode) {
			case RESULT_OK:
				// enableConnection 응답인 경우, tstore 인증을 시작한다. 
				// 그 외이면 게임 실행한다. 
				Log.d(LOG_TAG, "RESULT_OK()");
				requestTstoreAuth(); // 인증요청 : onResponseData() 로 콜백이 전달된다. 
				break;


			case RESULT_CANCELED:
				Log.d(LOG_TAG, "RESULT_CANCELED()");
				// The join was not completed, so the game starts as a guest.
				m_bGuest = true;
				invokeGamePage();
				finish();
				break;
			}
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);


		// Created before the button listeners can fire and dropped in onDestroy.
		mGCAPIManager = new GCAPIManager();


		Intent intent = getIntent();
		if (intent != null) {
			mStatus = intent.getIntExtra(INTENT_NAME_STATUS, -1);
		}


		LinearLayout agree = (LinearLayout) findViewById(R.id.btn_agree);
		if (agree != null) {
			agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (mStatus) {
					case LoginPage.STATUS_NO_MEMBER: // 게임센터 회원에 가입되지 않은 경우
						GameCenter.invokeTstoreJoinPage(LoginPage.this);
						break;

					case LoginPage.STATUS_DISABLE_CONNECTION: // 게임센터와 연동이 해지된 경우
						requestEnableConnection();
						break;
					}
				}
			});
		}


		LinearLayout disagree = (LinearLayout) findViewById(R.id.btn_disagree);
		if (disagree != null) {
			disagree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marked as a guest before the switch, so both decline branches carry the flag
					// into the game.
					m_bGuest = true;
					switch (mStatus) {
					case LoginPage.STATUS_NO_MEMBER: // 게임센터 회원에 가입되지 않은 경우
						m_bGuest = true;
						invokeGamePage();
						finish();
						break;

					case LoginPage.STATUS_DISABLE_CONNECTION: // 게임센터와 연동이 해지된 경우
						m_bGuest = true;
						requestDisableConnection();
						break;
					}
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()");

		super.onDestroy();

		mGCAPIManager = null;
	}


	/**
	 * Back is always consumed and never closes the activity directly, even when mStatus matches no
	 * case. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(LOG_TAG, "onKeyDown()");

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts like the decline button.
			switch (mStatus) {
			case LoginPage.STATUS_NO_MEMBER:
				m_bGuest = true;
				invokeGamePage();
				finish();
				break;

			case LoginPage.STATUS_DISABLE_CONNECTION:
				requestDisableConnection();
				break;
			}

			result = true;
		} 
		else {
			result = super.onKeyDown(keyCode, event);
		}


		return result;
	}


	/**
	 * Success is only the exact code "0000". Any failure shows a toast and leaves the screen open
	 * so the player can retry, and unknown request types are ignored. For example, type 12 with
	 * "0000" marks a guest, starts the game and finishes.
	 */
	@Override
	public boolean onResponseData(int reqType, String errorCode, String errorMsg,
			ResponseValueData data) {
		Log.d(LOG_TAG, "onResponseData()");

		if (reqType == 11) // 연동설정의 응답
		{
			if (errorCode.equals("0000")) { // 성공
				Common.showToast(this, "게임센터 연동 설정 성공");
				requestTstoreAuth(); // 인증요청 : onResponseData() 로 콜백이 전달된다. 
			} else { // 실패
				Common.showToast(this, "게임센터 연동 설정 실패(" + errorCode + "," + errorMsg + ")");
			}
		} 
		else if (reqType == 12) // 연동해지의 응답
		{
			if (errorCode.equals("0000")) { // 성공
				m_bGuest = true;
				Common.showToast(this, "게임센터 연동 해제 성공");
				invokeGamePage();
				finish();
			} else { // 실패
				Common.showToast(this, "게임센터 연동 해제 설정 실패(" + errorCode + "," + errorMsg + ")");
			}
		} 
		else if (reqType == 0) // tstore 인증응답
		{
			// Authentication success does not touch m_bGuest, so the game starts with the value
			// earlier steps left.
			if (errorCode.equals("0000")) { // 성공
				Common.showToast(this, "인증 성공");
				invokeGamePage();
				finish();
			} else {
				Common.showToast(this, "인증 실패(" + errorCode + "," + errorMsg + ")");
			}
		}


		return false;
	}
}
