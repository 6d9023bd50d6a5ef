/*
 * Backs the push settings list with one switch per receive type, showing the type's label and
 * state. Flipping a switch writes the new state straight into the shared PushReceiveType, and the
 * settings fragment reads the list back through getItems to build the flags it sends.
 */
package com.valmefen.sellermanager.ui.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.valmefen.sellermanager.R;

import java.util.ArrayList;

public class PushSettingAdapter extends BaseAdapter
{
	/**
	 * The empty initial list is replaced by the constructor's list, so this adapter works on the
	 * caller's list itself.
	 */
	private ArrayList<PushReceiveType> receiveTypes = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	public PushSettingAdapter(Context context, ArrayList<PushReceiveType> items)
	{
		this.context = context;
		this.receiveTypes = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return receiveTypes.size();
	}

	@Override
	public PushReceiveType getItem(int position)
	{
		return receiveTypes.get(position);
	}

	public ArrayList<PushReceiveType> getItems()
	{
		return receiveTypes;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, so each switch gets its own listener bound to its
		// own item.
		View view = inflater.inflate(R.layout.v_pushsetting_row, null, false);

		SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switch_compat);

		final PushReceiveType receiveType = receiveTypes.get(position);

		switchCompat.setText(receiveType.label);
		switchCompat.setChecked(receiveType.enabled);

		// The listener is attached after setChecked, so setting the stored state does not trigger
		// a write-back.
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				receiveType.enabled = isChecked;
				receiveTypes.set(position, receiveType);
			}
		});

		return view;
	}

	/**
	 * Copies the new items into the held list instead of swapping the list, so anything else
	 * holding that list sees the new contents.
	 */
	public void updateItems(ArrayList<PushReceiveType> items)
	{
		this.receiveTypes.clear();
		this.receiveTypes.addAll(items);

		this.notifyDataSetChanged();
	}
}
