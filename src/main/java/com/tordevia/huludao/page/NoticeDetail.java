/*
 * Loads the URL extra into a WebView whose client keeps pages inside this screen.
 */
package com.tordevia.huludao.page;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;

/**
 * Shows one notice's page, whose address comes in the extra "URL".
 */
public class NoticeDetail extends BasePageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_noticedetail);
		WebView wv_notice = (WebView) findViewById(R.id.wv_notice);
		// Setting any WebViewClient makes links open in this WebView rather than in an outside
		// browser.
		wv_notice.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书校验失败时中止加载
			}
		});
		// The page loads only after the client is in place, so its first request already goes
		// through it.
		wv_notice.loadUrl(getIntent().getStringExtra("URL"));
	}
}
