/*
 * Copies the two required views, the logo image and the progress bar, from the source into the
 * activity's bound fields, and clears both fields again on unbind.
 */
package com.valmefen.sellermanager.ui;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class IntroActivity$$ViewBinder<T extends IntroActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mIvLogo = finder.castView(finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'"), R.id.iv_logo, "field 'mIvLogo'");
        target.mPb = finder.castView(finder.findRequiredView(source, R.id.pb, "field 'mPb'"), R.id.pb, "field 'mPb'");
    }

    @Override
    public void unbind(T target) {
        target.mIvLogo = null;
        target.mPb = null;
    }
}
