/*
 * Connects the popup fragment's two view fields to the inflated layout: bind looks up each
 * required view by id and casts it into its field, and unbind sets both back to null.
 */
package com.valmefen.sellermanager.ui.web;

import android.view.View;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class IpssWebPopupFragment$$ViewBinder<T extends com.valmefen.sellermanager.ui.web.IpssWebPopupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ipss_web, "field 'mIpssWebView'");
    target.mIpssWebView = finder.castView(view, R.id.ipss_web, "field 'mIpssWebView'");
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = finder.castView(view, R.id.header, "field 'mHeaderView'");
  }

  /**
   * Clearing the fields drops the fragment's references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.mIpssWebView = null;
    target.mHeaderView = null;
  }
}
