/*
 * Runs as a task that opens the invite list screen and then checks whether the network can be
 * reached by opening and closing a stream to a URL read from resources. If that check throws, it
 * shows a Korean failure dialog and skips the request. Otherwise it asks the game center manager
 * for the phonebook friend invite list.
 */
package com.belrefen.KRskFSAC1;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

class InviteListTask implements Runnable
{
	public void run()
	{
		boolean bConnectCheck = true;

		ThreeKingdoms_sky.app.showInviteList();

		try
		{
			// Connectivity check
			URL url = new URL(ThreeKingdoms_sky.app.getString(R.string.NetCheckURL));
			// Only whether the connection and its input stream open matters here; nothing is read,
			// so any exception on the way marks the network as unreachable.
			URLConnection connection = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			in.close();
		}
		catch (Exception e)
		{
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

			bConnectCheck = false;

			e.printStackTrace();
		}

		// The friend request is made only when the check above raised nothing.
		if (bConnectCheck)
		{
			try
			{
				//친구 정보 요청
				ThreeKingdoms_sky.mGCAPIManager.getPhonebookFriendInviteList(ThreeKingdoms_sky.app, common.DEFINE.GCID);
			}
			catch (com.skt.gamecenter.exception.IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
	}
}
