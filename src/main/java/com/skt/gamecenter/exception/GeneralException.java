/*
 * Carries a code and a separate message for failures in communication or parsing; the exception's
 * own message joins both with one space, so code "9999" and "timeout" give "9999 timeout".
 */
package com.skt.gamecenter.exception;

/**
 * 통신, 파싱 중 발생한 오류. 코드 값은 ErrorCode 참조.
 */
public class GeneralException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String mErrorCode;
	private final String mMessage;

	public GeneralException(String code, String message) {
		super(code + " " + message);
		mErrorCode = code;
		mMessage = message;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getAdditionalExceptionMessage() {
		return mMessage;
	}
}
