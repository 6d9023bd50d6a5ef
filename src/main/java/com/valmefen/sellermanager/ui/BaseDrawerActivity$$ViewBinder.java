/*
 * Binds the drawer layout, content container and left-menu container of a BaseDrawerActivity from
 * the given source into its fields by view id, and sets the same fields back to null on unbind.
 */
package com.valmefen.sellermanager.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.valmefen.sellermanager.R;

public class BaseDrawerActivity$$ViewBinder<T extends BaseDrawerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not found, naming the field in its message.
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
        target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
        view = finder.findRequiredView(source, R.id.fl_container, "field 'mFlContainer'");
        target.mFlContainer = finder.castView(view, R.id.fl_container, "field 'mFlContainer'");
        view = finder.findRequiredView(source, R.id.fl_left_menu, "field 'mFlLeftMenu'");
        target.mFlLeftMenu = finder.castView(view, R.id.fl_left_menu, "field 'mFlLeftMenu'");
    }

    @Override
    public void unbind(T target) {
        target.mDrawerLayout = null;
        target.mFlContainer = null;
        target.mFlLeftMenu = null;
    }
}
