/*
 * Full-screen dialog announcing a system check window, given as start and end times in epoch
 * milliseconds. The layout is set and its views bound before any text is filled in. The title is
 * underlined across its whole length, and the time range is shortened when both ends fall on the
 * same calendar day.
 */
package com.valmefen.sellermanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SysCheckPopup extends Dialog {

	@Bind(R.id.tv_sys_chk_title) TextView mTvTitle;
	@Bind(R.id.tv_sys_chk_time) TextView mTvTime;

	public SysCheckPopup(Context context, long from, long to) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		updateContent(from, to);
	}

	private void updateContent(long from, long to){

		setContentView(R.layout.d_sys_chk);
		// Must come after setContentView, since binding looks up the views in the content just
		// set.
		ButterKnife.bind(this);

		// underline
		SpannableString spanString = new SpannableString(getContext().getString(R.string.sys_check_title));
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		mTvTitle.setText(spanString);

		String timeStr;
		// 일자가 동일
		if(isSameDay(from, to)) {
			// On the same day the start shows the full date and time but the end shows only its
			// clock time: "yyyy.MM.dd(E) HH:mm ~ HH:mm".
			timeStr = formatFullDateTime(from) + " ~ " + formatTime(to);
		}
		// 날짜가 틀림.
		else {
			// On different days both ends show month, day, weekday and time, without the year.
			timeStr = formatDateTime(from) + " ~ " + formatDateTime(to);
		}
		mTvTime.setText(timeStr);
	}

	// yyyy.MM.dd(E) HH:mm
	private String formatFullDateTime(long time) {
		// Locale.KOREA only sets the weekday names; the time zone stays the device default, the
		// same zone isSameDay uses.
		return new SimpleDateFormat("yyyy.MM.dd(E) HH:mm", Locale.KOREA).format(new Date(time));
	}

	// HH:mm
	private String formatTime(long time) {
		return new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(time));
	}

	// MM.dd(E) HH:mm
	private String formatDateTime(long time) {
		return new SimpleDateFormat("MM.dd(E) HH:mm", Locale.KOREA).format(new Date(time));
	}

	// 일자만 비교
	private boolean isSameDay(long time1, long time2) {
		// Compares the calendar date in the default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String day1 = sdf.format(new Date(time1));
		String day2 = sdf.format(new Date(time2));
		return day1.equals(day2);
	}
}
