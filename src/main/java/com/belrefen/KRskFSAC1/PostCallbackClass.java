/*
 * Turns the Post service's answers about the gift box, a received gift and a sent one-day gold
 * into UI changes on the ThreeKingdoms_sky passed in. Parsing runs on the calling thread, and
 * every dialog or view change is posted to m_handler. The gold answer reads the friend row fields
 * that ThreeKingdoms_sky kept when the gold was sent: m_Friend_Pos, m_Friend_Button and
 * m_szFriend_NickName.
 */
package com.belrefen.KRskFSAC1;

import android.os.Handler;
import android.util.Log;

import com.tormelia.common.RCodeConstants;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answers of tormelia's Post service (gift box, gift received, one-day gold sent). They arrive on the
 * service's worker thread, so the UI work is posted.
 */
public class PostCallbackClass implements PostCallback {

	/**
	 * Static and created when the class is first loaded, so it is bound to that thread's looper;
	 * all UI work in this class is queued on it.
	 */
	public static Handler m_handler = new Handler();
	ThreeKingdoms_sky app = null;

	PostCallbackClass(ThreeKingdoms_sky app) {
		this.app = app;
	}

	/** Closes the progress dialog and shows the message. */
	private void showResult(final String title, final String message) {
		// The dismiss comes first so the progress dialog of the request does not stay over the
		// alert.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				ThreeKingdoms_sky.ProgressbarDismiss();
				app.showMessage(title, message);
			}
		});
	}

	private void showFail(int resId, int resultCode) {
		// Only the log gets the readable result code; the player sees the resource text under the
		// failTitle heading.
		Log.e("PostCallback", app.getString(resId) + " " + RCodeConstants.toString(resultCode));
		showResult(app.getString(R.string.failTitle), app.getString(resId));
	}

	/**
	 * Each post carries its index under "postidx" and the sent item as "item":
	 * "itemIndex|count|itemName|message" (as RankingDialog sends gold).
	 */
	@Override
	public void respInstantPostList(Map<String, String>[] aaParsedPost) {
		final ArrayList<Form_Gift_List> list = new ArrayList<Form_Gift_List>();
		for (Map<String, String> post : aaParsedPost) {
			// A missing "item" becomes "null", which splits into one part and is skipped; the
			// limit of 4 keeps any later '|' in the message, so "12|3|Gold|hi|there" gives 12, 3,
			// "Gold" and "hi|there".
			String[] item = String.valueOf(post.get("item")).split("\\|", 4);
			if (item.length < 4) {
				continue;
			}
			try {
				Form_Gift_List gift = new Form_Gift_List();
				// The message (item[3]) is passed before the name (item[2]).
				gift.SetMember(post.get("postidx"), Integer.parseInt(item[0].trim()), Integer.parseInt(item[1].trim()), item[3], item[2]);
				list.add(gift);
			} catch (NumberFormatException e) {
				// A post with a non-numeric index or count is dropped, and the rest are still
				// shown.
				Log.e("PostCallback", "bad item " + post.get("item"));
			}
		}

		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// If the gift dialog is gone by now, the parsed list is dropped.
				if (app.giftdlg != null) {
					app.giftdlg.setList(list);
					app.giftdlg.SetData();
				}
			}
		});
	}

	@Override
	public void respInstantPostListFail(int errorCode) {
		showFail(R.string.giftListFail, errorCode);
	}

	@Override
	public void respInstantPostReceived(final long lIdx) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (app.giftdlg != null) {
					for (int i = 0; i < app.giftdlg.m_list.size(); i++) {
						// The post index is matched as text against the decimal form of lIdx, and
						// only the first match is removed; SetData runs even when nothing matched.
						if (String.valueOf(lIdx).equals(app.giftdlg.m_list.get(i).GetGiftIDX())) {
							app.giftdlg.m_list.remove(i);
							break;
						}
					}
					app.giftdlg.SetData();
				}
			}
		});
		// Queued after the removal above on the same handler, so the list is updated before the
		// alert appears.
		showResult("완료", app.getString(R.string.giftOK));
	}

	@Override
	public void respInstantPostReceivedFail(long lIdx, int errorCode) {
		showFail(R.string.giftFail, errorCode);
	}

	@Override
	public void respInstantOneDayPostSend(long lLogID) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// Guards against a position outside a ranking list that changed after the gold was
				// sent.
				if (ThreeKingdoms_sky.m_Friend_Pos < ThreeKingdoms_sky.m_cRank_list.size()) {
					ThreeKingdoms_sky.m_cRank_list.get(ThreeKingdoms_sky.m_Friend_Pos).SetOneDayCheck(true);
				}
				if (ThreeKingdoms_sky.m_Friend_Button != null) {
					ThreeKingdoms_sky.m_Friend_Button.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.bt_giveoff));
				}
			}
		});
		// The nickname is read when the answer arrives, so a newer send would already have
		// replaced it.
		showResult("완료", ThreeKingdoms_sky.m_szFriend_NickName + app.getString(R.string.goldOK));
	}

	@Override
	public void respInstantOneDayPostSendFail(int errorCode) {
		showFail(R.string.goldFail, errorCode);
	}

	// Not requested by the game.
	@Override
	public void respInstantOneDayPostCanSendList(String[] nLogNo) {
	}

	@Override
	public void respInstantOneDayPostCanSendListFail(int errorCode) {
	}

	@Override
	@Deprecated
	public void respInstantOneDayPostReceived(long lIdx) {
	}

	@Override
	@Deprecated
	public void respInstantOneDayPostReceivedFail(long lIdx, int errorCode) {
	}

	@Override
	public void respInstantPostSend(long lLogID) {
	}

	@Override
	public void respInstantPostSendFail(int errorCode) {
	}
}
