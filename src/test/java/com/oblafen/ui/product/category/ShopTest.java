/*
 * Robolectric tests that open a shop's page, either from the nearby tab or from app links, and
 * check what it shows against the same data fetched straight from the stub server through
 * ProductModel calls made blocking. Each test gets a fresh StubServer in setUp and stops it in
 * tearDown. openShop walks from the app's start through the nearby list and the login to the shop
 * page, and the helpers rows, names and prices read the product adapter's backing data, title rows
 * included, so lists can be compared with the server's answers. The share checks tell the options
 * apart by outcome: the WeChat options are expected to end on a not-installed toast, and the QQ
 * options on a chooser intent.
 */
package com.oblafen.ui.product.category;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.AppTesting;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.AptitudesEntity;
import com.oblafen.model.entity.CategoriesEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.ShareEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.stubserver.ServerState;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;
import com.oblafen.ui.home.map.ShopMapFragment;
import com.oblafen.ui.product.category.shop.CategoryDetailsAptitudesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A shop's page opened from the nearby tab, its licences and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
    /**
     * Also handed to ServerState.handOut in receiveAShopCoupon, which changes a coupon's stock on
     * this running server between taps.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The nearby tab's list of shops.
     */
    static RecyclerView nearbyShops(Activity main) {
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        // Selects the second bottom-navigation item through its menu id, so the tab's own
        // selection listener runs rather than only the pager moving.
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        // Lets the tab's fragment attach; Screens.fragment would find no ShopMapFragment view
        // before that.
        AppTesting.idle(500);
        return Screens.fragment(main, ShopMapFragment.class).getView().findViewById(R.id.list);
    }

    /**
     * From the app's start: the nearby tab, a shop of its list (logging in when asked), the shop's page.
     */
    static Activity openShop(int position) throws Exception {
        Activity main = Screens.start();
        RecyclerView shops = nearbyShops(main);
        // The first tap is expected to ask for a login; nothing is followed from it.
        Screens.tap(Screens.row(shops, position));
        Screens.logIn(main);
        // After Screens.logIn the same row is tapped again, and only this second tap must lead to
        // the shop page.
        Screens.tap(Screens.row(shops, position));
        Activity shop = Screens.next(main);
        // The activity's string is the failure message, so a wrong screen is named in the report.
        assertTrue(String.valueOf(shop), shop instanceof CategoryDetailsActivity);
        // Gives the shop page time to load its header, categories and products before callers read
        // them.
        AppTesting.idle(1500);
        return shop;
    }

    @SuppressWarnings("unchecked")
    static List<ProductEntity> rows(RecyclerView list) {
        // The cast assumes a BaseQuickAdapter of ProductEntity; getData is the full backing list,
        // with title rows and rows not laid out, unlike the RecyclerView's children.
        return ((BaseQuickAdapter<ProductEntity, ?>) list.getAdapter()).getData();
    }

    /**
     * Keeps adapter order. With rows [title 酱香型, product A, product B], titles=false gives [A, B]
     * and titles=true gives [酱香型].
     */
    static List<String> names(List<ProductEntity> rows, boolean titles) {
        List<String> out = new ArrayList<>();
        for (ProductEntity p : rows) {
            if (p.isTitle() == titles) {
                out.add(titles ? p.getListTitle() : p.name);
            }
        }
        return out;
    }

    /**
     * The server's products of a second-level category in the shop, grouped by third-level ones.
     */
    static List<String> serverProducts(String categoryId, String depotCode) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("page", -2);
        params.put("categoryId", categoryId);
        params.put("depotCode", depotCode);
        params.put("sort", "SALES_VOLUME_DESC");
        List<String> out = new ArrayList<>();
        // Flattens the server's groups in order and drops their titles, so the result lines up
        // with names(rows, false) for the same category.
        for (com.oblafen.model.entity.product.ItemDetailsProductEntity group
                : ProductModel.searchShopProduct(params, depotCode).toBlocking().first().data.content) {
            for (ProductEntity p : group.getItem()) {
                out.add(p.name);
            }
        }
        return out;
    }

    @Test
    public void browseAShop() throws Exception {
        Activity shop = openShop(1);
        // The header is compared with the depot with id 1003, so row 1 of the nearby list must be
        // that shop for this test to hold.
        DepotEntity depot = ProductModel.getDepotDetail("1003", "VENDOR").toBlocking().first().data;
        String shown = AppTesting.texts(Screens.root(shop));
        assertTrue(shown, shown.contains(depot.name + "\n营业时间：" + depot.beginBusinessString + "-" + depot.endBusinessString
                + "\n联系电话：" + depot.ownerMobile + "\n门店地址：" + depot.address));

        // the shop's categories on the left, its products on the right under their kinds
        List<CategoriesEntity> tree = ProductModel.shareDepotCode().toBlocking().first().data;
        ShopDetailsFragment page = Screens.fragment(shop, ShopDetailsFragment.class);
        RecyclerView left = page.getView().findViewById(R.id.list_brand);
        // Only the children of the first two top-level categories are expected on the left, not
        // the top levels themselves.
        assertEquals(tree.get(0).children.size() + tree.get(1).children.size(), left.getAdapter().getItemCount());
        assertTrue(AppTesting.texts(left).startsWith("白酒\n葡萄酒\n啤酒\n洋酒\n饮料零食"));
        RecyclerView list = page.getView().findViewById(R.id.list);
        List<String> baijiu = serverProducts("1", depot.depotCode);
        // Only the leading rows are compared: the list starts with category 1's products in server
        // order, and more may follow.
        assertEquals(baijiu, names(rows(list), false).subList(0, baijiu.size()));
        assertEquals("酱香型", names(rows(list), true).get(0));
        assertTrue(AppTesting.texts(list), AppTesting.texts(list).contains(baijiu.get(0)));

        // beer: its products join the list and the list moves to them
        Screens.tapText(left, "啤酒");
        // until's result is not checked; the next line repeats the condition so a timeout fails
        // there.
        AppTesting.until(() -> names(rows(list), false).containsAll(serverProducts("3", depot.depotCode)), 5000);
        assertTrue(names(rows(list), false).containsAll(serverProducts("3", depot.depotCode)));
        assertEquals("国产啤酒\n进口啤酒\n", AppTesting.texts(page.getView().findViewById(R.id.reclassify_list)));
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // The first visible row being the 国产啤酒 title shows the list scrolled to the beer products
        // and did not only append them.
        assertEquals("国产啤酒", rows(list).get(lm.findFirstVisibleItemPosition()).getListTitle());

        // a kind moves the list to its title; the price button orders that kind low to high, then high to low
        Screens.tapText(page.getView().findViewById(R.id.reclassify_list), "进口啤酒");
        AppTesting.idle(300);
        // Keeps the last visible index holding the 进口啤酒 title row, or -1 if none is on screen.
        int title = -1;
        for (int i = lm.findFirstVisibleItemPosition(); i <= lm.findLastVisibleItemPosition(); i++) {
            title = rows(list).get(i).isTitle() && "进口啤酒".equals(rows(list).get(i).getListTitle()) ? i : title;
        }
        assertTrue("进口啤酒 not shown", title >= 0);
        // The first tap must order the kind low to high, the second high to low.
        Screens.tap(page.getView().findViewById(R.id.tv_price_sort));
        assertTrue(prices(rows(list), "进口啤酒", false));
        Screens.tap(page.getView().findViewById(R.id.tv_price_sort));
        assertTrue(prices(rows(list), "进口啤酒", true));
    }

    /**
     * True when the non-title rows of the kind run in price order, ties allowed, and there are at
     * least two of them; one row or none returns false. Example with highFirst false: 5, 8, 8
     * passes (seen 3), while 8, 5 fails at 5.
     */
    static boolean prices(List<ProductEntity> rows, String kind, boolean highFirst) {
        // The start is below any non-negative price for low-to-high, and above any price for
        // high-to-low, so the first row always passes.
        float last = highFirst ? Float.MAX_VALUE : -1;
        int seen = 0;
        for (ProductEntity p : rows) {
            if (!p.isTitle() && kind.equals(p.getListTitle())) {
                if (highFirst ? p.price > last : p.price < last) {
                    return false;
                }
                last = p.price;
                seen++;
            }
        }
        return seen > 1;
    }

    @Test
    public void shopLicences() throws Exception {
        Activity shop = openShop(1);
        Screens.tap(shop.findViewById(R.id.aptitudes_attestation_iamgeView));
        Activity licences = Screens.next(shop);
        CategoryDetailsAptitudesFragment page = Screens.fragment(licences, CategoryDetailsAptitudesFragment.class);
        // The licence lists are compared with the server's entry for depot CD003.
        AptitudesEntity server = ProductModel.aptitudesDepot("CD003").toBlocking().first().data;
        RecyclerView business = page.getView().findViewById(R.id.lloyout_businessLicense);
        RecyclerView food = page.getView().findViewById(R.id.lloyout_foodBusinessLicense);
        // Ensures a first business-licence row exists for the tap below.
        assertTrue(server.businessLicense.length > 0);
        assertEquals(server.businessLicense.length, business.getAdapter().getItemCount());
        assertEquals(server.foodBusinessLicense.length, food.getAdapter().getItemCount());
        // a licence opens enlarged
        Screens.tap(Screens.row(business, 0).findViewById(R.id.imageView_aptitudes));
        // The enlarged licence is expected as a dialog, checked through the latest one shown.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareAShop() throws Exception {
        Activity shop = openShop(1);
        Screens.tap(shop.findViewById(R.id.iv_share));
        AppTesting.idle(500);
        // The share sheet closes after a choice, so it is opened again before the second option.
        Screens.shareWith("微信好友");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        Screens.tap(shop.findViewById(R.id.iv_share));
        AppTesting.idle(500);
        // Clears the earlier toast so the next check can only pass on a toast from 朋友圈.
        ShadowToast.reset();
        Screens.shareWith("朋友圈");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // the shop's share page, from the server
        ShareEntity share = ProductModel.shareDepot().toBlocking().first().data;
        // The server's share page must belong to CD003, the same shop as the page under test.
        assertTrue(share.url, share.url.contains("CD003"));
        // Reads the share data the page's view model holds, looked up under its canonical class
        // name; if no ShopDetailsFragment is present the expected name is null.
        assertEquals(share.name, Screens.fragment(shop, ShopDetailsFragment.class) == null ? null
                : ((CategoryShopDetailsViewModel) android.arch.lifecycle.ViewModelProviders.of((FragmentActivity) shop)
                .get(CategoryShopDetailsViewModel.class.getCanonicalName(), CategoryShopDetailsViewModel.class))
                .getShareLiveData().getValue().name);
        // the shop pages opened by a link (the home notice line's shop, a shop's and a home category page):
        // 微信好友 needs no depot extra; QQ好友 and QQ空间 hand the shop's share page to the share sheet
        for (String link : new String[]{"shop/detail?", "shop/category?", "category?"}) {
            // Each link is the same depot query behind a different route, opened on top of the
            // shop page.
            com.oblafen.util.UrlRouter.open(shop, "oblafen://app/" + link + "depotCode=CD003&depotId=1003&shopType=VENDOR");
            Activity page = Screens.next(shop);
            AppTesting.idle(1500);
            for (String option : new String[]{"微信好友", "QQ好友", "QQ空间"}) {
                // Reset before each option so a toast left from an earlier option cannot satisfy
                // the check.
                ShadowToast.reset();
                Screens.tap(page.findViewById(R.id.iv_share));
                AppTesting.idle(500);
                Screens.shareWith(option);
                // A QQ option is expected to start a chooser; a WeChat option starts nothing and
                // leaves only its toast.
                Intent chooser = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
                // String.valueOf turns a missing toast into "null", so the assertion fails with
                // its message rather than throwing on null.
                String shared = chooser == null ? String.valueOf(ShadowToast.getTextOfLatestToast())
                        : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
                // QQ options must share text ending in the server's share url; WeChat options must
                // end on the not-installed toast.
                assertTrue(link + option + ": " + shared, shared.endsWith(option.startsWith("QQ") ? share.url : "未安装微信"));
            }
        }
    }

    /**
     * The server's products of a third-level category (any depot the user has), in sales order.
     */
    static List<String> serverCategoryProducts(long categoryId, String sort) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("categoryId", categoryId);
        params.put("categoryLv", "3");
        params.put("sort", sort);
        params.put("page", 0);
        // Only the server's first page of up to 20 products is fetched, so the screen is compared
        // with that page alone.
        params.put("pageSize", 20);
        params.put("depotCode", "");
        List<String> out = new ArrayList<>();
        for (ProductEntity p : ProductModel.searchProduct(params, "").toBlocking().first().data.content) {
            out.add(p.name);
        }
        return out;
    }

    @Test
    public void categoryPageFromHomeAndShopCategoryPageFromALink() throws Exception {
        Activity main = Screens.start();
        // home: the nine-grid picture of 酱香型 baijiu
        RecyclerView home = com.oblafen.ui.home.HomeTestAccess.homeList(main);
        // Row 4 of the home list is taken to hold the nine-grid; its first cell opens the category
        // page.
        android.widget.GridView grid = Screens.row(home, 4).findViewById(R.id.gridview);
        Screens.tap(grid.getChildAt(0));
        Activity category = Screens.next(main);
        assertTrue(String.valueOf(category), category instanceof com.oblafen.ui.product.category_home.CategoryActivity);
        AppTesting.idle(2000);
        View page = Screens.fragment(category, com.oblafen.ui.product.category_home.CategoryFragment.class).getView();
        String groups = AppTesting.texts(page.findViewById(R.id.list_brand));
        assertTrue(groups, groups.startsWith("白酒\n酱香型\n浓香型\n清香型\n葡萄酒"));
        RecyclerView products = page.findViewById(R.id.list);
        AppTesting.until(() -> rows(products).size() > 0, 5000);
        // The shown products must match the server's sales order for category 11 exactly, title
        // rows left out.
        assertEquals(serverCategoryProducts(11, "SALES_VOLUME_DESC"), names(rows(products), false));
        // by price, high to low, then low to high; then another kind
        Screens.tapText(page.findViewById(R.id.sort_layout), "价格");
        AppTesting.idle(1500);
        assertEquals(serverCategoryProducts(11, "SALE_PRICE_DESC"), names(rows(products), false));
        Screens.tapText(page.findViewById(R.id.sort_layout), "价格");
        AppTesting.idle(1500);
        assertEquals(serverCategoryProducts(11, "SALE_PRICE_ASC"), names(rows(products), false));
        // Changing kind keeps the price order chosen last, so category 12 is compared in
        // SALE_PRICE_ASC order.
        Screens.tapText(page.findViewById(R.id.list_brand), "浓香型");
        AppTesting.idle(1500);
        assertEquals(serverCategoryProducts(12, "SALE_PRICE_ASC"), names(rows(products), false));
        // a link to a kind that no group holds opens on the groups
        com.oblafen.util.UrlRouter.open(main, "oblafen://app/category?from=home&id=999&vuale=1");
        Activity unknownKind = Screens.next(main);
        AppTesting.idle(2000);
        groups = AppTesting.texts(Screens.fragment(unknownKind, com.oblafen.ui.product.category_home.CategoryFragment.class)
                .getView().findViewById(R.id.list_brand));
        assertTrue(groups, groups.startsWith("白酒\n"));

        // a shop's category page, by its link: the shop, its advert and its products by kind
        com.oblafen.util.UrlRouter.open(main, "oblafen://app/shop/category?depotCode=CD003&depotId=1003&shopType=VENDOR");
        Activity shopCategory = Screens.next(main);
        assertTrue(String.valueOf(shopCategory), shopCategory instanceof com.oblafen.ui.product.category.shop.CategorysDetailsActivity);
        AppTesting.idle(2000);
        String shown = AppTesting.texts(Screens.root(shopCategory));
        assertTrue(shown, shown.contains("欧邦仓·太古里店"));
        // the page is rebuilt when its categories arrive: the list is looked up again until it shows them
        java.util.function.Supplier<View> sections = () -> Screens.fragment(shopCategory,
                com.oblafen.ui.product.category.shop.CategoryDetailsFragment.class).getView().findViewById(R.id.list);
        AppTesting.until(() -> AppTesting.texts(sections.get()).startsWith("酱香型"), 5000);
        String listed = AppTesting.texts(sections.get());
        List<String> baijiu = serverProducts("1", "CD003");
        assertTrue(listed, listed.startsWith("酱香型\n" + baijiu.get(0)));
        View adv = shopCategory.findViewById(R.id.iv_adv);
        // The advert must be visible, and tapping it must start the seckill list.
        assertEquals(View.VISIBLE, adv.getVisibility());
        Screens.tap(adv);
        assertEquals(com.oblafen.ui.product.seckill.SeckillListActivity.class.getName(),
                Screens.nextIntent().getComponent().getClassName());
    }

    /** The shop page's coupons: the shop's 优惠劵 category lists its coupon cards; one is received. */
    @Test
    public void receiveAShopCoupon() throws Exception {
        Activity main = Screens.start();
        com.oblafen.util.UrlRouter.open(main, "oblafen://app/shop/detail?depotCode=CD002&depotId=1002&shopType=VENDOR");
        Activity shop = Screens.next(main);
        AppTesting.idle(1500);
        View page = Screens.fragment(shop, ShopDetailsFragment.class).getView();
        RecyclerView brands = page.findViewById(R.id.list_brand);
        // Counted before logging in, so a reload after login that adds categories twice is caught.
        int brandCount = brands.getAdapter().getItemCount();
        Screens.tapText(brands, "优惠劵");
        RecyclerView list = page.findViewById(R.id.list);
        AppTesting.until(() -> AppTesting.texts(list).contains("天府广场店满300减40"), 5000);
        View card = couponCard(list, "天府广场店满300减40");
        assertTrue(AppTesting.texts(card), AppTesting.texts(card).contains("40.0\n满300元可用\n天府广场店满300减40\n已抢:40%"));
        android.widget.TextView state = card.findViewById(R.id.textView19);
        assertEquals("立即领取", state.getText().toString());
        // Receiving while logged out is expected to ask for a login, which Screens.logIn
        // completes.
        Screens.tap(state);
        Screens.logIn(shop);
        // logging in reloads the shop's categories, each once, and selects the first one again
        assertEquals(brandCount, brands.getAdapter().getItemCount());
        Screens.tapText(brands, "优惠劵");
        AppTesting.until(() -> AppTesting.texts(list).contains("天府广场店满300减40"), 5000);
        // all handed out meanwhile: the server refuses, and the card still receives it once there are more
        int received = ServerState.handOut(server, "CT06", 100);
        // This tap is expected to be refused while the coupon is handed out, and the card must
        // stay tappable afterwards.
        Screens.tap(couponCard(list, "天府广场店满300减40").findViewById(R.id.textView19));
        AppTesting.idle(1500);
        ServerState.handOut(server, "CT06", received);
        Screens.tap(couponCard(list, "天府广场店满300减40").findViewById(R.id.textView19));
        // Success is shown as a dialog whose message text is read from android.R.id.message.
        AppTesting.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000);
        assertEquals("优惠券领取成功！", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        AppTesting.until(() -> AppTesting.texts(list).contains("去使用"), 3000);
        assertTrue(AppTesting.texts(list), AppTesting.texts(list).contains("天府广场店满300减40\n去使用"));
        boolean held = false;
        // Only the first page of unused coupons is searched; any entry with type CT06 counts as
        // held.
        for (com.oblafen.model.entity.CouponEntity c : com.oblafen.model.CouponModel.getCoupon("UNUSED", 1).toBlocking().first().data.content) {
            held |= "CT06".equals(c.couponTypeId);
        }
        assertTrue(held);
    }

    /**
     * Scans only the rows laid out as children, so the card must be on screen; the last match wins
     * and null means none is shown.
     */
    private static View couponCard(RecyclerView list, String name) {
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            card = AppTesting.texts(list.getChildAt(i)).contains(name) ? list.getChildAt(i) : card;
        }
        return card;
    }
}
