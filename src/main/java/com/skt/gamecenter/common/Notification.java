/*
 * Shows a message as a long toast at the bottom of the screen, passing the work to
 * GameCenterInternal.runOnUiThread and reading the context only when the Runnable runs.
 */
package com.skt.gamecenter.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.skt.gamecenter.GameCenterInternal;

public class Notification {
	/**
	 * Holds the most recent toast made; each call replaces it.
	 */
	Toast toast;

	/**
	 * Toast를 이용하여 메시지를 화면 하단에 보여 준다.
	 * 
	 * @param message  텍스트 메시지 값
	 * */
	public void showToast(final String message) {
		GameCenterInternal.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Context context = GameCenterInternal.getInstance().getContext();

				toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
