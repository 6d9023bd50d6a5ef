/*
 * Connects HeaderView's seven view fields to their views in the inflated layout, and sends clicks
 * on five of those views to the header's handler methods. bind looks up each id in source through
 * the finder, casts the view to the field's type and stores it. For each clickable view it also
 * attaches a debouncing listener, which casts the clicked view to the handler's parameter type
 * before calling the handler. unbind clears the same seven fields but leaves the listeners in
 * place.
 */
package com.valmefen.sellermanager.ui.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valmefen.sellermanager.R;

public class HeaderView$$ViewBinder<T extends com.valmefen.sellermanager.ui.bar.HeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, so the error raised when the id is
    // missing says which binding failed.
    view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvLeft' and method 'leftClick'");
    target.mIvLeft = finder.castView(view, R.id.iv_left, "field 'mIvLeft'");
    // The anonymous listener captures the final target and finder. DebouncingOnClickListener drops
    // a click that follows too soon after another one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          // castParam's name and index arguments are only used to describe a failed cast from View
          // to ImageView.
          target.leftClick(
            finder.<ImageView>castParam(clicked, "doClick", 0, "leftClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'mIvTitle' and method 'ivTitleClick'");
    target.mIvTitle = finder.castView(view, R.id.iv_title, "field 'mIvTitle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.ivTitleClick(
            finder.<ImageView>castParam(clicked, "doClick", 0, "ivTitleClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.iv_right, "field 'mIvRight' and method 'ivRightClick'");
    target.mIvRight = finder.castView(view, R.id.iv_right, "field 'mIvRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.ivRightClick(
            finder.<ImageView>castParam(clicked, "doClick", 0, "ivRightClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.iv_sec_right, "field 'mIvSecRight' and method 'ivSecRightClick'");
    target.mIvSecRight = finder.castView(view, R.id.iv_sec_right, "field 'mIvSecRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.ivSecRightClick(
            finder.<ImageView>castParam(clicked, "doClick", 0, "ivSecRightClick", 0)
          );
        }
      });
    // The id iv_push_cnt fills mIvPushRound, and no click handler is attached to it.
    view = finder.findRequiredView(source, R.id.iv_push_cnt, "field 'mIvPushRound'");
    target.mIvPushRound = finder.castView(view, R.id.iv_push_cnt, "field 'mIvPushRound'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'tvRightClick'");
    target.mTvRight = finder.castView(view, R.id.tv_right, "field 'mTvRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          // This is the only handler whose parameter is a TextView, so the cast differs.
          target.tvRightClick(
            finder.<TextView>castParam(clicked, "doClick", 0, "tvRightClick", 0)
          );
        }
      });
  }

  /**
   * Afterwards, setHeaderTitle and updatePushBadge do nothing, because both test their field for
   * null.
   */
  @Override public void unbind(T target) {
    target.mIvLeft = null;
    target.mTvTitle = null;
    target.mIvTitle = null;
    target.mIvRight = null;
    target.mIvSecRight = null;
    target.mIvPushRound = null;
    target.mTvRight = null;
  }
}
