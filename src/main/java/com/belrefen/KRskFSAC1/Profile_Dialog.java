/*
 * A non-cancelable dialog for viewing and editing the player's profile. setProfile fills in the
 * picture, nickname field, stored name and push-message checkbox, and the picture is downloaded on
 * a background thread. The image button dismisses the dialog and calls app.Start_Img_Select. The
 * modify button sends the stored name, the trimmed nickname and the checkbox state to
 * app.requestSetUserInfo and keeps the dialog open. The close button only dismisses. Each button
 * first sets ThreeKingdoms_sky.m_isOne_Check.
 */
package com.belrefen.KRskFSAC1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Profile_Dialog extends Dialog{	
	public static Handler mHandler = new Handler();
	ThreeKingdoms_sky app = null;
	Handler handler = new Handler();
	
     Button profileImgBtn	;
     Button modify_userBtn;
     Button modify_Profile_CloseBtn;
     CheckBox modify_profile_message;
     
     
     /**
      * Only setProfile assigns this, and the modify button sends it back unchanged. It is null if
      * setProfile never ran.
      */
     String m_szName;
     String m_szNickName;


 	public Profile_Dialog(Context context, ThreeKingdoms_sky _app) {

 		super(_app);
 		app = _app;
 	}
 	 public static Bitmap LoadImage(String URL) {
 	     
 	       InputStream in = OpenHttpConnection(URL);
 	       Bitmap bitmap = BitmapFactory.decodeStream(in);
 	       try {
 	             if (in != null) in.close();
 	       } catch (IOException e) {
 	             e.printStackTrace();
 	       }
 	       return bitmap;
 	}
 	
 	/**
 	 * Returns a stream only on HTTP 200. Other statuses, a malformed URL or an I/O error give
 	 * null.
 	 */
 	public static InputStream OpenHttpConnection(String strURL) {
 	    
 	      InputStream inputStream = null;
 	      URL url = null;
 	      HttpURLConnection urlConnection = null;
 	      try {
 	            url = new URL(strURL);
 	            urlConnection = (HttpURLConnection) url.openConnection();
 	            urlConnection.setRequestMethod("GET");
 	            urlConnection.connect();
 	            switch(urlConnection.getResponseCode()){
 	            case 200:
 	                  inputStream = urlConnection.getInputStream();
 	                  break;
 	            default:
 	                  urlConnection.disconnect();
 	                }
 	     } 
 	    
 	      catch (MalformedURLException e) {
 	        	
 	            e.printStackTrace();
 	     } 
 	    
 	     catch (IOException e) {
 	           e.printStackTrace();
 	     }
 	     return inputStream;
 	}
 	@Override
 	protected void onCreate(Bundle savedInstanceStates)
	{
		super.onCreate(savedInstanceStates);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_page);
		this.setCancelable(false);
		profileImgBtn = (Button) findViewById(R.id.btn_profileImg);
		modify_userBtn = (Button) findViewById(R.id.btn_modify_user_info);
		modify_Profile_CloseBtn = (Button) findViewById(R.id.Profile_Close);
		modify_profile_message = (CheckBox) findViewById(R.id.profile_message);
	
		// The three listeners are attached in runnables posted to handler, so they take effect
		// only after onCreate returns and the runnables run.
		handler.post(new Runnable(){
			@Override
			public void run() {
				profileImgBtn.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						ThreeKingdoms_sky.m_isOne_Check = true;
						dismiss();
						app.Start_Img_Select();
					}
				});				
			}
		});
		
				handler.post(new Runnable(){
					@Override
					public void run() {
						modify_userBtn.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								ThreeKingdoms_sky.m_isOne_Check = true;
								
								EditText newNickName = (EditText)findViewById(R.id.edit_nickname);
								if (newNickName != null) {
									// Spaces are trimmed, so "  hero  " is sent as "hero"; without
									// the field, the nickname from setProfile is kept.
									m_szNickName = newNickName.getText().toString().trim();
								}
								
								// Defaults to true when the layout has no checkbox.
								boolean bPushMessage = true;
								if (modify_profile_message != null) {
									bPushMessage = modify_profile_message.isChecked();
								}
								app.requestSetUserInfo(m_szName, m_szNickName, bPushMessage);
							}
						});				
					}
				});
				handler.post(new Runnable(){
					@Override
					public void run() {
						modify_Profile_CloseBtn.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								ThreeKingdoms_sky.m_isOne_Check = true;
								dismiss();
							}
						});				
					}
				});
	
	
	
	
	}
	@Override
	protected void onStop()
	{
	}
	/**
	 * All work is posted to handler, so the fields change only when that runnable runs. A modify
	 * click before then sends the earlier values.
	 */
	protected void setProfile(final String _imgUrl, final String _nickName, final String _name, final boolean _check)
	{
		handler.post(new Runnable(){
			public void run() {
				final ImageView profileImg = (ImageView)findViewById(R.id.img_profile);
				new Thread(new Runnable(){
					public void run(){
						// Fetched off the UI thread; the bitmap reaches the view through mHandler.
						final Bitmap bitmap = LoadImage(_imgUrl);
						mHandler.post(new Runnable(){
							public void run(){
								profileImg.setImageBitmap(bitmap);
							}
						});
					}
				}).start();
				
				EditText newNickName = (EditText)findViewById(R.id.edit_nickname);
				if (newNickName != null) {
					newNickName.setText(_nickName);
				}
				
				m_szName = _name;
				m_szNickName = _nickName;
				
				// The checkbox reference is set in onCreate; before that this step is skipped.
				if (modify_profile_message != null) {
					modify_profile_message.setChecked(_check);
				}
			}
		});
	}
		
}
