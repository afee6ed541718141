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

	public void init(Context context, String str)
	{
		mContext = context;
		mURL = new String(str);
	}

	protected void _laPage(String strPage)
    {
		AnalyticsContentPageSender mr = new AnalyticsContentPageSender(strPage);
        synchronized (mArrObj) 
        {
        	mArrObj.add(mr);
        }
    }

    protected void _laEvent(String strCategory, String strAction, String strLabel, long value)
    {
		AnalyticsContentEventSender mr = new AnalyticsContentEventSender(strCategory,  strAction,  strLabel,  value);
        synchronized (mArrObj) 
        {
        	mArrObj.add(mr);
        }     
    }
    
    protected void _dispatch()
    {
    	
    	if (mbDispatch == true)
    		return;
    	
    	mbDispatch = true;

    	Thread LThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Vector<AnalyticsSender> vFailed = new Vector<AnalyticsSender>();
								
				Date mDate = new Date();
				
				if (mURL == null)
				{
					mbDispatch = false;
					throw new RuntimeException ("URL is empty. please call first startSession()");
				}

				Vector<AnalyticsSender> mList;
		    	synchronized (mArrObj) 
		    	{
		    		mList = new Vector<AnalyticsSender>(mArrObj);
		    		mArrObj.removeAllElements();
		    	}

				Iterator<AnalyticsSender> it = mList.iterator();

				while (it.hasNext()) 
				{
					AnalyticsSender mr = it.next();

					boolean bOk = false;
					try	
					{
						mr.post(mContext, mURL, mDate);									
						bOk = true;
					} 
					catch (Exception e) 
					{
						// bOk stays false, so the sender is queued again below
					}
					finally 
					{
						 if(bOk == false)
							 vFailed.add(mr);
					}
				}	
				
				synchronized (mArrObj) 
				{
					for (int i=0; i<vFailed.size(); ++i)
					{
						AnalyticsSender r = vFailed.get(i);
						mArrObj.add(r);
					}
				}
				
				mbDispatch = false;
			}
		});
    	
    	LThread.start();
    }

}
