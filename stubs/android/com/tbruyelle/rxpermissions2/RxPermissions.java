// Stand-in for RxPermissions: requestEach emits one Permission per name. Granted ones come at
// once; the others are asked of the system through a headless framework Fragment and come when
// its onRequestPermissionsResult arrives.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Unlike the library, which reuses one retained fragment and emits in the order the names were
 * given, each subscription that must ask adds its own AskFragment, and granted names come first: A
 * (not yet granted) then B (granted) emits B, then A after the dialog.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... names) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<>();
                for (String n : names) {
                    if (activity.checkSelfPermission(n) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(n, true, false));
                    } else {
                        ask.add(n);
                    }
                }
                if (ask.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                AskFragment f = new AskFragment();
                f.emitter = emitter;
                f.names = ask.toArray(new String[0]);
                activity.getFragmentManager().beginTransaction().add(f, "RxPermissions").commitAllowingStateLoss();
            }
        });
    }

    public static class AskFragment extends Fragment {
        ObservableEmitter<Permission> emitter;
        String[] names;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (names == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(names, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            for (int i = 0; i < permissions.length; i++) {
                emitter.onNext(new Permission(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
