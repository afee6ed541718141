/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.skt.gamecenter.oauth;

import android.app.Activity;

public class CyworldActivity extends Activity {
}
