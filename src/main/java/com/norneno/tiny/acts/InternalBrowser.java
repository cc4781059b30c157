/*
 * Shows one web page in a WebView, taking the title and URL from intent extras, with image buttons
 * for back, forward, reload and quit. onCreate wires the views and listeners, posts a message that
 * shows a loading dialog, configures the WebView and then loads the URL. The chrome client's
 * progress callback writes the percentage into a text view and cancels the dialog once progress
 * passes 40. The loadingDialog field is shared by the handler, the progress callback and exit(),
 * and wantToquit is shared by the navigation buttons and exit().
 */
package com.norneno.tiny.acts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.dialog.LoadingDialog;
import com.norneno.tiny.wonhot.tools.WhtLog;

@SuppressLint("SetJavaScriptEnabled")
public class InternalBrowser extends Activity {
	
	final String TAG =  "InternalBrowser";
	/**
	 * mTextViewT shows the page title from the extras; mTextView shows the load percentage while a
	 * page loads and is cleared at 100.
	 */
	TextView mTextView, mTextViewT;
	
	WebView mWebViewShowWeb;
	// WebView control button for forward and back
	private ImageView mIvPagePrev,mIvPageNext,mIvPageRefresh,mIvPageQuit;
    int stringIndex = 0;
    private String from; 
    private String loadingStr; 
    /**
     * The only message code waitingDialogHandler acts on; any other code falls straight through to
     * super.handleMessage.
     */
    private static final int MSG_WAITINGDIALOG = 0x201;
    private LoadingDialog loadingDialog;
    /**
     * Armed by the first exit() call and disarmed by the prev, next and refresh buttons, so
     * leaving through exit() takes two calls in a row.
     */
    private boolean wantToquit = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internalbrowser);
        
    	mTextViewT = (TextView) findViewById(R.id.sublist_title_head);
        mTextView = (TextView) findViewById(R.id.sublist_title_desc);
        mWebViewShowWeb = (WebView) findViewById(R.id.WebView01);
        
        mIvPagePrev = (ImageView)findViewById(R.id.sub_page_prev);
        mIvPagePrev.setOnClickListener(mPrevPageListener);
        mIvPageNext = (ImageView)findViewById(R.id.sub_page_next);
        mIvPageNext.setOnClickListener(mNextPageListener);
        mIvPageRefresh  = (ImageView)findViewById(R.id.sub_page_refresh);
        mIvPageRefresh.setOnClickListener(mRefreshListener);
        mIvPageQuit = (ImageView)findViewById(R.id.bt_quit_broser);
        mIvPageQuit.setOnClickListener(mBackListener);
        loadingStr = getString(R.string.progress_loading);
        // The dialog is created through the handler's queue rather than directly, so it is shown
        // after onCreate returns; the null check in the handler keeps a second message from
        // stacking another dialog.
        waitingDialogHandler.sendEmptyMessage(MSG_WAITINGDIALOG);
        // Settings and both clients are installed before OpenExtraUrl calls loadUrl, so the first
        // load already reports progress to the chrome client and errors to WebViewClientUser.
        setWebViewProperties();
        OpenExtraUrl();
    }
      
    /**
     * With no extras nothing is loaded and the layout's own title stays; a null or empty title
     * keeps that title, and a null or empty "openurladd" leaves the WebView blank.
     */
    public void OpenExtraUrl(){
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		from=extras.getString("from");
    		String title = extras.getString("openurladdtitle");
    		if (title != null && !"".equals(title)) {
    			mTextViewT.setText(title);
    		}
    		String url = extras.getString("openurladd");
    		WhtLog.d(TAG,"OpenExtraUrl()1 url:"+url);
    		 
    		if (url != null && !"".equals(url)) {
    			mWebViewShowWeb.loadUrl(url);
    		}
    	}
    }
    
    @Override
	protected void onResume() {

		super.onResume();
	}


    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     */
    Handler waitingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
			case MSG_WAITINGDIALOG:
				if (loadingDialog == null) {
        			loadingDialog = new LoadingDialog(InternalBrowser.this);
    	            loadingDialog.show();
				}
	            break;
			}
			super.handleMessage(msg);
        }
    };
    
	@SuppressWarnings("deprecation")
	public void setWebViewProperties() {
		
		WebSettings ws = mWebViewShowWeb.getSettings();
		// Allow access to file:// URLs
		ws.setAllowFileAccess(true);
		// Pages loaded from file:// URLs may not read other files or origins
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ws.setAllowFileAccessFromFileURLs(false);
			ws.setAllowUniversalAccessFromFileURLs(false);
		}
		
		// Enable Javascript
		ws.setJavaScriptEnabled(true);
		
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// We also want to get the Request Focus
		mWebViewShowWeb.requestFocus();

		/*
		 * When the progress increases
		 */
		mWebViewShowWeb.setWebChromeClient(new WebChromeClient() {
			// Traced values: 30 sets the text to " 30" and leaves the dialog up; 55 cancels the
			// dialog and sets " 55"; 100 clears the text and cancels the dialog if it is still
			// showing.
			public void onProgressChanged(WebView view, int progress) {
		        super.onProgressChanged(view, progress);
		        
		        if (progress == 100) {
		        	mTextView.setText("");
		        	if (loadingDialog != null && loadingDialog.isShowing()) {
		  				 loadingDialog.cancel();
		  			}
		        }
		        else {
		        	// Any exception thrown while checking or cancelling the dialog is swallowed
		        	// here, so the percentage text below is still updated.
		        	try {
			        	if (progress > 40) {
			        		if (loadingDialog != null && loadingDialog.isShowing()) {
				        		loadingDialog.cancel();
			        		}
			        	}
			        	else {
			        		if (loadingDialog != null && loadingDialog == null) {
			        			loadingDialog = new LoadingDialog(InternalBrowser.this);
			    	            loadingDialog.show();
			        		}
			        	}
					} catch (Exception e) {
					}
		        	mTextView.setText(" " + progress);
		        }
		    }
        });

		/*
		 * When some kind of interaction with the sites occur such as
		 * "page loaded" or "page clicked" 
		 */
		mWebViewShowWeb.setWebViewClient(new WebViewClientUser());
	}

	/**
	 * Because this client is set on the WebView, links the page opens load inside the same
	 * WebView; load errors are only logged after the default handling in super.
	 */
	private class WebViewClientUser extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon){
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
            super.onReceivedError(view, errorCode, description, failingUrl);
        	WhtLog.i(TAG,"onReceivedError errorCode="+errorCode+" ,failingUrl="+failingUrl);
        }
	}
	
	
	/*
     * Previous button listener
     */
    private android.view.View.OnClickListener mPrevPageListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			mWebViewShowWeb.goBack();
			// Any navigation resets the two-step quit, so a later exit() shows the toast again.
			wantToquit = false;
		}
    };
    /*
     * Next button listener
     */
    private android.view.View.OnClickListener mNextPageListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			mWebViewShowWeb.goForward();
			wantToquit = false;
		}
    };
    /*
     * Refresh button listener
     */
    private android.view.View.OnClickListener mRefreshListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			mWebViewShowWeb.reload();
			wantToquit = false;
		}
    };
    
    /**
     * The quit button finishes at once, without the two-step confirmation used by exit().
     */
    private android.view.View.OnClickListener mBackListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
				finish();			
		}
    };
    
    
    /**
     * When armed, the dialog reference is dropped before finishing; when not armed, the toast uses
     * the application context from App.getInstance_2() and arms the next call.
     */
    public void exit(){
    	if(wantToquit){
    		loadingDialog = null;
    		finish();
    	}else{
            Toast.makeText(App.getInstance_2().getApplicationContext(),R.string.browserquit,Toast.LENGTH_SHORT).show();
            wantToquit  = true;
        }
    }
}
