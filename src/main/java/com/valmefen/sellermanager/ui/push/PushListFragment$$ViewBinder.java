/*
 * Binds the list fragment's header, list view and progress bar by id from the inflated layout, and
 * fails with the quoted field name if any of them is missing. unbind clears the same three fields.
 */
package com.valmefen.sellermanager.ui.push;

import android.view.View;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class PushListFragment$$ViewBinder<T extends PushListFragment> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;

		view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
		target.mHeaderView = finder.castView(view, R.id.header, "field 'mHeaderView'");

		view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
		target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");

		view = finder.findRequiredView(source, R.id.pb, "field 'mPb'");
		target.mPb = finder.castView(view, R.id.pb, "field 'mPb'");
	}

	/**
	 * Nulling the fields stops the fragment from keeping the destroyed views.
	 */
	@Override
	public void unbind(T target)
	{
		target.mHeaderView = null;
		target.mLv = null;
		target.mPb = null;
	}
}
