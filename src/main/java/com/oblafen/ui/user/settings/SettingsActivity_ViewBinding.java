/*
 * Wires the settings screen's views into fields of a SettingsActivity and sends clicks on six
 * views to its single onViewClicked handler, following ButterKnife's Unbinder contract. The
 * constructor looks up each view in the given source view, stores five of them into the activity's
 * fields, keeps all six in its own fields and gives each a debounced click listener. unbind undoes
 * this. The constructor must run before unbind, and unbind may be called only once.
 */
package com.oblafen.ui.user.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SettingsActivity target;

    /**
     * These six references exist only so unbind can detach the listeners; the activity's own
     * fields are cleared separately.
     */
    private View viewClearCacheBtn;
    private View viewVersionBtn;
    private View viewAboutBtn;
    private View viewShareBtn;
    private View viewBtnLogout;
    private View viewSystemHelp;

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the quoted text goes into
        // that error message.
        view = Utils.findRequiredView(source, R.id.clearCacheBtn, "field 'clearCacheBtn' and method 'onViewClicked'");
        target.clearCacheBtn = Utils.castView(view, R.id.clearCacheBtn, "field 'clearCacheBtn'", SettingsItemView.class);
        viewClearCacheBtn = view;
        // A DebouncingOnClickListener ignores clicks that arrive before the previous click has
        // been handled, so a burst of taps produces one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every bound view calls this same method, so onViewClicked must tell the buttons
                // apart by the view it receives.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.versionBtn, "field 'versionBtn' and method 'onViewClicked'");
        target.versionBtn = Utils.castView(view, R.id.versionBtn, "field 'versionBtn'", SettingsItemView.class);
        viewVersionBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aboutBtn, "field 'aboutBtn' and method 'onViewClicked'");
        target.aboutBtn = Utils.castView(view, R.id.aboutBtn, "field 'aboutBtn'", SettingsItemView.class);
        viewAboutBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn' and method 'onViewClicked'");
        target.shareBtn = Utils.castView(view, R.id.shareBtn, "field 'shareBtn'", SettingsItemView.class);
        viewShareBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onViewClicked'");
        target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
        viewBtnLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // systemHelp gets a click listener but no activity field, so unbind clears nothing on the
        // target for it.
        view = Utils.findRequiredView(source, R.id.systemHelp, "method 'onViewClicked'");
        viewSystemHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // This guard rejects a second unbind; target is cleared before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clearCacheBtn = null;
        target.versionBtn = null;
        target.aboutBtn = null;
        target.shareBtn = null;
        target.btnLogout = null;

        // Removing the listeners drops the references the views hold to the activity through the
        // anonymous classes.
        viewClearCacheBtn.setOnClickListener(null);
        viewClearCacheBtn = null;
        viewVersionBtn.setOnClickListener(null);
        viewVersionBtn = null;
        viewAboutBtn.setOnClickListener(null);
        viewAboutBtn = null;
        viewShareBtn.setOnClickListener(null);
        viewShareBtn = null;
        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
        viewSystemHelp.setOnClickListener(null);
        viewSystemHelp = null;
    }
}
