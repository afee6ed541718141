package com.skt.gamecenter.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.net.Packet;

/**
 * GameCenter 공용 유틸리티
 */
public class Utility {

	/** 서버 종류 (GameCenterInternal.initialize 의 server 값) */
	public static final int SERVER_DEV = 0;
	public static final int SERVER_STG = 1;
	public static final int SERVER_REAL = 2;

	/** 서버 주소 설정 (문자열 리소스); 값이 있으면 서버 종류와 관계없이 이 주소를 쓴다. */
	private static final String SETTING_SERVER_URL = "gc_server_url";

	/**
	 * Shared by getUacd under its lock. Once a lookup returns a value, later calls reuse it.
	 */
	private static String sUacd = null;

	/**
	 * 응답의 method 이름이 요청한 method 이름과 같은지 확인한다.
	 */
	public boolean compareMethodName(String requestMethodName, String responseMethodName) {
		// A null request name never matches.
		return requestMethodName != null && requestMethodName.equals(responseMethodName);
	}

	/**
	 * @return 단말 화면의 densityDpi (예: "240")
	 */
	public static String getDPIInfo() {
		Context context = GameCenterInternal.getInstance().getContext();
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	/**
	 * 단말 UA 코드. 단말의 UA 파일을 먼저 읽고, 없으면 서버(getUacd3)에 묻는다. 한 번 얻은 값은 재사용한다.
	 */
	public static synchronized String getUacd() {
		if (StringUtility.isEmpty(sUacd)) {
			sUacd = UAProfileDatas.getUAProfileData();
		}
		if (StringUtility.isEmpty(sUacd)) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// 메인 스레드에서는 네트워크를 쓸 수 없으므로 작업 스레드에서 묻고 기다린다.
				Thread worker = new Thread(new Runnable() {
					public void run() {
						sUacd = UAProfileDatas.getOtherUAProfileData();
					}
				});
				worker.start();
				try {
					// join makes the worker's write visible here. If this thread is interrupted
					// first, sUacd may still be empty and "" is returned.
					worker.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			} else {
				sUacd = UAProfileDatas.getOtherUAProfileData();
			}
		}
		return sUacd == null ? "" : sUacd;
	}

	/**
	 * @return 통신사 코드 (MNC 05 → "1", 08 → "2", 06 → "3", 그 외 "")
	 */
	public static String getTelecomInfo() {
		// map the network code (MNC) to the server's telecom code
		String strTelecom = "";
		// getMnc must be numeric or parseInt throws. "05" parses to 5.
		int intMnc = Integer.parseInt(GameCenterInternal.getInstance().getMnc());
		switch(intMnc){
		case 5:
			strTelecom = "1";
			break;
		case 6:
			strTelecom = "3";
			break;
		case 8:
			strTelecom = "2";
			break;
		}
		return strTelecom;
	}

	/**
	 * 모든 API 요청의 GC-Info 헤더 값: OS 버전, 단말 모델, 앱 패키지.
	 */
	public static String makeGCInfoHeader(Context context) {
		return "Android/" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + context.getPackageName();
	}

	/**
	 * 서버 종류와 포트 종류("BIZ" / "BIZ_SSL")에 맞는 기본 URL. 항상 "/"로 끝난다.
	 */
	public static String makeServerURL(int server, String kind) {
		String base = null;
		Context context = GameCenterInternal.getInstance().getContext();
		// getIdentifier returns 0 when the app has no such string.
		int settingId = context.getResources().getIdentifier(SETTING_SERVER_URL, "string", context.getPackageName());
		if (settingId != 0) {
			base = context.getString(settingId);
		}

		if (StringUtility.isEmpty(base)) {
			String host = (server == SERVER_REAL) ? Packet.URL_REAL : (server == SERVER_STG) ? Packet.URL_STG : Packet.URL_DEV;
			if ("BIZ".equals(kind)) {
				base = "http://" + host + ":" + Packet.PORT_BIZ;
			} else {
				base = "https://" + host + ":" + Packet.PORT_BIZ_SSL;
			}
		}

		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * @return Honeycomb(API 11~13) 단말이면 true
	 */
	public static boolean isHonycomb() {
		return Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13;
	}
}
