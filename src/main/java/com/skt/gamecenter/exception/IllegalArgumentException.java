package com.skt.gamecenter.exception;

import java.lang.reflect.Field;

/**
 * API 호출 인자 오류. 요청을 보내기 전에 발생한다 (예: "2000" Parameter Invalid., "6" 저장 용량 초과).
 */
public class IllegalArgumentException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String mErrorCode;

	public IllegalArgumentException(String code, String message) {
		super(message);
		mErrorCode = code;
	}

	/** 메시지는 ErrorCode에서 같은 코드의 _MESG(_MSG) 값을 찾는다. */
	public IllegalArgumentException(String code) {
		this(code, messageOf(code));
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	/**
	 * For a constant FOO_CODE equal to code, this returns FOO_MESG or FOO_MSG. A null or unmatched
	 * code becomes the message itself.
	 */
	private static String messageOf(String code) {
		try {
			for (Field f : ErrorCode.class.getFields()) {
				String name = f.getName();
				// Class.getFields has no set order, so if two _CODE constants share a value,
				// either may win.
				if (name.endsWith("_CODE") && code != null && code.equals(f.get(null))) {
					String base = name.substring(0, name.length() - "CODE".length());
					for (Field m : ErrorCode.class.getFields()) {
						if (m.getName().equals(base + "MESG") || m.getName().equals(base + "MSG")) {
							return (String) m.get(null);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// public 상수만 읽으므로 발생하지 않는다.
		}
		return code;
	}
}
