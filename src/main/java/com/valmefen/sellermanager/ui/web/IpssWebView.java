/*
 * Builds a layout holding one configured WebView with two progress bars drawn over it: a thin
 * horizontal bar across the top, and a spinner in the centre that starts hidden. Both constructors
 * run init, which adds the web view before the bars so the bars sit above it in drawing order. The
 * getters hand the web view and bars to other code, and setEvaluateJavascript runs script in the
 * web view in the way the platform version supports.
 */
package com.valmefen.sellermanager.ui.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.util.UtilNumberConvert;

public class IpssWebView extends RelativeLayout
{
	/**
	 * Starts as 3 dp; init overwrites it with the pixel value, so it holds pixels afterward.
	 */
	private int progressHeight = 3;
	private WebView ipssWebView;
	private ProgressBar headerProgressbar, centerProgressbar;

	public IpssWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public IpssWebView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		// Must run before initHeaderProgressbar, which uses this height for the bar.
		progressHeight = UtilNumberConvert.dpToPx(getContext(), progressHeight);
		addWebView();
		initHeaderProgressbar();
		initCenterProgressbar();
	}

	//로딩바 설정
	private void initCenterProgressbar()
	{
		RelativeLayout.LayoutParams param =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(CENTER_IN_PARENT);

		centerProgressbar = new ProgressBar(getContext());
		centerProgressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_f65c52), PorterDuff.Mode.SRC_ATOP);
		// Stays hidden until a caller shows it through getCenterProgressbar.
		centerProgressbar.setVisibility(GONE);
		addView(centerProgressbar, param);
	}

	//헤더 프로그래스바 설정
	private void initHeaderProgressbar()
	{
		// Full width and progressHeight pixels tall; with no position rule it sits at the top-left
		// of the layout.
		RelativeLayout.LayoutParams param =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, progressHeight);
		headerProgressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		headerProgressbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_f65c52), PorterDuff.Mode.MULTIPLY);
		addView(headerProgressbar, param);
	}

	/**
	 * WebView 셋팅
	 */
	private void setWebSetting(WebView webView)
	{
		WebSettings ws = webView.getSettings();

		ws.setJavaScriptEnabled(true);

		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);

		ws.setDomStorageEnabled(true);

		/* zoom 설정 */
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);

		// Multiple-window support together with automatic window opening lets script-opened
		// windows reach the chrome client's onCreateWindow.
		ws.setSupportMultipleWindows(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// 기본설정.
		ws.setTextZoom(100);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Remote debugging of page content is enabled only when the app is built debuggable.
			boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			WebView.setWebContentsDebuggingEnabled(debuggable);
		}

		CookieManager cm = CookieManager.getInstance();
		// On API 21 and up, mixed content uses compatibility mode and third-party cookies are
		// accepted; older versions only turn on cookie acceptance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cm.setAcceptThirdPartyCookies(webView, true);
		} else
		{
			cm.setAcceptCookie(true);
		}
	}

	/**
	 * 웹뷰 생성
	 */
	public WebView createWebView()
	{
		WebView newWebView = new WebView(getContext());

		newWebView.setFocusable(true);
		newWebView.setFocusableInTouchMode(true);
		newWebView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Taking focus on touch lets text fields in the page receive input, and returning
				// false still lets the WebView handle the touch itself.
				if (!view.hasFocus())
				{
					view.requestFocus();
				}

				return false;
			}
		});

		setWebSetting(newWebView);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		newWebView.setLayoutParams(lp);

		return newWebView;
	}

	public void addWebView()
	{
		if (ipssWebView == null)
		{
			ipssWebView = createWebView();
		}

		addView(ipssWebView);
	}

	public ProgressBar getCenterProgressbar()
	{
		return centerProgressbar;
	}

	public ProgressBar getHeaderProgressbar()
	{
		return headerProgressbar;
	}

	public WebView getIpssWebView()
	{
		return ipssWebView;
	}

	public void setEvaluateJavascript(String callBackFunction)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			ipssWebView.evaluateJavascript(callBackFunction, null);
		} else
		{
			// Below KitKat the string is loaded as a URL exactly as given, with no javascript:
			// prefix added, unlike WebViewPopupManager.runJavascript.
			ipssWebView.loadUrl(callBackFunction);
		}
	}
}
