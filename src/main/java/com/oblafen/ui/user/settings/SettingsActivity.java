package com.oblafen.ui.user.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.event.RefreshEvent;
import com.oblafen.model.InitModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.AppConfigEntity;
import com.oblafen.model.entity.InitEntity;
import com.oblafen.model.entity.UpgradeEntity;
import com.oblafen.share.ShareHelper;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.ShareOption;
import com.oblafen.ui.main.MainActivity;
import com.oblafen.ui.user.upgrade.UpgradeFragment;
import com.oblafen.ui.user.upgrade.UpgradeViewModel;
import com.oblafen.util.AppVersionUtil;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.SettingsItemView;

import de.greenrobot.event.EventBus;

/**
 * 设置：清除缓存、检查更新、关于我们、分享给好友、帮助中心、退出登录
 */
public class SettingsActivity extends BaseLiveDataActivity<SettingsViewModel> {
    SettingsItemView clearCacheBtn;
    SettingsItemView versionBtn;
    SettingsItemView aboutBtn;
    SettingsItemView shareBtn;
    Button btnLogout;

    private Unbinder unbinder;
    private UpgradeViewModel upgradeViewModel;
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_layout);
        unbinder = ButterKnife.bind(this);

        initViewModel(SettingsViewModel.class, true, true);
        upgradeViewModel = registerViewModel(UpgradeViewModel.class);
        shareHelper = new ShareHelper(this);

        versionBtn.setSubTitleText(AppVersionUtil.getVersionName(this));
        // 未登录时没有退出登录
        btnLogout.setVisibility(UserModel.getInstance().isLogin() ? View.VISIBLE : View.GONE);

        mViewModel.getCacheSize().observe(this, size -> clearCacheBtn.setSubTitleText(size));
        mViewModel.getClearSuccess().observe(this, success -> {
            setProgressVisible(false);
            ToastUtils.show(this, "缓存已清除");
        });
        mViewModel.loadCacheSize();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clearCacheBtn:
                DialogUtils.showTwoButtonDialog(this, "确定清除缓存吗？",
                        (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                        (dialog, which) -> {
                            setProgressVisible(true);
                            mViewModel.clearCache();
                        }, R.string.btn_confirm);
                break;
            case R.id.versionBtn:
                checkUpgrade();
                break;
            case R.id.aboutBtn:
                openConfigUrl(getAppConfig() == null ? null : getAppConfig().legalAgreementUrl);
                break;
            case R.id.systemHelp:
                openConfigUrl(getAppConfig() == null ? null : getAppConfig().helpUrl);
                break;
            case R.id.shareBtn:
                shareApp();
                break;
            case R.id.btn_logout:
                DialogUtils.showTwoButtonDialog(this, "确定退出登录吗？",
                        (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                        (dialog, which) -> logout(), R.string.btn_confirm);
                break;
            default:
                break;
        }
    }

    /**
     * 先从服务端取最新的升级信息，再读出(不跳过已忽略的版本)；有新版本时显示升级页
     */
    private void checkUpgrade() {
        upgradeViewModel.upgrade(result -> upgradeViewModel.checkUpgradeFresh(this::showUpgrade));
    }

    private void showUpgrade(UpgradeEntity upgrade) {
        if (upgrade == null || !upgrade.isNeedUpdate() || TextUtils.isEmpty(upgrade.url)) {
            ToastUtils.show(this, "当前已是最新版本");
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(UpgradeFragment.class.getName()) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("KEY_DATA", upgrade);
        UpgradeFragment fragment = new UpgradeFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, UpgradeFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Nullable
    private AppConfigEntity getAppConfig() {
        InitEntity initEntity = InitModel.getInstance().getInitEntity();
        return initEntity == null ? null : initEntity.appConfig;
    }

    private void openConfigUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(this, "暂无内容");
            return;
        }
        UrlRouter.open(this, url);
    }

    /**
     * 分享应用：标题、链接、图标和文案来自初始化配置
     */
    private void shareApp() {
        InitModel initModel = InitModel.getInstance();
        shareHelper.shareTitle(initModel.getShareTitle())
                .url(initModel.getShareUrl())
                .imageUrl(initModel.getShareImageUrl())
                .message(initModel.getShareContent());
        BottomSheetDialogs.showGridDialog(this, 4, (adapter, view, position) -> {
            // 选项以图标资源区分
            int type = ((ShareOption) adapter.getItem(position)).iconRes;
            if (type == R.drawable.ic_wechat_friend) {
                shareHelper.shareWeiXin();
            } else if (type == R.drawable.ic_wechat_circle) {
                shareHelper.shareWeiXinTimeLine();
            } else if (type == R.drawable.ic_qq) {
                shareHelper.shareQQ();
            } else if (type == R.drawable.ic_qq_zone) {
                shareHelper.shareQQzone();
            }
        });
    }

    /**
     * 退出登录后回到首页的第一个标签(我的、购物车需要登录)
     */
    private void logout() {
        UserModel.getInstance().loginOut();
        EventBus.getDefault().post(new RefreshEvent());
        IntentBuilder.create(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putIntExtra("KEY_ID", 0)
                .start();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
