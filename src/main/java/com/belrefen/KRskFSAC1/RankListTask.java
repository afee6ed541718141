/*
 * Runs as a task that shows the ranking screen and then asks the game center manager for the
 * phonebook friend rank list, once a network check passes. Guests get nothing. m_bSendRank is set
 * to true while a rank request is pending. It is reset and the progress bar dismissed if the
 * connectivity check fails.
 */
package com.belrefen.KRskFSAC1;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

class RankListTask implements Runnable
{
	public void run()
	{
		// Guests have no ranking, so the task ends before touching any shared flag.
		if(ThreeKingdoms_sky.m_bGuest) return;
		
		boolean bConnectCheck = true;
		
		// Marked before any check, so the flag is already set when the request callbacks run.
		ThreeKingdoms_sky.m_bSendRank = true;
		
		// When the one-friend check is in progress the list screen is not opened, and only the
		// request is sent.
		if(!ThreeKingdoms_sky.m_bOneFriendNumCheck)
			ThreeKingdoms_sky.app.showRankingList();
		
		try
		{
			// Connectivity check
			URL url = new URL(ThreeKingdoms_sky.app.getString(R.string.NetCheckURL));
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			in.close();
		}
		catch (Exception e)
		{
			bConnectCheck = false;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ThreeKingdoms_sky.app);

			builder.setTitle("실패");
			builder.setMessage("네트워크 접속 상태를 확인해 주세요.");

			builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					return;
				}
			});

			builder.show();

			e.printStackTrace();
		}

		if (bConnectCheck)
		{
			// Checked again after the network round trip, so a guest state set in the meantime
			// still stops the request.
			if(!ThreeKingdoms_sky.m_bGuest)
			{
				try
				{
					//친구 순위 요청
					ThreeKingdoms_sky.mGCAPIManager.getPhonebookFriendRankList(ThreeKingdoms_sky.app, common.DEFINE.GCID);
				}
				catch (com.skt.gamecenter.exception.IllegalArgumentException e)
				{
					e.printStackTrace();
					ThreeKingdoms_sky.ProgressbarDismiss();
				}
			}
		}
		else
		{
			// Clears the pending flag and dismisses the progress bar, since no callback will
			// arrive to do it.
			ThreeKingdoms_sky.m_bSendRank = false;
			ThreeKingdoms_sky.ProgressbarDismiss();
		}
	}
}
