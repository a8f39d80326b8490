package com.oblafen.ui.product.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.AppTesting;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.adapter.RecommendProductAdapter;
import com.oblafen.ui.Screens;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.ui.home.HomeTestAccess;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.product.detail.fragment.CommentListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.oblafen.ui.cart.CartSteps.NEW_MEMBER;
import static com.oblafen.ui.cart.CartSteps.expect;
import static com.oblafen.ui.cart.CartSteps.root;
import static com.oblafen.ui.cart.CartSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page: the page from a product cell and from a link, its
 * reviews by type, the specification sheet, the favourite, sharing and customer service. The seed's
 * 青岛啤酒 经典 500ml*12罐 (P1021, 春熙路店) has two good reviews and one negative, and a 330ml*24罐
 * variant; 茅台王子酒 (P1003) has no specification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailTest {
    private static final String BEER = "青岛啤酒 经典 500ml*12罐";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The product page opened by tapping the product's cell on the home page. */
    private static Activity openFromHome(Activity main, String name) {
        CartSteps.productCell(main, name).performClick();
        Activity detail = AppTesting.follow(main);
        assertTrue(String.valueOf(detail), detail instanceof ProductDetailActivity);
        expect(root(detail), name);
        AppTesting.idle(1000);
        return detail;
    }

    private static View top(Activity detail) {
        return Screens.fragment(detail, ProductDetailFragment.class).getChildFragmentManager()
                .getFragments().get(0).getView();
    }

    /** A product cell opens the page with its shop and recommendations; the server records the view. */
    @Test
    public void viewProductDetailWithRecommendationsAndFootprint() throws Exception {
        Activity main = CartSteps.startLoggedIn(NEW_MEMBER);
        CartSteps.tab(main, 0);
        Activity detail = openFromHome(main, BEER);
        expect(top(detail), BEER + "|收藏|");
        expect(top(detail), "商品编号:P1021|");
        expect(top(detail), "欧邦仓·春熙路店|地址: 成都市锦江区红星路三段99号|联系客服|");

        List<String> shown = new ArrayList<>();
        for (ProductEntity p : ((RecommendProductAdapter) recommendList(top(detail)).getAdapter()).getData()) {
            shown.add(p.name);
        }
        expect(top(detail), "为你推荐|" + shown.get(0) + "|");
        List<String> recommended = new ArrayList<>();
        for (ProductEntity p : ProductModel.recommend("P1021").toBlocking().first().data) {
            recommended.add(p.name);
        }
        assertFalse(recommended.isEmpty());
        assertEquals(recommended, shown);
        // the footprint is held by the server
        assertEquals("P1021", UserModel.footList(1).toBlocking().first().data.items.get(0).products.get(0).productCode);
    }

    /** The page from a link: the home banner's link to 茅台王子酒 in 春熙路店 (CD001). */
    @Test
    public void productDetailFromALink() throws Exception {
        Activity main = Screens.start();
        Screens.tap(HomeTestAccess.bannerPage(main, 3));
        Activity detail = Screens.next(main);
        assertEquals("oblafen://app/product/detail?productCode=P1003&depotCode=CD001", detail.getIntent().getDataString());
        expect(top(detail), "茅台王子酒 53度 500ml|收藏|");
        expect(top(detail), "商品编号:P1003|");
        assertEquals("CD001", UserModel.getInstance().getDepotCode());
    }

    /** The 差评 tab of the page's review preview opens the review page filtered to that type. */
    @Test
    public void readReviewsByType() throws Exception {
        Activity detail = openFromHome(Screens.start(), BEER);
        expect(top(detail), "全部 3|好评 2|中评 0|差评 1|有图 1|");
        Screens.tapText(top(detail), "差评 1");
        AppTesting.idle(1500);
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        View reviews = Screens.fragment(detail, ProductDetailFragment.class).getCommentFragment().getView();
        expect(reviews, "全部 3|好评 2|中评 0|差评 1|有图 1|");
        assertEquals(1, reviewCount(reviews));
        expect(reviews, "有两罐瘪了。");

        Screens.tapText(reviews, "好评 2");
        assertTrue(AppTesting.until(() -> reviewCount(reviews) == 2, 5000));
        expect(reviews, "孙**|夏天冰镇一下，太爽了！|");
        expect(reviews, "周**|常备款，价格实惠。|");
        assertFalse(screen(reviews).contains("有两罐瘪了"));
    }

    /** The reviews in the review page's list. */
    private static int reviewCount(View reviews) {
        RecyclerView list = CartSteps.all(reviews, RecyclerView.class).get(0);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static RecyclerView recommendList(View top) {
        for (RecyclerView list : CartSteps.all(top, RecyclerView.class)) {
            if (list.getAdapter() instanceof RecommendProductAdapter) {
                return list;
            }
        }
        throw new AssertionError("no recommendations");
    }

    /** Choosing the other type in the specification sheet loads that product on the page. */
    @Test
    public void chooseSpecification() throws Exception {
        Activity detail = openFromHome(Screens.start(), BEER);
        Screens.tap(top(detail).findViewById(R.id.layout_product_type));
        assertTrue(AppTesting.until(() -> detail.findViewById(R.id.numberView) != null, 5000));
        View sheet = (View) detail.findViewById(R.id.container).getParent();
        CartSteps.tap(sheet, "330ml*24罐");
        expect(sheet, "¥89.00|");
        detail.findViewById(R.id.icon_close).performClick();
        AppTesting.idle(500);
        expect(top(detail), "青岛啤酒 经典 330ml*24罐|收藏|");
        expect(top(detail), "商品编号:P1022|");
        assertEquals("P1022", ProductDetailViewModel.getViewModel((ProductDetailActivity) detail).getProductId());
    }

    /** 收藏 adds the product to the member's favourites on the server; tapped again, removes it. */
    @Test
    public void addAndRemoveFavourite() throws Exception {
        Activity main = CartSteps.startLoggedIn(NEW_MEMBER);
        CartSteps.tab(main, 0);
        Activity detail = openFromHome(main, BEER);
        CheckBox favourite = top(detail).findViewById(R.id.cb_add_collect);
        assertFalse(favourite.isChecked());

        favourite.performClick();
        AppTesting.idle(300);
        assertTrue(AppTesting.until(() -> "添加收藏成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, favourites().size());
        assertEquals("P1021", favourites().get(0).productCode);

        favourite.performClick();
        AppTesting.idle(300);
        assertTrue(AppTesting.until(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(favourites().isEmpty());
    }

    private static List<ProductEntity> favourites() {
        return UserModel.collectList(1).toBlocking().first().data.items;
    }

    /** 分享 in the toolbar → QQ好友 sends the server's share page of the product to the share sheet. */
    @Test
    public void shareProduct() throws Exception {
        Activity detail = openFromHome(Screens.start(), BEER);
        Toolbar toolbar = Screens.fragment(detail, ProductDetailFragment.class).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(0, 0);
        AppTesting.idle(1000);
        Screens.shareWith("QQ好友");
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        com.oblafen.model.entity.ShareEntity share = ProductModel.shareProduct("P1021").toBlocking().first().data;
        assertEquals(share.name + "\n" + share.desc + "\n" + share.url, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.url, share.url.endsWith("?productCode=P1021&depotCode=CD001"));
    }

    /** 联系客服 opens the dialer with the service number of the app configuration. */
    @Test
    public void contactCustomerService() throws Exception {
        Activity detail = openFromHome(Screens.start(), BEER);
        Screens.tapText(top(detail), "联系客服");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());
    }

    /** Logged out, 收藏 asks for login first and adds nothing; after login the box shows the server's state. */
    @Test
    public void favouriteAsksForLoginWhenLoggedOut() throws Exception {
        Activity main = Screens.start();
        Activity detail = openFromHome(main, BEER);
        CheckBox favourite = top(detail).findViewById(R.id.cb_add_collect);
        favourite.performClick();
        AppTesting.idle(300);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        CartSteps.logIn(detail, NEW_MEMBER);
        AppTesting.idle(2000);
        assertTrue(favourites().isEmpty());
        assertFalse(favourite.isChecked());
    }

    /** A review type without reviews shows an empty list; a product without types says so. */
    @Test
    public void reviewTypeWithoutReviewsAndProductWithoutSpecification() throws Exception {
        Activity main = Screens.start();
        Activity detail = openFromHome(main, BEER);
        Screens.tapText(top(detail), "中评 0");
        AppTesting.idle(1500);
        View reviews = Screens.fragment(detail, ProductDetailFragment.class).getCommentFragment().getView();
        expect(reviews, "全部 3|好评 2|中评 0|差评 1|有图 1|");
        assertEquals(0, reviewCount(reviews));

        Screens.tap(HomeTestAccess.bannerPage(main, 3));
        Activity link = Screens.next(main);
        expect(top(link), "商品编号:P1003|");
        Screens.tap(top(link).findViewById(R.id.layout_product_type));
        AppTesting.idle(500);
        assertEquals("此商品无规格", ShadowToast.getTextOfLatestToast());
    }
}
