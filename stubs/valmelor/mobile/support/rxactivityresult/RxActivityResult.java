package valmelor.mobile.support.rxactivityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Stand-in for the activity-result library: starts an activity for a result through a headless
 * fragment and emits the result; errors when no activity answers the intent.
 */
public class RxActivityResult {

    public static class ActivityResult {
        private final int resultCode;
        private final Intent data;

        ActivityResult(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getData() {
            return data;
        }
    }

    public static class ResultFragment extends Fragment {
        final ReplaySubject<ActivityResult> results = ReplaySubject.create();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.onNext(new ActivityResult(resultCode, data));
            results.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public static Observable<ActivityResult> startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return Observable.error(new ActivityNotFoundException(String.valueOf(intent)));
        }
        ResultFragment fragment = new ResultFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "rx_activity_result").commitNow();
        fragment.startActivityForResult(intent, requestCode);
        return fragment.results;
    }
}
