/*
 * Displays the web page whose address arrives in the "url" Intent extra, in a zoomable WebView
 * with JavaScript turned on. Two image buttons control it: back steps through the WebView's
 * history and refresh reloads the current page.
 */
package com.obreno.wawapak.hall;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;

public class WawaGameWapActivity extends GameActivity {
	WebView mWebView ;
	ImageButton mIBtn_back,mIBtn_fresh;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.wawagame_wap);
        
        // initView must run first because setListeners uses the buttons it assigns.
        initView();
        setListeners();
        
        LogWawa.i("request url:"+getIntent().getStringExtra("url"));
        
        loadUrl(getIntent().getStringExtra("url"));
	}
	

	private void initView(){
		mWebView = (WebView)findViewById(R.id.wap_webview);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Together with the wide viewport, pages are laid out at their own width and zoomed out to
		// fit the screen.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		
		mIBtn_back = (ImageButton)findViewById(R.id.wap_imageButton_back);
		mIBtn_fresh = (ImageButton)findViewById(R.id.wap_imageButton_fresh);
		
		mIBtn_back.setBackgroundDrawable(BitmapUtil.getDrawable(getBaseContext(), R.drawable.frame_btn, null));
		mIBtn_fresh.setBackgroundDrawable(BitmapUtil.getDrawable(getBaseContext(), R.drawable.frame_btn, null));
		
		ChangeImageButtonStyle.setButtonStateChangeListener(mIBtn_back);
		ChangeImageButtonStyle.setButtonStateChangeListener(mIBtn_fresh);
	}
	
	
	private void setListeners() {
		mIBtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigates the page history only; it never closes the activity.
				mWebView.goBack();
			}
		});
		mIBtn_fresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
	}
	
	
	private void loadUrl(String url){
		mWebView.loadUrl(url);
	}
	
}
