/*
 * Runs one login round trip when the activity starts. PresenceLogin.tstoreAuth is called with
 * fixed arguments, then presenceDump logs the fields that the resulting error code makes
 * meaningful, and a success or failure summary follows. Logout is called in the finally block, so
 * it runs whether authentication succeeded, failed or threw.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.miraren.presence.PresenceLogin;

public class And_Smack_newActivity extends Activity {

	/**
	 * Logs more of the login state as the error code allows; the token and account password are
	 * never written out, only "****" when present or null when absent.
	 */
	private static void presenceDump(PresenceLogin login) {
		
		Log.i("LOGIN", "getErrCode \t\t   : "+ login.getErrCode());
		Log.i("LOGIN", "getErrMsg \t\t   : "+ login.getErrMsg());
		
		// Codes 1 and 2 end the dump after the code and message, so no member fields are read.
		if(login.getErrCode() == 1
				|| login.getErrCode() == 2 ){
			return;
		}
		
		Log.i("LOGIN", "mbrNo              : "+ login.getMbrNo());
		Log.i("LOGIN", "userKey            : "+ login.getUserKey());
		
		// Codes 3 through 6 stop after mbrNo and userKey, so code 4 logs exactly four lines; any
		// other code, such as 0 or 7, falls through to the full profile dump.
		if(login.getErrCode() >= 3 
				&& login.getErrCode() <= 6){
			
			return;
		}
		
		Log.i("LOGIN", "gameTad            : "+ login.getGameTad());
		Log.i("LOGIN", "nickName           : "+ login.getNickName());
		Log.i("LOGIN", "token              : "+ (login.getToken() == null ? null : "****"));
		Log.i("LOGIN", "gameName           : "+ login.getGameName());
		Log.i("LOGIN", "gameAid            : "+ login.getGameAid());
		
		Log.i("LOGIN", "nation             : "+ login.getNation());
		Log.i("LOGIN", "sex                : "+ login.getSex());
		Log.i("LOGIN", "birthday           : "+ login.getBirthday());
		
		Log.i("LOGIN", "imageType          : "+ login.getImageType());
		Log.i("LOGIN", "imageUrl           : "+ login.getImageUrl());
		Log.i("LOGIN", "imageGame          : "+ login.getImageGame());
		Log.i("LOGIN", "imageDesc          : "+ login.getImageDesc());
		Log.i("LOGIN", "imageDate          : "+ login.getImageDate());
		
		Log.i("LOGIN", "invitationFlag     : "+ login.getInvitationFlag());
		
		Log.i("LOGIN", "mdn                : "+ login.getMdn());
		Log.i("LOGIN", "joinDate           : "+ login.getJoinDate());
		Log.i("LOGIN", "comment            : "+ login.getComment());
		Log.i("LOGIN", "memberYN           : "+ login.getMemberYN());
		Log.i("LOGIN", "accountId          : "+ login.getAccountId());
		Log.i("LOGIN", "AccountPwd         : "+ (login.getAccountPwd() == null ? null : "****"));
		Log.i("LOGIN", "userSeq            : "+ login.getUserSeq());
		Log.i("LOGIN", "recieveInviteCount : "+ login.getRecieveInviteCount());
		Log.i("LOGIN", "albumimageUrl      : "+ login.getAlbumimageUrl());
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Declared outside the try so the finally block can reach it for logout.
        PresenceLogin login = null;
        try {
        	login = new PresenceLogin();     	
        	// The presence_host string resource is passed as both of the first two arguments; the
        	// boolean result, not the error code, picks the branch below.
        	boolean result = login.tstoreAuth(getString(R.string.presence_host),getString(R.string.presence_host),"GC00000000","I","2","01000000000","Nexus One","02:00:00:00:00:00","SECRET_PLACEHOLDER_1","SECRET_PLACEHOLDER_2");
        	// Called before branching so the fields are logged on failure as well as success.
        	presenceDump(login);
        	if(result) {
        		String nickName = login.getNickName();
        		String token = login.getToken();
        		String gameName = login.getGameName();
        		String gameAid = login.getGameAid();
        		String gameTad = login.getGameTad();
        		
        		Log.i("LOGIN", "LOGIN SUCCESS Nick Name="+ nickName);
        		Log.i("LOGIN", "LOGIN SUCCESS security token="+ (token == null ? null : "****"));
        		Log.i("LOGIN", "LOGIN SUCCESS gameName="+ gameName);
        		Log.i("LOGIN", "LOGIN SUCCESS gameAid="+ gameAid);
        		Log.i("LOGIN", "LOGIN SUCCESS gameTad="+ gameTad);
        	}else {//turn false -> login fail
        		Log.i("LOGIN", "LOGIN FAIL");
        		Log.i("LOGIN", "error code : "+ login.getErrCode());
        	}
        }catch(Exception e) {
        	// Logs the exception with its stack trace; the finally block still runs afterwards.
        	Log.e("LOGIN", e.toString(), e);
        }finally {
        	Log.i("LOGIN", "logout : "+ login.logout());
        }
	}
}
