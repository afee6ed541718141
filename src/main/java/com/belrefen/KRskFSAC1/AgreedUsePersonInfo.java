package com.belrefen.KRskFSAC1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import common.laptJni;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUsePersonInfo {

	//종속성 연결
	private static Activity mAct = null; 
	/**
	 * Set by the constructor and cast from the same Activity as mAct; openAgreedDialog passes it
	 * to checkAgreed, so the constructor must run before the dialog is opened.
	 */
	private static ThreeKingdoms_sky app = null;
	/**
	 * Must be set through SetShortcutApp before setAgreed runs, because addShortcut dereferences it
	 * without a null check.
	 */
	private static Activity shortcutApp = null;
	private static AgreedCallback mAgreedCallback = null;
	
	/**
	 * Only the existence of this file under the native save path records consent; its content is
	 * never read.
	 */
	private static final String AGREED_FILE = "agreed_use.dat";
	private static AlertDialog mDlgAgree = null;
	
	public interface AgreedCallback {
		void callbackAgreed(boolean isAgreed);
	}
	
	public AgreedUsePersonInfo(Activity act) {		
		app = (ThreeKingdoms_sky)act;
		mAct = act;
	}
	
	public void setAgreedCallback(AgreedCallback callbackAgreed) {
		mAgreedCallback = callbackAgreed;
	}
	
	
	
	public static void SetShortcutApp(Activity actShortcut)
	{
		shortcutApp = actShortcut;
	}
	
	/**
	 * Sends the legacy launcher INSTALL_SHORTCUT broadcast for the shortcut Activity, with
	 * "duplicate" set to false in the extras.
	 */
	public static void addShortcut() {
		final Context context = shortcutApp.getBaseContext();
	 
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClassName(context, shortcutApp.getClass().getName());
	 
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);		
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutApp.getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		intent.putExtra("duplicate" , false);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	 
		shortcutApp.sendBroadcast(intent);
	}
	
	
	/**
	 * 개인정보 사용동의 완료 유무검사
	 * @param act
	 * @return [true : 동의완료, false : 미동의]
	 */
	public static boolean checkAgreed(Activity act) {
		//동의 완료 파일
		// The same directory must be used here and in setAgreed, or a written consent file would
		// never be found.
		String savePath = laptJni.SaveDataPath();
		
		String fullPath = savePath + "/" + AGREED_FILE;

		//개인정보 사용 동의 했으면
		if ( new File(fullPath).exists() ) {
			return true;
			
		} 
		//개인정보 사용동의 미완성
		else {
			return false;
		}		
	}
	
	
	
	
	/**
	 * 개인 정보동의 다이얼로그 열기
	 * @param callbackAgreed
	 * @return
	 */
	public synchronized static boolean openAgreedDialog(AgreedCallback callbackAgreed) {
		// 동의 완료 파일
		boolean isFirstAgreed = true;
		
		//이미 동의 했다면
		if ( checkAgreed(app) ) {
			isFirstAgreed = false;
			
			//콜백이 준비된 경우에만 답을 알려준다.
			if (callbackAgreed != null) {
				callbackAgreed.callbackAgreed(true);				
			}			
		}
		//미 동의
		else {			
			
			//콜백 연결
			mAgreedCallback = callbackAgreed;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mAct);			
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.agree_title);
			
			//개인정보 설명 레이아웃 설정
			LayoutInflater inflater = LayoutInflater.from(mAct);			        
			View view = inflater.inflate(R.layout.agreed_use, null);
			builder.setView(view);
			
			builder.setPositiveButton(R.string.confirm, 							
							   new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setAgreed();									
								}
			});
			
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					setNotAgreed();					
				}
			});
			
			
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					
                    // Search and Menu are consumed so they cannot act while the dialog is open.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                         ret = true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                         ret = true;
                    }
                    // Back dismisses the dialog and reports refusal itself, and returns true so
                    // the key is consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                    	
                    	if (mDlgAgree != null) {
                    		mDlgAgree.dismiss();
						}
						
						setNotAgreed();
						ret = true;
                    }

                    return ret;
                    				
				}
			});
			
			
			mDlgAgree = builder.create();		 
			mDlgAgree.show();	
		}
		return isFirstAgreed;
	}
	
	

	/**
	 * 개인정보 사용동의 체크
	 */
	private static void setAgreed() {
		
		// Runs before the consent file is written, so a missing shortcut Activity throws before
		// any consent is stored.
		addShortcut();

		String savePath = laptJni.SaveDataPath();
		
		String fullPath = savePath + "/";
		
		try {
			FileOutputStream fos = new FileOutputStream(fullPath + AGREED_FILE);
									
			// Writes an empty file, since only its existence is checked. A failure is logged, and
			// the callback still receives true.
			fos.write("".getBytes());			
			fos.close();
		} catch (Exception e) {
			Log.e("Util","ex message = " + e.getMessage());
		}
				
		if (mAgreedCallback != null) {
			mAgreedCallback.callbackAgreed(true);	
		}	
		
	}
	
	/**
	 * Without a callback, refusing consent finishes the Activity.
	 */
	private static void setNotAgreed() {
		//우선 콜백으로 어떻게 할지 결정
		if (mAgreedCallback != null) {
			mAgreedCallback.callbackAgreed(false);	
		}
		//없으면 기본으로 종료.
		else {
			mAct.finish();
		}
		
	}
	
}
