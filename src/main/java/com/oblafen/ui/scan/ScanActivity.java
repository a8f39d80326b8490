/*
 * Provides a QR scanning screen. Scanning starts once camera permission is already held or is
 * granted, with this activity as the decode delegate. A decoded string is sent to
 * ScanViewModel.scanCode while progress shows. A non-empty reply is parsed as a ScanBean to open
 * the product detail, and the screen then closes. The two tabs only toggle their selected state.
 */
package com.oblafen.ui.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.model.ScanBean;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.ViewClicks;

public class ScanActivity extends BaseLiveDataActivity<ScanViewModel> implements QRCodeView.Delegate {

    private TextView scanTab;
    private TextView cartTab;
    private ZXingView scanView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_layout);
        mToolbar.setTitle(R.string.action_scan);
        scanView = findViewById(R.id.zxingview);
        cartTab = findViewById(R.id.action_cart);
        scanTab = findViewById(R.id.action_scan);
        initViewModel(ScanViewModel.class);
        observeErrorLiveData(mViewModel);

        // If permission is refused, startScan is never called and no delegate is set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            getRxPermission().request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                if (aBoolean) {
                    startScan();
                }
            });
        }
        // The cart tab starts selected; both tab handlers only swap the selected flags.
        scanTab.setSelected(false);
        cartTab.setSelected(true);

        ViewClicks.clicks((View) cartTab).subscribe(aVoid -> {
            scanTab.setSelected(false);
            cartTab.setSelected(true);
        });

        ViewClicks.clicks((View) scanTab).subscribe(aVoid -> {
            cartTab.setSelected(false);
            scanTab.setSelected(true);
        });
        // One Gson instance is reused for every result.
        final Gson gson = new Gson();
        ((ScanViewModel) mViewModel).getScanResult().observe(this, s -> {
            // Hides the progress that onScanQRCodeSuccess showed before the request.
            setProgressVisible(false);
            //扫码成功
            if (!TextUtils.isEmpty(s)) {
                // A parse failure also closes the screen; a null bean closes it without
                // navigating.
                try {
                    ScanBean bean = gson.fromJson(s, ScanBean.class);
                    if (bean != null) {
                        ProductDetailActivity.launch(getActivity(), bean.productCode, bean.depotCode, false);
                    }
                    finish();
                } catch (Exception e) {
                    finish();
                }
            }
            // Runs on every emission, including an empty reply that leaves the screen open.
            scanView.startSpot();
        });

        ((ScanViewModel) mViewModel).getScanError().observe(this, toast -> {
            // The emitted value is handed to UrlRouter as a route string, and the screen closes.
            UrlRouter.route((Context) getActivity(), (String) toast);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanView != null) {
            scanView.startCamera();
            scanView.startSpot();
            scanView.showScanRect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanView != null) {
            scanView.stopCamera();
            scanView.hiddenScanRect();
        }
    }

    /**
     * Setting this activity as delegate is what routes decoded text to onScanQRCodeSuccess.
     */
    private void startScan() {
        scanView.startCamera();
        scanView.setDelegate(this);
        scanView.showScanRect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanView.onDestroy();
    }

    @Override
    public void error(String msg) {
        // After the base error handling, the same scan-view call used for empty results is made.
        super.error(msg);
        scanView.startSpot();
    }

    /**
     * 扫码成功
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode is not sent to the server.
        if (TextUtils.isEmpty(result)) {
            scanView.startSpot();
        } else {
            // Progress stays visible until the scanResult observer hides it.
            setProgressVisible(true);
            mViewModel.scanCode(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
