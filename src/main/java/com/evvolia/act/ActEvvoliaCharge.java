/*
 * Shows a list of charge items from a local ChargeDatabase, refreshes it from the network in the
 * background, and reacts to taps by launching an installed package or recording a click. onCreate
 * opens the database and one cursor, wires the adapter, then starts a worker thread that calls
 * WSEvvoliaDoor.ChargeRefresh and requeries on the UI thread. The activity, its click handler and
 * the inner adapter share the cursor mCs and read it through the adapter's column indexes.
 * onResume runs an install check that can turn the result to RESULT_OK, and onDestroy closes
 * cursor and database.
 */
package com.evvolia.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolia.door.ChargeDatabase;
import com.evvolia.door.FileUtil;
import com.evvolia.door.R;
import com.evvolia.door.WSEvvoliaDoor;

public class ActEvvoliaCharge extends Activity {
	/**
	 * Passed unchanged to WSEvvoliaDoor.ChargeRefresh on each refresh; it is public and mutable,
	 * so a value set before the activity starts is what the next refresh sends.
	 */
	public static int msAgeLimit = 15;
	private ListView 		mList;
	private Cursor 			mCs;
	private adapterCharge 	mAdapter;
	private ChargeDatabase	mDb;
	/**
	 * Grayscale filter built in onCreate and applied to the icons of rows whose state is at or
	 * above STATE_COMPLETE.
	 */
	private ColorFilter		mFilterGray;
	/**
	 * ARGB white at alpha 0x30 (48 of 255, about 19% opacity), used to dim the text of those same
	 * rows.
	 */
	private static int		msColorDisable = 0x30ffffff;
	@Override
	/**
	 * 충전소를 UI로 만들어 준다
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the no-title style applies
		// to the inflated layout.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_charge);
		// Default result is cancelled; only _CheckInstalled switches it to RESULT_OK.
		setResult(RESULT_CANCELED);
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 maps each pixel to its luminance, which gives the gray filter.
		colorMatrix.setSaturation(0.0f);  
		mFilterGray = new ColorMatrixColorFilter(colorMatrix);
		try {
			Button btnHelp = findViewById(R.id.id_btn_help);
			btnHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(ActEvvoliaCharge.this)
					.setTitle("도움말")
					.setMessage(R.string.str_help)
					.create().show();
				}
			});
			mDb = new ChargeDatabase(this, true);
			// One cursor over all charge rows stays open for the activity's life and is shared by
			// the adapter and the click handler; onDestroy closes it.
			mCs = mDb.queryAllChargeItems();
			mAdapter = new adapterCharge(this, mCs);
			mList = findViewById(R.id.id_list);
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int nPos, long id) {
					try {
						// The handler reads from the shared cursor, so it must first move it to
						// the tapped row before the adapter's column indexes select fields.
						mCs.moveToPosition(nPos);
						int adskind		= mCs.getInt(mAdapter.nPosKind);
						String command	= mCs.getString(mAdapter.nPosCommand);
						String pkg	= mCs.getString(mAdapter.nPosPackage);
						int state		= mCs.getInt(mAdapter.nPosState);
						// 0, 1: not installed yet; 2..4: installed, launch it if possible
						switch (state) {
						case ChargeDatabase.STATE_NONE:
						case ChargeDatabase.STATE_CLICKED:
							break;
						case ChargeDatabase.STATE_CHECKED:
						case ChargeDatabase.STATE_COMPLETE:
						case ChargeDatabase.STATE_PREINSTALL:
							PackageManager pm = getPackageManager();
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.setPackage(pkg);
							i.addCategory(Intent.CATEGORY_LAUNCHER);
							// Launching needs a launcher activity that resolves inside the
							// package; when none resolves, control breaks out and reaches
							// ChargeClicked just like a not-yet-installed row.
							ResolveInfo resolveInfo = pm.resolveActivity(i, 0);
							if (resolveInfo != null) {
								i.setClassName(pkg, resolveInfo.activityInfo.name);
								startActivity(i);
								return;
							}
							break;
						default:
							// An unknown state neither launches anything nor records a click.
							return;
						}
						// The row id is narrowed to int; the last flag is true only when the row
						// is still in STATE_NONE.
						ChargeDatabase.ChargeClicked(ActEvvoliaCharge.this,
								(int)id, adskind, command, state == ChargeDatabase.STATE_NONE);
						// Requery and notify reload the rows so any state change from
						// ChargeClicked shows in the list.
						mCs.requery();
						mAdapter.notifyDataSetChanged();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Without a network the refresh is skipped and the list shows only rows already stored
			// in the database.
			if (FileUtil.isNetworkConnected(this) == false) {
				Toast.makeText(ActEvvoliaCharge.this, "네트워크 연결이 없습니다", Toast.LENGTH_LONG).show();
				return;
			}
			// The dialog stays on screen until the worker thread cancels it after the refresh
			// returns.
			final ProgressDialog dlg = ProgressDialog.show(this, "무료 충전소", "목록을 받는 중입니다...", false);
			dlg.show();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					// ChargeRefresh runs on this worker thread; the requery and notify are posted
					// back with runOnUiThread because views may only be touched on the UI thread.
					WSEvvoliaDoor.ChargeRefresh(ActEvvoliaCharge.this, msAgeLimit, null);
					dlg.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCs.requery();
							mAdapter.notifyDataSetChanged();
						}
					});
					dlg.cancel();
				}
			})).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		try {
			// The cursor is closed before its database; the null checks cover an onCreate that
			// failed before either was assigned.
			if (mCs != null) mCs.close();
			if (mDb != null) mDb.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Runs on every return to the activity, such as coming back from another app, so a newly
		// installed package shows without restarting the screen.
		_CheckInstalled();
		super.onResume();
	}
	
	/**
	 * 설치를 확인함
	 */
	
