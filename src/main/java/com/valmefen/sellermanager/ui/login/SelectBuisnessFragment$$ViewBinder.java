/*
 * Binds SelectBuisnessFragment's user-id text and list fields from a view, failing through the
 * finder if either required view is absent. unbind clears both fields again.
 */
package com.valmefen.sellermanager.ui.login;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class SelectBuisnessFragment$$ViewBinder<T extends SelectBuisnessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_id, "field 'mTvUserId'");
    target.mTvUserId = finder.castView(view, R.id.tv_user_id, "field 'mTvUserId'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the old views.
    target.mTvUserId = null;
    target.mLv = null;
  }
}
