/*
 * Runs upgrade checks as activities come to the front. register installs one instance as activity
 * lifecycle callbacks on the Application, and only onActivityResumed does any work. When the
 * launch screen resumes, the helper fetches upgrade data and starts init and auto-login. When any
 * other activity resumes and no check has succeeded since then, it checks for an upgrade and shows
 * a dialog on the most recently resumed activity. A forced upgrade gets a non-cancelable dialog
 * that comes back after the url is opened; an optional one offers an ignore button that calls
 * cancelUpgrade.
 */
package com.oblafen.ui.user.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.oblafen.model.entity.UpgradeEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LaunchActivity;
import com.oblafen.util.BizAlertDialog;

public class UpgradeHelper implements Application.ActivityLifecycleCallbacks {


    private long lastCheckTime = 0;
    public long checkInterval = 20 * 60 * 1000;    //默认20分钟
    /**
     * The dialog currently on screen. Each new dialog dismisses the previous one first, so dialogs
     * never stack.
     */
    private Dialog dialog;
    private UpgradeViewModel viewModel = new UpgradeViewModel();
    private boolean upgradeChecked;

    public static void register(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new UpgradeHelper());
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * The most recently resumed activity. The check callback reads this field rather than its
     * parameter, so the dialog appears on whichever activity is in front when the result arrives.
     */
    private Activity activity;

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        boolean isLaunchScreen = (activity instanceof LaunchActivity);
        if (isLaunchScreen) {
            // Resuming the launch screen clears the flag, so the next non-launch resume runs a
            // fresh check.
            upgradeChecked = false;
            viewModel.upgradeAndInit(result -> {
            });
        } else if (!upgradeChecked) {
            viewModel.checkUpgrade(upgradeEntity -> {
                // Set only in the success callback. UpgradeViewModel ignores errors, so a failed
                // check is retried on the next resume.
                upgradeChecked = true;
                checkAndShow(upgradeEntity, this.activity);
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    public void checkAndShow(UpgradeEntity upgrade, Activity activity) {
        showUpgradeDialog(upgrade, activity);
    }

    private void showUpgradeDialog(final UpgradeEntity upgrade, final Activity activity) {

        // Shows nothing unless the entity is non-null, isNeedUpdate is true and an activity is
        // known.
        if (upgrade != null && upgrade.isNeedUpdate() && activity != null) {
            // An exact, case-sensitive match on "true". UpgradeFragment instead uses parseBoolean,
            // which ignores case.
            if (TextUtils.equals(upgrade.getIsForce(), "true")) {
                //强制升级
                final AlertDialog.Builder b = new BizAlertDialog.Builder(activity);
                b.setTitle(activity.getString(R.string.dialog_title_upgrade, upgrade.version));
                b.setMessage(upgrade.getDescription());
                b.setPositiveButton(R.string.btn_upgrade,
                        (DialogInterface dialog, int which) -> {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(upgrade.url);
                            intent.setData(content_url);
                            try {
                                activity.startActivity(intent);
                                // A button click closes the dialog, so the same dialog is shown
                                // again 2000 ms after the url is opened. The forced prompt
                                // therefore keeps returning.
                                activity.getWindow().getDecorView().postDelayed(
                                        () -> checkAndShow(upgrade, activity),
                                        2000);
                            } catch (Exception ex) {
                                Log.w("UpgradeHelper", "Cannot open upgrade url: " + upgrade.url, ex);
                            }
                        });
                // With cancelable set to false, neither back nor a touch outside closes the forced
                // dialog.
                b.setCancelable(false);
                // Any earlier dialog is dismissed first, and the one returned by show() is kept
                // for the next call.
                if (dialog != null) {
                    dialog.dismiss();
                }


                dialog = b.show();

            } else {
                //不是强制升级

                final AlertDialog.Builder b = new BizAlertDialog.Builder(activity);
                b.setTitle(activity.getString(R.string.dialog_title_upgrade, upgrade.version));
                b.setMessage(upgrade.getDescription());
                b.setPositiveButton(R.string.btn_upgrade,
                        (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(upgrade.url);
                            intent.setData(content_url);
                            try {
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                Log.w("UpgradeHelper", "Cannot open upgrade url: " + upgrade.url, ex);
                            }
                        });

                // The "忽略" button closes the dialog and calls cancelUpgrade. Unlike the upgrade
                // button, it opens nothing.
                b.setNegativeButton("忽略",
                        (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                            //忽略升级
                            if (viewModel != null) {
                                viewModel.cancelUpgrade();
                            }
                        });

                if (dialog != null) {
                    dialog.dismiss();
                }

                dialog = b.show();
            }
        }

    }


}
