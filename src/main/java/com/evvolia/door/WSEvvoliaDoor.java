/*
 * Client for a SOAP web service that fetches ads, notices, gifts, charge offers, server variables
 * and score rankings, and sends click, item and receive logs, with a small on-disk ad cache
 * alongside. EvvoliaSetUserInfo must run first, because it sets the shared user string, the
 * platform, the test flag and the private directory that the cache and image helpers use. Most
 * remote calls start a worker thread that fills a result object and clears a static busy flag. The
 * caller meanwhile joins a polling thread, so it waits about five seconds at most, and a second
 * call of the same kind made during that time is refused. EvvoliaDoorInfo and EvvoliaVarGet
 * instead run their request on the calling thread. Replies are unpacked by the private
 * _Int/_Long/_String/_Date helpers into the nested MX_ result classes, and ad replies also rewrite
 * the cache that AdsLoadLocal reads back.
 */
package com.evvolia.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.evvolia.act.ActEvvoliaCharge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSEvvoliaDoor {

	/**
	 * Number of 200 ms polls a waiter thread makes before it gives up; 25 polls × 200 ms = 5000
	 * ms, so the waiter itself ends after about five seconds.
	 */
	public static final int	TIME_CNT = 25;	//25*200
	/**
	 * Milliseconds the caller waits in join on the waiter thread; the waiter normally stops after
	 * about 5000 ms, so this 7000 ms cap is only an outer bound.
	 */
	public static final int TIME_WAIT = 7000;
	
	/**
	 * Service address used by every HttpTransportSE created below; it is decoded once, when the
	 * class loads, by FileUtil.
	 */
	private static String END_POINT_URL = FileUtil.decodePassword("",
			"");
	/**
	 * Each SOAP action below is this namespace followed by the method name, and the same name is
	 * used as the request element, so any renamed method must match the server.
	 */
	protected static final String NAMESPACE = "http://ws.example/";
	protected static final String METHOD_DOOR = "EvvoliaDoorInfo";
	protected static final String SOAP_ACTION_DOOR = NAMESPACE + METHOD_DOOR;
	protected static final String METHOD_NOTIFYGET = "EvvoliaNotifyGet";
	protected static final String SOAP_ACTION_NOTIFYGET = NAMESPACE + METHOD_NOTIFYGET;
	protected static final String METHOD_GIFTGET = "EvvoliaGiftGet";
	protected static final String SOAP_ACTION_GIFTGET = NAMESPACE + METHOD_GIFTGET;
	protected static final String METHOD_GIFTRECEIVED = "EvvoliaGiftReceived";
	protected static final String SOAP_ACTION_GIFTRECEIVED = NAMESPACE + METHOD_GIFTRECEIVED;
	protected static final String METHOD_ADSGET = "EvvoliaAdsGet";
	protected static final String SOAP_ACTION_ADSGET = NAMESPACE + METHOD_ADSGET;
	protected static final String METHOD_ADSCLICKLOG = "EvvoliaAdsClickLog";
	protected static final String SOAP_ACTION_ADSCLICKLOG = NAMESPACE + METHOD_ADSCLICKLOG;
	protected static final String METHOD_ITEMLOG = "EvvoliaItemLog";
	protected static final String SOAP_ACTION_ITEMLOG = NAMESPACE + METHOD_ITEMLOG;
	protected static final String METHOD_RANKREGISTER = "EvvoliaRankRegister";
	protected static final String SOAP_ACTION_RANKREGISTER = NAMESPACE + METHOD_RANKREGISTER;
	protected static final String METHOD_RANKNEXT = "EvvoliaRankNext";
	protected static final String SOAP_ACTION_RANKNEXT = NAMESPACE + METHOD_RANKNEXT;
	protected static final String METHOD_RANKREGISTERONEDAY = "EvvoliaRankRegisterOneDay";
	protected static final String SOAP_ACTION_RANKREGISTERONEDAY = NAMESPACE + METHOD_RANKREGISTERONEDAY;
	protected static final String METHOD_RANKNEXTONEDAY = "EvvoliaRankNextOneDay";
	protected static final String SOAP_ACTION_RANKNEXTONEDAY = NAMESPACE + METHOD_RANKNEXTONEDAY;
	protected static final String METHOD_CHARGELIST = "EvvoliaChargeList";
	protected static final String SOAP_ACTION_CHARGELIST = NAMESPACE + METHOD_CHARGELIST;
	protected static final String METHOD_CHARGERECEIVELOG = "EvvoliaChargeReceiveLog";
	protected static final String SOAP_ACTION_CHARGERECEIVELOG = NAMESPACE + METHOD_CHARGERECEIVELOG;
	protected static final String METHOD_VARGET = "EvvoliaVarGet";
	protected static final String SOAP_ACTION_VARGET = NAMESPACE + METHOD_VARGET;
	
	/**
	 * Log tag used only by Test.
	 */
	private static final String msLogTag = "EvvoliaDoor";
	/**
	 * Shared by _Date, which is called from worker threads; SimpleDateFormat keeps parse state
	 * between calls, which is why _Date is synchronized.
	 */
	private static final SimpleDateFormat iso8601fmt = new SimpleDateFormat("");
	
	/**
	 * Busy flags, one for each remote call: a flag is set before its worker starts and cleared in
	 * the worker's finally block, and while it is set another call of the same kind returns at
	 * once. EvvoliaDoorInit resets all of them.
	 */
	protected static boolean bEvvoliaDoorInfo = false;
	protected static boolean bEvvoliaNotifyGet = false;
	protected static boolean bEvvoliaGiftGet = false;
	protected static boolean bEvvoliaGiftReceived = false;
	protected static boolean bEvvoliaAdsGet = false;
	protected static boolean bEvvoliaAdsClickLog = false;
	protected static boolean bEvvoliaItemLog = false;
	protected static boolean bEvvoliaRankRegister = false;
	/**
	 * Holds the last list parsed by the register worker; when that worker finishes in time, the
	 * rank method hands back this shared object instead of its local result.
	 */
	protected static MX_RANKLIST EvvoliaRankRegisterList = null;
	protected static boolean bEvvoliaRankNext = false;
	protected static MX_RANKLIST EvvoliaRankNextList = null;
	protected static boolean bEvvoliaRankRegisterOneDay = false;
	protected static MX_RANKLIST EvvoliaRankRegisterOneDayList = null;
	protected static boolean bEvvoliaRankNextOneDay = false;
	protected static MX_RANKLIST EvvoliaRankNextOneDayList = null;
	protected static boolean bEvvoliaChargeList = false;
	protected static boolean bEvvoliaChargeReceiveLog = false;

	/**
	 * Name of the private app directory that holds the ad image, ad info and current-ad pointer
	 * files, and also the cached charge images.
	 */
	private static final String msAdsDir = "evvolia_ads";
	/**
	 * Ad images are stored under this prefix plus the ad id; AdsLoadLocal and _AdsSave must build
	 * the name in the same way.
	 */
	private static final String msAdsImageFile = "_ads_image_";
	private static final String msAdsInfoFile = "";
	/**
	 * Name of the pointer file that holds "id#" for the ad to show; deleting it (see _AdsClear)
	 * makes AdsLoadLocal return null.
	 */
	private static final String msAdsCurrentFile = "";
	/**
	 * Prefix of cached charge images; see ChargeImageFilename.
	 */
	private static final String msChargeImageFile = "_charge_image_";
	

	/**
	 * Platform codes passed to EvvoliaSetUserInfo. AdsClicked and ChargeClicked pick the store
	 * intent from this value, and any other value leaves search and item ads with no intent.
	 */
	public static final int PLATFORM_TSTORE		=1;
	public static final int PLATFORM_OLLEH		=3;
	public static final int PLATFORM_OZSTORE	=4;
	public static final int PLATFORM_GOOGLEMARKET=5;
	/**
	 * Set only by EvvoliaSetUserInfo; until then it is 0, which matches no platform case.
	 */
	private static int msPLATFORM = 0;
	/**
	 * User string sent as USERINFO with every request; it is null until EvvoliaSetUserInfo runs.
	 */
	private static String msUSERINFO = null;
	private static boolean msTESTMODE = false;
	
	/**
	 * Ad kinds taken from the server's ADSKIND field. WEB and INTENT both open COMMAND as a URI
	 * with ACTION_VIEW, while SEARCH and ITEM go through the platform-specific store helpers.
	 */
	public static final int ADSKIND_WEB 	= 1;	//web site
	public static final int ADSKIND_SEARCH	= 2;	//Search from market(Tstore,OZStore,Olleh)
	public static final int ADSKIND_ITEM 	= 3;	//Goto item From market(Tstore,OZStore,Olleh)
	public static final int ADSKIND_INTENT	= 4;	//call intent view
	
	/**
	 * Set by EvvoliaSetUserInfo; the cache writers and the charge image helpers resolve their
	 * files here, so they need that call to have run first.
	 */
	private static File msDir;

	// --------------------------------------------------------------

	public static final void AdsClicked(final Context context,final MX_ADSINFO ads){
	
		// Builds an intent from the ad's kind and COMMAND and starts it, then logs the click only
		// if startActivity did not throw. An unknown kind returns without doing anything, and a
		// platform that matches no case leaves iShop null, so nothing happens.
		Intent iShop = null;
		switch(ads.ADSKIND){
		case ADSKIND_WEB:
		case ADSKIND_INTENT:
			iShop = new Intent(Intent.ACTION_VIEW,Uri.parse(ads.COMMAND));
			break;
		case ADSKIND_SEARCH:
			switch(msPLATFORM){
			case PLATFORM_TSTORE:
				iShop = callShop.shopSearchSK(ads.COMMAND);
				break;
			case PLATFORM_OLLEH:
				iShop = callShop.shopSearchKT(ads.COMMAND);
				break;
			case PLATFORM_OZSTORE:
				iShop = callShop.shopSearchLG(context, ads.COMMAND);
				break;
			case PLATFORM_GOOGLEMARKET:		
				iShop = callShop.shopSearchGoogle(ads.COMMAND);		
				break;
			}
			break;
		case ADSKIND_ITEM:
			switch(msPLATFORM){
			case PLATFORM_TSTORE:
				iShop = callShop.shopProductSK(ads.COMMAND);
				break;
			case PLATFORM_OLLEH:
				iShop = callShop.shopProductKT(ads.COMMAND);
				break;
			case PLATFORM_OZSTORE:
				iShop = callShop.shopProductLG(context, ads.COMMAND);
				break;
			case PLATFORM_GOOGLEMARKET:		
				iShop = callShop.shopProductGoogle(ads.COMMAND);		
				break;
			}
			break;
		default:
			return;
		}
		if(iShop != null){
			try{
				context.startActivity(iShop);
				// The click log runs on its own thread because EvvoliaAdsClickLog blocks its
				// caller for up to about five seconds, which would otherwise hold up the thread
				// that handled the click.
				new Thread(new Runnable(){
					public void run(){
						EvvoliaAdsClickLog(ads.ID);
					}
				}).start();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * Rebuilds the current ad from three cache files written by _AdsSave. The pointer file gives
	 * the id, the image file gives the bitmap, and the file named after the id gives kind, command
	 * and info. Any missing file, bad number or decode failure returns null.
	 */
	public static final MX_ADSINFO AdsLoadLocal(Context context){
		try{
			// Opens the same directory that EvvoliaSetUserInfo stores in msDir, so this method
			// works even if msDir has not been set.
			File dir = context.getDir(msAdsDir, Context.MODE_PRIVATE);
			File tmp = new File(dir, msAdsCurrentFile);
			if(!tmp.exists()){
				return null;
			}
			InputStream is = new FileInputStream(tmp);
			
			byte[] bytes = new byte[(int)tmp.length()];
			is.read(bytes);
			is.close();
			CharBuffer cb = Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(bytes,0,bytes.length));
			String buf = cb.toString();
			
			// The pointer content is "id#"; for example "42#" splits to ["42"], which gives id 42.
			String[] ss = buf.split("#");
			if(ss.length < 1) return null;
			
			long adsid = Long.parseLong(ss[0]);
			// A zero or negative id means no ad, so nothing more is read.
			if(adsid <= 0) return null;
			
			String filename = msAdsImageFile + adsid + (msTESTMODE?"":"");
			tmp = new File(dir, filename);
			String fullname = tmp.getAbsolutePath();
			if(!tmp.exists()){
				return null;
			}
			is = new FileInputStream(tmp);
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			
			if(image == null) return null;
			// Copies into an immutable ARGB_8888 bitmap and recycles the decoded one, so the
			// returned MX_ADSINFO owns the only bitmap, which its finalize later recycles.
			Bitmap adsimg = image.copy(Bitmap.Config.ARGB_8888, false);
			image.recycle();
			
			filename = adsid + "";
			tmp = new File(dir, filename);
			if(!tmp.exists()){
				return null;
			}
			is = new FileInputStream(tmp);
			bytes = new byte[(int)tmp.length()];
			is.read(bytes);
			is.close();
			cb = Charset.defaultCharset().newDecoder().decode(ByteBuffer.wrap(bytes,0,bytes.length));
			buf = cb.toString();
			
			// The info content is "kind#command#info#"; for example "1#cmd#txt#" gives kind 1,
			// command "cmd" and info "txt". The trailing '#' adds no element because split drops
			// trailing empty strings.
			ss = buf.split("#");
			if(ss.length < 3) return null;
			
			int kind = Integer.parseInt(ss[0]);
			String cmd = ss[1];
			String info = ss[2];
			
			MX_ADSINFO rv = new MX_ADSINFO();
			rv.IMAGEFILE = fullname;
			rv.IMAGE = adsimg;
			rv.ID = adsid;
			rv.ADSKIND = kind;
			rv.COMMAND = cmd;
			rv.INFO = info;
			return rv;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Opens ActEvvoliaCharge for a result; the caller receives it in onActivityResult with the
	 * same requestCode.
	 */
	public static final void ChargeActivity(Activity caller,int requestCode){
		try{
			Intent it = new Intent(caller, ActEvvoliaCharge.class);
			caller.startActivityForResult(it, requestCode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns whatever ChargeDatabase.ChargeCheckCompleted reports for this context.
	 */
	public static final int ChargeCheckComplete(Context context){
		return ChargeDatabase.ChargeCheckCompleted(context);
	}
	public static final void ChargeClicked(final Context context,final long chargeId,int adskind,String command){
		// Chooses the intent the same way as AdsClicked, but takes the kind and command directly
		// and sends no click log afterwards.
		Intent iShop = null;
		switch(adskind){
		case ADSKIND_WEB:
		case ADSKIND_INTENT:
			iShop = new Intent(Intent.ACTION_VIEW,Uri.parse(command));
			break;
		case ADSKIND_SEARCH:
			switch(msPLATFORM){
			case PLATFORM_TSTORE:
				iShop = callShop.shopSearchSK(command);
				break;
			case PLATFORM_OLLEH:
				iShop = callShop.shopSearchKT(command);
				break;
			case PLATFORM_OZSTORE:
				iShop = callShop.shopSearchLG(context, command);
				break;
			case PLATFORM_GOOGLEMARKET:		
				iShop = callShop.shopSearchGoogle(command);		
				break;
			}
			break;
		case ADSKIND_ITEM:
			switch(msPLATFORM){
			case PLATFORM_TSTORE:
				iShop = callShop.shopProductSK(command);
				break;
			case PLATFORM_OLLEH:
				iShop = callShop.shopProductKT(command);
				break;
			case PLATFORM_OZSTORE:
				iShop = callShop.shopProductLG(context, command);
				break;
			case PLATFORM_GOOGLEMARKET:		
				iShop = callShop.shopProductGoogle(command);		
				break;
			}
			break;
		default:
			return;
		}
		if(iShop != null){
			try{
				context.startActivity(iShop);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Downloads a charge image into msDir once. It returns false when the file already exists or
	 * the download fails, and true only for a fresh download.
	 */
	public static final boolean ChargeGetImage(long chargeId,String imageUrl){
		File tmp = null;
		try{
			String filename = ChargeImageFilename(chargeId);
			tmp = new File(msDir,filename);
			// An existing file counts as cached and is never fetched again, so a changed image
			// under the same id keeps the old file.
			if(tmp.exists()) return false;
			
			URL url = new URL(imageUrl);
			// try-with-resources closes both streams before the return below, so the file is
			// complete when true is returned.
			try(InputStream is = url.openStream(); OutputStream os = new FileOutputStream(tmp)){
				byte[] buffer = new byte[1024];
						
				while(true){
					int readed = is.read(buffer);
					if(readed == -1) break;
					os.write(buffer, 0, readed);
				}
						
				os.flush();
			}
			return true;
		}catch(Exception e){
			// Removes a partly written file so that the next call does not take it for a cached
			// image.
			if(tmp != null) tmp.delete();
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * The name is the prefix followed by the id and the mode-dependent suffix; for example id 7
	 * gives a name beginning "_charge_image_7".
	 */
	public static final String ChargeImageFilename(long chargeId){
		return msChargeImageFile + chargeId + (msTESTMODE?"":"");
	}
	/**
	 * Reads a cached image written by ChargeGetImage. It returns null if the file is absent or
	 * unreadable, and the decoded bitmap is itself null if the file is not an image.
	 */
	public static final Bitmap ChargeLoadImage(long chargeId){
		try{
			String filename = ChargeImageFilename(chargeId);
			File tmp = new File(msDir, filename);
			if(tmp.exists()){
				InputStream is = new FileInputStream(tmp);
				Bitmap image = BitmapFactory.decodeStream(is);
				is.close();
				return image;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Does nothing without a network connection. Otherwise it waits for the charge list request,
	 * which also stores items through ChargeDatabase, and then runs cbRefresh on the same thread.
	 * EvvoliaChargeList never returns null, so the callback runs whether or not the request
	 * succeeded.
	 */
	public static final void ChargeRefresh(Context context,int AGELIMIT,Runnable 	cbRefresh){
		// 광고를 재호출하고, 새로고침이 될 수 있도록 callback을 설정한다.
		try{
			if(!FileUtil.isNetworkConnected(context)) return;
			MX_CHARGELIST rv = EvvoliaChargeList(context,AGELIMIT);
			if(rv == null) return;
			if(cbRefresh != null) cbRefresh.run();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Fire-and-forget click log: if a click log is already running the call is dropped, otherwise
	 * the request runs on a worker and this method waits up to about five seconds for it. The
	 * reply is not inspected.
	 */
	public static final void EvvoliaAdsClickLog(final long ADSID){
		if(bEvvoliaAdsClickLog) return;
		bEvvoliaAdsClickLog = true;
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_ADSCLICKLOG);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("ADSID", ADSID);
						so.addProperty("TESTMODE", msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// dotNet mode makes ksoap2 qualify the parameters with the namespace, in
						// the form .NET services expect; every request in this class sets it.
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_ADSCLICKLOG, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						bEvvoliaAdsClickLog = false;
					}
				}
			}).start();
			
			// Waiter thread: it checks the busy flag every 200 ms and returns when the worker
			// clears the flag or after TIME_CNT polls. Joining it lets the caller wait with a
			// bound without interrupting the worker.
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaAdsClickLog) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			// Returns once the waiter ends or 7000 ms have passed, whichever comes first; the
			// worker may still be running afterwards.
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Requests ads sized WIDTH×HEIGHT. The worker fills rv and refreshes the on-disk cache with
	 * the first ad, or clears it. rv is returned after the wait even if the worker has not
	 * finished, and in that case RET is still 0.
	 */
	public static final MX_ADSLIST EvvoliaAdsGet(final int AGELIMIT,final int WIDTH,final int HEIGHT){
		final MX_ADSLIST rv = new MX_ADSLIST();
		rv.RET = 0;
		// A request of this kind is already running; RET -1 with a null RETSTRING marks the
		// refusal.
		if(bEvvoliaAdsGet){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaAdsGet = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_ADSGET);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("AGELIMIT", AGELIMIT);
						so.addProperty("WIDTH", WIDTH);
						so.addProperty("HEIGHT", HEIGHT);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_ADSGET, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						// RET 1 means success; any other value brings the server's RETSTRING and
						// leaves COUNT at 0.
						rv.RET = _Int(sor,"");
						if(rv.RET != 1){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}else{
							rv.COUNT = _Int(sor,"COUNT");
							// COUNT sets the array size, and the ADSLIST child is read by index
							// from 0 to COUNT-1.
							if(rv.COUNT > 0){
								rv.ADSLIST = new MX_ADS[rv.COUNT];
								SoapObject sor2 = (SoapObject)sor.getProperty("ADSLIST");
								for(int i=0;i<rv.COUNT;i++){
									rv.ADSLIST[i] = _Ads((SoapObject)sor2.getProperty(i));
								}
							}
						}
						// Only the first ad is cached. An empty or failed reply deletes the
						// pointer, so AdsLoadLocal stops returning the previous ad.
						if(rv.COUNT > 0 && rv.ADSLIST[0] != null){
							_AdsSave(rv.ADSLIST[0]);
						}else{
							_AdsClear();
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaAdsGet = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaAdsGet) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}
	/**
	 * Fetches the charge list for AGELIMIT with ALL set to false. After the same bounded wait as
	 * the other calls it returns rv.
	 */
	public static final MX_CHARGELIST EvvoliaChargeList(final Context context,final int AGELIMIT){
		final MX_CHARGELIST rv = new MX_CHARGELIST();
		rv.RET = 0;
		if(bEvvoliaChargeList){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaChargeList = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_CHARGELIST);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("AGELIMIT", AGELIMIT);
						so.addProperty("ALL",false);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_CHARGELIST, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						rv.RET = _Int(sor,"");
						if(rv.RET != 1){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}else{
							rv.COUNT = _Int(sor,"COUNT");
							if(rv.COUNT > 0){
								rv.CHARGELIST = new MX_CHARGE[rv.COUNT];
								SoapObject sor2 = (SoapObject)sor.getProperty("CHARGELIST");
								for(int i=0;i<rv.COUNT;i++){
									rv.CHARGELIST[i] = _Charge((SoapObject)sor2.getProperty(i));
								}
							}
						}
						// Only a successful reply whose first item is non-null is stored in
						// ChargeDatabase, from the worker thread; a failure leaves the database
						// unchanged.
						if(rv.COUNT > 0 && rv.CHARGELIST[0] != null){
							ChargeDatabase.ChargeInsertItems(context, rv);
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaChargeList = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaChargeList) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}
	/**
	 * Logs that a charge item was received. It is skipped when a log of this kind is already
	 * running, errors in the request are swallowed, and the caller waits up to about five seconds.
	 */
	public static final void EvvoliaChargeReceiveLog(final long CHARGEID){
		if(bEvvoliaChargeReceiveLog) return;
		bEvvoliaChargeReceiveLog = true;
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_CHARGERECEIVELOG);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("CHARGEID", CHARGEID);
						so.addProperty("TESTMODE", msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_CHARGERECEIVELOG, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
					}catch(Exception e){
					}finally{
						bEvvoliaChargeReceiveLog = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaChargeReceiveLog) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends a single request for notice, gift, ad and server variables. It runs on the calling
	 * thread with no busy flag, and the fields below are filled only when RET is 1.
	 */
	public static final MX_DOORINFO EvvoliaDoorInfo(boolean NOTIFY,boolean GIFT,boolean ADS,String VARLIST,int AGELIMIT,int WIDTH,int HEIGHT){
		String[] ss;
		MX_DOORINFO rv = new MX_DOORINFO();
		try{
			HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
			SoapObject so = new SoapObject(NAMESPACE, METHOD_DOOR);
			so.addProperty("USERINFO", msUSERINFO);
			so.addProperty("NOTIFY", NOTIFY);
			so.addProperty("GIFT", GIFT);
			so.addProperty("", ADS);
			so.addProperty("VARLIST", VARLIST);
			so.addProperty("AGELIMIT", AGELIMIT);
			so.addProperty("WIDTH", WIDTH);
			so.addProperty("HEIGHT", HEIGHT);
			so.addProperty("TESTMODE",msTESTMODE);
			
			SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			se.dotNet = true;
			se.setOutputSoapObject(so);
			
			ht.call(SOAP_ACTION_DOOR, se);
			SoapObject sor = (SoapObject)se.getResponse();
			
			rv.RET = _Int(sor,"");
			if(rv.RET != 1){
				rv.RETSTRING = _String(sor,"RETSTRING");
			}else{
				rv.NOTIFYID = _Long(sor,"NOTIFYID");
				rv.NOTIFY = _String(sor,"NOTIFY");
				rv.GIFT = _Gift((SoapObject)sor.getProperty("GIFT"));
				rv.ADS = _Ads((SoapObject)sor.getProperty(""));
				String varlist = _String(sor, "VARLIST");
				// The VARLIST reply is a flat list of name#value pairs; "a#1#b#2" becomes {a=1,
				// b=2}. With an odd count the last name has no value and is dropped, so "a#1#b"
				// gives only a=1.
				if(varlist != null){
					ss = varlist.split("#");
					if(ss.length >= 2){
						int cnt = ss.length / 2;
						rv.VARLIST = new HashMap<String, String>();
						for(int i=0;i<cnt;i++){
							rv.VARLIST.put(ss[i*2], ss[i*2+1]);
						}
					}
				}
			}

			// Runs after any reply, successful or not: a reply without a positive ad id clears the
			// cached pointer. An exception skips both branches.
			if(rv.ADS != null && rv.ADS.ID > 0){
				_AdsSave(rv.ADS);
			}else{
				_AdsClear();
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Resets every busy flag so that each call can start again. The flag of a request still in
	 * flight is later cleared a second time, by its own worker.
	 */
	public static void EvvoliaDoorInit(){
		bEvvoliaDoorInfo = false;
		bEvvoliaNotifyGet = false;
		bEvvoliaGiftGet = false;
		bEvvoliaGiftReceived = false;
		bEvvoliaAdsGet = false;
		bEvvoliaAdsClickLog = false;
		bEvvoliaItemLog = false;
		bEvvoliaRankRegister = false;
		bEvvoliaRankNext = false;
		bEvvoliaChargeList = false;
		bEvvoliaChargeReceiveLog = false;
		
		bEvvoliaRankRegisterOneDay = false;
		bEvvoliaRankNextOneDay = false;
	}
	/**
	 * Fetches pending gifts; on RET 1 the GIFT child is read by index into an array of COUNT
	 * entries.
	 */
	public static final MX_GIFTLIST EvvoliaGiftGet(){
		final MX_GIFTLIST rv = new MX_GIFTLIST();
		rv.RET = 0;
		if(bEvvoliaGiftGet){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaGiftGet = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_GIFTGET);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("TESTMODE", msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_GIFTGET, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						rv.RET = _Int(sor,"");
						if(rv.RET != 1){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}else{
							rv.COUNT = _Int(sor,"COUNT");
							if(rv.COUNT > 0){
								rv.GIFT = new MX_GIFT[rv.COUNT];
								SoapObject sor2 = (SoapObject)sor.getProperty("GIFT");
								for(int i=0;i<rv.COUNT;i++){
									rv.GIFT[i] = _Gift((SoapObject)sor2.getProperty(i));
								}
							}
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaGiftGet = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaGiftGet) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Reports a gift as received. The result holds the server's RET, or -1 if the call was refused
	 * or an exception occurred.
	 */
	public static final MX_RESULT EvvoliaGiftReceived(final long GIFTID){
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if(bEvvoliaGiftReceived){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaGiftReceived = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_GIFTRECEIVED);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GIFTID", GIFTID);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_GIFTRECEIVED, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						rv.RET = _Int(sor,"");
						if(rv.RET != 1){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaGiftReceived = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaGiftReceived) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Sends ITEMLOG as GAMEITEMDATA; Test passes comma-separated name,count pairs.
	 */
	public static final MX_RESULT EvvoliaItemLog(final String ITEMLOG){
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if(bEvvoliaItemLog){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaItemLog = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_ITEMLOG);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GAMEITEMDATA", ITEMLOG);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_ITEMLOG, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						rv.RET = _Int(sor,"");
						if(rv.RET != 1){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaItemLog = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaItemLog) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Requests notices. Unlike the other calls it reads RETSTRING whenever RET is not 0, and on
	 * error it stores the exception message rather than toString.
	 */
	public static final MX_RESULT EvvoliaNotifyGet(){
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if(bEvvoliaNotifyGet){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaNotifyGet = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_NOTIFYGET);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_NOTIFYGET, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						rv.RET = _Int(sor,"");
						if(rv.RET != 0){
							rv.RETSTRING = _String(sor,"RETSTRING");
						}
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.getMessage();
						e.printStackTrace();
					}finally{
						bEvvoliaNotifyGet = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaNotifyGet) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Asks for up to RANKMAX rank rows after RANKSTART, and the worker stores the parsed list in
	 * EvvoliaRankNextList. If the worker finished in time without error, the method returns that
	 * shared object, which carries the server's own RET; otherwise it returns the local rv.
	 */
	public static final MX_RANKLIST EvvoliaRankNext(final int GAMEORDER,final int RANKMAX,final long RANKSTART){
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if(bEvvoliaRankNext){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaRankNext = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_RANKNEXT);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GAMEORDER", GAMEORDER);
						so.addProperty("RANKMAX", RANKMAX);
						so.addProperty("RANKSTART", RANKSTART);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_RANKNEXT, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						// _RankList returns null only when the response object is null, and null
						// is then what the caller receives.
						EvvoliaRankNextList = _RankList(sor);
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaRankNext = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaRankNext) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			// A cleared flag means the worker's finally block ran, and rv.RET not being -1 means
			// no exception occurred, so the shared list is this call's result.
			if(!bEvvoliaRankNext && rv.RET != -1){
				return EvvoliaRankNextList;
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Same flow as EvvoliaRankNext, but against the one-day ranking, with its own flag and shared
	 * list.
	 */
	public static final MX_RANKLIST EvvoliaRankNextOneDay(final int GAMEORDER,final int RANKMAX,final long RANKSTART){
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if(bEvvoliaRankNextOneDay){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaRankNextOneDay = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_RANKNEXTONEDAY);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GAMEORDER", GAMEORDER);
						so.addProperty("RANKMAX", RANKMAX);
						so.addProperty("RANKSTART", RANKSTART);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_RANKNEXTONEDAY, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						EvvoliaRankNextOneDayList = _RankList(sor);
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaRankNextOneDay = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaRankNextOneDay) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			if(!bEvvoliaRankNextOneDay && rv.RET != -1){
				return EvvoliaRankNextOneDayList;
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Registers a score (SCORE1, SCORE2, DATA1, DATA2, STRDATA) and receives up to RANKMAX rows
	 * back, under the same shared-list return rule as EvvoliaRankNext.
	 */
	public static final MX_RANKLIST EvvoliaRankRegister(final int GAMEORDER,final long SCORE1,final long SCORE2,final int DATA1,final int DATA2,final String STRDATA,final int RANKMAX){
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if(bEvvoliaRankRegister){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaRankRegister = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_RANKREGISTER);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GAMEORDER", GAMEORDER);
						so.addProperty("SCORE1", SCORE1);
						so.addProperty("SCORE2", SCORE2);
						so.addProperty("DATA1", DATA1);
						so.addProperty("DATA2", DATA2);
						so.addProperty("STRDATA", STRDATA);
						so.addProperty("RANKMAX", RANKMAX);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_RANKREGISTER, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						EvvoliaRankRegisterList = _RankList(sor);
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaRankRegister = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaRankRegister) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			if(!bEvvoliaRankRegister && rv.RET != -1){
				return EvvoliaRankRegisterList;
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * One-day counterpart of EvvoliaRankRegister, with its own flag and shared list.
	 */
	public static final MX_RANKLIST EvvoliaRankRegisterOneDay(final int GAMEORDER,final long SCORE1,final long SCORE2,final int DATA1,final int DATA2,final String STRDATA,final int RANKMAX){
		final MX_RANKLIST rv = new MX_RANKLIST();
		rv.RET = 0;
		if(bEvvoliaRankRegisterOneDay){
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bEvvoliaRankRegisterOneDay = true;
		
		try{
			new Thread(new Runnable(){
				public void run(){
					try{
						HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
						SoapObject so = new SoapObject(NAMESPACE, METHOD_RANKREGISTERONEDAY);
						so.addProperty("USERINFO", msUSERINFO);
						so.addProperty("GAMEORDER", GAMEORDER);
						so.addProperty("SCORE1", SCORE1);
						so.addProperty("SCORE2", SCORE2);
						so.addProperty("DATA1", DATA1);
						so.addProperty("DATA2", DATA2);
						so.addProperty("STRDATA", STRDATA);
						so.addProperty("RANKMAX", RANKMAX);
						so.addProperty("TESTMODE",msTESTMODE);
						
						SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						se.dotNet = true;
						se.setOutputSoapObject(so);
						
						ht.call(SOAP_ACTION_RANKREGISTERONEDAY, se);
						SoapObject sor = (SoapObject)se.getResponse();
						
						EvvoliaRankRegisterOneDayList = _RankList(sor);
					}catch(Exception e){
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					}finally{
						bEvvoliaRankRegisterOneDay = false;
					}
				}
			}).start();
			
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						int idx = 0;
						while(true){
							if(!bEvvoliaRankRegisterOneDay) return;
							Thread.sleep(200);
							if(++idx==TIME_CNT) return;	//...시간 초과
						}
					}catch(Exception e){}
				}
			});
			t.start();
			t.join(TIME_WAIT);
			if(!bEvvoliaRankRegisterOneDay && rv.RET != -1){
				return EvvoliaRankRegisterOneDayList;
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	/**
	 * Must run before any other call. It sets the cache directory, the platform and the test flag
	 * here and in ChargeDatabase, and builds the user text as "SYSTEMID#PLATFORM#USERINFO"; for
	 * example ("1", 1, "u") gives text beginning "1#1#u".
	 */
	public static final void EvvoliaSetUserInfo(final Context context,String SYSTEMID,int PLATFORM,String USERINFO, boolean TESTMODE){
		//init...
		msDir = context.getDir(msAdsDir, Context.MODE_PRIVATE);
		
		msTESTMODE = TESTMODE;
		msPLATFORM = PLATFORM;
		
		String userinfo = SYSTEMID + "#" + PLATFORM + "#" + USERINFO + "";
		ChargeDatabase.msTestMode = TESTMODE;
		ChargeDatabase.msPlatform = PLATFORM;
		
		// Only the non-test path transforms the text; both paths store the result in msUSERINFO,
		// which every request sends.
		if(!TESTMODE){
			// XOR the user info with the key, then Base64 it
			byte[] key = "".getBytes();
			byte[] buf = userinfo.getBytes();
			// The key repeats across the buffer: byte i uses key[i % key.length], so byte 5 of the
			// text with a 4-byte key uses key[1].
			for(int i=0;i<buf.length;i++){
				buf[i] = (byte)(buf[i] ^ key[i%key.length]);
			}
			msUSERINFO = Base64.encode(buf);
		}else{
			// Test mode sends the composed text unencoded.
			msUSERINFO = userinfo;
		}
	}
	/**
	 * Synchronous request for named server variables. RETSTRING is parsed into VARLIST as
	 * name#value pairs whatever RET is; an error sets RET to -1 and stores the exception text,
	 * which is then not parsed.
	 */
	public static final MX_VARLIST EvvoliaVarGet(String VARLIST){
		final MX_VARLIST rv = new MX_VARLIST();
		rv.RET = 0;
		try{
			HttpTransportSE ht = new HttpTransportSE(WSEvvoliaDoor.END_POINT_URL);
			SoapObject so = new SoapObject(NAMESPACE, METHOD_VARGET);
			so.addProperty("USERINFO", msUSERINFO);
			so.addProperty("VARLIST", VARLIST);
			so.addProperty("TESTMODE", msTESTMODE);
			
			SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			se.dotNet = true;
			se.setOutputSoapObject(so);
			
			ht.call(SOAP_ACTION_VARGET, se);
			SoapObject sor = (SoapObject)se.getResponse();
			
			rv.RET = _Int(sor,"");
			rv.RETSTRING = _String(sor,"RETSTRING");
			if(rv.RETSTRING != null){
				String[] ss = rv.RETSTRING.split("#");
				if(ss.length >= 2){
					int cnt = ss.length / 2;
					rv.VARLIST = new HashMap<String, String>();
					for(int i=0;i<cnt;i++){
						rv.VARLIST.put(ss[i*2], ss[i*2+1]);
					}
				}
			}
		}catch(Exception e){
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		
		return rv;
	}
	
	/**
	 * Exercises the API in test mode: it logs an item list, registers a score with RANKMAX 3, and
	 * then pages forward while each page is full.
	 */
	public static void Test(Context context) {
		EvvoliaSetUserInfo(context,"1", 1,"", true);
		
		MX_RESULT rv = EvvoliaItemLog("아이템1,1,아이템2,2,아이템3,3");
		if(rv.RET != 1)
			Log.e(msLogTag,rv.RETSTRING);
		
		MX_RANKLIST rv2 = EvvoliaRankRegister(0,4L,0,0,0,"",3);
		
		if(rv2 != null){
			Log.i(msLogTag,rv2.toString());
			long idx = 0;
			// A full page has COUNT 3, and the third row's RANKORDER becomes the start of the next
			// request, so paging stops at the first short or null page.
			while(rv2 != null && rv2.COUNT == 3){
				idx = rv2.RANKLIST[2].RANKORDER;
				rv2 = EvvoliaRankNext(0,3,idx);
				Log.i(msLogTag,rv2.toString());
			}
		}
	}
	/**
	 * Maps an ad element to MX_ADS. Missing fields become 0 or null through the helpers, and a
	 * null element gives null.
	 */
	private static final MX_ADS _Ads(SoapObject sor){
		if(sor != null){
			MX_ADS rv = new MX_ADS();
			rv.ID = _Long(sor,"");
			rv.PLATFORM = _Int(sor,"PLATFORM");
			rv.AGELIMIT = _Int(sor,"AGELIMIT");
			rv.ENABLE = _Int(sor,"ENABLE");
			rv.ADSKIND = _Int(sor,"ADSKIND");
			rv.COMMAND = _String(sor,"COMMAND");
			rv.INFO = _String(sor,"INFO");
			rv.WIDTH = _Int(sor,"WIDTH");
			rv.HEIGHT = _Int(sor,"HEIGHT");
			rv.IMAGEFILE = _String(sor,"IMAGEFILE");
			return rv;
		}
		return null;
	}
	/**
	 * Deletes only the pointer file; the image and info files of earlier ads stay in msDir.
	 */
	private static final void _AdsClear(){
		try{
			File tmp = new File(msDir, msAdsCurrentFile);
			tmp.delete();
		}catch(Exception e){}
	}
	/**
	 * Caches one ad: it downloads the image only if it is not already present, then rewrites the
	 * info file, and rewrites the pointer file last, so the pointer changes only after the files
	 * it refers to are written.
	 */
	private static final void _AdsSave(MX_ADS ads){
		if(ads != null){
			try{
				//Download image to disk...
				String filename = msAdsImageFile + ads.ID + (msTESTMODE?"":"");
				File tmp = new File(msDir, filename);
				
				if(!tmp.exists()){
					try{
						URL url = new URL(ads.IMAGEFILE);
						try(InputStream is = url.openStream(); OutputStream os = new FileOutputStream(tmp)){
							byte[] buffer = new byte[1024];
									
							while(true){
								int readed = is.read(buffer);
								if(readed == -1) break;
								os.write(buffer, 0, readed);
							}
									
							os.flush();
						}
					}catch(Exception e){
						// Deletes a partial image so that a later _AdsSave retries the download.
						// The info and pointer files are still written, and AdsLoadLocal then
						// returns null because the image is missing.
						tmp.delete();
						e.printStackTrace();
					}
				}
		
				//Save info to disk...
				filename = ads.ID + "";
				tmp = new File(msDir, filename);
				// The format read back by AdsLoadLocal; kind 1 with command "cmd" and info "txt"
				// gives "1#cmd#txt#".
				String buf = ads.ADSKIND + "#" + ads.COMMAND + "#" + ads.INFO + "#";
				OutputStream os = new FileOutputStream(tmp,false);
				os.write(buf.getBytes());
				os.close();
				
				//Save current info to disk...
				filename = msAdsCurrentFile;
				tmp = new File(msDir, filename);		
				buf = ads.ID + "#";
				os = new FileOutputStream(tmp,false);
				os.write(buf.getBytes());
				os.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Maps a charge element to MX_CHARGE, with the same missing-field defaults as _Ads.
	 */
	private static final MX_CHARGE _Charge(SoapObject sor){
		if(sor != null){
			MX_CHARGE rv = new MX_CHARGE();
			rv.ID = _Long(sor,"");
			rv.PLATFORM = _Int(sor,"PLATFORM");
			rv.AGELIMIT = _Int(sor,"AGELIMIT");
			rv.ENABLE = _Int(sor,"ENABLE");
			rv.ADSKIND = _Int(sor,"ADSKIND");
			rv.COMMAND = _String(sor,"COMMAND");
			rv.TITLE = _String(sor,"TITLE");
			rv.INFO = _String(sor,"INFO");
			rv.POINT = _Int(sor,"POINT");
			rv.PACKAGE = _String(sor,"PACKAGE");
			rv.IMAGEFILE = _String(sor,"IMAGEFILE");
			return rv;
		}
		return null;
	}
	/**
	 * Parses a date property; it returns null when the property is missing or parsing throws.
	 */
	private static synchronized final Date _Date(SoapObject sor,String strname){
		try{
			Object o = sor.getProperty(strname);
			if(o != null){
				String strtime = o.toString();
				if(strtime.startsWith("000") || strtime.contains(".")){	//000으로 시작하거나 .을 포함하면...millisecond 붙이지 않는다.
					return iso8601fmt.parse(strtime);
				}else{
					return iso8601fmt.parse(strtime + ".000"); //milliseconds 000 붙여준다.
				}
			}
		}catch(Exception e){}
		return null;
	}
	private static final MX_GIFT _Gift(SoapObject sor){
		if(sor != null){
			MX_GIFT rv = new MX_GIFT();
			rv.GIFTID = _Long(sor,"GIFTID");
			rv.GIFT = _String(sor,"GIFT");
			rv.COMMENT = _String(sor,"COMMENT");
			rv.DATEREG = _Date(sor,"DATEREG");
			return rv;
		}
		return null;
	}
	/**
	 * Returns 0 when the property is absent, null or not an integer, or when getProperty throws,
	 * so callers cannot tell a real 0 from a missing value.
	 */
	private static final int _Int(SoapObject sor,String strname){
		try{
			Object o = sor.getProperty(strname);
			if(o != null) return Integer.parseInt(o.toString());
		}catch(Exception e){}
		return 0;
	}
	/**
	 * Long counterpart of _Int, with the same default of 0.
	 */
	private static final long _Long(SoapObject sor,String strname){
		try{
			Object o = sor.getProperty(strname);
			if(o != null) return Long.parseLong(o.toString());
		}catch(Exception e){}
		return 0;
	}
	/**
	 * Maps one rank row; REGDATE goes through _Date and may be null.
	 */
	private static final MX_RANK _Rank(SoapObject sor){
		if(sor != null){
			MX_RANK rv = new MX_RANK();
			rv.RANKORDER = _Long(sor,"RANKORDER");
			rv.PHONENUMBER = _String(sor,"PHONENUMBER");
			rv.SCORE1 = _Long(sor,"SCORE1");
			rv.SCORE2 = _Long(sor,"SCORE2");
			rv.DATA1 = _Int(sor,"DATA1");
			rv.DATA2 = _Int(sor,"DATA2");
			rv.STRDATA = _String(sor,"STRDATA");
			rv.REGDATE = _Date(sor, "REGDATE");
			return rv;
		}
		return null;
	}
	/**
	 * Unpacks a rank reply. RETSTRING is read only when RET is not 1; otherwise it reads MYRANK,
	 * TOTAL and COUNT, then takes COUNT rows by index from the RANKLIST child.
	 */
	private static final MX_RANKLIST _RankList(SoapObject sor){
		if(sor != null){
			MX_RANKLIST rv = new MX_RANKLIST();
			rv.RET = _Int(sor,"");
			if(rv.RET != 1){
				rv.RETSTRING = _String(sor,"RETSTRING");
			}else{
				rv.MYRANK = _Long(sor,"MYRANK");
				rv.TOTAL = _Long(sor,"TOTAL");
				rv.COUNT = _Int(sor,"COUNT");
				if(rv.COUNT > 0){
					rv.RANKLIST = new MX_RANK[rv.COUNT];
					SoapObject sor2 =(SoapObject)sor.getProperty("RANKLIST");
					for(int i=0;i<rv.COUNT;i++){
						rv.RANKLIST[i] = _Rank((SoapObject)sor2.getProperty(i));
					}
				}
			}
			return rv;
		}
		return null;
	}
	/**
	 * Returns the property's toString, or null if the property is absent or the lookup throws.
	 */
	private static final String _String(SoapObject sor,String strname){
		try{
			Object o = sor.getProperty(strname);
			if(o != null) return o.toString();
		}catch(Exception e){}
		return null;
	}
	
	// --------------------------------------------------------------
	
	public static class MX_ADS{
		/**
		 * Server ad id; _AdsSave builds the image, info and pointer file contents from it.
		 */
		public long ID;
		public int PLATFORM;
		public int AGELIMIT;
		public int ENABLE;
		public int ADSKIND;
		public String COMMAND;
		public String INFO;
		public int WIDTH;
		public int HEIGHT;
		/**
		 * Server address of the image, which _AdsSave downloads.
		 */
		public String IMAGEFILE;
	}
	/**
	 * List results share RET and RETSTRING through MX_RESULT; COUNT is 0 and the array null unless
	 * RET is 1 and COUNT is positive.
	 */
	public static class MX_ADSLIST extends MX_RESULT{
		/*
		 * RET
		 * RETSTRING
		 */
		
		public int COUNT;
		public MX_ADS[] ADSLIST;
	}
	
	/**
	 * Ad rebuilt from the cache by AdsLoadLocal; here IMAGEFILE is the local file path, not the
	 * server address.
	 */
	public static class MX_ADSINFO{
		public long ID;
		public int ADSKIND;
		public String COMMAND;
		public String INFO;
		public String IMAGEFILE;
		public Bitmap IMAGE;
		
		public String toString(){
			String kindString = "unknown";
			switch(ADSKIND){
			case ADSKIND_WEB: kindString = "Web"; break;
			case ADSKIND_SEARCH: kindString = "Market Search"; break;
			case ADSKIND_ITEM: kindString = "Market Item"; break;
			case ADSKIND_INTENT: kindString = "Intent View"; break;
			}
			return ID + ") kind(" + kindString + ") cmd(" + COMMAND + ") info(" + INFO + ")";
		}
		
		@Override
		protected void finalize() throws Throwable {
			// The bitmap is recycled when this object is finalized, so IMAGE must not be used
			// after the MX_ADSINFO holding it is dropped.
			if(IMAGE != null) IMAGE.recycle();
			super.finalize();
		}
	}
	
	public static class MX_CHARGE{
		public long ID;
		public int PLATFORM;
		public int AGELIMIT;
		public int ENABLE;
		public int ADSKIND;
		public String COMMAND;
		public String TITLE;
		public String INFO;
		public int POINT;
		public String PACKAGE;
		public String IMAGEFILE;
	}
	public static class MX_CHARGELIST extends MX_RESULT{
		/*
		 * RET
		 * RETSTRING
		 */
		
		public int COUNT;
		public MX_CHARGE[] CHARGELIST;
	}
	/**
	 * Reply of EvvoliaDoorInfo; VARLIST stays null unless the reply held at least one name#value
	 * pair.
	 */
	public static class MX_DOORINFO extends MX_RESULT{
		/*
		 * RET
		 * RETSTRING
		 */		
		
		public long NOTIFYID;
		public String NOTIFY;
		public MX_GIFT GIFT;
		public MX_ADS ADS;
		public Map<String,String> VARLIST;
		
		/**
		 * Lists the notice only when NOTIFYID is above 0, and the gift only when GIFTID is above
		 * 0.
		 */
		public String toString(){
			String rv = "<<DOORINFO>>\n";
			if(NOTIFYID > 0){
				rv += "" + NOTIFYID + ") " + NOTIFY + "\n";
			}
			if(ADS != null){
				rv += "" + ADS.ID + " Kind: " + ADS.ADSKIND + " " + ADS.COMMAND + "\n";
			}
			if(GIFT != null){
				if(GIFT.GIFTID > 0){
					rv += GIFT.toString() + "\n";
				}
			}
			return rv;
		}
	}
	public static class MX_GIFT{
		public long GIFTID;
		public String GIFT;
		public String COMMENT;
		public Date DATEREG;
		
		/**
		 * Returns an empty string for a gift with no positive id.
		 */
		public String toString(){
			if(GIFTID > 0){
				return "<GIFT>" + " id(" + GIFTID + ")" + " GIFT(" + GIFT + ")" + " COMMENT(" + COMMENT + ")";
			}
			return "";
		}
	}
	public static class MX_GIFTLIST extends MX_RESULT{
		/*
		 * RET
		 * RETSTRING
		 */
		
		public int COUNT;
		public MX_GIFT[] GIFT;
	}
	public static class MX_RANK{
		public long RANKORDER;
		public String PHONENUMBER;
		public long SCORE1;
		public long SCORE2;
		public int DATA1;
		public int DATA2;
		public String STRDATA;
		public Date REGDATE;
		
		public String toString(){
			return "<<RANK>>\n" + "order(" + RANKORDER + ") phone(" + PHONENUMBER + ") score1(" + SCORE1 + ") score2(" + SCORE2 + ") strdata(" + STRDATA + ")"; 
		}
	}
	/**
	 * Carries RET and RETSTRING like MX_RESULT without extending it; RANKLIST has COUNT entries
	 * when COUNT is positive.
	 */
	public static class MX_RANKLIST{
		public int RET;
		public String RETSTRING;
		
		public long MYRANK;
		public long TOTAL;
		public int COUNT;
		public MX_RANK[] RANKLIST;
		
		public String toString(){
			String rv = "<<RANKLIST>>\n" + "<MyRank> " + MYRANK + "\n";
			// Depends on RANKLIST holding COUNT non-null rows, as _RankList builds it.
			for(int i=0;i<COUNT;i++){
				rv += RANKLIST[i].toString() + "\n";
			}
			return rv;
		}
	}
	/**
	 * Base result. RET is -1 for a refused call or an exception and 0 when the bounded wait ended
	 * before the worker set it; otherwise it is the server's code, which most callers treat as
	 * success when it is 1. RETSTRING then holds a message or null.
	 */
	public static class MX_RESULT{
		public int RET;
		public String RETSTRING;
	}
	/**
	 * VARLIST is built from RETSTRING by EvvoliaVarGet.
	 */
	public static class MX_VARLIST extends MX_RESULT{
		/*
		 * RET
		 * RETSTRING
		 */		
		
		public Map<String,String> VARLIST;
	}
}
