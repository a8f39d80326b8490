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
        if (observable != null) {
            observable.b(Schedulers.b()).a(AndroidSchedulers.a()).a(resultAction, errorAction);
        }
    }

    public static <T> void subscribeSimple(Observable<T> observable, Action1<? super T> resultAction) {
        if (observable != null) {
            observable.b(Schedulers.b()).a(AndroidSchedulers.a()).a(resultAction, throwable -> {});
        }
    }

    public static Observable<Object> clicks(final View view) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            subscriber.add(RxNet.unSubscribeInUiThread(() -> {
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }));
            view.setOnClickListener(v -> {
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
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    subscriber.onNext(isChecked);
                }
            });
        });
    }

    public static Observable<String> textChanges(TextView view) {
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            TextWatcher listener = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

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
            view.addTextChangedListener(listener);

            // Emit initial value.
            subscriber.onNext(view.getText().toString());
        });
    }

    public static Observable<Integer> radioCheckedChanges(RadioGroup group) {
        return Observable.create((Observable.OnSubscribe<Integer>) subscriber -> {
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                    subscriber.onNext(checkedId);
                }
            };
            subscriber.add(Subscriptions.create(() -> group.setOnCheckedChangeListener(null)));
            group.setOnCheckedChangeListener(listener);
        });
    }
}
