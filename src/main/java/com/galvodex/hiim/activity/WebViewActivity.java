/*
 * Shows one web page from the url extra in an ASWWebView. Once loading finishes, the page title
 * replaces the address in the title bar. Back navigation walks the page history before closing the
 * screen.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aswife.ui.ASWWebView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 在应用内打开一个网页（extra "url"），标题显示网页的标题；返回时先回到上一页
 */
public class WebViewActivity extends Activity {
	private ASWWebView webView;
	private TextView title_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_web_view);
		title_textview = (TextView) findViewById(R.id.title_textview);
		webView = (ASWWebView) findViewById(R.id.web_view);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Pages with no title keep the previous text, which is the address set before
				// loading.
				if (!TextUtils.isEmpty(view.getTitle())) {
					title_textview.setText(view.getTitle());
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			// Without an address nothing loads, and the title shows a message instead.
			title_textview.setText(R.string.web_view_no_url);
			return;
		}
		// An address without a scheme is loaded as http.
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		title_textview.setText(url);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		// The WebView is destroyed along with the activity so its resources are released.
		webView.destroy();
		super.onDestroy();
	}
}
