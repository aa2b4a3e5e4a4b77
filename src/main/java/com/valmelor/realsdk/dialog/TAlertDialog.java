package com.valmelor.realsdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.virtualapk.internal.PluginLayoutInflater;
import com.valmelor.realsdk.R;

/**
 * Full-screen tip dialog with one button that keys cannot close. Title and button text may be set
 * before or after the view exists.
 */
public class TAlertDialog extends DialogFragment {

    private View mRootView;
    private DialogInterface.OnClickListener mListener;
    private String mText, mTitle;
    private boolean showing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    /**
     * Before inflation, the title is only stored, and onCreateView applies it.
     */
    public TAlertDialog setTip(String tip) {
        mTitle = tip;
        if (mRootView != null && mRootView.findViewById(R.id.titleView) != null)
            ((TextView) mRootView.findViewById(R.id.titleView)).setText(mTitle);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the window to the whole display, taken from system resources.
            getDialog().getWindow().setLayout(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Swallow all key events, including back, so the dialog cannot be dismissed by keys
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The root view is reused whenever the view is created again. That is why onDestroyView
        // detaches it from its old parent.
        if (mRootView == null) {
            mRootView = PluginLayoutInflater.from("com.valmelor.realsdk").inflate(R.layout.dialog_tip, null);
            mRootView.findViewById(R.id.sureView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a tap does nothing; the click never dismisses the dialog
                    // itself.
                    if (mListener != null)
                        mListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        ((TextView) mRootView.findViewById(R.id.titleView)).setText(mTitle);
        ((TextView) mRootView.findViewById(R.id.sureView)).setText(mText);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, reusing mRootView in a new container fails because it still has a parent.
        if (mRootView != null && mRootView.getParent() != null)
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
    }

    public TAlertDialog setListener(String text, DialogInterface.OnClickListener listener) {
        mText = text;
        mListener = listener;
        if (mRootView != null && mRootView.findViewById(R.id.sureView) != null)
            ((TextView) mRootView.findViewById(R.id.sureView)).setText(mText);
        return this;
    }

    public void show(Activity activity) {
        // The tag comes from toString, so each instance adds under its own tag.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction().add(this, this.toString());
        transaction.commitAllowingStateLoss();
        transaction.show(this);
        // Set when show is called, before the fragment attaches. Only onDismiss clears it.
        showing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    public boolean isShowing(){
        return showing;
    }

}
