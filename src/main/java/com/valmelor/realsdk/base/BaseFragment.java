/*
 * Sets up a child part of an older page the same way BaseActivity sets up the page: the @UILayout
 * layout is inflated and kept in rootView, and onCreated runs once the host activity exists. Back
 * presses do nothing unless a subclass overrides onBackPressed, and hideIme reuses BaseActivity's
 * helper.
 */
package com.valmelor.realsdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;

/**
 * A part of an older-SDK page (a child support Fragment): it inflates the layout its @UILayout
 * names into rootView, then calls onCreated.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected ViewBinder inject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UILayout layout = getClass().getAnnotation(UILayout.class);
        // rootView is the same view getView returns, or null when the class has no @UILayout.
        rootView = layout == null ? null : inflater.inflate(layout.value(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreated(savedInstanceState);
    }

    /** Called once the view exists. */
    public void onCreated(Bundle savedInstanceState) {
    }

    public void onBackPressed() {
    }

    public void hideIme() {
        BaseActivity.hideIme(this);
    }

    public Activity getActivityContext() {
        return getActivity();
    }
}
