/*
 * A modal dialog that shows a rank-up result: a profile picture fetched over HTTP, a nickname, the
 * current rank and the ranks gained as two red digit images each, and the score as up to seven
 * green/black digit images. setRankup posts its work to the dialog's handler. The picture is
 * downloaded on a worker thread through LoadImage and OpenHttpConnection, and the bitmap comes
 * back through the static mHandler. The boast button reads the static rank list and rank on
 * ThreeKingdoms_sky to message the next entry in the list, and the done button dismisses the
 * dialog and sets a static flag there.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RankUpDialog extends Dialog {

	/**
	 * The activity the dialog is built on, used for resources, for the confirmation alert and as
	 * the sender in the game-center call.
	 */
	ThreeKingdoms_sky app = null;
	
	Handler handler = new Handler();
	Button boast_Btn;
	Button done_Btn;
	
	/**
	 * Maps a digit 0–9 to its green/black digit drawable, and any other value, negatives included,
	 * to icon_def.
	 */
	private int GetRankImg_GreenBlack(int _iNum){
		
		int returnValue = R.drawable.icon_def;
		
		switch (_iNum) {
		case 0:
			returnValue = R.drawable.gn_0;
			break;
		case 1:
			returnValue = R.drawable.gn_1;
			break;
		case 2:
			returnValue = R.drawable.gn_2;
			break;
		case 3:
			returnValue = R.drawable.gn_3;
			break;
		case 4:
			returnValue = R.drawable.gn_4;
			break;
		case 5:
			returnValue = R.drawable.gn_5;
			break;
		case 6:
			returnValue = R.drawable.gn_6;
			break;
		case 7:
			returnValue = R.drawable.gn_7;
			break;
		case 8:
			returnValue = R.drawable.gn_8;
			break;
		case 9:
			returnValue = R.drawable.gn_9;
			break;

		default:
			returnValue = R.drawable.icon_def;
			break;
		}
		return returnValue;
	}
	
	/**
	 * Red counterpart of GetRankImg_GreenBlack, used for the rank digits; values outside 0–9 also
	 * give icon_def.
	 */
	private int GetRankImg_Red(int _iNum){
		
		int returnValue = R.drawable.icon_def;
		
		switch (_iNum) {
		case 0:
			returnValue = R.drawable.r_0;
			break;
		case 1:
			returnValue = R.drawable.r_1;
			break;
		case 2:
			returnValue = R.drawable.r_2;
			break;
		case 3:
			returnValue = R.drawable.r_3;
			break;
		case 4:
			returnValue = R.drawable.r_4;
			break;
		case 5:
			returnValue = R.drawable.r_5;
			break;
		case 6:
			returnValue = R.drawable.r_6;
			break;
		case 7:
			returnValue = R.drawable.r_7;
			break;
		case 8:
			returnValue = R.drawable.r_8;
			break;
		case 9:
			returnValue = R.drawable.r_9;
			break;

		default:
			returnValue = R.drawable.icon_def;
			break;
		}
		return returnValue;
	}
	
	/**
	 * The context argument is ignored; the dialog is always built on _app.
	 */
	public RankUpDialog(Context context, ThreeKingdoms_sky _app ) {
		super(_app);
		app = _app;	
	}
	
	
	/**
	 * Static and shared by every instance, it is bound to the looper of the thread that first
	 * initialises this class.
	 */
	public static Handler mHandler = new Handler();
	/**
	 * This returns null when the connection fails or the response is not HTTP 200. The input
	 * stream is closed once decoded.
	 */
	public static Bitmap LoadImage(String URL) {
        InputStream in = OpenHttpConnection(URL);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            // The null check is needed because OpenHttpConnection returns null on any failure.
            if (in != null) in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

	/**
	 * Blocks on the network, so setRankup calls it from a worker thread. It returns the body
	 * stream only on HTTP 200, and the caller must close that stream. Any other status disconnects
	 * and returns null, and a malformed URL or I/O failure prints the trace and returns null.
	 */
	public static InputStream OpenHttpConnection(String URL) {
        InputStream in = null; 
        int response = -1;
        URL url = null;		
        try {
            url = new URL(URL);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            } else {
                httpConn.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
		}
        return in;     
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature can't be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rankup);
		// Back presses and outside touches won't close it; the done button's dismiss() is how the
		// code shown closes it.
		setCancelable(false);
		
		boast_Btn = (Button)findViewById(R.id.boast);
		done_Btn = (Button)findViewById(R.id.done);
		
			// The boast listener is attached only when this posted runnable runs, so a click
			// before then does nothing.
			handler.post(new Runnable() {
			@Override
			public void run() {				
				boast_Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder ad = null;
						
						// m_iMyRank counts from 1, so index m_iMyRank is the friend just below; there
						// is none when the player is last.
						if(ThreeKingdoms_sky.m_cRank_list.size() > ThreeKingdoms_sky.m_iMyRank)
						{
							try {
								// If the call throws the game-center IllegalArgumentException, the
								// trace is printed and the confirmation alert below is still
								// shown.
								ThreeKingdoms_sky.mGCAPIManager.sendGameMessageToPbFriend(app
										,common.DEFINE.GCID
										,ThreeKingdoms_sky.m_cRank_list.get(ThreeKingdoms_sky.m_iMyRank).GetID()
										,"에서 당신보다 높은 점수를 기록했습니다. 도전 GO!GO!"
										,ThreeKingdoms_sky.m_cRank_list.get(ThreeKingdoms_sky.m_iMyRank).GetMDN()
										,"Y");
							} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
								e.printStackTrace();
							}

							
							ad = new AlertDialog.Builder(app);
							ad.setTitle("완료");
							ad.setMessage(ThreeKingdoms_sky.m_cRank_list.get(ThreeKingdoms_sky.m_iMyRank).GetNickName() + "님에게 자랑하기 메시지를 보냈습니다.");
							ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which){}
							});
							ad.show();
						}
					}
				});
				
			}
		});
				
		done_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The flag is set after dismiss(), so it is set every time the done button closes
				// the dialog.
				ThreeKingdoms_sky.m_isOne_Check = true;
			}
		});
		
	}
	
	@Override
	protected void onStop() {
	}

	
	/**
	 * Everything runs inside a posted runnable that calls findViewById, so it needs the rankup
	 * layout set by onCreate first; otherwise those lookups find nothing.
	 */
	protected void setRankup(final String _imgUrl , final String _nickName , final int _rank , final int _rankup , final int _score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final ImageView profileImg = (ImageView)findViewById(R.id.my_img);
		        // The download runs off the handler thread. A null bitmap from a failed load is
		        // passed on as-is and leaves the picture empty.
		        new Thread(new Runnable() {
		            public void run() {
		                final Bitmap bitmap = LoadImage(_imgUrl);
		                mHandler.post(new Runnable() {
		                    public void run() {
		                    	profileImg.setImageBitmap(bitmap);
		                    }
		                });
		            }
		        }).start();
		        
				TextView userNickName = (TextView)findViewById(R.id.rankup_nickname);
				
				if(userNickName != null)
				{
					userNickName.setText(_nickName);
				}
				
				int nRank = _rank;
				// Ranks above 99 are capped. For example, 123 becomes 99 and shows 9 and 9, and 7
				// shows 0 and 7 because the tens digit is always drawn. A negative rank gives a
				// negative ones digit, which maps to icon_def.
				if(_rank > 99)
				{
					nRank = 99;
				}
				
				int n10 = (nRank % 100) / 10;
				int n1 = (nRank % 10);
				
				ImageView RankImg_2 = (ImageView)findViewById(R.id.my_rank_img2);
				RankImg_2.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(n10)));
				
				ImageView RankImg_1 = (ImageView)findViewById(R.id.my_rank_img);
				RankImg_1.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(n1)));
				
				// The ranks gained get the same cap at 99 and the same two-digit split as the rank
				// above.
				nRank = _rankup;
				if(_rankup > 99)
				{
					nRank = 99;
				}
				
				n10 = (nRank % 100) / 10;
				n1 = (nRank % 10);
				
				ImageView RankupImg_2 = (ImageView)findViewById(R.id.rankupup2);
				RankupImg_2.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(n10)));
				ImageView RankupImg_1 = (ImageView)findViewById(R.id.rankupup1);
				RankupImg_1.setImageDrawable(app.getResources().getDrawable(GetRankImg_Red(n1)));
				
				// Leading zero digits of the score are hidden
				boolean inLeadingZeros = false;
				// Digits are taken from the millions place down, and there is no cap, so anything
				// at ten million or above is dropped. For example, 40205 hides the millions and
				// hundred-thousands images and then shows 4, 0, 2, 0, 5.
				n1 = _score % 10000000 / 1000000;
				if(n1 > 0){
					ImageView ScoreImg_7 = (ImageView)findViewById(R.id.my_score_7);
					ScoreImg_7.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
				}else {
					ImageView ScoreImg_7 = (ImageView)findViewById(R.id.my_score_7);
					ScoreImg_7.setVisibility(View.INVISIBLE);
					inLeadingZeros = true;
				}
				n1 = _score % 1000000 / 100000;

				if(inLeadingZeros == false || n1 > 0){
					ImageView ScoreImg_6 = (ImageView)findViewById(R.id.my_score_6);
					ScoreImg_6.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
					// Once a nonzero digit has been drawn, the flag stays false, so later zeros
					// such as the middle 0 of 40205 are drawn.
					inLeadingZeros = false;
				}else {
					ImageView ScoreImg_6 = (ImageView)findViewById(R.id.my_score_6);
					ScoreImg_6.setVisibility(View.INVISIBLE);
					inLeadingZeros = true;
				}
				n1 = _score % 100000 / 10000;

				if(inLeadingZeros == false || n1 > 0){
					ImageView ScoreImg_5 = (ImageView)findViewById(R.id.my_score_5);
					ScoreImg_5.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
					inLeadingZeros = false;
				}else {
					ImageView ScoreImg_5 = (ImageView)findViewById(R.id.my_score_5);
					ScoreImg_5.setVisibility(View.INVISIBLE);
					inLeadingZeros = true;
				}
				n1 = _score % 10000 / 1000;

				if(inLeadingZeros == false || n1 > 0){
					ImageView ScoreImg_4 = (ImageView)findViewById(R.id.my_score_4);
					ScoreImg_4.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
					inLeadingZeros = false;
				}else {
					ImageView ScoreImg_4 = (ImageView)findViewById(R.id.my_score_4);
					ScoreImg_4.setVisibility(View.INVISIBLE);
					inLeadingZeros = true;
				}
				n1 = _score % 1000 / 100;

				if(inLeadingZeros == false || n1 > 0){
					ImageView ScoreImg_3 = (ImageView)findViewById(R.id.my_score_3);
					ScoreImg_3.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
					inLeadingZeros = false;
				}else {
					ImageView ScoreImg_3 = (ImageView)findViewById(R.id.my_score_3);
					ScoreImg_3.setVisibility(View.INVISIBLE);
					inLeadingZeros = true;
				}
				n1 = _score % 100 / 10;

				// The flag is not updated here because only the ones digit follows, and that digit
				// is always drawn.
				if(inLeadingZeros == false || n1 > 0){
					ImageView ScoreImg_2 = (ImageView)findViewById(R.id.my_score_2);
					ScoreImg_2.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
				}else {
					ImageView ScoreImg_2 = (ImageView)findViewById(R.id.my_score_2);
					ScoreImg_2.setVisibility(View.INVISIBLE);
				}

				// The ones digit is always shown, so a score of 0 appears as a single 0.
				n1 = _score % 10;
				ImageView ScoreImg_1 = (ImageView)findViewById(R.id.my_score_1);
				ScoreImg_1.setImageDrawable(app.getResources().getDrawable(GetRankImg_GreenBlack(n1)));
			}
		});
	}
}
