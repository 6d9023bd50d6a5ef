/*
 * Binds the settings fragment's header and list view by id and wires the apply button to
 * applyClick, casting the clicked view to BtnSelector. unbind clears only the two fields, and the
 * button listener stays on the view.
 */
package com.valmefen.sellermanager.ui.push;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valmefen.sellermanager.R;
import com.valmefen.sellermanager.ui.customview.BtnSelector;

public class PushSettingFragment$$ViewBinder<T extends PushSettingFragment> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;

		view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
		target.mHeaderView = finder.castView(view, R.id.header, "field 'mHeaderView'");

		view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
		target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");

		view = finder.findRequiredView(source, R.id.btn_apply, "method 'applyClick'");
		// The debouncing listener ignores a second click that arrives before the first has been
		// handled, so a quick double tap sends one update.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.applyClick(finder.<BtnSelector>castParam(v, "doClick", 0, "applyClick", 0));
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		target.mHeaderView = null;
		target.mLv = null;
	}
}
