package valmelor.mobile.framework.dialog;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * Stand-in for the host framework's base dialog: a DialogFragment shown over an activity.
 */
public class BaseDialog extends DialogFragment {

    protected int width() {
        return getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }
}
