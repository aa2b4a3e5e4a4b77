/*
 * Gives a Fragment the activity-style methods an older page expects (finish, getIntent, getAssets,
 * findViewById, getSupportFragmentManager), so page code can call them unchanged. Each is
 * forwarded to the host activity or the fragment's own view. Setup follows the fragment lifecycle:
 * onAttach, then onCreateView, then onActivityCreated. The static hideIme is shared with
 * BaseFragment.
 */
package com.valmelor.realsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.valmelor.realsdk.butterknife.annotation.UILayout;

/**
 * An older-SDK page: a support Fragment that the host's ProxyActivity creates from the extra
 * sdk_plugin_class. It inflates the layout its @UILayout names, then calls onCreated; finish,
 * getIntent and back presses act on the hosting ProxyActivity (that).
 */
public class BaseActivity extends Fragment {
    /**
     * Set in onAttach and never cleared, so it still points at the host after detach.
     */
    protected Activity that;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        that = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UILayout layout = getClass().getAnnotation(UILayout.class);
        // Without @UILayout the page has no view, and findViewById then throws
        // NullPointerException.
        return layout == null ? null : inflater.inflate(layout.value(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreated(savedInstanceState);
    }

    /** Called once the page's view exists. */
    public void onCreated(Bundle savedInstanceState) {
    }

    public void finish() {
        // Guarded because the fragment may already be detached, when getActivity returns null.
        if (getActivity() != null) getActivity().finish();
    }

    public void onBackPressed() {
        finish();
    }

    public Intent getIntent() {
        // Unlike finish, this has no guard: calling it while detached throws NullPointerException.
        return getActivity().getIntent();
    }

    /** The page's own pages are its child fragments, so their getParentFragment() is this page. */
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public AssetManager getAssets() {
        return getActivity().getAssets();
    }

    public void hideIme() {
        hideIme(this);
    }

    public Activity getActivityContext() {
        return getActivity();
    }

    /**
     * Needs both the view, for its window token, and the activity, for the input service; if
     * either is missing it does nothing.
     */
    static void hideIme(Fragment fragment) {
        View view = fragment.getView();
        if (view != null && fragment.getActivity() != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
