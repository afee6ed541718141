/*
 * Shows a non-cancelable ranking dialog that lists friends with their rank and score drawn as
 * digit images, plus a day-and-hour counter drawn the same way. The owner fills m_list through
 * setList or resetList and then calls SetData once the dialog is created; SetData builds
 * OrderAdapter over that list the first time it has items and only refreshes it afterwards. For
 * each row, getView inflates a fresh layout and loads the friend's picture on a new thread through
 * LoadImage and OpenHttpConnection. The bitmap comes back through the static mHandler. Row buttons
 * either toggle game-message reception for the player's own entry or start a once-per-day send to
 * a friend, handing the friend's details over through static fields of ThreeKingdoms_sky.
 */
package com.belrefen.KRskFSAC1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.tormelia.service.module.ext.Post;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankingDialog extends Dialog{
	/**
	 * The activity that supplies resources, the inflater service and the adapter's context; every
	 * drawable lookup in this class goes through it.
	 */
	ThreeKingdoms_sky app = null;	
	/**
	 * The rows shown. The adapter keeps the list object it was built with, so a list passed to
	 * setList reaches the list view only if set before the first SetData call that finds items;
	 * resetList clears in place and so does reach it.
	 */
	ArrayList<Form_Friend_Info> m_list = new ArrayList<Form_Friend_Info>();
	public OrderAdapter baseAdapter = null;
	
	Button CloseBtn;	
	/**
	 * Position of the player's own row, set when that row's button is clicked; being static, it is
	 * shared by every instance.
	 */
	static int my_index;
	
	/**
	 * Carries bitmaps from the loader threads back to each row's ImageView; it binds to the looper
	 * of the thread on which this class is first initialized.
	 */
	public static Handler mHandler = new Handler();
	
	/**
	 * Defers listener setup and the message and send calls until the current callback has
	 * returned.
	 */
	Handler handler = new Handler();
	public RankingDialog(Context context, ThreeKingdoms_sky app) {
		// The dialog is built on app, not on the context argument.
		super(app);		
		this.app = app;
	}
	
	/**
	 * Maps a digit 0 to 9 to its black drawable; any other value, such as 12 or -1, falls back to
	 * icon_def.
	 */
	private int GetRankImg_Black(int val)
	{
		int rtnimg = R.drawable.icon_def;
		switch(val)
		{
		case 0 :
			rtnimg = R.drawable.b_0;
			break;
		case 1 :
			rtnimg = R.drawable.b_1;
			break;
		case 2 :
			rtnimg = R.drawable.b_2;
			break;
		case 3 :
			rtnimg = R.drawable.b_3;
			break;
		case 4 :
			rtnimg = R.drawable.b_4;
			break;
		case 5 :
			rtnimg = R.drawable.b_5;
			break;
		case 6 :
			rtnimg = R.drawable.b_6;
			break;
		case 7 :
			rtnimg = R.drawable.b_7;
			break;
		case 8 :
			rtnimg = R.drawable.b_8;
			break;
		case 9 :
			rtnimg = R.drawable.b_9;
			break;			
		}
		return rtnimg;
	}
	/**
	 * Red counterpart of GetRankImg_Black, used for ranks below 4; out-of-range values also give
	 * icon_def.
	 */
	private int GetRankImg_Red(int val)
	{
		int rtnimg = R.drawable.icon_def;
		switch(val)
		{
		case 0 :
			rtnimg = R.drawable.r_0;
			break;
		case 1 :
			rtnimg = R.drawable.r_1;
			break;
		case 2 :
			rtnimg = R.drawable.r_2;
			break;
		case 3 :
			rtnimg = R.drawable.r_3;
			break;
		case 4 :
			rtnimg = R.drawable.r_4;
			break;
		case 5 :
			rtnimg = R.drawable.r_5;
			break;
		case 6 :
			rtnimg = R.drawable.r_6;
			break;
		case 7 :
			rtnimg = R.drawable.r_7;
			break;
		case 8 :
			rtnimg = R.drawable.r_8;
			break;
		case 9 :
			rtnimg = R.drawable.r_9;
			break;			
		}
		return rtnimg;
	}
	/**
	 * This blocks on the network, so it must be called off the main thread, as getView does. The
	 * stream is closed once decoded, which releases its connection.
	 */
	public static Bitmap LoadImage(String url)  
	{
	    // A null stream here means OpenHttpConnection failed; it is passed to decodeStream as is,
	    // and the close below is skipped.
	    InputStream in = OpenHttpConnection(url);
	    Bitmap bitmap = BitmapFactory.decodeStream(in);
	    try {
	        if (in != null) in.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}
	
	/**
	 * Returns null when the URL cannot be parsed, the request fails, or the status is not 200; on
	 * another status the connection is disconnected here. A 200 connection is left open for the
	 * caller's read.
	 */
	public static InputStream OpenHttpConnection(String strURL)   
	    {
		InputStream inputStream = null;
	    URL url;
	    
	    HttpURLConnection urlConnection = null;
	    try {
	        url = new URL(strURL);
	        // The cast needs an http or https URL; another scheme would throw a
	        // ClassCastException, which neither catch below handles.
	        urlConnection = (HttpURLConnection) url.openConnection();

	        urlConnection.setRequestMethod("GET");
	        urlConnection.connect();

	        // getResponseCode blocks until the status line has been read.
	        int iResp = urlConnection.getResponseCode();
	        
	        if (iResp == HttpURLConnection.HTTP_OK)
	        {
	            inputStream = urlConnection.getInputStream();
	        }
	        else
	        {
	            urlConnection.disconnect();
	        }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return inputStream;
	    }
	
	/**
	 * Digit drawables for the day-and-hour counter; anything outside 0 to 9 gives icon_def.
	 */
	private int GetTimeImg(int idx)
	{
		int rtnimg = R.drawable.icon_def;
		switch(idx)
		{
		case 0 :
			rtnimg = R.drawable.w_0;
			break;
		case 1 :
			rtnimg = R.drawable.w_1;
			break;
		case 2 :
			rtnimg = R.drawable.w_2;
			break;
		case 3 :
			rtnimg = R.drawable.w_3;
			break;
		case 4 :
			rtnimg = R.drawable.w_4;
			break;
		case 5 :
			rtnimg = R.drawable.w_5;
			break;
		case 6 :
			rtnimg = R.drawable.w_6;
			break;		
		case 7 :
			rtnimg = R.drawable.w_7;
			break;
		case 8 :
			rtnimg = R.drawable.w_8;
			break;
		case 9 :
			rtnimg = R.drawable.w_9;
			break;
		}
		return rtnimg;
	}
	
	/**
	 * Must run after onCreate, since every view is looked up in the content view set there. The
	 * day is drawn as one digit image and the hour as two: hour 7 gives left2 0 and left1 7, hour
	 * 23 gives 2 and 3. A day over 9 or an hour over 99 shows icon_def for the overflowing digit.
	 */
	public void SetData(int day, int hour)
	{
		ImageView img_day = (ImageView) findViewById(R.id.imgday);
		img_day.setImageDrawable(app.getResources().getDrawable(GetTimeImg(day)));

		int left2 = hour / 10;
		int left1 = hour % 10;
		
		ImageView img_hour2 = (ImageView) findViewById(R.id.imghour2);
		img_hour2.setImageDrawable(app.getResources().getDrawable(GetTimeImg(left2)));
		
		ImageView img_hour1 = (ImageView) findViewById(R.id.imghour1);
		img_hour1.setImageDrawable(app.getResources().getDrawable(GetTimeImg(left1)));
		
		// With an empty list nothing below runs: the no-list text keeps whatever visibility it
		// had, and the adapter is neither created nor notified.
		if(m_list.size() != 0)
		{
			TextView txt_nolist = (TextView)findViewById(R.id.textView1);
			txt_nolist.setVisibility(View.INVISIBLE);
	
			// The adapter is made once and reused; later calls only notify it that the list
			// changed.
			if(baseAdapter == null)
			{
				ListView listview = (ListView) findViewById(R.id.RanklistView);					
				baseAdapter = new OrderAdapter(R.layout.ranking_item, m_list);					
				listview.setAdapter( baseAdapter );
				// Lets focusable children such as the row button take focus inside list items.
				listview.setItemsCanFocus(true);				
			}
			baseAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		// requestWindowFeature has to come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ranking_boader);
		
		CloseBtn = (Button)findViewById(R.id.RankOk);
		
		// With cancel off, back does not close the dialog; the two buttons below close it through
		// dismiss.
		setCancelable(false);
		// Listener setup is posted, so it runs only after onCreate has returned; a click before
		// then does nothing.
		handler.post(new Runnable() 
		{
			public void run() 
			{
				CloseBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						ThreeKingdoms_sky.m_isOne_Check=true;

						dismiss();
					}
				});
			}
		});
		final Button InviteBtn = (Button)findViewById(R.id.invitebutton);
		handler.post(new Runnable() 
		{
			public void run() 
			{
				InviteBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
						// Both buttons set the same static flag and dismiss; this one then also
						// calls Friend_Invite_List.
						ThreeKingdoms_sky.m_isOne_Check=true;

						dismiss();
						
						ThreeKingdoms_sky.Friend_Invite_List();
					}
				});
			}
		});
	}
	@Override
	protected void onStop() {
		
	}
	
	public void resetList()
	{
		// Clears in place, so an adapter already holding this list shows it empty once notified.
		if( m_list.size() > 0 )
		{
			m_list.clear();
		}
	}
	
	public void setList( ArrayList<Form_Friend_Info> list )
	{
		// Swaps the reference without notifying anything; see m_list for when the adapter picks it
		// up.
		m_list = list;
	}
	
	/**
	 * Renders each friend row's name, picture, button state, rank and score, and wires the row
	 * button.
	 */
	public class OrderAdapter extends ArrayAdapter<Form_Friend_Info>
	{		
		private ArrayList<Form_Friend_Info> items = null;				
		
		public OrderAdapter(int textViewResourceId, ArrayList<Form_Friend_Info> articleList)
		{
			super(app, textViewResourceId, articleList);
			items = articleList;
		}
		
		/**
		 * Sets the day flag on the item at idx; an idx at or past the end, or a null list, is
		 * ignored, while a negative idx throws.
		 */
		public void SetOneDayCheck( int idx, boolean check )
		{
			if( items != null && items.size() > idx )
			{
				items.get(idx).SetOneDayCheck(check);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// temp and pos are final so the loader thread and the click listener can read them
			// later.
			final Form_Friend_Info temp = items.get(position);
			final int pos = position;
			
			LayoutInflater vi = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Every call inflates a fresh row, so each view starts from its layout defaults, which
			// the button branch that sets nothing depends on.
			v = vi.inflate(R.layout.ranking_item, null);				
			
			TextView top_txt = (TextView)v.findViewById(R.id.nickNameText);
			top_txt.setText(temp.GetNickName());
			
			final ImageView myImg = (ImageView)v.findViewById(R.id.myimg);
			
			// Each getView call starts its own thread, so a row scrolled back into view fetches
			// its picture again; the bitmap, which may be null, is set through mHandler.
			new Thread(new Runnable()
			{
				public void run() 
				{
					final Bitmap bitmap = LoadImage(temp.GetImg());
					mHandler.post(new Runnable()
					{
						public void run() 
						{
							myImg.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
			
			// Button backgrounds: own row with messages on is t_9 and off is t_10; a friend with
			// messages off is t_11; a friend with messages on is bt_giveoff once sent today.
			if( temp.GetMine() == true )
			{
				if( temp.GetMessage() == true )
				{
					Button btn = (Button)v.findViewById(R.id.Ranckbutton);
					btn.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.t_9));
				}
				else
				{
					Button btn = (Button)v.findViewById(R.id.Ranckbutton);
					btn.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.t_10));
				}
			}
			else
			{
				if( temp.GetMessage() == true )
				{
					// With messages on and no send yet today, the button keeps its layout
					// background.
					if( temp.GetOneDayCheck() == true )
					{
						Button btn = (Button)v.findViewById(R.id.Ranckbutton);
						btn.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.bt_giveoff));
					}
				}
				else
				{
					Button btn = (Button)v.findViewById(R.id.Ranckbutton);
					btn.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.t_11));
				}
			}
			
			// Three rank digits, all drawn with leading zeros: rank 27 gives 0, 2, 7, and rank
			// 1234 drops the thousands to show 234. Ranks below 4, including 0 and negatives, use
			// red digits, the rest black.
			int rank_3 = temp.GetRankIDX()%1000 /100;
			int rank_2 = temp.GetRankIDX()%100 / 10;
			int rank_1 = temp.GetRankIDX()%10;
			
			// Leading zero digits of the score are hidden; the last digit is always shown
			if( temp.GetRankIDX() < 4 )
			{
				ImageView ranckimg =(ImageView)v.findViewById(R.id.RanckImg3);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(rank_3)));				
				
				ranckimg =(ImageView)v.findViewById(R.id.RanckImg2);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(rank_2)));
				
				ranckimg =(ImageView)v.findViewById(R.id.RanckImg1);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(rank_1)));
				
				
				// Seven score digits; from ten million up the top digits are lost, so 12345678
				// shows 2345678. For 4050, digits 7, 6 and 5 are zero and hidden in turn, digit 4
				// is shown and ends the chain, so the hundreds zero is still drawn and the row
				// reads 4050.
				int score_7 = temp.GetScore()%10000000/1000000;				
				int score_6 = temp.GetScore()%1000000 / 100000;
				int score_5 = temp.GetScore()%100000 / 10000;
				int score_4 = temp.GetScore()%10000 / 1000;
				int score_3 = temp.GetScore()%1000 / 100;
				int score_2 = temp.GetScore()%100 / 10;
				int score_1 = temp.GetScore()%10;
				
				// A chk flag is true only when its digit and every higher one were hidden; a digit
				// is hidden only when the flag above it is set and it is itself zero or less.
				boolean chk_7 = false;
				boolean chk_6 = false;
				boolean chk_5 = false;
				boolean chk_4 = false;
				boolean chk_3 = false;
				
				// A negative score gives negative digits, which the tests below hide and which
				// would otherwise map to icon_def.
				if( score_7 > 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg7);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_7)));
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg7);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_7 = true;
				}
				
				if( chk_7 == true && score_6 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg6);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_6 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg6);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_6)));
				}
				
				if( chk_6 == true && score_5 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg5);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_5 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg5);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_5)));
				}
				
				if( chk_5 == true && score_4 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg4);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_4 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg4);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_4)));
				}
				
				if( chk_4 == true && score_3 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg3);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_3 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg3);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_3)));
				}
				
				// A score of 0 hides every digit down to the tens, leaving a single 0 in
				// ScoreImg1.
				if( chk_3 == true && score_2 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg2);
					scoreimg.setVisibility(View.INVISIBLE);
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg2);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_2)));
				}
				
				ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg1);
				scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(score_1)));
			}
			else
			{				
				// Same digit split and hiding rules as the red branch, drawn with black digits.
				int score_7 = temp.GetScore()%10000000/1000000;			
				int score_6 = temp.GetScore()%1000000 / 100000;
				int score_5 = temp.GetScore()%100000 / 10000;
				int score_4 = temp.GetScore()%10000 / 1000;
				int score_3 = temp.GetScore()%1000 / 100;
				int score_2 = temp.GetScore()%100 / 10;
				int score_1 = temp.GetScore()%10;
				
				ImageView ranckimg =(ImageView)v.findViewById(R.id.RanckImg3);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(rank_3)));				
				
				ranckimg =(ImageView)v.findViewById(R.id.RanckImg2);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(rank_2)));
				
				ranckimg =(ImageView)v.findViewById(R.id.RanckImg1);
				ranckimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(rank_1)));
				
				boolean chk_7 = false;
				boolean chk_6 = false;
				boolean chk_5 = false;
				boolean chk_4 = false;
				boolean chk_3 = false;
				
				if( score_7 > 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg7);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_7)));
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg7);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_7 = true;
				}
				
				if( chk_7 == true && score_6 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg6);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_6 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg6);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_6)));
				}
				
				if( chk_6 == true && score_5 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg5);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_5 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg5);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_5)));
				}
				
				if( chk_5 == true && score_4 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg4);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_4 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg4);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_4)));
				}
				
				if( chk_4 == true && score_3 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg3);
					scoreimg.setVisibility(View.INVISIBLE);
					chk_3 = true;
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg3);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_3)));
				}
				
				if( chk_3 == true && score_2 <= 0 )
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg2);
					scoreimg.setVisibility(View.INVISIBLE);
				}
				else
				{
					ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg2);
					scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_2)));
				}
				
				ImageView scoreimg =(ImageView)v.findViewById(R.id.ScoreImg1);
				scoreimg.setImageDrawable(app.getResources().getDrawable(GetRankImg_Black(score_1)));
			}
			
			// The listener reads the item captured when the row was built; inside onClick, v is
			// the button itself, so findViewById there finds the button by its own id.
			Button btn = (Button)v.findViewById(R.id.Ranckbutton);
			btn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{	
					if( temp.GetMine() == true )
					{
						// Own row: records its position, then acts on the item's message flag; on
						// means disable reception and show t_10, off means enable it and show t_9.
						my_index = pos;		
						
						Button btn = (Button)v.findViewById(R.id.Ranckbutton);
						btn.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.t_10));
						if( temp.GetMessage() == true )
						{
							handler.post(new Runnable() 
							{
								public void run() 
								{									
									try 
									{
										ThreeKingdoms_sky.mGCAPIManager.disableReceiveGameMessage(app, common.DEFINE.GCID);
									} 
									catch (com.skt.gamecenter.exception.IllegalArgumentException e) 
									{
										e.printStackTrace();
									}
								}
							});
						}
						else
						{
							Button btn1 = (Button)v.findViewById(R.id.Ranckbutton);
							btn1.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.t_9));
							handler.post(new Runnable() 
							{
								public void run() 
								{
									try {
										ThreeKingdoms_sky.mGCAPIManager.enableReceiveGameMessage(app, common.DEFINE.GCID);
									} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
					else if( temp.GetMessage() == true && temp.GetOneDayCheck() == false )
					{
						// Friend row with messages on and no send yet today: builds the request
						// payload under the key item, with the player's nickname in its text.
						Map mapData = new HashMap();
						mapData.put("item", "10000|100|엽전|"+ThreeKingdoms_sky.m_szMyNickName+"님이 보내신 엽전입니다.");
						
						// The row button, position, friend fields and progress display are set
						// before the request is posted, so they are in place when
						// reqInstantOneDayPostSend runs with m_pPostCallbackClass as its callback.
						ThreeKingdoms_sky.m_Friend_Button = (Button)v.findViewById(R.id.Ranckbutton);
						ThreeKingdoms_sky.m_Friend_Pos = pos;
						ThreeKingdoms_sky.ProgressbarGoldSendShow();
						ThreeKingdoms_sky.m_szFriend_ID = temp.GetID();
						ThreeKingdoms_sky.m_szFriend_MDN = temp.GetMDN();
						ThreeKingdoms_sky.m_szFriend_NickName = temp.GetNickName();
						
						handler.post(new Runnable() 
						{
							public void run() 
							{
								try 
								{
									// Any exception here is printed, and the progress display
									// shown above is closed.
									Post.INSTANCE.reqInstantOneDayPostSend(temp.GetMDN(),mapData, ThreeKingdoms_sky.m_pPostCallbackClass);
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									ThreeKingdoms_sky.ProgressbarDismiss();
								}	
							}
						});
						
					}
					else
					{
						// Any other friend row, with messages off or a send already made today,
						// gets an alert whose single button only closes it.
						handler.post(new Runnable() 
						{
							public void run() 
							{
								AlertDialog.Builder ad=new AlertDialog.Builder(app);
								ad.setTitle("완료");
								ad.setMessage("오늘은 더이상 "+temp.GetNickName()+"님에게 군자금을 보낼 수 없습니다.");
								ad.setPositiveButton("확인", new DialogInterface.OnClickListener(){
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										return;
									}
								});
								ad.show();
							}
						});
					}
				}
			});
			
			return v;
		}

	}
}
