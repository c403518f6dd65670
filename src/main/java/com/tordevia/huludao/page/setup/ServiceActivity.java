/*
 * Shows a service terms page in a WebView. The page is loaded from a URL stored in shared
 * preferences, or from a page bundled in the app's assets when that stored value is an empty
 * string. Pages with certificate errors are not loaded. On each resume the title bar takes the
 * theme colour saved in preferences.
 */
package com.tordevia.huludao.page.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.util.SharedPre;

@SuppressLint("SetJavaScriptEnabled")
public class ServiceActivity extends BasePageActivity {
	Context context;
	private RelativeLayout title;
	
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_service);
		context=this;
		title = (RelativeLayout) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebView wv_service = (WebView) findViewById(R.id.wv_service);
		// Only SSL errors are overridden; calling cancel means a page whose certificate fails
		// validation stays unloaded instead of being shown.
		wv_service.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(android.webkit.WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书校验失败时中止加载
			}
		});
		
		WebSettings webSettings = wv_service.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮  
		webSettings.setSupportZoom(true);// 支持缩放  
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
						
		// The wide viewport is turned on only for the remote URL, so the bundled asset page
		// renders with the WebView's default viewport.
		String protocolUrl=SharedPre.getInstance(context).getProtocolUrl();
		if(!"".equals(protocolUrl)){
			webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
			wv_service.loadUrl(protocolUrl);
		}else{
			wv_service.loadUrl("file:///android_asset/service.html");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The colour is applied only when the change flag is set; stored values other than 0, 1
		// and 2 leave the current background as it is.
		if (SharedPre.getInstance(context).getChange()) {
			switch (SharedPre.getInstance(context).getColor()) {
			case 0:
				title.setBackgroundResource(R.color.defaultcolor);

				break;
			case 1:
				title.setBackgroundResource(R.color.green);
				break;
			case 2:
				title.setBackgroundResource(R.color.red);
				break;
			}
		}

	}

}
