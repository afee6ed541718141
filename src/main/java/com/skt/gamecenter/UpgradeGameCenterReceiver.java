/*
 * Tracks whether an upgrade is in progress by setting and clearing the upgrade flag on the shared
 * GameCenterInternal instance. The upgrade-start broadcast sets the flag only when its gameId
 * extra equals the id passed to the constructor. An install-complete broadcast for one specific
 * package, or either error broadcast, clears it. registerReceiver must be called before broadcasts
 * can arrive, and unRegisterReceiver stops them on the same stored context.
 */
package com.skt.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UpgradeGameCenterReceiver extends BroadcastReceiver {
	private final String ACTION_INSTALL_COMPLETE = "com.skt.skaf.Z0000OMPDL.INSTALLED";
	private final String ACTION_DOWNLOAD_ERROR = "com.skt.skaf.Z0000OMPDL.ERROR";
	private final String ACTION_SERVICE_ERROR = "com.skt.skaf.Z0000OMPDL.SERVICEABLE_ERROR";

	private Context mCtx = null;
	private String mGCID = null;

	public UpgradeGameCenterReceiver(Context context, String gcid) {
		mCtx = context;
		mGCID = gcid;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (action != null) {
			if ("com.skt.skaf.OA00273701.action.DOING_UPGRADE".equals(action)) {
				String gameid = intent.getStringExtra("gameId");
				if (gameid != null && gameid.equals(mGCID)) {
					GameCenterInternal.getInstance().setDoingUpgradeFlag();
				}

			} else if (ACTION_INSTALL_COMPLETE.equals(action)) {
				String packagename = intent
						.getStringExtra("packageName");
				if (packagename != null
						&& packagename.equals("com.skt.skaf.OA00273701")
						&& GameCenterInternal.getInstance() != null) {

					GameCenterInternal.getInstance().resetDoingUpgradeFlag();
				}

			} else if (ACTION_DOWNLOAD_ERROR.equals(action)
					|| ACTION_SERVICE_ERROR.equals(action)) {
				if (GameCenterInternal.getInstance() != null) {
					GameCenterInternal.getInstance().resetDoingUpgradeFlag();
				}
			}
		}
	}

	public void registerReceiver() {

		IntentFilter intentFilter = new IntentFilter("com.skt.skaf.OA00273701.action.DOING_UPGRADE");
		intentFilter.addAction(ACTION_INSTALL_COMPLETE);
		intentFilter.addAction(ACTION_DOWNLOAD_ERROR);
		intentFilter.addAction(ACTION_SERVICE_ERROR);

		// The constructor's context is used for both registering and unregistering. Calling
		// unRegisterReceiver without a prior registerReceiver makes Android throw
		// IllegalArgumentException.
		mCtx.registerReceiver(this, intentFilter);
	}

	public void unRegisterReceiver() {
		mCtx.unregisterReceiver(this);
	}
}
