/*
 * Shows the received-gift list in a dialog that cannot be cancelled. onCreate inflates the layout
 * and attaches the close button. SetData must run after that, because it uses the count text view
 * found there; on its first call it creates the list adapter. Each row's OK button reports a
 * tracking event and then, on the handler, saves the item through the native layer before telling
 * the server the gift was received. Both the close button and row building set the shared flag
 * ThreeKingdoms_sky.m_isOne_Check.
 */
package com.belrefen.KRskFSAC1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.tormelia.service.module.ext.Post;

import common.laptJni;

import java.util.ArrayList;

public class GiftDialog extends Dialog {
	ThreeKingdoms_sky app = null;
	Button CloseBtn;
	TextView RecvGiftCNT;
	ArrayList<Form_Gift_List> m_list = new ArrayList<Form_Gift_List>();
	OrderAdapter baseAdapter = null;
	/**
	 * Created on the thread that builds the dialog, so posted runnables run on that thread's
	 * looper.
	 */
	final Handler handler = new Handler();
	
	public GiftDialog(Context context, ThreeKingdoms_sky app) {
		super(app);
		this.app = app;
		
		
	}




	/**
	 * Maps an item index to its icon. Ids 101, 102 and 107 to 110 give g_i_03, 208 gives g_i_04, 4
	 * and 5 give g_i_06, and 1 to 3 give g_i_05. Ids 112 and 114 give g_i_02, while 111, 113 and
	 * 115 keep g_i_01. Any other id, such as 999, gives icon_def.
	 */
	private int GetItemIcon(int ItemIDX)
	{
		int ResID =R.drawable.g_i_01;

			switch(ItemIDX)
			{
			
			case 101:
				ResID =R.drawable.g_i_03;
				break;
			case 102:
				ResID =R.drawable.g_i_03;
				break;
			case 107:
				ResID =R.drawable.g_i_03;
				break;
			case 108:
				ResID =R.drawable.g_i_03;
				break;
			case 109:
				ResID =R.drawable.g_i_03;
				break;
			case 110:
				ResID =R.drawable.g_i_03;
				break;
			case 208:
				ResID =R.drawable.g_i_04;
				break;
			case 5:
				ResID =R.drawable.g_i_06;
				break;
			case 4:
				ResID =R.drawable.g_i_06;
				break;
			case 3:
				ResID =R.drawable.g_i_05;
				break;
			case 2:
				ResID =R.drawable.g_i_05;
				break;
			case 1:
				ResID =R.drawable.g_i_05;
				break;
			case 114:
				ResID =R.drawable.g_i_02;
				break;
				
			case 112:
				ResID =R.drawable.g_i_02;
				break;				
				
			case 111:
			case 113:
			case 115:
				// 기본 아이콘 유지
				break;
					
			default:
				ResID =R.drawable.icon_def;
				break;
			}
		return ResID;
	}
	
	
	public void SetData()
	{		
	
		if(m_list.size() >= 0)
		{
			// With 3 entries the text reads message 1, a space, "3", then message 2.
			RecvGiftCNT.setText( app.getResources().getString(R.string.giftboxcountMsg1) + " " +  m_list.size() + app.getResources().getString(R.string.giftboxcountMsg2));
			// The adapter is built only once, around the list object that m_list holds at that
			// moment. A setList call made afterwards does not reach it.
			if(baseAdapter == null)
			{
				ListView listView = (ListView) findViewById(R.id.gift_listview);
				baseAdapter = new OrderAdapter(R.layout.gift_item, m_list);
				listView.setAdapter(baseAdapter);			
				listView.setItemsCanFocus(true);
			}
			baseAdapter.notifyDataSetChanged();
		}
		
		
		// The progress bar is dismissed whether or not the list was refreshed.
		ThreeKingdoms_sky.ProgressbarDismiss();
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		// The window feature has to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift);	
		
		CloseBtn = (Button)findViewById(R.id.gift_btn_close);
		RecvGiftCNT = (TextView)findViewById(R.id.gift_txt_message);
		// Back and outside touches cannot close the dialog, so the close button is the only way
		// out.
		setCancelable(false);
		
		
		// The close listener is attached later, on the handler, once this onCreate has returned.
		handler.post(new Runnable() {

			public void run() {
				
		CloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();	
				ThreeKingdoms_sky.m_isOne_Check = true;
			} // end onClick
		});
			
			}
		});
		
	}
	@Override
	protected void onStop() {
		
	}
	/**
	 * Clears the list in place, which also empties the adapter if it wraps this same list object.
	 */
	public void resetList()
	{
		if(m_list.size() > 0)	
			m_list.clear();
	}


	public void setList(ArrayList<Form_Gift_List> list) {
		this.m_list=list;
	}
	public class OrderAdapter extends ArrayAdapter<Form_Gift_List>{
	    
	    private ArrayList<Form_Gift_List> items = null;
		
		/**
		 * The items field holds the same list given to the base adapter, so getView reads the
		 * entries the adapter counts.
		 */
		public OrderAdapter(int textViewResourceId, ArrayList<Form_Gift_List> objects) {			
			super(app, textViewResourceId, objects);
			
	        this.items = objects;
		}
		
		public View getView(final int pos , View convertView, ViewGroup parent) 
        {
            View v = null;
            
            
            // 화면에 보여질 item 정보
            final  Form_Gift_List temp = items.get(pos);
                
                
                    LayoutInflater vi = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A new row view is inflated for each call, and convertView is never reused.
                    v = vi.inflate(R.layout.gift_item, null);
                                                      
                    	TextView text = (TextView) v.findViewById(R.id.gift_item_txt_message);
                    	text.setText(temp.GetItemMsg());
                    	
                    	text = (TextView) v.findViewById(R.id.gift_item_txt_name);
                    	text.setText(temp.GetItemName());
                    	
                    	text = (TextView) v.findViewById(R.id.gift_item_txt_cnt);
                    	text.setText(app.getResources().getString(R.string.giftboxcountText) + " " + temp.GetItemCNT());
                    	
                    	
                    	ImageView img = (ImageView) v.findViewById(R.id.gift_item_img);
                    	img.setImageDrawable(app.getResources().getDrawable(GetItemIcon(temp.GetItemIDX())));
                    	
                    	
                    	Button btn = (Button) v.findViewById(R.id.gift_item_btn_ok);
                    	
                    	btn.setOnClickListener(new View.OnClickListener() {
							 


							@Override
							public void onClick(View v) {
								String itemKind = "";
								// The tracking value is the item count divided by 10 only for
								// names containing "탭"; for example, 25 gives 2 through integer
								// division. For any other name the value is 0.
								if(temp.GetItemName().indexOf("탭") > -1)
								{
									itemKind = "탭";									
								}

								//구글 트랙킹
								EasyTracker.getTracker().trackEvent(app.getResources().getString(R.string.app_name) + " : T" , "선물받기", temp.GetItemName() + " : " + temp.GetItemCNT()+ "개" , (itemKind.equalsIgnoreCase("탭") ? temp.GetItemCNT()/10 : 0 ));
								app.GoogleAnalyticsDispatch();

								
								handler.post(new Runnable() {
									public void run() {
										
										// GetGiftIDX must hold a number, or Long.valueOf throws
										// inside this runnable.
										long giftIdx = Long.valueOf(temp.GetGiftIDX());
										
										//JNI에 선물을 세이브 후 서버에 받은사실을 보낸다.
										// The gift is saved natively before the server is told; if
										// the request fails, only the stack trace is printed.
										laptJni.nativePreSave(temp.GetItemIDX(), temp.GetItemCNT());
										try {
											Post.INSTANCE.reqInstantPostReceived(giftIdx, ThreeKingdoms_sky.m_pPostCallbackClass);
										} catch (Exception e) {											
											e.printStackTrace();
										}

										
										// The gift progress bar is shown even when the server
										// request threw.
										ThreeKingdoms_sky.ProgressbarGiftShow();	
									}
								});
							}
						});                    	
     
            // Set every time a row is built, not only when the dialog is closed.
            ThreeKingdoms_sky.m_isOne_Check = true;            
            return v;
        }
	}
}
