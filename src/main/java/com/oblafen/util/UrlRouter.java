package com.oblafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblafen.ui.R;
import com.oblafen.ui.home.notice.NoticeListActivity;
import com.oblafen.ui.main.MainActivity;
import com.oblafen.ui.order.detail.OrderDetailActivity;
import com.oblafen.ui.order.list.OrderTabActivity;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category.shop.CategorysDetailsActivity;
import com.oblafen.ui.product.category_home.CategoryActivity;
import com.oblafen.ui.product.cutprice.CutPriceListActivity;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.ui.product.presale.PreSaleListActivity;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.ui.product.seckill.SeckillListActivity;
import com.oblafen.ui.user.coupon.GetCouponTabActivity;
import com.oblafen.ui.web.WebViewActivity;

/**
 * 应用内链接的路由：app 链接(R.string.scheme_host + 路径)打开对应页面，http(s) 链接用 WebView 打开
 */
public class UrlRouter {

    public static void open(Context context, String url) {
        route(context, url);
    }

    public static void route(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intentFor(context, url);
        if (intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * WebView 中的链接：app 链接交给路由并返回 true，其余由 WebView 自己加载
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return false;
        }
        route(activity, url);
        return true;
    }

    private static Intent intentFor(Context context, String url) {
        if (url.startsWith("http")) {
            return new Intent(context, WebViewActivity.class).setData(Uri.parse(url));
        }
        String schemeHost = context.getString(R.string.scheme_host);
        if (!url.startsWith(schemeHost)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.equals(context.getString(R.string.sign_scheme_path))) {
            return new Intent(context, MainActivity.class).setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("KEY_ID", 3);
        }
        switch (path) {
            case "/product/detail":
                return new Intent(context, ProductDetailActivity.class).setData(uri);
            case "/shop/detail":
                return new Intent(context, CategoryDetailsActivity.class).setData(uri);
            case "/shop/category":
                return new Intent(context, CategorysDetailsActivity.class).setData(uri).putExtra("KEY_HIS_URL", url);
            case "/category":
                return new Intent(context, CategoryActivity.class).setData(uri).putExtra("KEY_HIS_URL", url);
            case "/search":
                return new Intent(context, SearchActivity.class).setData(uri);
            case "/order/detail":
                return new Intent(context, OrderDetailActivity.class).setData(uri);
            case "/order/list":
                return new Intent(context, OrderTabActivity.class);
            case "/seckill":
                return new Intent(context, SeckillListActivity.class);
            case "/presale":
                return new Intent(context, PreSaleListActivity.class);
            case "/cutprice":
                return new Intent(context, CutPriceListActivity.class);
            case "/notice":
                return new Intent(context, NoticeListActivity.class);
            case "/coupon/center":
                return new Intent(context, GetCouponTabActivity.class);
            default:
                return null;
        }
    }
}
