package com.skt.gamecenter;

/**
 * 네트워크 설정 값
 */
public class ConfigData {

	/** 연결 타임아웃(ms) */
	public static int getHttpConnectionTimeout() {
		// Fixed values with no per-build or per-server override.
		return 10000;
	}

	/** 읽기 타임아웃(ms) */
	public static int getHttpReadTimeout() {
		return 20000;
	}

	/** 요청 재시도 횟수 */
	public static int getHttpRetryCount() {
		return 2;
	}
}
