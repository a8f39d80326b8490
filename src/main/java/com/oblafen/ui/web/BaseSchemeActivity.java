/*
 * Base activity whose only change is window setup: the window background is made transparent
 * before the inherited creation runs.
 */
package com.oblafen.ui.web;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

/**
 * 处理 scheme 的基类，设置透明背景
 */
public class BaseSchemeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //透明背景
        getWindow().setBackgroundDrawableResource(R.color.color_transparent);
        super.onCreate(savedInstanceState);
    }
}
