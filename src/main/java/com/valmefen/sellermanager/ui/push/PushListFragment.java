/*
 * Shows the seller's push-message history as a paged list and opens a message's link when it is
 * tapped. onActivityCreated marks all badges read, wires up the header and list, and fetches page
 * 1. onScroll asks for the next page once the last row is visible and more messages remain, and
 * each reply appends to the shared items list that the adapter also holds. The loading flag blocks
 * overlapping requests, and setLoading chooses the full-screen or footer spinner by page number.
 */
package com.valmefen.sellermanager.ui.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.PushMessage;
import com.valmefen.library.noticenter.model.PushMessageItem;
import com.valmefen.library.noticenter.util.MessageListListener;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.BaseDrawerActivity;
import com.valmefen.sellermanager.ui.bar.HeaderView;
import com.valmefen.sellermanager.ui.bar.OnHeaderListener;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.util.AppConfig;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;
import com.valmefen.sellermanager.util.manager.ActivityManager;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PushListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnHeaderListener
{
	@Bind(R.id.header)
	HeaderView mHeaderView;
	@Bind(R.id.lv)
	ListView mLv;
	@Bind(R.id.pb)
	ProgressBar mPb;

	private TextView headerNotice;
	private ProgressBar footerProgress;
	private PushListAdapter adapter;

	/**
	 * True while a page request is in flight, and onScroll starts no request while it is set.
	 */
	private boolean loading = false;
	/**
	 * Holds every page loaded so far, and the adapter works on this same list.
	 */
	private ArrayList<PushMessageItem> items = new ArrayList<>();
	/**
	 * The server total from the last reply, which stays 0 until the first reply arrives and blocks
	 * paging until then.
	 */
	private int totalCount = 0;
	private int page = 1;
	private int pageSize = 15;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GoogleAnalyticsUtil.trackScreen(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ga_screen_push_list));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.f_pushlist, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		NotiCenterManager.getInstance(getActivity()).readAllBadges();

		mHeaderView.setTitleAndRightText(getString(R.string.push_list), getString(R.string.close));
		mHeaderView.setOnHeaderListener(this);

		// Neither the header nor the footer is selectable. The header shows the notice text or the
		// empty-list text, and the footer holds the spinner for pages after the first.
		mLv.addHeaderView(createHeaderView(), null, false);
		mLv.addFooterView(createFooterView(), null, false);
		mLv.setOnScrollListener(this);
		mLv.setOnItemClickListener(this);

		loadPushList();
	}

	private View createHeaderView()
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_push_list_header, null, false);

		headerNotice = (TextView) view.findViewById(R.id.tv_push_notice);

		return view;
	}

	private View createFooterView()
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_list_more, null, false);

		footerProgress = (ProgressBar) view.findViewById(R.id.pb);
		footerProgress.setVisibility(View.GONE);

		return view;
	}

	private void loadPushList()
	{
		NotiCenterManager.getInstance(getActivity()).fetchMessageList(page, pageSize, new MessageListListener()
		{
			@Override
			public void onMessageItem(PushMessage messageList)
			{
				// The list may be closed before the reply arrives.
				if (getActivity() == null) return;

				setLoading(false);

				totalCount = messageList.getParams().getTotal();

				if (!messageList.getList().isEmpty())
				{
					items.addAll(messageList.getList());
				}

				// The adapter is only created on the first successful reply, so the list has no
				// adapter until then.
				if (adapter == null)
				{
					adapter = new PushListAdapter(getActivity(), items);

					mLv.setAdapter(adapter);
				}
				else
				{
					adapter.updateItems(items);
				}

				headerNotice.setText(items.size() > 0 ? getActivity().getResources().getString(R.string.push_list_notice) : getActivity().getResources().getString(R.string.push_no_list));
			}

			@Override
			public void onMessageListError(int errorCode, Throwable throwable)
			{
				setLoading(false);

				// The next scroll asks for the failed page again.
				if (page > 1) page--;
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i)
	{

	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Fires when the last row, footer included, is on screen. With pageSize 15 and totalCount
		// 40: after page 1, 40 > 15 loads page 2; after page 2, 40 > 30 loads page 3; after page
		// 3, 40 > 45 is false and paging stops.
		if (firstVisibleItem + visibleItemCount == totalItemCount && !loading)
		{
			if (totalCount != 0 && totalCount > (pageSize * page))
			{
				// page is advanced before setLoading runs, so later pages show the footer spinner
				// rather than the full-screen one.
				page++;

				setLoading(true);

				loadPushList();
			}
		}
	}

	private void setLoading(boolean loading)
	{
		this.loading = loading;

		// Page 1 uses the full-screen bar and later pages use the footer bar, so the spinner shown
		// depends on page having been updated first.
		if (page == 1)
			mPb.setVisibility((loading) ? View.VISIBLE : View.GONE);
		else
			footerProgress.setVisibility((loading) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item is read through the parent's adapter because the ListView wraps it for the
		// header and footer, and position counts the header row.
		PushMessageItem push = (PushMessageItem) parent.getAdapter().getItem(position);

		openPushLink(push);
	}

	@Override
	public void onLeftClick()
	{

	}

	@Override
	public void onRightClick()
	{
		getActivity().onBackPressed();
	}

	private void openPushLink(PushMessageItem push)
	{
		NotiCenterManager.getInstance(getActivity()).readMessage(push.getMsgId());

		try
		{
			String link = push.getLink();
			String url = link.split("url=")[1].replaceAll("@@", "&");
			String query = URLDecoder.decode(url, "UTF-8");

			String[] queries = query.split("&");

			String eno = "";
			String sno = "";

			for (int i = 0; i < queries.length; i++)
			{
				// Pairs with no value, such as "eno=", are skipped. For "a=b=c" only "b" is taken
				// as the value.
				String[] paramValue = queries[i].split("=");

				if (paramValue.length > 1)
				{
					if ("eno".equals(paramValue[0]))
					{
						eno = paramValue[1];
					}

					if ("sno".equals(paramValue[0]))
					{
						sno = paramValue[1];
					}
				}
			}

			// The logged-in seller's numbers are stored encrypted and are decrypted here only for
			// this comparison.
			String sellerEno = SecurityDigest.decrypt(AppConfig.entrNo, "YOUR_DIGEST_KEY");
			String sellerSno = SecurityDigest.decrypt(AppConfig.supplyCtrtSeq, "YOUR_DIGEST_KEY");

			// Only open the link when it belongs to the currently logged-in seller
			if (sellerEno.equals(eno) && sellerSno.equals(sno))
			{
				BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();

				// Closes this screen before the activity loads the decoded link.
				activity.onBackPressed();
				activity.loadUrl(query);
			}
			else
			{
				// The alert title is the group label, and the body shows the eno and sno taken
				// from the link so the seller knows which account to log into.
				AlertDialog dialog = DefaultDialog.createAlert(getActivity(), "[샘플마켓] " + adapter.getGroupLabel(push.getGrpId()), "타 계약업체 내역이므로 해당 업체로 로그인 바랍니다.\n업체번호 : " + eno + "\n계약번호 : " + sno);

				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.login), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The dialog can outlive the fragment, so the activity is checked before
						// the intro restarts with the decoded link.
						if (getActivity() != null && !getActivity().isFinishing())
							ActivityManager.startIntro(getActivity(), query, "scheme_push");
					}
				});

				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});

				dialog.show();
			}
		}
		catch (Exception e)
		{
			// Any parse, decode or cast failure ends the tap after logging, and by then the
			// message has already been marked read.
			e.printStackTrace();
		}
	}
}
