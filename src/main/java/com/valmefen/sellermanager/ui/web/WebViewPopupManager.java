/*
 * Keeps one process-wide stack of popup web views shown over a view group. addPopup slides a view
 * in from the right and pushes it, removePopup slides the top one out and pops it, and getTopPopup
 * and getPopupCount read the stack. destroy drops both the list and the shared instance, so the
 * next getInstance call starts an empty manager.
 */
package com.valmefen.sellermanager.ui.web;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import java.util.ArrayList;

public class WebViewPopupManager
{
 	private volatile ArrayList<IpssWebPopView> popupViews = new ArrayList<>();
	private static volatile WebViewPopupManager instance = null;

	public static WebViewPopupManager getInstance()
	{
		// Double-checked locking on the class, with a volatile field, creates only one instance
		// until destroy clears it.
		if (instance == null)
		{
			synchronized (WebViewPopupManager.class)
			{
				if (instance == null)
				{
					instance = new WebViewPopupManager();
				}
			}
		}

		return instance;
	}

	public void addPopup(ViewGroup currentGroup, IpssWebPopView popupView)
	{
		// With a null group the popup is neither shown nor tracked.
		if(currentGroup != null)
		{
			// X moves from one full view width to 0 over 300 ms, so the popup enters from the
			// right edge.
			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			popupView.startAnimation(animation);

			currentGroup.addView(popupView);
			popupViews.add(popupView);
		}
	}

	public IpssWebPopView getTopPopup()
	{
		if(popupViews != null && popupViews.size() > 0)
		{
			return popupViews.get(popupViews.size()-1);
		}else
		{
			return null;
		}
	}

	public int getPopupCount()
	{
		return popupViews.size();
	}

	public void removePopup(ViewGroup currentGroup)
	{
		if(popupViews != null && popupViews.size() > 0)
		{
			//팝업 웹뷰가 닫힐때 애니메이션 설정
			View topPopup = popupViews.get(popupViews.size() - 1);

			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			topPopup.startAnimation(animation);

			popupViews.remove(topPopup);
			currentGroup.removeView(topPopup);
		}
	}

	public void destroy()
	{
		popupViews = null;
		instance = null;
	}

	public static void runJavascript(WebView webView, String callBackFunction)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			webView.evaluateJavascript(callBackFunction, null);
		}else
		{
			// Older versions run the script by loading it as a javascript: URL.
			webView.loadUrl("javascript:" + callBackFunction);
		}
	}
}
