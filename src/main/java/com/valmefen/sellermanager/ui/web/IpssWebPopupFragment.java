/*
 * Shows a web page in a popup-style fragment with an optional header. newInstance stores the URL,
 * title and two flags in the arguments, and onCreate reads them back. onCreateView inflates the
 * layout and binds the views, then onActivityCreated runs setupViews, which needs both the bound
 * views and the read arguments before it wires the web view and loads the URL. The header's right
 * button closes the popup through the activity's back handling.
 */
package com.valmefen.sellermanager.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.bar.HeaderView;
import com.valmefen.sellermanager.ui.bar.OnHeaderListener;
import com.valmefen.sellermanager.util.UtilCommon;

public class IpssWebPopupFragment extends BaseWebFragment implements OnHeaderListener
{
	@Bind(R.id.ipss_web)
	IpssWebView mIpssWebView;

	@Bind(R.id.header)
	HeaderView mHeaderView;

	private String headerTitle;
	private boolean showHeader;
	private boolean showClose;

	/**
	 * Creating the fragment any other way leaves getArguments null, and onCreate reads it without
	 * a check.
	 */
	public static IpssWebPopupFragment newInstance(String url, String headerTitle, boolean showHeader, boolean showClose)
	{
		IpssWebPopupFragment fragment = new IpssWebPopupFragment();

		Bundle args = new Bundle();
		args.putString("loadurl", url);
		args.putString("header_title", headerTitle);
		args.putBoolean("show_header", showHeader);
		args.putBoolean("show_close", showClose);
		fragment.setArguments(args);

		return fragment;
	}

	public String getReturnUrl()
	{
		return pendingJs;
	}

	public void setupViews()
	{
		if (showHeader)
		{
			mHeaderView.setVisibility(View.VISIBLE);
			mHeaderView.setOnHeaderListener(this);
			// With showClose false the right text is empty, so the header shows no close label.
			String rightText = showClose ? getResources().getString(R.string.close) : "";
			// A blank title falls back to the header logo icon.
			if (UtilCommon.isBlank(headerTitle))
			{
				mHeaderView.setTitleIconAndRightText(R.drawable.header_logo, rightText);
			} else
			{
				mHeaderView.setTitleAndRightText(headerTitle, rightText);
			}
		} else
		{
			mHeaderView.setVisibility(View.GONE);
		}


		// The base class's progress bar and web view fields are filled from the IpssWebView before
		// loadUrl is called.
		headerProgress = mIpssWebView.getHeaderProgressbar();
		centerProgress = mIpssWebView.getCenterProgressbar();

		webView = mIpssWebView.getIpssWebView();
		webView.setWebViewClient(new IpssWebViewClicent());
		webView.setWebChromeClient(new IpssWebChromeClient(getContext()));

		loadUrl(loadUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loadUrl = getArguments().getString("loadurl");
		headerTitle = getArguments().getString("header_title");
		showHeader = getArguments().getBoolean("show_header");
		showClose = getArguments().getBoolean("show_close");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.f_web_pop, container, false);
		// consume touches so they don't reach views underneath the popup
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onRightClick()
	{
		// Pressing the right text acts like the back button, so the activity decides how the popup
		// closes.
		getActivity().onBackPressed();
	}

	@Override
	public void onLeftClick()
	{
	}
}
