/*
 * Shows a non-cancelable dialog that lists the friends in m_list. Each row has a nickname and a
 * picture fetched over HTTP on a background thread, which mHandler then sets on the view. A row's
 * invite button is hidden when the entry's GetMessage() is false. Clicking it stores the nickname
 * in ThreeKingdoms_sky.m_szFriend_NickName, passes the entry's ID and MDN to app.Invite_Send, and
 * records the row in the static m_iRemove_index. A later remove() call drops the entry at that
 * index and refreshes the list through SetData().
 */
package com.belrefen.KRskFSAC1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class InviteDialog extends Dialog{
	/**
	 * The game activity; it is both the dialog's base context and the adapter's context.
	 */
	ThreeKingdoms_sky app = null;
	/**
	 * The adapter built in SetData holds this same list object, so changes made in place show up
	 * after notifyDataSetChanged.
	 */
	ArrayList<Form_Friend_Info> m_list = new ArrayList<Form_Friend_Info>();
	OrderAdapter baseAdapter = null;
	/**
	 * Each Handler binds to the looper of the thread that creates it. For the static mHandler,
	 * that is the thread that first loads the class.
	 */
	Handler handler = new Handler();
	Button CloseBtn;
	
	public static Handler mHandler = new Handler();
	/**
	 * The dialog is built on the game activity rather than on the context argument.
	 */
	public InviteDialog(Context context, ThreeKingdoms_sky _app) {
		super(_app);

		app = _app;
	}
	public class OrderAdapter extends ArrayAdapter<Form_Friend_Info>{
		private ArrayList<Form_Friend_Info> items = null;
		
		public OrderAdapter(int textViewResourceId, ArrayList<Form_Friend_Info> _items){
			super(app, textViewResourceId, _items);
			items = _items;
		}
		
		/**
		 * A new row is inflated on every call instead of reusing convertView. Each time a row is
		 * shown again, it starts another download thread for its picture.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent){
			View v = convertView;
			final Form_Friend_Info temp = items.get(pos);
			
			LayoutInflater vi = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.invite_item, null);
			
			if(!temp.GetMessage())
			{
				Button myInviteBtn = (Button)v.findViewById(R.id.invite_ok);
				// The button keeps its space, so rows line up whether or not it is shown.
				myInviteBtn.setVisibility(View.INVISIBLE);
			}
			TextView myText = (TextView)v.findViewById(R.id.invitenickNameText);
			myText.setText(temp.GetNickName());
			
			final ImageView myImg = (ImageView)v.findViewById(R.id.invite_myimg);
			// The download blocks on the network, so it runs off the UI thread. Only the finished
			// bitmap is handed back through mHandler.
			new Thread(new Runnable(){
				public void run(){
					final Bitmap bitmap = LoadImage(temp.GetImg());
					mHandler.post(new Runnable(){
						public void run(){
							myImg.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
			
			Button myInviteBtn = (Button)v.findViewById(R.id.invite_ok);
			myInviteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThreeKingdoms_sky.m_szFriend_NickName = temp.GetNickName();
					
					app.Invite_Send(temp.GetID(),temp.GetMDN());
					// The field is static, so it holds the last clicked row across all dialogs;
					// clicking the third row sets it to 2.
					m_iRemove_index = pos;
				}
			});
			
			return v;
		}
		
	
	}
	/**
	 * Index that remove() deletes. Until some invite is clicked it is 0, so a remove() call drops
	 * the first entry.
	 */
	public static int m_iRemove_index = 0;
	/**
	 * Uses the dialog's content views, so it only works after onCreate has set the layout. The
	 * adapter is created and attached once, then only refreshed.
	 */
	public void SetData()
	{
		// An empty list leaves the "no entries" text as it is and attaches no adapter; an adapter
		// already attached is still told that its last row went.
		if(m_list.size() == 0)
		{
			if(baseAdapter != null) baseAdapter.notifyDataSetChanged();
			return;
		}
		
		TextView myText = (TextView)findViewById(R.id.textView1);
		myText.setVisibility(View.INVISIBLE);
		
		if(baseAdapter == null)
		{
			ListView listView =(ListView)findViewById(R.id.InvitelistView);
			baseAdapter = new OrderAdapter(R.layout.invite_item, m_list);
			
			listView.setAdapter(baseAdapter);
			listView.setItemsCanFocus(true);
		}
		baseAdapter.notifyDataSetChanged();
	}
	 /**
	  * Decodes whatever OpenHttpConnection returns and closes the stream afterwards.
	  */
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
	  * Returns an open stream only on HTTP 200. Any other status disconnects and returns null, and
	  * a malformed URL or I/O error is printed and also gives null.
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
	protected  void onCreate(Bundle savedInstanceStates)
	{
		super.onCreate(savedInstanceStates);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside touches do nothing, so the close button is the only way out.
		this.setCancelable(false);
		setContentView(R.layout.invite_boader);
		
		CloseBtn = (Button)findViewById(R.id.invite_ok);
		TextView myText = (TextView)findViewById(R.id.textView1);
		// SetData hides it again once entries exist.
		myText.setVisibility(View.VISIBLE);	
	
		handler.post(new Runnable(){
			@Override
			public void run() {
				CloseBtn.setOnClickListener(new View.OnClickListener() {
					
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
	protected  void onStop()
	{	
	}
	/**
	 * The bounds check ignores a stale index; with 3 entries, an index of 3 removes nothing.
	 */
	public  void remove()
	{
		if(m_list.size() > m_iRemove_index)
		{
			m_list.remove(m_iRemove_index);
			SetData();	
		}
		
	}
	/**
	 * Clears in place, so the attached adapter keeps the same list, but it is not refreshed until
	 * SetData runs.
	 */
	public void resetList()
	{
		if(m_list.size() > 0)
		{
			m_list.clear();
		}
	}
	/**
	 * Swaps the list object; an adapter already built by SetData keeps showing the old list.
	 */
	public void setList(ArrayList<Form_Friend_Info> _list)
	{
		m_list = _list;
	}


}
