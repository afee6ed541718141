package common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.test.R;

/**
 * All dialog state is static, so only one progress dialog is tracked at a time for the whole app.
 */
public class FUNCTION {
	static ProgressDialog progressdialog;
	/**
	 * Set once and never cleared here, so the first-show dialog can appear only once per process.
	 */
	static boolean bPB = false;
	/**
	 * Guard shared by the gift, gold, rank and my-rank dialogs. While it is set, those show calls
	 * do nothing until ProgressbarDismiss clears it.
	 */
	static boolean bOneCheck = false;
	
	public static void ProgressbarFirstShow(Activity app)
	{
		if (!bPB)
		{
			progressdialog = ProgressDialog.show(app,
					app.getResources().getString(R.string.hello),
					app.getResources().getString(com.belrefen.KRskFSAC1.R.string.loadingmsg));
			progressdialog.setCancelable(true);
			bPB = true;
		}
	}
	
	/**
	 * Works opposite to the other show methods. If a guarded dialog set the flag, this call only
	 * clears it and shows nothing; otherwise it dismisses any dialog still tracked and shows the
	 * gift-list dialog without setting the flag.
	 */
	public static void ProgressbarGiftListShow(Activity app)
	{
		if (bOneCheck) 
		{
			bOneCheck = false;
		} 
		else {
			if (progressdialog != null)
				progressdialog.dismiss();
			progressdialog = ProgressDialog.show(
					app,
					app.getResources().getString(
							com.belrefen.KRskFSAC1.R.string.giftListPBtitle),
					app.getResources().getString(
							com.belrefen.KRskFSAC1.R.string.giftListPBmsg));
			progressdialog.setCancelable(true);
		}
	}
	
	public static void ProgressbarGiftShow(Activity app)
	{
		String strPbTitle;
		String strPbMsg;
		// Like the gold and rank variants, any dialog already showing is dismissed first, so the
		// static field does not lose track of it.
		if (!bOneCheck) {
			if (progressdialog != null)
				progressdialog.dismiss();
			bOneCheck = true;
			strPbTitle = app.getResources().getString(com.belrefen.KRskFSAC1.R.string.giftPBtitle);
			strPbMsg = app.getResources().getString(com.belrefen.KRskFSAC1.R.string.giftPBmsg);
			progressdialog = ProgressDialog.show(app, strPbTitle, strPbMsg);
			progressdialog.setCancelable(true);
		}
	}
	
	public static void ProgressbarGoldSendShow(Activity app)
	{
		if (!bOneCheck) {
			// Dismisses the previous dialog before the field is overwritten, so it does not stay
			// on screen untracked.
			if (progressdialog != null)
				progressdialog.dismiss();
			bOneCheck = true;
			String strMsg1 = "선물보내기";
			String strMsg2 = "군자금을 보내고 있습니다.";
			progressdialog = ProgressDialog.show(app, strMsg1, strMsg2);
			progressdialog.setCancelable(true);
		}
	}
	
	public static void ProgressbarMyRankShow(Activity app)
	{
		if (!bOneCheck) {
			if (progressdialog != null)
				progressdialog.dismiss();
			bOneCheck = true;
			String strMsg1 = "순위";
			String strMsg2 = "순위를 비교중 입니다.";
			progressdialog = ProgressDialog.show(app, strMsg1, strMsg2);
			progressdialog.setCancelable(true);
		}
	}
	
	public static void ProgressbarRankShow(Activity app)
	{
		if (!bOneCheck) {
			if (progressdialog != null)
				progressdialog.dismiss();
			bOneCheck = true;
			String strMsg1 = "순위";
			String strMsg2 = "순위 목록을 받아오고 있습니다.";
			progressdialog = ProgressDialog.show(app, strMsg1, strMsg2);
			progressdialog.setCancelable(true);
		}
	}
	
	/**
	 * Clears the guard before dismissing, so the flag is reset even when no dialog was ever shown
	 * and the null dismiss throws. That exception is swallowed.
	 */
	public static void ProgressbarDismiss()
	{
		try
		{
			bOneCheck = false;
			progressdialog.dismiss();
		}
		catch (Exception e)
		{
		
		}
	}
}
