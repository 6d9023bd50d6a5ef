/*
 * Full-screen dialog where the user opts in or out of marketing use per service channel. Four
 * service toggles and an agree/non-agree pair stay in sync: selecting any service marks agree,
 * clearing all of them marks non-agree, and tapping agree or non-agree selects or clears every
 * service. OK requires one of the pair to be chosen, joins the selected service tags with slashes
 * and sends them. The later button sends empty values with the later flag "Y". Each send is
 * fire-and-forget, and the dialog closes right after queuing it.
 */
package com.valmefen.sellermanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.models.BaseInfo;
import com.valmefen.network.NetworkService;
import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.util.UtilCommon;
import com.valmefen.sellermanager.util.manager.ActivityManager;
import com.valmefen.sellermanager.util.manager.PreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketPopup extends Dialog implements View.OnClickListener {

	private TextView explanationView;

	/**
	 * Parallel arrays: the view at position i gets serviceTags[i] as its tag, so the two orders
	 * must match, and the tags are not in numeric order.
	 */
	private int[] serviceIds = {R.id.tv_life_service, R.id.tv_insurance, R.id.tv_life_insurance, R.id.tv_communication};
	private String[] serviceTags = {"1", "2", "4", "3"};
	private TextView[] serviceViews = new TextView[serviceIds.length];


	/**
	 * Position 0 is agree and 1 is non-agree; selectAgree and the agree handlers rely on that
	 * order.
	 */
	private int[] agreeIds = {R.id.tv_agree, R.id.tv_non_agree};
	private TextView[] agreeViews = new TextView[agreeIds.length];

	@Override
	public void onClick(View view) {

		String agreeFlag;
		String marketingInfoSendCh=null;
		// Always "N" on the OK path; only the later button sends "Y".
		String prtAgree ="N";

		switch (view.getId()) {

			case R.id.tv_explanation:
				// Opens the explanation page in a web popup without closing this dialog.
				ActivityManager.openWebPopup(
						this.getContext(),
						"https://m.market.example",
						"제3자 마케팅활용 동의서",
						true,
						true);
				break;

			case R.id.btn_ok:

				// Tapping a service toggle also selects one of the pair, so this check fails only
				// when neither the pair nor any service has been touched.
				if(!isAgreeSelected()) {
					Toast.makeText(getContext(),"㈜샘플마켓 마케팅 활용동의서에 ‘동의’ 또는 ‘동의안함’을 선택해 주세요.", Toast.LENGTH_SHORT).show();
					return;
				}

				marketingInfoSendCh = buildSelectedTags();

				// With no service selected the agreement is sent as "N" even if agree was the last
				// choice; with at least one selected it is sent as "Y".
				if(TextUtils.isEmpty(marketingInfoSendCh))
					agreeFlag = "N";
				else
					agreeFlag = "Y";

				sendAgreement(agreeFlag, marketingInfoSendCh, prtAgree);
                // Dismissed right after queuing, without waiting for the server reply.
                dismiss();

				break;

			case R.id.btn_later:
				sendAgreement("", "", "Y");
                dismiss();
				break;

		}
	}

	public MarketPopup(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		setupViews(context);
	}

	private String buildSelectedTags() {
        // Example: with the first and third toggles selected this builds "1/4/", and the trailing
        // slash is then cut to give "1/4".
        StringBuffer tagBuf = new StringBuffer();
        for(int i = 0; i < serviceViews.length; i++)
            if(serviceViews[i].isSelected()) {
                tagBuf.append((String)serviceViews[i].getTag());
                tagBuf.append("/");
            }

		if(!UtilCommon.isBlank(tagBuf.toString()))
			return tagBuf.toString().substring(0, tagBuf.length() - 1);
		else
			return "";
	}

	private int countSelected() {
		int cnt = 0;
		for(int i = 0; i < serviceViews.length; i++)
			if(serviceViews[i].isSelected())
				cnt++;

		return cnt;
	}

	private void setupViews (Context context){

		setContentView(R.layout.d_marketing);

		explanationView = findViewById(R.id.tv_explanation);
		explanationView.setOnClickListener(this);

		for(int i = 0 ;i < serviceViews.length; i++) {
			serviceViews[i] = findViewById(serviceIds[i]);
			serviceViews[i].setTag(serviceTags[i]);
			serviceViews[i].setSelected(false);
			serviceViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					// Keeps the pair in step: at least one selected service marks agree (0), and
					// none marks non-agree (1).
					selectAgree((countSelected() > 0) ? 0 : 1);
				}
			});
		}

		// 동의, 동의안함
		for(int i = 0 ;i < agreeViews.length; i++) {
			agreeViews[i] = findViewById(agreeIds[i]);
			// Copied into a final local so the anonymous listener can read the loop index.
			final int index = i;
			agreeViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectAgree(index);
					// Agree selects every service, and non-agree clears them all.
					setAllServicesSelected(index == 0);
				}
			});
		}

		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_later).setOnClickListener(this);

	}

	private void setAllServicesSelected(boolean selected) {
		for(int i = 0; i < serviceViews.length; i++)
			serviceViews[i].setSelected(selected);
	}

	// index = 0 : 동의, = 1 : 동의안함
	private void selectAgree(int index) {
		for(int i = 0; i < agreeViews.length; i++)
			agreeViews[i].setSelected(index == i);
	}
	private boolean isAgreeSelected() {
		boolean bRet = false;
		for(int i = 0; i < agreeViews.length; i++)
			if(agreeViews[i].isSelected())
				bRet = true;

		return bRet;
	}

	private void sendAgreement(String agreeFlag, String marketingInfoSendCh, String prtAgree) {
		NetworkService
				.createApi("https://mobileapi.market.example")
				.getMarkingAgreeSelect(
						"SAVE_SITEAGREE",
						PreferenceManager.getMemNo(getContext()),
						agreeFlag,
						marketingInfoSendCh,
						prtAgree
				)
				.enqueue(new Callback<BaseInfo>() {
					// Both callbacks are empty, so the server result and any network failure are
					// ignored.
					@Override
					public void onResponse(Call<BaseInfo> call, Response<BaseInfo> response) {}

					@Override
					public void onFailure(Call<BaseInfo> call, Throwable throwable) {}
				});
	}
}