	synchronized private void _CheckInstalled() {
		// Only a positive count from ChargeCheckInstalled sets RESULT_OK and reloads the list;
		// zero or less leaves both untouched.
		if (ChargeDatabase.ChargeCheckInstalled(this) > 0) {
			setResult(RESULT_OK);
			mCs.requery();
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 어댑터
	 *
	 */
	private class adapterCharge extends CursorAdapter {
		public int nPosID;
		public int nPosTitle;
		public int nPosInfo;
		public int nPosCommand;
		public int nPosKind;
		public int nPosState;
		public int nPosPoint;
		public int nPosImage;
		public int nPosPackage;
		/**
		 * position  맞춰주기
		 * @param ctx
		 * @param cs
		 */
		public adapterCharge(Context ctx, Cursor cs) {
			super(ctx, cs);
			// Indexes are looked up once; getColumnIndex gives -1 for a missing column, and a
			// requery keeps the same columns so the indexes stay valid.
			nPosID		= cs.getColumnIndex("_id");
			nPosTitle	= cs.getColumnIndex("f_title");
			nPosInfo	= cs.getColumnIndex("f_info");
			nPosCommand	= cs.getColumnIndex("f_command");
			nPosKind	= cs.getColumnIndex("f_adskind");
			nPosState	= cs.getColumnIndex("f_state");
			nPosPoint	= cs.getColumnIndex("f_point");
			nPosImage	= cs.getColumnIndex("f_imagefile");
			nPosPackage	= cs.getColumnIndex("f_package");
		}
		@Override
		public void bindView(View view, Context context, Cursor cs) {
			try {
				// The tag stored in newView spares repeated findViewById calls when a row view is
				// reused.
				itemLay tag	= (itemLay)view.getTag();
				tag.textTitle.setText(cs.getString(nPosTitle));
				tag.textInfo.setText(cs.getString(nPosInfo));
				tag.textPoint.setText(cs.getInt(nPosPoint) + "링 충전");
				int state	= cs.getInt(nPosState);
				String sState = "";
				switch (state) {
				case ChargeDatabase.STATE_NONE:
					sState = "<클릭>"; break;
				case ChargeDatabase.STATE_CLICKED:
					sState = "확인중"; break;
				case ChargeDatabase.STATE_CHECKED:
					sState = "설치 완료"; break;
				case ChargeDatabase.STATE_COMPLETE:
					sState = "지급 완료"; break;
				case ChargeDatabase.STATE_PREINSTALL:
					sState = "설치된 항목"; break;
				}
				tag.textElse.setText(sState);
				// Stripes alternate by position: row 0 gets 0x80202020, row 3 (odd) gets
				// 0x80404040.
				tag.layMain.setBackgroundColor(cs.getPosition() % 2 == 0? 0x80202020 : 0x80404040);
				// The image is looked up by row id on every bind; a null bitmap falls back to the
				// bundled icon.
				Bitmap bm = WSEvvoliaDoor.ChargeLoadImage(cs.getLong(nPosID));
				if (bm != null) {
					tag.imageIcon.setImageBitmap(bm);
				} else {
					tag.imageIcon.setImageResource(R.drawable.icon_charge);
				}
				// Only states numerically at or above STATE_COMPLETE are dimmed.
				if (state >= ChargeDatabase.STATE_COMPLETE) {
					tag.textTitle.setTextColor(msColorDisable);
					tag.textInfo.setTextColor(msColorDisable);
					tag.textPoint.setTextColor(msColorDisable);
					tag.imageIcon.setColorFilter(mFilterGray);
				} else {
					// Colours and filter are reset here because a reused view may still carry the
					// dimmed look of an earlier row.
					tag.textTitle.setTextColor(0xffc0ffc0);
					tag.textInfo.setTextColor(0xffffffff);
					tag.textPoint.setTextColor(0xffffffff);
					tag.imageIcon.setColorFilter(null);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public View newView(Context ctx, Cursor cs, ViewGroup parent) {
			View view = null;
			try {
				LayoutInflater inf	= LayoutInflater.from(ctx);
				view		= inf.inflate(R.layout.lay_charge_item, null);
				itemLay tag	= new itemLay();
				tag.layMain	= view.findViewById(R.id.id_lay_main);
				tag.textTitle	= view.findViewById(R.id.id_title);
				tag.textInfo	= view.findViewById(R.id.id_info);
				tag.textPoint	= view.findViewById(R.id.id_point);
				tag.textElse	= view.findViewById(R.id.id_else);
				tag.imageIcon	= view.findViewById(R.id.id_icon);
				view.setTag(tag);
			}
			catch (Exception e) {
				e.printStackTrace();
				// On any failure the method returns null instead of a half-built view.
				view = null;
			}
			return view;
		}
		/**
		 * Holds one row's child views so bindView can reach them through the view's tag.
		 */
		private class itemLay {
			RelativeLayout	layMain;
			TextView		textTitle;
			TextView		textInfo;
			TextView		textPoint;
			TextView		textElse;
			ImageView		imageIcon;
		}
		
	}
}
