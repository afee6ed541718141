/*
 * Shows a full-screen WebView that opens a server sign-up and agreement page and turns its outcome
 * into this activity's result. onCreate builds a vertical layout and calls setWebView, which gets
 * the page address, with device and session parameters, from makeUrl. TstoreWebViewClient watches
 * navigation: a URL beginning with SUCCESS_PREFIX carries a response code, and load errors also
 * end the flow. Every outcome goes through mListener to closeActivity, which sets RESULT_OK only
 * on success and RESULT_CANCELED otherwise. TstoreWebChromeClient shows JavaScript alerts and
 * confirms as native dialogs, and the back key walks the WebView history before cancelling.
 */
package com.skt.gamecenter.oauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.skt.gamecenter.GameCenterInternal;
import com.skt.gamecenter.log.Log;
import com.skt.gamecenter.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * T스토어 가입 및 약관 동의 화면
 */
public class JoinTstoreActivity extends Activity {

    /**
     * Path appended to the server base URL from Utility.makeServerURL, ahead of the query string
     * that makeUrl builds.
     */
    private final String PAGE_URL = "mobile/agreePage.do";
    /**
     * Scheme prefix the page uses to report a result instead of navigating;
     * shouldOverrideUrlLoading reads the response code after the first '='.
     */
    private final String SUCCESS_PREFIX = "tsgc:";
    
    /**
     * Created in setWebView and destroyed in onDestroy; onKeyDown uses it for back navigation.
     */
    private WebView mWebView;
    private LinearLayout mLayout;

    /**
     * All outcomes funnel through this listener into closeActivity; it is nulled in onDestroy,
     * after the WebView is destroyed and sends no more callbacks.
     */
    private TstoreAuthListener mListener = new TstoreAuthListener();
    
    /**
     * The four outcomes the web flow can raise; within this class only TstoreAuthListener
     * implements it.
     */
    private interface JoinTstoreListener {
        void onComplete();
        void onCancel();
        void onError (int error);
        void onJoinTstoreError(int error);
    }
    
    /**
     * Maps each outcome to a result code: onComplete gives RESULT_OK, the other three give
     * RESULT_CANCELED, and the error codes passed in are not used.
     */
    private final class TstoreAuthListener implements JoinTstoreListener {
        @Override
        public void onCancel() {
            Log.i("GameCenter_Game_API", "[TstoreAuthListener.onCancel]");
            closeActivity(RESULT_CANCELED);
        }
        
        @Override
        public void onComplete() {
            Log.i("GameCenter_Game_API", "[TstoreAuthListener.onComplete]");
            closeActivity(RESULT_OK);
        }
        
        @Override
        public void onError (int error) {
            Log.i("GameCenter_Game_API", "[TstoreAuthListener.onError]");
            closeActivity(RESULT_CANCELED);
        }
        
        @Override
        public void onJoinTstoreError (int error) {
            Log.i("GameCenter_Game_API", "[TstoreAuthListener.onJoinTstoreError]");
            closeActivity(RESULT_CANCELED);
        }
    };   
    
    /**
     * Sets the result before finish so the calling activity receives it in onActivityResult.
     */
    private void closeActivity(int result) {
        setResult(result);
        finish();
    }
    
    private class TstoreWebViewClient extends WebViewClient {
        /**
         * Page start and finish are only logged; the outcome is handled in onReceivedError and
         * shouldOverrideUrlLoading.
         */
        @Override
        public void onPageFinished(WebView view, String Url) {
            Log.i("GameCenter_Game_API", "[TstoreWebViewClient.onPageFinished URL = ]"+Url);
            super.onPageFinished(view, Url);
        }

        @Override
        public void onPageStarted(WebView view, String Url, Bitmap favicon) {
            Log.i("GameCenter_Game_API", "[TstoreWebViewClient.onPageStarted URL = ]"+Url);
            super.onPageStarted(view, Url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("GameCenter_Game_API", "[TstoreWebViewClient.onReceivedError]");
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load failure ends the flow as cancelled; errorCode is passed on but the listener
            // ignores it.
            mListener.onError(errorCode);
        }
        
        // https 인증서 문제 발생시 로딩을 중단한다.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i("GameCenter_Game_API", "[TstoreWebViewClient.onReceivedSslError URL = ]");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("GameCenter_Game_API", "[TstoreWebViewClient.shouldOverrideUrlLoading] url= " + url);
            
            // Because the method returns true at the end, the WebView never navigates on its own
            // here; each URL is either consumed as a result or loaded explicitly below.
            if (url.startsWith(SUCCESS_PREFIX)) {
                // Example: "tsgc:result?rspCode=0000" gives "0000" and completes. With no '=',
                // indexOf returns -1, so substring(0) yields the whole URL, which fails the check
                // and is reported through onError(0).
                final String rspCode = url.substring(url.indexOf("=") + 1);
                Log.i("GameCenter_Game_API", "rspCode= " + rspCode);
                
                if (rspCode.equals("0000")) {
                    mListener.onComplete();//액션 성공 case 
                } else {
                    //기타 상세 에러 
                    mListener.onError(0);
                }   
            } else {
                //기타 정의되지 않는 URl의 경우 다시 loaing하도록 한다.
                view.loadUrl(url);
            }
            return true;
        }
    }    
    
