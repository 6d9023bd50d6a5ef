/*
 * Lets the seller choose which push groups to receive and sends that choice to the server.
 * onActivityCreated builds one row per label in the push_setting_menu array, sets each row's state
 * from the notification center's config by position, and hands the list to the adapter. applyClick
 * encodes the switches as a string of 1s and 0s for updatePushSettings. On success it records on
 * the Appboy user whether every group is on and closes the screen. On error it shows a message and
 * reloads the switches from the config.
 */
package com.valmefen.sellermanager.ui.push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appboy.Appboy;
import com.valmefen.fcm.FcmListenerKo;
import com.valmefen.fcm.FcmUtilKo;
import com.valmefen.library.noticenter.NotiCenterManager;
import com.valmefen.library.noticenter.model.ResponsePushDevice;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.bar.HeaderView;
import com.valmefen.sellermanager.ui.bar.OnHeaderListener;
import com.valmefen.sellermanager.ui.customview.BtnSelector;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;

import java.util.ArrayList;
import java.util.Map;

public class PushSettingFragment extends Fragment implements OnHeaderListener
{
	@Bind(R.id.header)
	HeaderView mHeaderView;
	@Bind(R.id.lv)
	ListView mLv;

	private ArrayList<PushReceiveType> receiveTypes = new ArrayList<>();
	private PushSettingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GoogleAnalyticsUtil.trackScreen(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ga_screen_push_setting));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.f_push_setting, container, false);

		// Consuming every touch keeps taps from reaching the views behind this fragment.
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
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mHeaderView.setTitleAndRightText(getString(R.string.push_setting), getString(R.string.close));
		mHeaderView.setOnHeaderListener(this);

		receiveTypes = buildReceiveTypes();

		adapter = new PushSettingAdapter(getContext(), receiveTypes);
		mLv.setAdapter(adapter);
	}

	@OnClick(R.id.btn_apply)
	public void applyClick(BtnSelector v)
	{
		String pushFlags = buildPushFlags();

		// The reply may come after the screen is closed, when getActivity() is null.
		final Context context = getContext();
		FcmUtilKo fcmUtil = new FcmUtilKo(context);

		fcmUtil.setListener(new FcmListenerKo()
		{
			@Override
			public void onSuccess(ResponsePushDevice responsePushDevice)
			{
				// A null reply is ignored and the screen stays open.
				if (responsePushDevice != null)
				{
					// pushAgree is true only when every config entry is on, so six groups on and
					// marketing off gives false.
					final Map<String, Boolean> push = NotiCenterManager.getInstance(context).getPushConfig();

					boolean totalPush = true;

					for (String key : push.keySet())
					{
						if (push.get(key) == false)
						{
							totalPush = false;
						}
					}

                    if (totalPush) {
                        Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute("pushAgree", true);
                    } else {
                        Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute("pushAgree", false);
                    }
                    Appboy.getInstance(context).requestImmediateDataFlush();

					// isAdded prevents calling getActivity after the fragment has left its
					// activity.
					if (isAdded()) getActivity().onBackPressed();
				}
			}

			@Override
			public void onError(Throwable e)
			{
				try
				{
					Toast.makeText(getActivity(), "알림 설정 변경에 실패하였습니다. 잠시후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();

					// Rebuilds the rows from the stored config, which drops the switch changes
					// that were not saved.
					receiveTypes = buildReceiveTypes();
					adapter.updateItems(receiveTypes);
				}
				catch (Exception ex)
				{

				}
			}
		});

		fcmUtil.updatePushSettings(pushFlags);
	}

	/**
	 * Produces one character per row in list order, '1' for on and '0' for off. With seven rows
	 * where only order and cancel are on, the result is "1100000".
	 */
	public String buildPushFlags()
	{
		ArrayList<PushReceiveType> receiveTypes = adapter.getItems();

		StringBuffer sbPushFlags = new StringBuffer();

		for (int i = 0; i < receiveTypes.size(); i++)
		{
			PushReceiveType pushReceiveType = receiveTypes.get(i);

			sbPushFlags.append((pushReceiveType.enabled) ? "1" : "0");
		}

		return sbPushFlags.toString();
	}

	/**
	 * Rows 0 to 6 are tied to the config keys order, cancel, return, exchange, emergency, qna and
	 * marketing, which are also the flag positions, so the label array has to list the groups in
	 * that order. Any row past 6 stays off.
	 */
	public ArrayList<PushReceiveType> buildReceiveTypes()
	{
		ArrayList<PushReceiveType> receiveTypes = new ArrayList<>();

		String[] pushLabels = getActivity().getResources().getStringArray(R.array.push_setting_menu);

		for (String label : pushLabels)
		{
			PushReceiveType pushReceiveType = new PushReceiveType();

			pushReceiveType.label = label;

			receiveTypes.add(pushReceiveType);
		}

		Map<String, Boolean> config = NotiCenterManager.getInstance(getActivity()).getPushConfig();

		for (int i = 0; i < receiveTypes.size(); i++)
		{
			boolean enabled = false;

			if (i == 0)
			{
				enabled = config.get("order").booleanValue();
			}
			else if (i == 1)
			{
				enabled = config.get("cancel").booleanValue();
			}
			else if (i == 2)
			{
				enabled = config.get("return").booleanValue();
			}
			else if (i == 3)
			{
				enabled = config.get("exchange").booleanValue();
			}
			else if (i == 4)
			{
				enabled = config.get("emergency").booleanValue();
			}
			else if (i == 5)
			{
				enabled = config.get("qna").booleanValue();
			}
			else if (i == 6)
			{
				enabled = config.get("marketing").booleanValue();
			}

			PushReceiveType pushReceiveType = receiveTypes.get(i);
			pushReceiveType.enabled = enabled;

			receiveTypes.set(i, pushReceiveType);
		}

		return receiveTypes;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Releases the bound views when the fragment's view is destroyed.
		ButterKnife.unbind(this);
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
}
