/*
 * Queues analytics hits and sends them in the background. _laPage and _laEvent append a new sender
 * to the shared mArrObj under its lock. _dispatch starts a worker that takes and empties the
 * queue, posts each sender to the URL given to init, and puts failed ones back so a later dispatch
 * retries them. init must run before _dispatch, or the worker throws.
 */
package com.tormelia.service.module;

import android.content.Context;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AnalyticsObject 
{
	private boolean mbDispatch = false;
	private Context mContext = null;
	private String mURL = null;
	private Vector<AnalyticsSender> mArrObj = new Vector<AnalyticsSender>();

	public void init(Context context, String strURL)
	{
		mContext = context;
		mURL = new String(strURL);
	}

	protected void _laPage(String strPage)
    {
		AnalyticsContentPageSender sender = new AnalyticsContentPageSender(strPage);
        synchronized (mArrObj) 
        {
        	mArrObj.add(sender);
        }
    }

    protected void _laEvent(String strCategory, String strAction, String strLabel, long value)
    {
		AnalyticsContentEventSender sender = new AnalyticsContentEventSender(strCategory,  strAction,  strLabel,  value);
        synchronized (mArrObj) 
        {
        	mArrObj.add(sender);
        }     
    }
    
    protected void _dispatch()
    {
    	
    	// A call made while mbDispatch is set returns at once; hits queued in the meantime wait
    	// for the next dispatch.
    	if (mbDispatch == true)
    		return;
    	
    	mbDispatch = true;

    	Thread thread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Vector<AnalyticsSender> vFailed = new Vector<AnalyticsSender>();
								
				// One send time is shared by the whole batch, so each hit's delay runs from its
				// own creation to this moment.
				Date dateSend = new Date();
				
				if (mURL == null)
				{
					mbDispatch = false;
					throw new RuntimeException ("URL is empty. please call first startSession()");
				}

				Vector<AnalyticsSender> arrSend;
		    	synchronized (mArrObj) 
		    	{
		    		// Copying and then clearing under the lock lets new hits be queued while the
		    		// network posts run outside it.
		    		arrSend = new Vector<AnalyticsSender>(mArrObj);
		    		mArrObj.removeAllElements();
		    	}

				Iterator<AnalyticsSender> it = arrSend.iterator();

				while (it.hasNext()) 
				{
					AnalyticsSender sender = it.next();

					boolean bOk = false;
					try	
					{
						sender.post(mContext, mURL, dateSend);									
						bOk = true;
					} 
					catch (Exception e) 
					{
						// bOk stays false, so the sender is queued again below
					}
					finally 
					{
						 if(bOk == false)
							 vFailed.add(sender);
					}
				}	
				
				synchronized (mArrObj) 
				{
					for (int i=0; i<vFailed.size(); ++i)
					{
						AnalyticsSender failedSender = vFailed.get(i);
						mArrObj.add(failedSender);
					}
				}
				
				mbDispatch = false;
			}
		});
    	
    	thread.start();
    }

}