    /**
     * Returning true from each handler tells the WebView the dialog is shown here, and the page
     * script waits until result is confirmed or cancelled.
     */
    public class TstoreWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            
            // No custom window handling; the default WebChromeClient behaviour applies.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        
        //for js pop up
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog is not cancelable, so it can only close through OK, which always calls
            // result.confirm and releases the waiting script.
            new AlertDialog.Builder(view.getContext())
            .setTitle("알림")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();                    
                }
            })
            .setCancelable(false)
            .create()
            .show();
            
            return true;
        }
        
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Yes confirms and No cancels, so the page's confirm() returns true or false; with
            // cancel disabled, the back key cannot dismiss the dialog and leave result unresolved.
            new AlertDialog.Builder(view.getContext())
            .setTitle("알림")
            .setMessage(message)            
            .setPositiveButton("네", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {              
                    result.confirm();
                }
            })
            .setNegativeButton("아니오", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            })
            .setCancelable(false)            
            .create()
            .show();
            
            return true;
        }     
    }    

    /**
     * Builds the base URL + PAGE_URL + "?mdn=..&uacd=..&telecom=..&modelName=..&gcid=..", with
     * each value URL-encoded. gameCenter.getMdn() must be non-null, since getBytes is called on it
     * directly.
     */
    private String makeUrl() {
        
        //GameCenter 세션 정보
        GameCenterInternal gameCenter = GameCenterInternal.getInstance();

        StringBuffer params = new StringBuffer();
        params.append("?");
        // Base64.DEFAULT wraps lines and ends with a newline, so newlines are stripped first; the
        // text is then URL-encoded because Base64 output can contain '+', '/' and '='.
        params.append(String.format("%s=%s", "mdn", URLEncoder.encode(Base64.encodeToString(gameCenter.getMdn().getBytes(), Base64.DEFAULT).replace("\n", ""))));
        params.append("&");
        params.append(String.format("%s=%s", "uacd", URLEncoder.encode(Utility.getUacd())));
        params.append("&");
        params.append(String.format("%s=%s", "telecom", URLEncoder.encode(Utility.getTelecomInfo())));
        params.append("&");
		params.append(String.format("%s=%s", "modelName", URLEncoder.encode(Build.MODEL)));
		params.append("&");
		params.append(String.format("%s=%s", "gcid", URLEncoder.encode(GameCenterInternal.getInstance().getGameId())));

        // PAGE_URL is joined by plain concatenation, so the URL returned here must already end
        // with a path separator.
        String url = Utility.makeServerURL(gameCenter.getServer(), "BIZ_SSL");
        url = url + PAGE_URL;
        url = url + params.toString();
        
        String enUrl = null;
        try {
            // Re-decodes the URL's default-charset bytes as UTF-8; if that charset were
            // unsupported, enUrl would stay null and null would be returned.
            enUrl = new String(url.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return enUrl;
    }    

    // 추상화된 method를 통하여 URL을 load함.
    private void setWebView() {
        Log.i("GameCenter_Game_API", "[JoinTstoreActivity.setWebView]" );
        String joinTstoreUrl = makeUrl();
        mWebView = new WebView(mLayout.getContext());
        mWebView.loadUrl(joinTstoreUrl);//load url
        mWebView.requestFocus();                
        mWebView.setWebViewClient(new TstoreWebViewClient());//assign external custom webview client class
        mWebView.setWebChromeClient(new TstoreWebChromeClient());
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled so the page's scripts run, including the alert and confirm calls
        // that TstoreWebChromeClient handles.
        settings.setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalFadingEdgeEnabled(false);        
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);        

        // Copies mLayout's own parameters, so mLayout must already have them set; weight 1 in the
        // vertical layout then gives the WebView the remaining height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLayout.getLayoutParams());
        //WRAP_CONTENT는 뷰의 실제크기입니다. 즉, 컨텐츠 크기만큼만 차지하게 된다는..
        //FILL_PARENT는 부모의 크기에 일치시키도록 적용됩니다.. 즉, 무조건 꽉찬 화면이 나타납니다.
        layoutParams.weight = 1.0f;        
        layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLayout.addView(mWebView, layoutParams);    
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("GameCenter_Game_API", "[JoinTstoreActivity.onCreate]");
        
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        
        mLayout = new LinearLayout(this);
        
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setLayoutParams(param);
        this.setContentView(mLayout);
            
        // Runs after setLayoutParams and setContentView, so the layout parameters that setWebView
        // copies from mLayout already exist.
        setWebView();
    }
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        Log.i("GameCenter_Game_API", "[JoinTstoreActivity.onDestroy]" );
        // The page stops loading and sends no more callbacks once the listener is gone.
        mWebView.stopLoading();
        // destroy releases the WebView's resources; mWebView must not be used after this.
        mWebView.destroy();
        mListener = null;
    }
    
    // 이전 화면으로 이동 기능 추가.
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through the page history first and cancels the flow only from the first
            // page; both branches return true, so the default back handling never runs.
            if (mWebView.canGoBack())   {                       
                mWebView.goBack();
            } else {
                closeActivity(RESULT_CANCELED);
            }         
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
