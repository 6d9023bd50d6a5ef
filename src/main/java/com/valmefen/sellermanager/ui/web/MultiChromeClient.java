/*
 * Handles browser-side events for a WebView inside an activity. Script-opened windows become popup
 * views stacked on the activity's content view through WebViewPopupManager, and window closes pop
 * them again. JavaScript alerts and confirms go to app dialogs, and fullscreen custom views are
 * laid over the window decor. The context must be an Activity, since every handler that uses it
 * casts it. customView, fullscreenHolder and customViewCallback are set together by
 * onShowCustomView and cleared by onHideCustomView.
 */
package com.valmefen.sellermanager.ui.web;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valmefen.sellermanager.ui.dialog.DefaultDialog;

public class MultiChromeClient extends WebChromeClient
{
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FullscreenHolder fullscreenHolder;

	public View customView;

	private int originalOrientation;

	private Context context;

	public MultiChromeClient(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		IpssWebPopView ipssWebPopView = new IpssWebPopView(context);

		ViewGroup currentGroup = (ViewGroup) (((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
		// The new popup is added to the content view and tracked before the window message is
		// handed to it.
		WebViewPopupManager.getInstance().addPopup(currentGroup, ipssWebPopView);
		ipssWebPopView.setWebViewSendToTarget(resultMsg);
		super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		// Returning true tells the WebView that a new window is being supplied.
		return true;
	}

	@Override
	public void onCloseWindow(WebView window)
	{
		// With no popups tracked the shared manager is discarded; otherwise the topmost popup is
		// removed, whichever window asked to close.
		if (WebViewPopupManager.getInstance().getPopupCount() == 0)
		{
			WebViewPopupManager.getInstance().destroy();
		} else
		{
			ViewGroup currentGroup = (ViewGroup) (((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
			WebViewPopupManager.getInstance().removePopup(currentGroup);
		}
		super.onCloseWindow(window);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		DefaultDialog.showJsDialog((Activity) context, 1, message, result);
		// Returning true tells the WebView that the app shows the dialog and completes the
		// JsResult itself.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		DefaultDialog.showJsDialog((Activity) context, 2, message, result);
		return true;
	}


	@Override
	public void onShowCustomView(View view, CustomViewCallback callback)
	{
		// if a view already exists then immediately terminate the new one
		super.onShowCustomView(view, callback);

		if (customView != null)
		{
			callback.onCustomViewHidden();
			return;
		}

		// Saved so onHideCustomView can put the orientation back.
		originalOrientation = ((Activity) context).getRequestedOrientation();

		FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
		fullscreenHolder = new FullscreenHolder(context);
		fullscreenHolder.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
		decor.addView(fullscreenHolder, ViewGroup.LayoutParams.MATCH_PARENT);

		customView = view;
		customViewCallback = callback;
		((Activity) context).setRequestedOrientation(originalOrientation);
	}

	@Override
	public void onHideCustomView()
	{
		super.onHideCustomView();
		// Hiding when nothing is shown does nothing.
		if (customView == null)
			return;

		FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
		decor.removeView(fullscreenHolder);

		fullscreenHolder = null;
		customView = null;
		customViewCallback.onCustomViewHidden();

		((Activity) context).setRequestedOrientation(originalOrientation);
	}

	class FullscreenHolder extends FrameLayout
	{
		public FullscreenHolder(Context ctx)
		{
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt)
		{
			// Consuming every touch keeps it from reaching views under the fullscreen layer.
			return true;
		}
	}
}
