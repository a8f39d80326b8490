/*
 * Plain data for a scan-to-buy order preview, with the valid and the invalid cart groups kept
 * apart.
 */
package com.oblafen.model.entity.preview;

import com.oblafen.model.entity.cart.ScanCartGroupEntity;

// 扫码购 定单预览
public class ScanCartPreviewEntity {

    public ScanCartGroupEntity shopCartBundleVo;    // 可用购物车列表
    public ScanCartGroupEntity invalidShopCartBundleVo; // 无效购物车列表
}
