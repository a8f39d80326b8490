package com.oblafen.ui.scan;

import android.app.Activity;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.ui.product.detail.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static com.oblafen.ui.cart.CartSteps.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home page's scan button opens the scanner (camera allowed); a decoded bar code is
 * looked up on the server and opens the product. The camera stand-in delivers the codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The bar code of 飞天茅台 500ml opens its product page. */
    @Test
    public void scanProductCode() throws Exception {
        Activity scan = openScanner();
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).deliverResult("6920250001031"));

        assertTrue(AppTesting.until(scan::isFinishing, 10000));
        Activity detail = AppTesting.follow(scan);
        assertTrue(detail instanceof ProductDetailActivity);
        CartSteps.expect(root(detail), "飞天茅台 53度 500ml");
        assertTrue(CartSteps.screen(root(detail)).contains("商品编号:P1001"));
    }

    /** An unknown code shows the server's message and the scanner goes on to read the next one. */
    @Test
    public void unknownCodeShowsMessageAndScansAgain() throws Exception {
        Activity scan = openScanner();
        ZXingView camera = scan.findViewById(R.id.zxingview);
        assertTrue(camera.deliverResult("6900000000000"));
        assertTrue(AppTesting.until(() -> "未找到该商品".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(scan.isFinishing());

        assertTrue(camera.deliverResult("6920250021651"));
        assertTrue(AppTesting.until(scan::isFinishing, 10000));
        CartSteps.expect(root(AppTesting.follow(scan)), "青岛啤酒 经典 500ml*12罐");
    }

    private static Activity openScanner() throws Exception {
        Activity main = CartSteps.startMain();
        main.findViewById(R.id.iv_scan).performClick();
        Activity scan = AppTesting.follow(main);
        assertEquals(ScanActivity.class, scan.getClass());
        return scan;
    }
}
