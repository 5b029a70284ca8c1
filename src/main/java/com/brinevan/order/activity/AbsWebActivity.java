/*
 * Base screen that shows a server page in a WebView. The page address comes from the launching
 * intent: its "flag" path is appended to the main_url resource. Subclasses only supply the
 * JavaScript bridge through addJavascriptInterface(). The back key walks the page history before
 * leaving the screen.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class AbsWebActivity extends BaseActivity {
	
	private String mFlag; // WebUrl拼接的字符串
	private int mPosition; // 第几个选项卡
	private int mTilte; // 标题内容的id号
	private String url = ""; // webActivity页面
	private WebView mWebView; // webview控件
	
	/**获取当前是第几个选项卡
	 * @return
	 */
	public int getmPosition() {
		return mPosition;
	}
	
	/**获取当前页面url
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**设置当前页面的url
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**获取当前页面的webview控件
	 * @return
	 */
	public WebView getmWebView() {
		return mWebView;
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_main);
		OrderSteel app = (OrderSteel) getApplication();

		// 获取传入参数
		mPosition = getIntent().getIntExtra("position", 0);
		mFlag = getIntent().getStringExtra("flag");
		mTilte = getIntent().getIntExtra("tilte", R.string.s0);
		if (mFlag == null) {
			mFlag = "ownerAppChoiceGoods.htm?fromType=&from=groupmessage&isappinstalled=0";
		}
		// The flag is appended directly to main_url, with no separator added here.
		url = getResources().getString(R.string.main_url) + mFlag;
		setTitle(getResources().getString(mTilte));

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 使用本webview控件打开链接
		mWebView.setWebViewClient(new WebViewClient() {
			// This parameter hides the url field. Links open in this same WebView, but getUrl()
			// keeps returning the first address.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// The hook runs after JavaScript is enabled and before loadUrl(), so the bridge is already
		// attached when the first page runs its scripts.
		addJavascriptInterface();

		// 同步cookie 和 jsessinid
		CookieSyncManager.createInstance(this);
		CookieManager cookmg = CookieManager.getInstance();
		cookmg.setAcceptCookie(true);
		// The application's session id is stored as a cookie for the page address before the load,
		// so the very first request already carries it. sync() then flushes the cookie store.
		cookmg.setCookie(url, app.getSessionId());
		CookieSyncManager.getInstance().sync();
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient());
	}
	
	public abstract void addJavascriptInterface();
	
	/*
	 * 使WebView能返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history. Only when there is none left does the
		// key fall through to the normal behaviour, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
