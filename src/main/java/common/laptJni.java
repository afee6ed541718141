/*
 * Bridges native game code and the Android activity. Static native methods call into native code,
 * while the static synchronized Java methods forward to ThreeKingdoms_sky statics, post work to a
 * shared Handler, or start a thread for a native load. init must run before any method that uses
 * app or mainapp, since both stay null until then. Because posting and thread starts return at
 * once, the class lock taken by synchronized is not held while the posted or threaded work runs.
 */
package common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.belrefen.KRskFSAC1.ThreeKingdoms_sky;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class laptJni {
	/**
	 * Eagerly built instance returned by GetInstance. The public constructor still lets callers
	 * create more instances, but init writes only static fields, so calling it on any instance has
	 * the same effect.
	 */
	private static laptJni Instance = new laptJni();
	public static laptJni GetInstance()
	{
		return Instance;
	}
	
	public laptJni()
	{

	}
	
	/**
	 * Created during class initialization, so it binds to the Looper of the thread that first
	 * touches laptJni, and every post below runs on that thread. That thread must have a Looper,
	 * or construction throws.
	 */
	public static Handler handler = new Handler();
	
	public static native int nativeEfromCInt(int a_iData);
	public static native int nativeEfromCFloat(float a_fData);
	public static native int nativeEfromCVoid();
	
	public static native int nativeEfromCString(String a_strData);
	
	public static native void nativePreSave(int id, int coin);
	public static native void nativeDebugMessage(String a_strData);
	
	public static native void GamePause();
	public static native void GameResume();
	
	public static native void nativeDataLoad();
	public static native void nativeSpriteDataLoad();
	public static native int nativeCharacterLoad(int id);
	public static native void nativeReplyEvent();
	public static native void nativeFacebookEvent();
	public static native void nativeGunJaGum();
	public static native void nativeSoundPause();
	public static native void nativeSoundResume();
	public static native void nativeTabLpointPlus(int ad);
	public static native void nativeBuyF();
	public static native void nativeBuyS();
	
	
	static private Activity app = null;
	
	static private ThreeKingdoms_sky mainapp=null;
	
	/**
	 * Stores the same activity in both fields: app for Toasts and asset access, mainapp for calls
	 * on the ThreeKingdoms_sky instance.
	 */
	public void init(ThreeKingdoms_sky main)
	{
		app = main;
		mainapp = main;
	}
	
	public static synchronized void ThreeAppVoid() {

		// Posted rather than shown directly because a Toast must be created on a Looper thread,
		// and the caller may be on any thread.
		handler.post(new Runnable() {

			public void run() {
				Toast.makeText(app, "Jni Ok. (void)", Toast.LENGTH_LONG).show();
			}
		});

	}

	public static synchronized void ThreeAppInt(final int a_iData) {
		handler.post(new Runnable() {

			public void run() {
				Toast.makeText(app, "C Int : " + a_iData, Toast.LENGTH_LONG).show();
			}
		});

	}

	public static synchronized void ThreeAppFloat(final float a_fData) {
		handler.post(new Runnable() {

			public void run() {
				Toast.makeText(app, "C Float : " + a_fData, Toast.LENGTH_LONG).show();
			}
		});
		

	}

	public static synchronized void ThreeAppString(final String a_strData) {
		handler.post(new Runnable() {

			public void run() {
				Toast.makeText(app, "CString : " + a_strData, Toast.LENGTH_LONG).show();
			}
		});
		

	}

	
	public static synchronized int ApplicationType(){
		// Returns the compile-time constant, which DEFINE sets to 2.
		return DEFINE.ApplicationType;
	}
	
	public static synchronized String MacAddress(){
		// Returns a constant rather than reading the device; GetMacAddress below delegates to
		// ThreeKingdoms_sky instead.
		return "";
	}
	
	public static synchronized void FaceBook(){
		handler.post(new Runnable() {

			public void run() {
				mainapp.FaceBookEvent();
			}
		});
	}
	
	public static synchronized void MacEnd(){
		handler.post(new Runnable() {

			public void run() {
				mainapp.MacGameEnd();
			}
		});
	}
	
	public static synchronized void DataLoad(){
		// Runs the native load on a new thread so the caller returns immediately; this method
		// sends back no completion signal.
		new Thread( new Runnable () {
			public void run () {
				nativeDataLoad();
			}
		} ).start();
	}
	
	public static synchronized void SpriteUpdate(final int _nCharacterStep) {

		new Thread(new Runnable() {
			public void run() {
				nativeCharacterLoad(_nCharacterStep);
			}
		}).start();

	}
	
	public static synchronized void DebugMsg(String _strHeader) {
		// bARM is true in DEFINE, so as shown this forwards nothing to native code; setting it to
		// false enables the native debug output.
		if (!DEFINE.bARM)
		{
			nativeDebugMessage(_strHeader);
		}
	}
	
	public static synchronized void SpriteDataLoad(){
		new Thread( new Runnable () {
			public void run () {
				handler.post(new Runnable() {
					public void run() {
					}
				});
				
				nativeSpriteDataLoad();
				
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}
		} ).start();
	}
	
	public static synchronized void OpenD(){
		handler.post(new Runnable() {
			public void run() {
			}
		});
		
	}

	
	/**
	 * Only tests existence, so a directory at Path also returns true.
	 */
	public static synchronized boolean FileCheck(String Path) {
		return new File(Path).exists();
	}

	 public static synchronized String FileXml(String _strFilName) throws IOException
     {
              // Requires init first, since app is read here.
              AssetManager mngr = app.getResources().getAssets();
            
              InputStream contentStream = mngr.open(_strFilName);
             // Sizes the buffer from available(), fills it with one read, and decodes it with the
             // platform default charset.
             long size = contentStream.available();
             byte[] buffer = new byte[(int)size];

             contentStream.read(buffer);
             contentStream.close();
              
             return new String(buffer);
     }
     
	 
	
	public static synchronized String VersionCode(){
		
		return "";
	}
	
	/**
	 * Builds <external storage>/ExampleStudio.GameDEV/threekingdoms_sky and returns that absolute
	 * path whether or not it exists.
	 */
	public static synchronized  String SaveDataPath() {

		File sdCard = Environment.getExternalStorageDirectory();
		File folder = new File(sdCard.getAbsolutePath() + "/ExampleStudio.GameDEV/");
		File folder2 = new File(folder.getAbsoluteFile() + "/threekingdoms_sky/");
		String LocalDataPath = folder2.getAbsolutePath();
		
		// Folders are created only when external storage is a writable directory. A mkdirs failure
		// is logged, not thrown, so callers must still check the path.
		if(sdCard.isDirectory() && sdCard.canWrite()){
			if (!folder.exists() && !folder.mkdirs()) {
				Log.e( "mkdir" , folder.getAbsolutePath() + " Fail" );
			}
			if (!folder2.exists() && !folder2.mkdirs()) {
				Log.e( "mkdir" , folder2.getAbsolutePath() + " Fail" );
			}
		}
		return LocalDataPath;
	}
	
	public static synchronized String DefaultPath() {
		return "";
	}
	
	public static synchronized String SDCardPath() {
		
		
		return "";
	}
	
	public static synchronized void WeekRankBoard() {
		
		
		// Unlike GameCenter, this calls TstoreStart directly on the caller's thread.
		ThreeKingdoms_sky.TstoreStart();
	}
	
	public static synchronized void TotalRankBoard() {
		
		
		
	}
	
	public static synchronized void NoticeStart() {
		
			handler.post(new Runnable() {
				public void run() {
					mainapp.NoticeStart();
				}
			});
		}
	
	
	
	public static synchronized void UpdateGameCenterScore(int nMaxScore) {
		// Forwards the same way as ScoreUpdate; both pass the score to SendRanking.
		ThreeKingdoms_sky.SendRanking(nMaxScore);
	}
	
	public static synchronized void TostoreReply() {
		
		handler.post(new Runnable() {

			public void run() {
				mainapp.RepleEvent();
			}
		});
		
	}
	
	public static synchronized void FriendInvite() {
		//친구초대
		ThreeKingdoms_sky.Friend_Invite_List();
	}
	public static synchronized void Toast(final String _strText) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(app, _strText, Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	public static synchronized void Logout()
	{
		ThreeKingdoms_sky.requestDisableConnection();
	}
	
	public static synchronized void ProfileEdit()
	{
		ThreeKingdoms_sky.requestGetUserInfo();
	}
	
	public static synchronized void V_OFF()
	{
		// V_OFF and VolumOFF forward to the same call, as do V_ON and VolumON.
		ThreeKingdoms_sky.VolumOFF();
	}
	
	public static synchronized void V_ON()
	{
		ThreeKingdoms_sky.VolumON();
	}
	
	public static synchronized void VolumOFF()
	{
		ThreeKingdoms_sky.VolumOFF();
	}
	
	public static synchronized void VolumON()
	{
		ThreeKingdoms_sky.VolumON();
	}
	
	public static synchronized void AnalyInchant()
	{
		//강화
		ThreeKingdoms_sky.TotalAnaly("강화","BuildUp_G",0);
	}
	
	public static synchronized void AnalyStageStart(String _value)
 	{
 		// Event codes are a two-letter prefix plus the value: AnalyStageStart("3") sends "ST3"
 		// under the "Stage " label, with its trailing space, and an amount of 0.
 		ThreeKingdoms_sky.TotalAnaly("Stage ","ST"+_value ,0);
 	}
 
 	public static synchronized void AnalyStageEnd(String _value)
 	{
 		ThreeKingdoms_sky.TotalAnaly("Stage ","CR"+_value ,0);
 	}
 
 	public static synchronized void AnalyStageFail(String _value)
 	{
 		ThreeKingdoms_sky.TotalAnaly("Stage ","FL"+_value ,0);
 	}
 
 	public static synchronized void AnalyStageRS(String _value)
 	{
 		ThreeKingdoms_sky.TotalAnaly("Stage ","RS"+_value ,0);
 	}
 
 	public static synchronized void AnalyItemShop(String _value, int nGold)
 	{
 		// Only this event forwards a caller-supplied amount instead of 0.
 		ThreeKingdoms_sky.TotalAnaly("ItemShop","IS"+_value,nGold);
 	}
	
	public static synchronized void GiftBox()
	{
		ThreeKingdoms_sky.Show_Gift_List();
	}
	
	public static synchronized void TapJoy()
	{
		// Fetches points and shows offers, then sets m_bTapjoyOn; all three run on the caller's
		// thread.
		ThreeKingdoms_sky.TapjoyGetTapPoints();
		ThreeKingdoms_sky.TapjoyShowOffers();
		ThreeKingdoms_sky.m_bTapjoyOn = true;
		
	}
	
	public static synchronized void GameCenter()
	{
		
		
		handler.post(new Runnable() {

			public void run() {
				ThreeKingdoms_sky.TstoreStart();
			}
		});
	}
	
	
	public static synchronized String GetMacAddress(){
		return ThreeKingdoms_sky.getMacAddress();
	}

	public static synchronized boolean GetGuest()
	{
		return ThreeKingdoms_sky.GetGuest();
	}

	public static synchronized void ScoreUpdate(int nScore)
	{
		ThreeKingdoms_sky.SendRanking(nScore);
	}
	
	public static synchronized void SetVibrator(int i)
	{
		ThreeKingdoms_sky.SetVibrator(i);
	}
	
	public static synchronized void BuyCashItem(String sName, String sKey, int iCrPoint, int nBCyear)
	{
		// Reorders the arguments: sKey moves from second to last place, and iCrPoint and nBCyear
		// each shift forward.
		ThreeKingdoms_sky.BuyCashItem(sName, iCrPoint, nBCyear, sKey);
	}
}
