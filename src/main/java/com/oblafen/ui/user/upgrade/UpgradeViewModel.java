/*
 * Wraps InitModel's upgrade requests in submitRequest. Each method passes the caller's callback
 * for success and an empty callback for errors, so failures reach no one. cancelUpgrade passes
 * empty callbacks for both outcomes.
 */
package com.oblafen.ui.user.upgrade;

import rx.functions.Action1;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UpgradeEntity;

public class UpgradeViewModel extends BaseViewModel {

    /**
     * 先下载最新upgrade,再初始化
     */
    public void upgradeAndInit(Action1<Boolean> result) {
        // init and autoLogin are called as soon as submitRequest returns; they don't wait for the
        // result callback.
        submitRequest(InitModel.upgrade(), result, e -> {
        });
        InitModel.getInstance().init();
        UserModel.getInstance().autoLogin();
    }

    /**
     * 获取最新upgrade
     */
    public void upgrade(Action1<Boolean> result) {
        submitRequest(InitModel.upgrade(), result, e -> {
        });
    }

    /**
     * 检查更新
     */
    public void checkUpgrade(Action1<UpgradeEntity> result) {
        submitRequest(InitModel.getUpgrade(), result, e -> {
        });
    }

    public void checkUpgradeFresh(Action1<UpgradeEntity> result) {
        // Identical to checkUpgrade except that it passes false to getUpgrade.
        submitRequest(InitModel.getUpgrade(false), result, e -> {
        });
    }

    /**
     * 取消升级
     */
    public void cancelUpgrade() {
        // Both callbacks are empty, so the caller never learns whether the cancel request
        // succeeded.
        submitRequest(InitModel.cancelUpgrade(),
                (v) -> {
                }, (v) -> {
                }
        );
    }

}
