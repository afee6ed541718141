/*
 * Builds, without starting, the Intents that open a store app at a keyword search or at a product
 * page, one pair of methods per store. Three stores are reached through their package names and
 * one through a market URI. Each Intent carries FLAG_ACTIVITY_NEW_TASK so it can be started from a
 * non-Activity context.
 */
package com.evvolia.door;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a store app at a search (keyword) or at a product (id): T store (SK),
 * olleh market (KT), OZ store (LG U+) and Google Play. WSEvvoliaDoor starts them.
 */
public class callShop {
	private static final String SK_PACKAGE = "com.skt.skaf.A000Z00040";
	private static final String KT_PACKAGE = "com.kt.olleh.storefront";
	private static final String LG_PACKAGE = "android.lgt.appstore";
	private static final String LG_PACKAGE_NEW = "com.lguplus.appstore";

	public static final Intent shopSearchSK(String keyword) {
		// The keyword is put into the URI as it is, with no encoding.
		return _SK("SEARCH_ACTION/0/" + keyword);
	}
	public static final Intent shopProductSK(String pid) {
		return _SK("PRODUCT_VIEW/" + pid + "/0");
	}
	public static final Intent shopSearchKT(String keyword) {
		return _Search(KT_PACKAGE, keyword);
	}
	public static final Intent shopProductKT(String pid) {
		// No package or class is set, so which app opens depends on the MIME type alone.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
		it.putExtra("CONTENT_TYPE", "APPLICATION");
		it.putExtra("P_TYPE", "c");
		it.putExtra("P_ID", pid);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	public static final Intent shopSearchLG(Context context, String keyword) {
		return _Search(_LG(context), keyword);
	}
	public static final Intent shopProductLG(Context context, String pid) {
		// the store's package differs between older (3G) and newer (LTE) phones
		String pkg = _LG(context);
		Intent it = new Intent();
		// The component is the package plus ".Store", for example "com.lguplus.appstore.Store"
		// when the newer package is installed.
		it.setClassName(pkg, pkg + ".Store");
		it.putExtra("payload", "PID=" + pid);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	public static final Intent shopSearchGoogle(String keyword) {
		// Only here is the keyword URI-encoded, so "a b" becomes "a%20b".
		return _View("market://search?q=" + Uri.encode(keyword));
	}
	public static final Intent shopProductGoogle(String pkg) {
		return _View("market://details?id=" + pkg);
	}

	private static Intent _SK(String uri) {
		Intent it = new Intent("COLLAB_ACTION");
		it.setClassName(SK_PACKAGE, SK_PACKAGE + ".A000Z00040");
		// The URI goes in as bytes in the platform default charset, not as a String extra.
		it.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
		it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	private static Intent _Search(String pkg, String keyword) {
		Intent it = new Intent(Intent.ACTION_SEARCH);
		// setPackage limits the search to that one app; starting it when the app is missing throws
		// ActivityNotFoundException.
		it.setPackage(pkg);
		it.putExtra(SearchManager.QUERY, keyword);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	private static Intent _View(String uri) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return it;
	}
	private static String _LG(Context context) {
		// Falls back to the older package whenever the newer one is not reported installed, even
		// if the older one is missing too.
		return ChargeDatabase.ChargeIsInstalled(context, LG_PACKAGE_NEW) ? LG_PACKAGE_NEW : LG_PACKAGE;
	}
}
