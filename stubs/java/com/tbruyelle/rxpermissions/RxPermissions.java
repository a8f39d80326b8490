// Stand-in for RxPermissions (RxJava 1 flavour), which no registry here serves; written for this project.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true once every permission is granted, false when any is refused.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // The permission request goes out here, during request() itself. RxPermissions instead
        // waits until the returned Observable is subscribed before it asks.
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        fragment.result = result;
        fragment.requestPermissions(permissions, 42);
        return result;
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onCompleted();
            }
        }
    }
}
