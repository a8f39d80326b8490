/*
 * Bridges Android view listeners into RxJava 1 Observables, and offers shortcuts that subscribe on
 * the io scheduler and deliver on the main thread. Each listener-based Observable installs its
 * listener when subscribed and registers a cleanup that removes it on unsubscribe. Click,
 * checkbox, radio and long-click streams use a view's single listener slot, so a later
 * subscription replaces an earlier one. Text changes add a separate watcher per subscription. None
 * of these streams completes on its own.
 */
package com.oblafen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import com.oblafen.http.RxNet;

public class ViewClicks {
    public static <T> void subscribeWithError(Observable<T> observable, Action1<? super T> resultAction,
                                              Action1<Throwable> errorAction) {
        // A null observable is skipped without error.
        if (observable != null) {
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultAction, errorAction);
        }
    }

    public static <T> void subscribeSimple(Observable<T> observable, Action1<? super T> resultAction) {
        if (observable != null) {
            // The empty error action keeps RxJava from raising OnErrorNotImplementedException;
            // errors are dropped.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultAction, throwable -> {});
        }
    }

    public static Observable<Object> clicks(final View view) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            // Cleanup runs through RxNet.unSubscribeInUiThread and clears the listener even if
            // another subscription installed it.
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }));
            view.setOnClickListener(v -> {
                // Each click disables the view for 350 ms, so taps in that window are not emitted.
                v.setEnabled(false);
                v.postDelayed(() -> v.setEnabled(true), 350);
                subscriber.onNext(new Object());
            });
        });
    }

    public static Observable<Object> clicksDebounced(final View view) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }));
            view.setOnClickListener(v -> {
                v.setEnabled(false);
                // Same as clicks, but the view is re-enabled after 200 ms.
                v.postDelayed(() -> v.setEnabled(true), 200);
                subscriber.onNext(new Object());
            });
        });
    }

    public static Observable<Boolean> checkedChanges(CheckBox checkBox) {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (checkBox != null) {
                    checkBox.setOnCheckedChangeListener(null);
                }
            }));
            // Emits only later changes, not the current state.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    subscriber.onNext(isChecked);
                }
            });
        });
    }

    /**
     * 同 {@link #radioCheckedChanges(RadioGroup)}
     */
    public static Observable<Integer> checkedChanges(RadioGroup group) {
        return radioCheckedChanges(group);
    }

    public static Observable<String> textChanges(TextView view) {
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            TextWatcher listener = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every edit emits the whole current text, not just the changed range.
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    subscriber.onNext(s.toString());
                }

                @Override public void afterTextChanged(Editable editable) {
                }
            };
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (view != null) {
                    view.removeTextChangedListener(listener);
                }
            }));
            // Subscribers get the current text first, then one value per change.
            view.addTextChangedListener(listener);

            // Emit initial value.
            subscriber.onNext(view.getText().toString());
        });
    }

    public static Observable<Integer> radioCheckedChanges(RadioGroup group) {
        return Observable.create((Observable.OnSubscribe<Integer>) subscriber -> {
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is -1 when the group's check is cleared.
                    subscriber.onNext(checkedId);
                }
            };
            // This cleanup uses Subscriptions.create directly rather than
            // RxNet.unSubscribeInUiThread.
            subscriber.add(Subscriptions.create(() -> group.setOnCheckedChangeListener(null)));
            group.setOnCheckedChangeListener(listener);
        });
    }

    /**
     * 同 {@link #subscribeSimple(Observable, Action1)}
     */
    public static <T> void subscribe(Observable<T> observable, Action1<? super T> resultAction) {
        subscribeSimple(observable, resultAction);
    }

    /**
     * 同 {@link #subscribeWithError(Observable, Action1, Action1)}
     */
    public static <T> void subscribeResult(Observable<T> observable, Action1<? super T> resultAction,
                                           Action1<Throwable> errorAction) {
        subscribeWithError(observable, resultAction, errorAction);
    }

    /**
     * 同 {@link #clicks(View)}
     */
    public static Observable<Object> clickStream(final View view) {
        return clicks(view);
    }

    public static Observable<Object> longClicks(final View view) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (view != null) {
                    view.setOnLongClickListener(null);
                }
            }));
            view.setOnLongClickListener(v -> {
                subscriber.onNext(new Object());
                // Returning true consumes the long press, so a click listener does not also fire
                // for it.
                return true;
            });
        });
    }
}
