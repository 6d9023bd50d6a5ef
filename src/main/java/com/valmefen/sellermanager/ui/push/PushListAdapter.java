/*
 * Backs the push-message list. Each row shows a bracketed group label, the title (or the body when
 * the title is empty) and the push date, and gets an unread background when the read flag is "N".
 * Each row is inflated once, and its text views are kept in a ViewCache stored as the row's tag,
 * so recycled rows skip the view lookups. The owning fragment passes in its item list and calls
 * updateItems to redraw after more pages arrive.
 */
package com.valmefen.sellermanager.ui.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmefen.library.noticenter.model.PushMessageItem;
import com.valmefen.sellermanager.R;

import java.util.ArrayList;

public class PushListAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Held by reference, so items the owner appends to this same list appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<PushMessageItem> items;

	public PushListAdapter(Context context, ArrayList<PushMessageItem> items)
	{
		this.context = context;
		this.items = items;
	}

	/**
	 * The list fragment passes the same list it has just appended to, so in practice this call
	 * mainly triggers the redraw.
	 */
	public void updateItems(ArrayList<PushMessageItem> items)
	{
		this.items = items;

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public PushMessageItem getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCache viewCache;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.v_push_row, null);

			viewCache = new ViewCache(convertView);

			convertView.setTag(viewCache);
		}
		else
		{
			viewCache = (ViewCache) convertView.getTag();
		}

		PushMessageItem push = items.get(position);

		// Only "N" counts as unread, in any letter case: "n" gets the unread background and "Y"
		// gets the normal selector.
		convertView.setBackgroundResource((push.getReadYn().equalsIgnoreCase("N")) ? R.drawable.push_list_unread_background : R.drawable.selector_black_background);

		viewCache.typeView.setText(getGroupLabel(push.getGrpId()));

		String title = push.getTitle();
		// Uses the body when the title is null or empty.
		String message = TextUtils.isEmpty(title) ? push.getBody() : title;

		viewCache.messageView.setText(message);
		viewCache.dateView.setText(push.getPushDate());

		return convertView;
	}

	/**
	 * Maps a group id to its display label, and the fragment also uses it for its alert title. An
	 * id outside the seven cases, such as "notice", gets the default label, and a null id throws
	 * NullPointerException at the switch.
	 */
	public String getGroupLabel(String groupId)
	{
		String label;

		switch (groupId)
		{
			case "order":
				label = "[신규주문]";
				break;
			case "cancel":
				label = "[취소접수]";
				break;
			case "return":
				label = "[반품접수]";
				break;
			case "exchange":
				label = "[교환접수]";
				break;
			case "emergency":
				label = "[긴급알리미]";
				break;
			case "qna":
				label = "[고객문의]";
				break;
			case "marketing":
				label = "[프로모션]";
				break;
			default:
				label = "[기타]";
				break;
		}

		return label;
	}

	/**
	 * Holds one row's three text views and is reached again through the row's tag when the row is
	 * recycled.
	 */
	private class ViewCache
	{
		public TextView typeView;
		public TextView messageView;
		public TextView dateView;

		public ViewCache(View baseView)
		{
			if (typeView == null)
				typeView = (TextView) baseView.findViewById(R.id.tv_type);

			if (messageView == null)
				messageView = (TextView) baseView.findViewById(R.id.tv_msg);

			if (dateView == null)
				dateView = (TextView) baseView.findViewById(R.id.tv_date);
		}
	}
}
