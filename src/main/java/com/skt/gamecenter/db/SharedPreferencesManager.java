/*
 * Saves the two token values into one private preferences file; getInstance makes a new wrapper on
 * each call, so instances share the stored data, not an object.
 */
package com.skt.gamecenter.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * GameCenter 설정 저장소 (Cyworld OAuth 토큰).
 */
public class SharedPreferencesManager {
	private static final String PREF_NAME = "gamecenter";
	private static final String KEY_CYWORLD_TOKEN = "cyworldToken";
	private static final String KEY_CYWORLD_TOKEN_SECRET = "cyworldTokenSecret";

	private final SharedPreferences mPref;

	private SharedPreferencesManager(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesManager getInstance(Context context) {
		return new SharedPreferencesManager(context);
	}

	public void putCyworldToken(String token) {
		// commit writes synchronously, and each token gets its own commit, so a failure between
		// the two calls can leave only one saved.
		mPref.edit().putString(KEY_CYWORLD_TOKEN, token).commit();
	}

	public void putCyworldTokenSecret(String tokenSecret) {
		mPref.edit().putString(KEY_CYWORLD_TOKEN_SECRET, tokenSecret).commit();
	}
}
