/*
 * Wraps one Intent and collects its target, data, extras and flags, then starts an Activity with
 * an enter/exit animation pair, by default right_in and left_out. start() uses the Context kept by
 * the (Context, Class) constructor or setClass. The other start methods take their Activity or
 * BaseFragment as an argument. The fragment helpers retarget the intent to FragmentParentActivity
 * and pass the fragment class under "KEY_FRAGMENT". Setters return this, so calls chain up to a
 * start call.
 */
package com.oblafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.AnimRes;

import com.oblafen.base.BaseFragment;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.http.R;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentBuilder {
    /**
     * The enter animation is passed first to overridePendingTransition.
     */
    @AnimRes
    private int enterAnimRes = R.anim.right_in;
    @AnimRes
    private int exitAnimRes = R.anim.left_out;
    /**
     * Each constructor creates it and every setter changes it, so starting twice from one builder
     * reuses the same extras and flags.
     */
    private Intent intent;
    /**
     * Set only by the (Context, Class) constructor and by setClass; while it is null, start() does
     * nothing.
     */
    private Context context;

    public IntentBuilder() {
        // Has no target yet; set one with setClass or use a start method that sets the class
        // itself.
        intent = new Intent();
    }

    public IntentBuilder(Context context, Class<?> cls) {
        this.context = context;
        intent = new Intent(context, cls);
    }

    public IntentBuilder(String str) {
        // The intent carries the given action string and no explicit component.
        intent = new Intent(str);
    }

    public static IntentBuilder create() {
        return new IntentBuilder();
    }

    /**
     * 同 {@link #create()}
     */
    public static IntentBuilder builder() {
        return create();
    }

    public static IntentBuilder create(String str) {
        return new IntentBuilder(str);
    }

    public static IntentBuilder create(Context context, Class<?> cls) {
        return new IntentBuilder(context, cls);
    }

    public IntentBuilder setData(Uri uri) {
        intent.setData(uri);
        return this;
    }

    /**
     * Also keeps the context, so a builder made by create() or create(String) can then use
     * start().
     */
    public IntentBuilder setClass(Context context, Class<?> cls) {
        this.context = context;
        intent.setClass(this.context, cls);
        return this;
    }

    public IntentBuilder putBooleanExtra(String str, boolean z) {
        intent.putExtra(str, z);
        return this;
    }

    public IntentBuilder putIntExtra(String str, int i) {
        intent.putExtra(str, i);
        return this;
    }

    public IntentBuilder putLongExtra(String str, long j) {
        intent.putExtra(str, j);
        return this;
    }

    public IntentBuilder putStringExtra(String str, String str2) {
        intent.putExtra(str, str2);
        return this;
    }

    /**
     * 同 {@link #putStringExtra(String, String)}
     */
    public IntentBuilder put(String str, String str2) {
        return putStringExtra(str, str2);
    }

    /**
     * 同 {@link #putIntExtra(String, int)}
     */
    public IntentBuilder put(String str, int i) {
        return putIntExtra(str, i);
    }

    /**
     * 同 {@link #putLongExtra(String, long)}
     */
    public IntentBuilder put(String str, long j) {
        return putLongExtra(str, j);
    }

    public IntentBuilder putParcelableExtra(String str, Parcelable parcelable) {
        intent.putExtra(str, parcelable);
        return this;
    }

    public IntentBuilder putStringListExtra(String str, ArrayList<String> arrayList) {
        intent.putExtra(str, arrayList);
        return this;
    }

    public IntentBuilder putSerializableExtra(String str, Serializable serializable) {
        intent.putExtra(str, serializable);
        return this;
    }

    public IntentBuilder putExtras(Bundle bundle) {
        intent.putExtras(bundle);
        return this;
    }

    public IntentBuilder addFlags(int i) {
        intent.addFlags(i);
        return this;
    }

    /**
     * Finishes the activity at once, at this point in the chain, before any later start call runs.
     */
    public IntentBuilder finish(Activity activity) {
        activity.finish();
        return this;
    }

    /**
     * The first argument is the enter animation and the second the exit animation.
     */
    public IntentBuilder setTransition(@AnimRes int i, @AnimRes int i2) {
        this.exitAnimRes = i2;
        this.enterAnimRes = i;
        return this;
    }

    /**
     * The stored context is cast to Activity to apply the transition, so it must be an Activity.
     */
    public IntentBuilder start() {
        if (context != null) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(enterAnimRes, exitAnimRes);
        }
        return this;
    }

    /**
     * The transition is applied through the fragment's host Activity.
     */
    public IntentBuilder startForResult(BaseFragment baseFragment, int requestCode) {
        if (baseFragment != null) {
            // Starting through the fragment sends the result to that fragment, while the animation
            // is applied on its host Activity.
            baseFragment.startActivityForResult(intent, requestCode);
            baseFragment.getActivity().overridePendingTransition(enterAnimRes, exitAnimRes);
        }
        return this;
    }

    public void startWithTransition(Activity activity) {
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnimRes, exitAnimRes);
    }

    public void startFragment(Activity activity, Class cls) {
        // Any class set earlier is replaced: the target is always FragmentParentActivity, which
        // receives the fragment class to host.
        intent.setClass(activity, FragmentParentActivity.class);
        // Class is Serializable, so it travels as a serializable extra.
        intent.putExtra("KEY_FRAGMENT", cls);
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnimRes, exitAnimRes);
    }

    public void startFragmentForResult(Activity activity, Class cls, int requestCode) {
        intent.setClass(activity, FragmentParentActivity.class);
        intent.putExtra("KEY_FRAGMENT", cls);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnimRes, exitAnimRes);
    }

    /**
     * 同 {@link #startFragmentForResult(Activity, Class, int)}
     */
    public void startForResult(Activity activity, Class cls, int requestCode) {
        startFragmentForResult(activity, cls, requestCode);
    }

    public void startFragmentFromFragment(BaseFragment baseFragment, Class cls, int requestCode) {
        // The component is built from the fragment's context, and the start goes through the
        // fragment so the result returns to it.
        intent.setClass(baseFragment.getContext(), FragmentParentActivity.class);
        intent.putExtra("KEY_FRAGMENT", cls);
        baseFragment.startActivityForResult(intent, requestCode);
        baseFragment.getActivity().overridePendingTransition(enterAnimRes, exitAnimRes);
    }
}
