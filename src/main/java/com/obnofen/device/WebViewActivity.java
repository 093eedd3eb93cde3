/*
 * Builds a vertical layout in code, with a title text above a full-size WebView, then loads the
 * intent's url extra when one is present.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.common.R;

// 网页:标题取自 intent 的 title, 地址取自 url;子类可设自己的布局(含 R.id.webView)再调 setUrl
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(R.id.header_title);
		root.addView(title);
		WebView web = new WebView(this);
		web.setId(R.id.webView);
		root.addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(root);
		String url = getIntent().getStringExtra("url");
		// Without a url extra, the WebView stays blank until setUrl is called.
		if (url != null)
			setUrl(url);
	}

	public void setUrl(String url) {
		// If the content view has no R.id.webView, this lookup gives null and the next call fails.
		WebView web = (WebView) findViewById(R.id.webView);
		// Enables JavaScript for the loaded page, and each call replaces the WebViewClient.
		web.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}
}
