/*
 * Receives the game center's user callbacks and writes the results into static state on
 * ThreeKingdoms_sky. For a friend score list it fills in scores on the cached rank list, re-sorts
 * it by score and numbers the ranks. It also records how far the player's own entry moved up,
 * works out the days and hours until the ranking expires, and updates the ranking dialog through a
 * handler. The failure callbacks clear m_bSendRank, dismiss the progress bar and may show an
 * alert. Score upload success requests the player's own ranking, and a failed upload is sent
 * again.
 */
package com.belrefen.KRskFSAC1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.tormelia.common.RCodeConstants;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class UserCallbackClass implements UserCallback {

	/**
	 * Created when the class is initialised, so posted runnables run on the looper of the thread
	 * that first loads this class.
	 */
	public static Handler m_handler = new Handler();
	ThreeKingdoms_sky app = null;

	UserCallbackClass(ThreeKingdoms_sky app) {
		this.app = app;
	}

	@Override
	public void respUserFriendList(final String[] phoneList) {
		// The stored count is one more than the number of phone entries received.
		ThreeKingdoms_sky.m_iFriendCount = phoneList.length + 1;

		ThreeKingdoms_sky.TstoreStart();
	}

	@Override
	public void respUserFriendListFail(int resultCode) {
		ThreeKingdoms_sky.m_bOneFriendNumCheck = false;
	}

	/**
	 * Entries are inserted before the first entry with a strictly lower score, giving a descending
	 * order where ties keep list order. For example, scores 5, 9, 5 become 9, first 5, second 5.
	 * idx always equals i. The expiry date kept is the one from the last score map read.
	 */
	@Override
	public synchronized void respUserFriendScoreList(Map<String, String>[] mapFriendScoreList) {
		Log.e("친구 점수 요청", "1");

		ArrayList<Form_Friend_Info> sortedFriends = new ArrayList<Form_Friend_Info>();

		String m_szExpireDate = "";
		int idx = 0;

		// Apply the received scores and insert each friend sorted by score (descending)
		for (int i = 0; i < ThreeKingdoms_sky.m_cRank_list.size(); i++)
		{
			Log.e("친구 점수 요청", "2");
			for (int j = 0; j < mapFriendScoreList.length; j++)
			{
				Log.e("친구 점수 요청", "3");
				String szUserid = mapFriendScoreList[j].get("userid");
				String szUserScore = mapFriendScoreList[j].get("userscore");
				m_szExpireDate = (String) mapFriendScoreList[j].get("userdateexpire");
				boolean giftAvailable = mapFriendScoreList[j].get("usergiftavailable").equals("1");

				float friendScore = Float.valueOf(szUserScore);

				if (ThreeKingdoms_sky.m_cRank_list.get(idx).GetMDN().equals(szUserid))
				{
					ThreeKingdoms_sky.m_cRank_list.get(idx).SetScore((int) friendScore);
					ThreeKingdoms_sky.m_cRank_list.get(idx).SetOneDayCheck(!giftAvailable);

					break;
				}
			}

			if (sortedFriends.size() != 0)
			{
				int j = 0;

				for (j = 0; j < sortedFriends.size(); j++)
				{
					if (sortedFriends.get(j).GetScore() < ThreeKingdoms_sky.m_cRank_list.get(idx).GetScore())
					{
						Log.e("친구 점수 요청", "5");
						sortedFriends.add(j, ThreeKingdoms_sky.m_cRank_list.get(idx));
						break;
					}
				}

				if (j == sortedFriends.size())
				{
					Log.e("친구 점수 요청", "6");
					sortedFriends.add(ThreeKingdoms_sky.m_cRank_list.get(idx));
				}
			}
			else
			{
				Log.e("친구 점수 요청", "4");
				sortedFriends.add(ThreeKingdoms_sky.m_cRank_list.get(idx));
			}

			idx++;
		}

		ThreeKingdoms_sky.m_bRankUpdate = false;
		int iMyUpRank = 0;
		int iScore = 0;

		// The cached list is rebuilt in sorted order, and each entry's rank is its 1-based
		// position.
		ThreeKingdoms_sky.m_cRank_list.clear();

		for (int i = 0; i < sortedFriends.size(); i++)
		{
			Log.e("친구 점수 요청", "7");
			sortedFriends.get(i).setRank(i + 1);
			ThreeKingdoms_sky.m_cRank_list.add(sortedFriends.get(i));

			if (sortedFriends.get(i).GetMine())
			{
				// A smaller new rank means the player moved up. If m_iMyRank was 5 and the entry
				// now reads 3, iMyUpRank becomes 2 and iScore takes the entry's score. Otherwise
				// both stay 0.
				if (ThreeKingdoms_sky.m_iMyRank > sortedFriends.get(i).GetRankIDX())
				{
					ThreeKingdoms_sky.m_bRankUpdate = true;
					iMyUpRank = ThreeKingdoms_sky.m_iMyRank - sortedFriends.get(i).GetRankIDX();
					iScore = sortedFriends.get(i).GetScore();
				}

				ThreeKingdoms_sky.m_iMyRank = sortedFriends.get(i).GetRankIDX();
				ThreeKingdoms_sky.m_szMyImgUrl = sortedFriends.get(i).GetImg();
				ThreeKingdoms_sky.m_iMyUpRank = iMyUpRank;
				ThreeKingdoms_sky.m_iMyScore = iScore;
			}
		}

		Log.e("친구 점수 요청", "8");

		ThreeKingdoms_sky.ProgressbarDismiss();

		int iDday = 0;
		int iDhour = 0;

		// With no friend score there is no expiry date, and the time left shows as zero
		if (m_szExpireDate.length() > 0)
		{
			final int Dday = Integer.valueOf(m_szExpireDate.substring(0, 4));

			idx = Integer.valueOf(m_szExpireDate.substring(5, 7)) - 1;
			final int API_Dday = idx;
			idx = Integer.valueOf(m_szExpireDate.substring(8, 10));
			final int API_Dhour = idx;

			Calendar day = Calendar.getInstance();
			day.set(Dday, API_Dday, API_Dhour, 0, 0);

			long EndDate = day.getTimeInMillis();

			day = Calendar.getInstance();
			int Year = day.get(Calendar.YEAR);
			int Month = day.get(Calendar.MONTH);
			int Day = day.get(Calendar.DAY_OF_MONTH);
			int Hour = day.get(Calendar.HOUR);
			int Min = day.get(Calendar.MINUTE);

			int AmPm = day.get(Calendar.AM_PM);
			// Calendar.HOUR runs from 0 to 11, so 12 is added in the afternoon to get a 24-hour
			// value.
			if (AmPm == Calendar.PM)
			{
				Hour += 12;
			}

			day.set(Year, Month, Day, Hour, Min);

			long StartRank = day.getTimeInMillis();

			// The gap is split into whole days and leftover hours. 190800000 ms gives 2 days and 5
			// hours.
			iDday = (int) ((EndDate - StartRank) / (1000 * 60 * 60 * 24));
			iDhour = (int) ((EndDate - StartRank) % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		}

		final int Dday_INT = iDday;
		final int Dhour_INT = iDhour;

		// A request for the player's own rank only consumes the flag and leaves the dialog alone.
		if (ThreeKingdoms_sky.m_bMyRank)
		{
			ThreeKingdoms_sky.m_bMyRank = false;
		}
		else
		{
			// The dialog is updated through the handler, and only if it is currently open.
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{

					if (app.rankdlg != null)
					{
						app.rankdlg.setList(ThreeKingdoms_sky.m_cRank_list);
						app.rankdlg.SetData(Dday_INT, Dhour_INT);
					}
				}
			});
		}

		ThreeKingdoms_sky.Check_Next_Stage();
	}

	@Override
	public void respUserFriendScoreListFail(int resultCode) {
		// Clears the pending-rank flag so another rank request can be sent.
		Log.e("순위리스트실패", RCodeConstants.toString(resultCode));
		ThreeKingdoms_sky.m_bSendRank = false;

		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ThreeKingdoms_sky.ProgressbarDismiss();
			}
		});

		// Requests for the player's own rank fail silently; the alert is shown only while the
		// ranking dialog is open.
		if (ThreeKingdoms_sky.m_bMyRank)
		{
			ThreeKingdoms_sky.m_bMyRank = false;
			return;
		}
		else if (app.rankdlg != null) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(app);
					builder.setTitle("실패");
					builder.setMessage("친구 순위 목록 받아오기 실패 했습니다.");

					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			});
		}
	}

	@Override
	public void respUserFriendUpdate() {
	}

	@Override
	public void respUserFriendUpdateFail(int resultcode) {
	}

	@Override
	public void respUserScoreUpdate() {
		// After a successful score upload the player's own ranking is requested again.
		ThreeKingdoms_sky.My_Ranking();

		ThreeKingdoms_sky.TstoreStart();
	}

	@Override
	public void respUserScoreUpdateFail(int resultCode) {
		// A failed score upload is sent again.
		ThreeKingdoms_sky.AgainSendRanking();
	}

}
