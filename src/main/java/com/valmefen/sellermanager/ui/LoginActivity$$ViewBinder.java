/*
 * Connects the login screen's views and click handlers to a LoginActivity instance. bind looks up
 * the two input fields, the auto-login toggle and the login button, and stores them in the
 * activity's fields. It also attaches click listeners that forward to the activity's handler
 * methods, including the two find-account links, which are not stored. unbind clears only the four
 * stored fields.
 */
package com.valmefen.sellermanager.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valmefen.sellermanager.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent from the layout. The quoted description names
   * the field or method that needed it, so the error message points at the failing binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_id, "field 'mEtId'");
    target.mEtId = finder.castView(view, R.id.et_id, "field 'mEtId'");
    view = finder.findRequiredView(source, R.id.et_pw, "field 'mEtPw'");
    target.mEtPw = finder.castView(view, R.id.et_pw, "field 'mEtPw'");
    view = finder.findRequiredView(source, R.id.tv_auto, "field 'mTvAuto' and method 'autoClick'");
    target.mTvAuto = finder.castView(view, R.id.tv_auto, "field 'mTvAuto'");
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not run autoClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked View to TextView to match the handler's parameter type.
        target.autoClick(finder.<TextView>castParam(p0, "doClick", 0, "autoClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mTvLogin' and method 'loginClick'");
    target.mTvLogin = finder.castView(view, R.id.btn_login, "field 'mTvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginClick(finder.<TextView>castParam(p0, "doClick", 0, "loginClick", 0));
      }
    });
    // This view only gets a click listener and is not kept in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_find_id, "method 'findIdClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.findIdClick(finder.<TextView>castParam(p0, "doClick", 0, "findIdClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_find_pw, "method 'findPwClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.findPwClick(finder.<TextView>castParam(p0, "doClick", 0, "findPwClick", 0));
      }
    });
  }

  /**
   * Nulls the bound fields so the activity no longer holds view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mEtId = null;
    target.mEtPw = null;
    target.mTvAuto = null;
    target.mTvLogin = null;
  }
}
