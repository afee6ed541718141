/*
 * Queues analytics requests and sends them on a background thread. _laEvent and _laPage build
 * senders and add them to a shared vector under its lock. _dispatch copies and empties that queue,
 * posts each sender with one shared send time, and puts failed senders back for the next dispatch.
 * init must set the context and URL before a dispatch can send anything.
 */
package com.tormelia.module.service;

import android.content.Context;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AnalyticsObject {
	
	/**
	 * Set while a dispatch thread runs, so a second _dispatch call returns at once; the thread
	 * clears it when it finishes.
	 */
	private boolean mbDispatch = false;
	private Context mContext = null;
	private String mURL = null;
	private Vector<AnalyticsSender> mArrObj = new Vector<AnalyticsSender>();
	
	protected void _dispatch() {
		if (mbDispatch) return;
		mbDispatch = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// One timestamp per batch, so each sender's delay is measured against the same
				// send time.
				Date dateSend = new Date();
				Vector<AnalyticsSender> arrFailed = new Vector<AnalyticsSender>();

				Vector<AnalyticsSender> arrRequest = null;
				
				// Without init the flag is cleared before the throw, so a later dispatch can run;
				// the exception ends only the worker thread, and the queued senders stay queued.
				if (mURL==null) { mbDispatch = false; throw new RuntimeException("URL is empty. please call first startSession()"); }
				
				// set request vector
				synchronized (mArrObj) {
					// Copying and clearing under the lock lets new events be queued while the
					// network calls run outside it.
					arrRequest = new Vector<AnalyticsSender>(mArrObj);
					mArrObj.removeAllElements();
				}
				
				// send http request
				for (AnalyticsSender sender : arrRequest) {
					boolean bFailed = true;
					try {
						sender.post(mContext, mURL, dateSend);
						bFailed = false;
					} catch(Exception e) {
						e.printStackTrace();
					} finally {
						if (bFailed) {
							arrFailed.add(sender);
						}
					}
				}
				
				// if network failed... push failed request back to vector.
				synchronized (mArrObj) {
					// Failed senders go back to the end of the queue, after any events added
					// during this dispatch, and keep their original creation time for the next
					// attempt.
					for(AnalyticsSender failedSender : arrFailed) {
						mArrObj.add(failedSender);
					}
				}
				
				mbDispatch = false;
			}
		}).start();
	}

	protected void _laEvent(String strCategory, String strAction, String strLabel, long nValue) {
		AnalyticsContentEventSender sender = new AnalyticsContentEventSender(strCategory, strAction, strLabel, nValue);
		synchronized (mArrObj) {
			mArrObj.add(sender);
		}
	}
	
	protected void _laPage(String strPage) {
		AnalyticsContentPageSender sender = new AnalyticsContentPageSender(strPage);
		synchronized (mArrObj) {
			mArrObj.add(sender);
		}
	}
	
	public void init(Context context, String url) {
		mContext = context;
		mURL = new String(url);
	}
}
