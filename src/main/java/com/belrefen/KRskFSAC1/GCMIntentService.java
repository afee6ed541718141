/*
 * Handles push messages through the callback base class. Registration, unregistration and error
 * events are only logged, after calling the base class where it does so. onMessage reads the
 * extras of a received push one by one. It can write or delete the "adon" and "u" flag files in
 * the app files directory, delete the native save file, append notices to a "notice" file, and
 * show a notification. generateNotification builds that notification and opens either a URL found
 * in the text or IntroPage when it is tapped.
 */
package com.belrefen.KRskFSAC1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.tormelia.ext.gcm.callback.GCMServiceCallback;

import common.laptJni;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Service responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMServiceCallback {

	private static final String TAG = "GCMIntentService";
	
	/**
	 * Incremented for every notification, so each push gets a new id and does not replace the one
	 * shown before it.
	 */
	private static int notifyIdx = 0;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		super.onRegistered(context, registrationId);
		
		Log.i(TAG, "Device registered: regId = " + registrationId);		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		super.onUnregistered(context, registrationId);

		Log.i(TAG, "Device unregistered: regId = " + registrationId);
	}
	
	@Override
	public void onError(Context context, String errorId) {
		// Only logs; no base-class handling is called here.
		Log.i(TAG, "Received error: " + errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returns whatever the base class decides for this error.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * 메시지가 도착하였을 때 호출되는 함수.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");				
		
		// Only the RECEIVE action is processed; for any other action nothing is written or shown.
		String action = intent.getAction();
		String data;
		String vibrate="0";
		String  sound="0";
		
		// 푸시 메시지를 받았을 경우
		if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			
			sound= intent.getStringExtra("sound");
			// A missing extra becomes "0". Any other value is kept as it is, and only a value
			// equal to "1" (ignoring case) later turns sound on; for example "yes" stays "yes" and
			// gives no sound. Vibration below follows the same rule.
			if(sound == null) sound="0";					
			else 	if(sound.equalsIgnoreCase("1")) sound="1";

			vibrate = intent.getStringExtra("vib");													
			if(vibrate == null) vibrate="0";
			else if(vibrate.equalsIgnoreCase("1")) vibrate="1"; 
			
			// 광고, 옵션 설정
			String adon = intent.getStringExtra("ad");
			if (adon != null) {
				// Any value other than "0" appends one more "1" to the file, because it is opened
				// in append mode. A later "0" removes the file.
				if(adon.equalsIgnoreCase("0")) new File(context.getFilesDir().getAbsolutePath() + "/adon").delete();
				else
				{
					try {
						FileOutputStream fos = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/adon",true);
						OutputStreamWriter osr = new OutputStreamWriter(fos, context.getResources().getString(R.string.LanguageEncoding));
						BufferedWriter writer = new BufferedWriter(osr);	
						writer.write("1");
						writer.close();	
					} catch (Exception e) {
					}
				}				
			}


			// 업데이트
			String upversion = intent.getStringExtra("update");
				
			if(upversion != null)
			{
				// The old file is deleted and the new one is opened without append, so "u" holds
				// only the most recent update value.
				new File(context.getFilesDir().getAbsolutePath() + "/u").delete();
				try {
					FileOutputStream fos = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/u",false);
					OutputStreamWriter osr = new OutputStreamWriter(fos, context.getResources().getString(R.string.LanguageEncoding));
					BufferedWriter writer = new BufferedWriter(osr);	
			
					writer.write(upversion);			
					writer.close();	
				} catch (Exception e) {
					
				}
			}

			// 일반 메시지
			data = intent.getExtras().getString("gcm");
			// A notification is shown only when the "gcm" extra is present. Sound and vibration
			// come from the normalized strings above.
			if (data != null) {				
				generateNotification(context, data,(sound.equalsIgnoreCase("1")),(vibrate.equalsIgnoreCase("1")));
			}
			
			// 치트 방지용
			data = intent.getExtras().getString("delete");
			if (data != null) {				
				File dir = new File(laptJni.SaveDataPath());
				File file = new File(dir.getAbsolutePath()+"/sky_save.xml/");			
				
				
				// "1" and "4" delete the save file, while "2", "3" and any other value leave it in
				// place.
				if(data.equalsIgnoreCase("1")) file.delete();
				else
				if(data.equalsIgnoreCase("2"))
				{
				}
				else
				if(data.equalsIgnoreCase("3"))
				{
				}
				else
				if(data.equalsIgnoreCase("4"))
				{
					file.delete();					
				}
			}
			
			// 공지사항 저장			
			data = intent.getStringExtra("notice");
			if(data != null)
			{					
				// Each notice is appended as raw bytes in the platform default charset, with no
				// separator between notices.
				try {
					// 공지사항은 파일로 저장한다.								
					FileOutputStream outputStream =  context.openFileOutput("notice", Context.MODE_APPEND);
					outputStream.write(data.getBytes());
					outputStream.close();						
				} catch (Exception e) {
					
				}
			}			
		}	
		
	}
	

	    /** 
	     * Issues a notification to inform the user that server has sent a message. 
	     */ 
	    private static void generateNotification(Context context, String message,boolean sound, boolean vibrate) { 
	        NotificationManager notificationManager = 
	                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	    
	        String msgText = message;															
	        PendingIntent contentIntent;
	        // If "http" first appears at index 6, characters 0 to 5 become the shown text, and
	        // everything from index 6 on is parsed as the URI opened on tap. With no "http" in the
	        // text, a tap opens IntroPage.
	        int urlPos = message.indexOf("http");
	        if (urlPos > -1) {
	        	String action = message.substring(urlPos, message.length());
	        	msgText = message.substring(0, urlPos);
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        	
	        	// Request code 0 and FLAG_UPDATE_CURRENT are used in both branches, so the pending
	        	// intent for the latest message replaces the extras of an earlier one.
	        	contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        } else {
	        	contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, IntroPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
	        }
	                	 
	        Notification notification = new Notification(R.drawable.icon, context.getResources().getString(R.string.app_name), 0); 
	        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi);
	        notification.contentView.setTextViewText(R.id.txt_nofi_message, msgText);
	        notification.contentIntent = contentIntent;	   
	        // This plain assignment has to stay ahead of the |= below, or it would clear
	        // FLAG_SHOW_LIGHTS again.
	        notification.flags =  Notification.FLAG_AUTO_CANCEL;			
	        
				if( sound)	notification.defaults |= Notification.DEFAULT_SOUND;
				if( vibrate)
				{
					notification.vibrate = new long[] {100, 100, 100,100,100,100,200,100,100,50,600,50};
					notification.defaults |=Notification.DEFAULT_LIGHTS;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;	
				}
            
	        // LED 색상 및 점멸 주기 설정
				if( vibrate){
					// Sets a blue LED that is on for 1000 ms and off for 300 ms, only when
					// vibration was requested.
					notification.ledARGB = Color.BLUE; 
					notification.ledOffMS = 300; 
					notification.ledOnMS = 1000; 
				}
	  
	        notificationManager.notify(notifyIdx++, notification); 
	    }

	
	
	@Override
	protected void onDeletedMessages(Context context, int total) {
		// Only logs the number of deleted messages it was told about.
		Log.i(TAG, "Received deleted messages notification");
	}

}
