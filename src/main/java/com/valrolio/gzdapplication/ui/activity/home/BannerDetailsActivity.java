package com.valrolio.gzdapplication.ui.activity.home;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Banner详情界面
 * 
 */
@EActivity(R.layout.activity_bannerdetails)
public class BannerDetailsActivity extends BaseActivity {

	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_title;
	@ViewById
	WebView web_banner;

	@AfterViews
	public void init(){

		tv_title.setText(getIntent().getStringExtra("title"));
		iv_right.setVisibility(View.GONE);
		initWebView();
	}

	private void initWebView(){
		
		web_banner.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		Log.e("--------", url);
		web_banner.loadUrl("https://"+url);
		// Both overrides in FirstWebViewClient only call the WebViewClient defaults, so page loads
		// and link taps behave as they would with a plain client.
		web_banner.setWebViewClient(new FirstWebViewClient());//setWebViewClient  是处理各种通告请求
	}
	
	private class FirstWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
