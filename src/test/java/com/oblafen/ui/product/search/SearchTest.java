/*
 * Robolectric tests of the search screen, run against a stub server that is started before each
 * test and stopped after it. Each test starts the app on its home page and opens the search
 * activity from the search box. The tests then compare what the visible fragments show with what
 * ProductModel returns for the same query, in the same order. The helpers find the visible
 * fragment of a class, set the search text, read the search history, and turn result rows or
 * server items into names.
 */
package com.oblafen.ui.product.search;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.AppTesting;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Searching from the home page, and its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {
    /**
     * A new server is started in setUp and stopped in tearDown for each test.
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
     * Tapping the home search box starts a new activity, and the test fails unless it is a
     * SearchActivity. The 500 ms idle lets the overlay fragment fill in before callers read it.
     */
    static Activity openSearch(Activity main) {
        Screens.tap(main.findViewById(R.id.edit_search));
        Activity search = Screens.next(main);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        AppTesting.idle(500);
        return search;
    }

    /**
     * The view of the fragment when it is the one shown, else null.
     */
    static View shown(Activity a, Class<? extends Fragment> cls) {
        // Returns the first fragment that is of the class and also visible. A fragment that has
        // been added but is hidden gives null, which is how emptyKeywordIsRefused shows that no
        // search ran.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Sets the text directly rather than typing keys. The 1000 ms idle lets the suggestions that
     * follow the change arrive before the caller reads them.
     */
    static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(text);
        AppTesting.idle(1000);
    }

    static String history(Activity search) {
        String keys = AppTesting.texts(shown(search, SearchOverlayFragment.class));
        // Keeps only the text after the 历史搜索 heading, trimmed. For example, "历史搜索\n威士忌\n茅台" gives
        // "威士忌\n茅台", and a heading with nothing after it gives "".
        return keys.substring(keys.indexOf("历史搜索") + "历史搜索".length()).trim();
    }

    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each adapter item is a DepotEntity in the shop results or a ProductEntity in a product
        // list. Any other type fails the cast with a ClassCastException.
        for (Object o : ((BaseQuickAdapter<Object, ?>) list.getAdapter()).getData()) {
            out.add(o instanceof DepotEntity ? ((DepotEntity) o).name : ((ProductEntity) o).name);
        }
        return out;
    }

    /**
     * Maps server items the same way, so both sides of an assertEquals are name lists compared in
     * order.
     */
    static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(o instanceof DepotEntity ? ((DepotEntity) o).name : ((ProductEntity) o).name);
        }
        return out;
    }

    @Test
    public void searchHistoryHotWordsAndSuggestions() throws Exception {
        Activity main = Screens.start();
        Activity search = openSearch(main);
        String keys = AppTesting.texts(shown(search, SearchOverlayFragment.class));
        // A fresh start shows the hot words in exactly this order and an empty history.
        assertTrue(keys, keys.contains("热门搜索\n茅台\n五粮液\n青岛啤酒\n红酒\n威士忌\n薯片"));
        assertEquals("", history(search));

        // typing shows the server's suggestions; one of them is searched
        type(search, "青岛");
        View suggest = shown(search, SearchSuggestFragment.class);
        List<String> words = ProductModel.suggest("青岛").toBlocking().first().data;
        // If the suggest fragment shows no text, the expected side becomes null, so the assertion
        // only passes if the server also returned null. Otherwise each line of the fragment must
        // equal the server's word at the same index.
        assertEquals(words, AppTesting.texts(suggest).trim().isEmpty() ? null
                : java.util.Arrays.asList(AppTesting.texts(suggest).trim().split("\n")));
        // Tapping the second suggestion puts it in the box and shows the results fragment.
        Screens.tapText(suggest, words.get(1));
        AppTesting.idle(1000);
        assertEquals(words.get(1), ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        assertTrue(shown(search, SearchFragment.class) != null);
        // a hot word is searched too
        search.finish();
        // A new search activity still shows the earlier word, so the history outlives the activity
        // instance.
        search = openSearch(main);
        assertEquals(words.get(1), history(search));
        Screens.tapText(shown(search, SearchOverlayFragment.class), "威士忌");
        AppTesting.idle(1000);
        assertEquals("威士忌", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());

        // the history is kept, newest first, and cleared
        search.finish();
        search = openSearch(main);
        // The newer search, 威士忌, comes before the older one.
        assertEquals("威士忌\n" + words.get(1), history(search));
        // The first view with the image_delete id in the overlay clears the history.
        Screens.tap(Screens.all(shown(search, SearchOverlayFragment.class), v -> v.getId() == R.id.image_delete).get(0));
        AppTesting.idle(500);
        assertEquals("", history(search));
        search.finish();
        // Reopening checks that the cleared history stays empty for a new activity.
        search = openSearch(main);
        assertEquals("", history(search));
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        Activity main = Screens.start();
        Activity search = openSearch(main);
        Screens.tap(search.findViewById(R.id.btn_search));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shown(search, SearchFragment.class));
    }

    @Test
    public void searchResultsShopsThenProducts() throws Exception {
        Activity main = Screens.start();
        Activity search = openSearch(main);
        type(search, "酒");
        Screens.tap(search.findViewById(R.id.btn_search));
        AppTesting.idle(1500);

        // the shops selling it, nearest first, with some of their products
        RecyclerView shops = shown(search, SearchFragment.class).findViewById(R.id.list);
        // The same keyword, sort and page 0 as the results screen, asked of the server directly.
        List<DepotEntity> depots = ProductModel.searchProduct(null, null, "酒", "DEFAULT_SORT", 0, "")
                .toBlocking().first().data.content;
        assertEquals(names(depots), names(shops));
        View first = Screens.row(shops, 0);
        assertTrue(AppTesting.texts(first).contains(depots.get(0).productItems.get(0).name));

        // all the products of the first shop, twenty a page
        Screens.tapText(first, "查看更多");
        AppTesting.idle(1500);
        View results = shown(search, SearchListFragment.class);
        RecyclerView products = results.findViewById(R.id.list);
        // Tapping 查看更多 makes the first shop the user's depot. The store queries below run after
        // this switch.
        assertEquals(depots.get(0).depotCode, UserModel.getInstance().getDepotCode());
        List<ProductEntity> page0 = ProductModel.searchStoreProduct(null, null, "酒", "DEFAULT_SORT", 0, null)
                .toBlocking().first().data.content;
        List<ProductEntity> page1 = ProductModel.searchStoreProduct(null, null, "酒", "DEFAULT_SORT", 1, null)
                .toBlocking().first().data.content;
        // A page holds twenty products, so the list first shows exactly page 0.
        assertEquals(20, page0.size());
        assertEquals(names(page0), names(products));
        // scrolled to its end, the list loads the next page
        Screens.row(products, products.getAdapter().getItemCount() - 1);
        AppTesting.idle(1500);
        List<String> both = names(page0);
        both.addAll(names(page1));
        assertEquals(both, names(products));

        // by sales (fewest first), by price (dearest first); the list starts again from its first page
        Screens.row(products, 0);
        Screens.tapText(results.findViewById(R.id.layout_filter), "销量");
        AppTesting.idle(1500);
        assertEquals(names(ProductModel.searchStoreProduct(null, null, "酒", "SALES_VOLUME_ASC", 0, null)
                .toBlocking().first().data.content), names(products).subList(0, 20));
        Screens.tapText(results.findViewById(R.id.layout_filter), "价格");
        AppTesting.idle(1500);
        assertEquals(names(ProductModel.searchStoreProduct(null, null, "酒", "SALE_PRICE_DESC", 0, null)
                .toBlocking().first().data.content), names(products).subList(0, 20));

        // only beer: 酒水, then 啤酒, then all of it
        Screens.tapText(results.findViewById(R.id.layout_filter), "全部分类");
        pick(results, R.id.list_three_class_one, "酒水");
        pick(results, R.id.list_three_class_two, "啤酒");
        pick(results, R.id.list_three_class_three, "全部");
        AppTesting.idle(1500);
        // The three category picks must give the same list as the server's price-descending query
        // with these category arguments.
        List<String> beer = names(ProductModel.searchStoreProduct("3", "2", "酒", "SALE_PRICE_DESC", 0, null)
                .toBlocking().first().data.content);
        assertTrue(beer.size() > 0);
        assertEquals(beer, names(products));
        assertTrue(AppTesting.texts(results.findViewById(R.id.layout_filter)).startsWith("啤酒"));
    }

    /**
     * getChildAt counts laid-out children, so index i is row i only while the list sits at its
     * top. A missing name fails the test.
     */
    static void pick(View results, int listId, String name) {
        ListView list = results.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.oblafen.model.entity.CategoriesEntity) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppTesting.idle(300);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
