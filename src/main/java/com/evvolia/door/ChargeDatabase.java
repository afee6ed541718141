/*
 * Keeps a local SQLite table of charge items and moves each row through a state flow. Inserting a
 * server list marks a row STATE_PREINSTALL if its package is already installed, and STATE_NONE
 * otherwise. A first click sets STATE_CLICKED. Later passes move clicked rows whose package is now
 * installed to STATE_CHECKED, then to STATE_COMPLETE, and each pass returns the points gained.
 * Every public static helper opens its own writable instance, does its work and closes it in a
 * finally block, so the helpers share nothing but the database file. The file name is fixed from
 * msTestMode and msPlatform when the helper is built, so set both before the first call.
 */
package com.evvolia.door;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class ChargeDatabase 
{
	private static final String TAG = "EvvoliaChargeDatabase";

	/**
	 * Read only by the DatabaseHelper constructor. With platform 2 and test mode off, the file is
	 * "_mb_cga.dat2"; each platform and mode pair gets its own file.
	 */
	public static boolean msTestMode = false;
	public static int msPlatform = 0;
	
	private static final String DATABASE_NAME = "_mb_cga.dat";
	private static final String DATABASE_NAME_TEST = "_mb_cga_t.dat";
	/**
	 * Raising this runs onUpgrade, which drops and recreates the table, so every stored state is
	 * lost.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public static final String _COL_ID = BaseColumns._ID;
	public static final String _COL_PLATFORM = "f_platform";
	public static final String _COL_AGELIMIT = "f_agelimit";
	public static final String _COL_ENABLE = "f_enable";
	public static final String _COL_ADSKIND = "f_adskind";
	public static final String _COL_COMMAND = "f_command";
	public static final String _COL_TITLE = "f_title";
	public static final String _COL_INFO = "f_info";
	public static final String _COL_POINT = "f_point";
	public static final String _COL_PACKAGE = "f_package";
	public static final String _COL_IMAGEFILE = "f_imagefile";
	public static final String _COL_STATE = "f_state";

	public static final int STATE_NONE     = 0;
	public static final int STATE_CLICKED  = 1;
	public static final int STATE_CHECKED  = 2;
	public static final int STATE_COMPLETE = 3;
	public static final int STATE_PREINSTALL = 4;
	
	private static final String TABLE_NAME = "t_charge";
	/**
	 * Sorts by state ascending, then points descending, then id. For example, rows (state 0, 10
	 * pt), (state 0, 50 pt) and (state 1, 100 pt) come back in the order 50, 10, 100.
	 */
	private static final String ORDER_BY = _COL_STATE + ", " + _COL_POINT + " DESC , " + _COL_ID;

	private static final String[] CHARGE_COLUMNS =
	{
		_COL_ID,
		_COL_PLATFORM,
		_COL_AGELIMIT,
		_COL_ENABLE,
		_COL_ADSKIND,
		_COL_COMMAND,
		_COL_TITLE,
		_COL_INFO,
		_COL_POINT,
		_COL_PACKAGE,
		_COL_IMAGEFILE,
		_COL_STATE

	};
	
	/**
	 * Opened once in the constructor and released only through mDatabaseHelper.close().
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;
	
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)  
		{
			super(context,msTestMode?DATABASE_NAME_TEST+ChargeDatabase.msPlatform:DATABASE_NAME+ChargeDatabase.msPlatform, null, DATABASE_VERSION);
		}

		@Override  
		public void onCreate(SQLiteDatabase db) 
		{
			createChargeTable(db);
		}  

		@Override  
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any version change discards the old table instead of migrating its rows.
			if(oldVersion != newVersion)
			{
				//삭제
				Log.w(TAG,"Database upgrade from old: "+oldVersion+" to: "+ newVersion);

				db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
				createChargeTable(db);
			}
		}  
		
		private void createChargeTable(SQLiteDatabase db) 
		{  
			// _COL_ID is INTEGER PRIMARY KEY, so the server item ID becomes the row key that
			// replace() and the update methods match on. The state column defaults to 0
			// (STATE_NONE), so rows inserted without a state start unclicked.
			String sql = "CREATE TABLE "+TABLE_NAME+
				"("+_COL_ID+" INTEGER PRIMARY KEY, "+
				_COL_PLATFORM+" INTEGER, "+ 
				_COL_AGELIMIT+" INTEGER, "+ 
				_COL_ENABLE+" INTEGER, "+ 
				_COL_ADSKIND+" INTEGER, "+ 
				_COL_COMMAND+" TEXT, "+ 
				_COL_TITLE+" TEXT, "+ 
				_COL_INFO+" TEXT, "+ 
				_COL_POINT+" INTEGER, "+
				_COL_PACKAGE+" TEXT, "+
				_COL_IMAGEFILE+" TEXT, "+
				_COL_STATE+" INTEGER DEFAULT 0 "+
				")";

			db.execSQL(sql);
		}  
	} 

	/**
	 * Opening the database here can run onCreate or onUpgrade on first use. Every static helper in
	 * this class passes readOnly = false.
	 */
	public ChargeDatabase(Context context, boolean readOnly) 
	{
		mDatabaseHelper = new DatabaseHelper(context);
		if(readOnly)
			mDb = mDatabaseHelper.getReadableDatabase();
		else 
			mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}
	
	/**
	 * The caller owns the returned cursor and must close it before calling close().
	 */
	public Cursor queryAllChargeItems()
	{
		
		return mDb.query(TABLE_NAME, CHARGE_COLUMNS, null, null, null, null, ORDER_BY);
	}

	/**
	 * The id is written into the selection text. Any exception during the query yields false
	 * rather than propagating.
	 */
	public boolean queryHasItem(long id)
	{
		boolean res = false;
		Cursor cu = null;	

		try {

			cu = mDb.query(TABLE_NAME, CHARGE_COLUMNS, _COL_ID+" = "+id, null, null, null, ORDER_BY);
			if(cu.moveToNext()==true)
				res = true;
		} catch(Exception e) {
			
		} finally {
			if(cu != null)
				cu.close();
		}
		return res;
	}
	
	/**
	 * Exceptions are printed and swallowed, so the caller cannot tell whether any rows were
	 * stored.
	 */
	public static void ChargeInsertItems(Context context, WSEvvoliaDoor.MX_CHARGELIST item)
	{
		//지우고 넣음.
		ChargeDatabase db = null;
		try {

			db = new ChargeDatabase(context, false);
			db.insertItems(context, item.CHARGELIST);

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Only STATE_CLICKED rows whose package now resolves are moved to STATE_CHECKED and have their
	 * points summed. If an exception occurs mid-scan, the total gathered so far is returned.
	 */
	public static int ChargeCheckInstalled(Context context) 
	{
		ChargeDatabase db = null;
		Cursor cu = null;
		int curPoint = 0;
		
		try {
			db = new ChargeDatabase(context, false);
			cu = db.queryAllChargeItems();
			int pkgcol = cu.getColumnIndex(_COL_PACKAGE);
			int pointcol = cu.getColumnIndex(_COL_POINT);
			int statecol = cu.getColumnIndex(_COL_STATE);
			int idcol = cu.getColumnIndex(ChargeDatabase._COL_ID);
			
			while(cu.moveToNext()) {

				if(cu.getInt(statecol) == ChargeDatabase.STATE_CLICKED && ChargeIsInstalled(context, cu.getString(pkgcol))) {
					//현재 포인트는 업데이트함.
					curPoint += cu.getInt(pointcol);
					// Copied into a final local so the background thread can use it. Each matching
					// row reports to the server on its own thread, and this method does not wait
					// for those threads.
					final int id = cu.getInt(idcol);
					db.updateInstalled(id);
					//인스톨 되었다는것을 서버에 알려 줌.
					new Thread(new Runnable() {
						public void run() {

							WSEvvoliaDoor.EvvoliaChargeReceiveLog(id);
						}}).start();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {

			if(cu != null) {
				cu.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return curPoint;
	}
		
	/**
	 * The second pass: STATE_CHECKED rows whose package is still installed become STATE_COMPLETE,
	 * and their points are summed. No server notice is sent here.
	 */
	public static int ChargeCheckCompleted(Context context) 
	{
		ChargeDatabase db = null;
		Cursor cu = null;
		int curPoint = 0;
		
		try {
			
			db = new ChargeDatabase(context, false);
			cu = db.queryAllChargeItems();
			int pkgcol = cu.getColumnIndex(_COL_PACKAGE);
			int pointcol = cu.getColumnIndex(_COL_POINT);
			int statecol = cu.getColumnIndex(_COL_STATE);
			int idcol = cu.getColumnIndex(ChargeDatabase._COL_ID);
			
			while(cu.moveToNext()) {
				if(cu.getInt(statecol)==ChargeDatabase.STATE_CHECKED && ChargeIsInstalled(context, cu.getString(pkgcol))) {
					//현재 포인트는 업데이트함.
					curPoint += cu.getInt(pointcol);
					db.updateComplete(cu.getInt(idcol));
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {

			if(cu != null) {
				cu.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return curPoint;
	}
	
	public static int ChargeClicked(Context context, int id, int adskind, String command, boolean firstClick) 
	{
		int curPoint = 0;
		ChargeDatabase db = null;
		try {

			// The server is told about every click, first or not. If this call throws, the local
			// state is left unchanged.
			WSEvvoliaDoor.ChargeClicked(context, id, adskind, command);
			// A repeat click returns before the database is opened. The method returns 0 on every
			// path.
			if(firstClick != true)
				return 0;
			
			db = new ChargeDatabase(context, false);
			db.updateClicked(id);

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
		
		return curPoint;
	}
	
	/**
	 * getApplicationInfo throws when the package is not present; that exception is caught, so the
	 * result is false.
	 */
	public static boolean ChargeIsInstalled(Context context, String packageName)
	{
		PackageManager pkMan;
		ApplicationInfo info = null;
		
		try {
			
			pkMan = context.getPackageManager();
			info = pkMan.getApplicationInfo(packageName, 0);
			
		} catch(Exception e) {
		}
		if(info != null)
			return true;
		
		return false;
	}

	/**
	 * A null array does nothing, which also keeps the existing rows.
	 */
	private void insertItems(Context context, WSEvvoliaDoor.MX_CHARGE[] items)
	{
		if(items == null)
			return;
		
		// Only STATE_NONE rows are deleted first, so clicked, checked, complete and pre-installed
		// rows survive a refresh. The later queryHasItem check then skips exactly those survivors,
		// which keeps their state. No transaction is used, so an exception stops the loop with the
		// earlier rows already written.
		try {
		
			//stat가 0 인 하나도 안누른것만 삭제한다.
			mDb.delete(TABLE_NAME, _COL_STATE+" = "+ChargeDatabase.STATE_NONE, null);
			
			// Only ADSKIND_ITEM entries are stored, but the image prefetch below runs for every
			// entry, whatever its kind and whether or not it was stored.
			for(WSEvvoliaDoor.MX_CHARGE item : items) {
	
				//ADSKIND가 3의 수만 넣는다.
				//이미 등록되어 있는것은 다시 한번더 하지 않게 함.
				if(item.ADSKIND == WSEvvoliaDoor.ADSKIND_ITEM && queryHasItem(item.ID)!=true) {
				
					ContentValues val = new ContentValues();
					val.put(_COL_ID, item.ID);
					val.put(_COL_PLATFORM, item.PLATFORM);
					val.put(_COL_AGELIMIT, item.AGELIMIT);
					val.put(_COL_ENABLE, item.ENABLE);
					val.put(_COL_ADSKIND, item.ADSKIND);
					val.put(_COL_COMMAND, item.COMMAND);
					val.put(_COL_TITLE, item.TITLE);
					val.put(_COL_INFO, item.INFO);
					val.put(_COL_POINT, item.POINT);
					val.put(_COL_PACKAGE, item.PACKAGE);
					val.put(_COL_IMAGEFILE, item.IMAGEFILE);
		
					//현재 설치 여부를 알아낸다.
					if(ChargeIsInstalled(context, item.PACKAGE)==true) {
						// If the package is not installed, the column default of STATE_NONE
						// applies.
						val.put(_COL_STATE, ChargeDatabase.STATE_PREINSTALL);
					}
					
					mDb.replace(TABLE_NAME, null, val);
				}
				//이미지를 미리 다 받아둔다.
				WSEvvoliaDoor.ChargeGetImage(item.ID, item.IMAGEFILE);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These three setters change only the state column of the row with this id. An id with no row
	 * updates nothing.
	 */
	private void updateClicked(int id)
	{
		ContentValues val = new ContentValues();
		val.put(_COL_STATE, ChargeDatabase.STATE_CLICKED);
		
		mDb.update(TABLE_NAME, val, _COL_ID+" = "+id, null);
	}
	
	/**
	 * This sets STATE_CHECKED; ChargeCheckInstalled calls it.
	 */
	private void updateInstalled(int id)
	{
		ContentValues val = new ContentValues();
		val.put(_COL_STATE, ChargeDatabase.STATE_CHECKED);
		
		mDb.update(TABLE_NAME, val, _COL_ID+" = "+id, null);
	}
	
	private void updateComplete(int id)
	{
		ContentValues val = new ContentValues();
		val.put(_COL_STATE, ChargeDatabase.STATE_COMPLETE);
		
		mDb.update(TABLE_NAME, val, _COL_ID+" = "+id, null);
	}



	
}
