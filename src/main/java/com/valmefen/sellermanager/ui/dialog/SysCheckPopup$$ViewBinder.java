/*
 * Binder that ButterKnife.bind uses for SysCheckPopup. bind looks up the title and time views in
 * the source and assigns them to the popup's fields, failing if either is missing from the layout,
 * and unbind clears both fields.
 */
package com.valmefen.sellermanager.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class SysCheckPopup$$ViewBinder<T extends com.valmefen.sellermanager.ui.dialog.SysCheckPopup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_sys_chk_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_sys_chk_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_sys_chk_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_sys_chk_time, "field 'mTvTime'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvTime = null;
  }
}
