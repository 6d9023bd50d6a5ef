/*
 * Shows the businesses one user account can log in as, and logs in with the one picked.
 * newInstance packs the auto-login flag, entry list, link and link type into arguments, and
 * onCreate reads them back. onCreateView inflates and binds the layout, and onActivityCreated then
 * fills the greeting and list, which needs the binding done first. Tapping a row's select button
 * sends that entry to the server, and a 200 result goes with the stored flag, link and type to
 * LoginAfterAction.
 */
package com.valmefen.sellermanager.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valmefen.models.EntrList;
import com.valmefen.models.Login;
import com.valmefen.network.NetworkService;
import com.valmefen.security.SecurityDigest;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.dialog.DefaultDialog;
import com.valmefen.sellermanager.util.GoogleAnalyticsUtil;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.LoginManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectBuisnessFragment extends Fragment {
	@Bind(R.id.tv_user_id)	TextView mTvUserId;
	@Bind(R.id.lv)			ListView mLv;

	private ArrayList<EntrList> entries;
	private boolean bAutoLogin;
	/**
	 * onCreate replaces these with the argument values, which are null if newInstance received
	 * null.
	 */
	private String link = "";
	private String type = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTvUserId.setText("안녕하세요! " + LoginManager.memNm + "님");
		mLv.setAdapter(new SelectBuisnessAdapter());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bAutoLogin = getArguments().getBoolean("auto_login");
		entries = getArguments().getParcelableArrayList("data");
		link = getArguments().getString("external_link");
		type = getArguments().getString("external_type");

		GoogleAnalyticsUtil.trackScreen(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ga_screen_login_multi));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_select_buisness, container, false);
		// Consumes every touch reaching the root, so touches on empty areas are not passed on to
		// views behind this fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ButterKnife.bind(this, v);
		return v;
	}

	public static SelectBuisnessFragment newInstance(boolean auto, ArrayList<EntrList> data, String link, String type) {
		SelectBuisnessFragment fragment = new SelectBuisnessFragment();
		Bundle args = new Bundle();
		args.putBoolean("auto_login", auto);
		args.putParcelableArrayList("data", data);
		args.putString("external_link", link);
		args.putString("external_type", type);
		fragment.setArguments(args);
		return fragment;
	}

	private void requestLogin(final EntrList data){
		// Only the password and entry number are encrypted before sending; the other fields go as
		// plain values.
		NetworkService.createApi("https://seller.example").getMultiBuisness(
				UtilCommon.getUserAgentPipe(getActivity()),
				LoginManager.memId,
				SecurityDigest.encrypt(data.pwd, "YOUR_DIGEST_KEY"),
				"N",
				SecurityDigest.encrypt(data.entrNo, "YOUR_DIGEST_KEY"),
				data.supplyCtrtSeq,
				data.entrTp,
				data.authTp,
				data.entrNm
		).enqueue(new Callback<Login>() {
			@Override
			public void onResponse(Call<Login> call, Response<Login> response) {
				// An unsuccessful HTTP response shows nothing; only a successful one with a
				// non-200 code gets an alert.
				if (response != null && response.isSuccessful()) {
					Login result = response.body();
					if(result.res_code == 200) {

						LoginAfterAction.create(getActivity()).handleLogin(result, bAutoLogin, link, type);

					}else{
						// The callback can arrive after the fragment has left its activity, so the
						// alert is skipped when there is no live activity. A blank res_msg falls
						// back to a fixed Korean error message.
						if(getActivity() != null && !getActivity().isFinishing()) {
							String msg = "";
							if(!UtilCommon.isBlank(result.res_msg))
								msg = result.res_msg;
							else
								msg = "로그인 중 오류가 발생하였습니다.";

							DefaultDialog.showAlert(getActivity(), getResources().getString(R.string.app_name), msg, getResources().getString(R.string.ok));
						}
					}
				}
			}

			@Override
			public void onFailure(Call<Login> call, Throwable t) {
				if(getActivity() != null && !getActivity().isFinishing())
					DefaultDialog.showAlert(getActivity(), getResources().getString(R.string.alert_title), getResources().getString(R.string.login_error_msg), getResources().getString(R.string.ok));
			}
		});
	}

	class SelectBuisnessAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// entries comes from the "data" argument read in onCreate, which runs before
			// onActivityCreated creates this adapter.
			return entries.size();
		}

		@Override
		public EntrList getItem(int i) {
			return entries.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			final EntrList item = entries.get(pos);

			// A new row is inflated on every call and convertView is not reused, so each row holds
			// its own click listener.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.v_select_buisness_item, null, false);

			TextView tvBuisnessName				= (TextView) v.findViewById(R.id.tv_buisness_name);
			TextView tvBuisnessNumber			= (TextView) v.findViewById(R.id.tv_buisness_number);
			TextView tvBuisnessType				= (TextView) v.findViewById(R.id.tv_buisness_type);
			TextView tvBuisnessSupplyNumber		= (TextView) v.findViewById(R.id.tv_buisness_supply_number);
			TextView tvBuisnessSupplyName		= (TextView) v.findViewById(R.id.tv_buisness_supply_name);

			tvBuisnessName.setText(item.entrNm);
			tvBuisnessNumber.setText("업체번호 : " + item.entrNo);
			tvBuisnessType.setText("계약유형 : " + item.entrTpVal);
			tvBuisnessSupplyNumber.setText("계약번호 : " + item.supplyCtrtSeq);
			tvBuisnessSupplyName.setText("계악업체 : " + item.supplyCtrtNm);

			v.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener captures this row's entry, so each button logs in with its own
					// business.
					requestLogin(item);
				}
			});

			return v;
		}
	}
}
