package com.skt.gamecenter;

import android.app.Activity;
import android.content.Intent;

import com.skt.gamecenter.oauth.JoinTstoreActivity;

/**
 * GameCenter 공개 진입점. 세션 값은 GameCenterInternal.getInstance()가 가진다.
 */
public class GameCenter {

	/** LoginPage.onActivityResult가 처리하는 가입 화면 요청 코드 */
	private static final int REQUEST_JOIN_TSTORE = 1;

	/**
	 * T스토어 가입 및 약관 동의 화면을 연다. 결과(RESULT_OK / RESULT_CANCELED)는 호출한 Activity의
	 * onActivityResult로 요청 코드 1과 함께 돌아간다.
	 */
	public static void invokeTstoreJoinPage(Activity activity) {
		// The join result reaches only this activity's onActivityResult, so pass the activity that
		// handles request code 1.
		activity.startActivityForResult(new Intent(activity, JoinTstoreActivity.class), REQUEST_JOIN_TSTORE);
	}
}
