/*
 * Checks the review flow of one order waiting for its review, driving the real screens against a
 * stub server started before each test and stopped after it. Each test opens the review page the
 * way a user would: log in, "my order", tab 3, then the order's "去评价". It acts through OrderSteps,
 * then checks both the screen and what the server holds, read back with OrderModel. The held
 * scores are the stars times ten, so 4 stars are stored as 40 and 4.5 as 45.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.order.OrderCommentEntity;
import com.oblafen.model.entity.order.OrderCommentProductEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.order.comment.CommentAndShowOrderFragment;
import com.oblafen.ui.order.comment.CommentShowOrderFragment;
import com.oblafen.ui.order.comment.CommentSuccessFragment;
import com.oblafen.ui.user.sign.SignSuccessFragment;
import com.oblafen.widget.StarProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The review page of a received order ("去评价"): rate the delivery, then review a
 * product with text, a photo and stars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderCommentTest {
    /**
     * The one order of the seeds in the "to comment" tab, which is tab 3 of the order list.
     */
    private static final String ORDER = "O20250301005";
    /**
     * Must match the product name on screen exactly, because findText compares the whole text of
     * each TextView.
     */
    private static final String WINE = "张裕 解百纳 干红葡萄酒 750ml";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Four stars and a like for the courier. */
    @Test
    public void rateTheDelivery() throws Exception {
        Activity comment = openReviewPage().get();
        View page = comment.getWindow().getDecorView();
        TextView like = page.findViewById(R.id.text_praise);
        // The like button shows its count as its text; the count is read before the tap so the
        // test holds whatever count the seeds start with.
        int likes = Integer.parseInt(like.getText().toString());

        // tapStars sends one ACTION_UP at x = stars × 2 × half, where half is (starWidth +
        // starSpacing) / 2, so 4 stars lands at 8 × half.
        OrderSteps.tapStars(page.findViewById(R.id.rating_bar), 4f);
        like.performClick();
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        OrderSteps.clickText(page, "提交评价");

        // reloaded from the server: rated, nothing more to change
        OrderSteps.waitFor(() -> !like.isEnabled(), 10000);
        // After a rating is stored, the reloaded page disables both the stars and the like, so a
        // second rating cannot be sent from it.
        assertFalse(page.findViewById(R.id.rating_bar).isEnabled());
        assertEquals(4f, ((StarProgressBar) page.findViewById(R.id.rating_bar)).getScore(), 0f);
        assertTrue(like.isSelected());
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        // Read through the model call, not the screen, so this proves the server stored the
        // rating.
        OrderCommentEntity held = OrderModel.orderComment(ORDER).toBlocking().first().data;
        assertEquals(40, held.deliveryEvaluation.score);
        assertTrue(held.deliveryEvaluation.like && held.isDeliveryEvaluation);
    }

    /** A review with text, a photo and four and a half stars; the success page and its gift. */
    @Test
    public void reviewAProduct() throws Exception {
        // The controller is kept so that returnResult can later pause, restart and resume this
        // page the way the system would.
        ActivityController<Activity> commentScreen = openReviewPage();
        Activity comment = commentScreen.get();
        OrderSteps.clickText(wineRow(comment), "评价晒单");
        Activity show = AppTesting.follow(comment);
        assertTrue(hosts(show) instanceof CommentShowOrderFragment);
        View form = hosts(show).getView();

        // addPhoto taps the add tile, picks "从相册选择", hands the file back as the gallery's result
        // and waits for the grid to grow by one.
        OrderSteps.addPhoto(show, form, OrderSteps.testImage(show, "wine.jpg"));
        ((EditText) form.findViewById(R.id.edit_comment)).setText("酒香醇厚，包装完好");
        OrderSteps.tapStars(form.findViewById(R.id.rating_bar), 4.5f);
        OrderSteps.clickText(form, "提交评价");
        // The form closes itself once the server accepts the review; only then is its result code
        // set.
        OrderSteps.waitFor(show::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());

        // the success page, with the gift of the first review (20 points)
        Activity success = AppTesting.follow(show);
        assertTrue(hosts(success) instanceof CommentSuccessFragment);
        assertTrue(OrderSteps.texts(success).contains("评价成功"));
        View gift = success.findViewById(R.id.btn_confirm);
        assertTrue(gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        AppTesting.idle(300);
        // Tapping the gift adds a SignSuccessFragment under its class's simple name.
        assertNotNull(((FragmentActivity) success).getSupportFragmentManager()
                .findFragmentByTag(SignSuccessFragment.class.getSimpleName()));
        // 20 points on top of the demo user's seeded 1280 points; the check covers both the app's
        // cached user and a fresh read from the server.
        assertEquals(1300, UserModel.getInstance().getUserEntity().point);
        assertEquals(1300, UserModel.info().toBlocking().first().data.point);

        // back on the review page: the wine is reviewed
        OrderSteps.returnResult(commentScreen, show);
        // wineRow is fetched again on every poll because the page rebuilds its rows at each load,
        // so a row taken earlier would be stale.
        OrderSteps.waitFor(() -> !OrderSteps.findText(wineRow(comment), "评价晒单").isEnabled(), 10000);
        // The loop keeps the last evaluation whose product is P1013; if the server returns none,
        // held stays null and the asserts below throw a NullPointerException.
        OrderCommentProductEntity held = null;
        for (OrderCommentProductEntity p : OrderModel.orderComment(ORDER).toBlocking().first().data.productEvaluations) {
            held = "P1013".equals(p.productCode) ? p : held;
        }
        assertEquals("酒香醇厚，包装完好", held.content);
        // 4.5 stars, stored as 45.
        assertEquals(45, held.score);
        assertEquals(1, held.images.size());
        assertTrue(held.isProductEvaluation);
    }

    /** The checks before sending: no stars for the delivery, no text for a product. */
    @Test
    public void reviewNeedsStarsAndText() throws Exception {
        Activity comment = openReviewPage().get();
        View page = comment.getWindow().getDecorView();
        // x = 0 leaves the delivery without stars, so sending it must be refused before anything
        // reaches the server.
        OrderSteps.tapStars(page.findViewById(R.id.rating_bar), 0f);
        OrderSteps.clickText(page, "提交评价");
        // Gives the main looper time to post the toast before it is read.
        AppTesting.idle(300);
        assertEquals("请给本商品打分！", ShadowToast.getTextOfLatestToast());

        OrderSteps.clickText(wineRow(comment), "评价晒单");
        Activity show = AppTesting.follow(comment);
        OrderSteps.clickText(hosts(show).getView(), "提交评价");
        AppTesting.idle(300);
        assertEquals("请填写评价内容！", ShadowToast.getTextOfLatestToast());
        // A refused product review keeps the form open.
        assertFalse(show.isFinishing());

        // Both refusals happened in the app, so the server must still show the delivery and every
        // product as not yet reviewed.
        OrderCommentEntity held = OrderModel.orderComment(ORDER).toBlocking().first().data;
        assertFalse(held.isDeliveryEvaluation);
        for (OrderCommentProductEntity p : held.productEvaluations) {
            assertFalse(p.isProductEvaluation);
        }
    }

    /** My orders, tab "to comment", the order's "去评价": the review page with its delivery part loaded. */
    private static ActivityController<Activity> openReviewPage() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        OrderSteps.selectTab(orders, 3);
        OrderSteps.clickText(OrderSteps.orderRow(orders, ORDER), "去评价");
        // followController builds the started activity with setup(), which runs it through create,
        // start and resume like the system would.
        ActivityController<Activity> screen = OrderSteps.followController(orders);
        Activity comment = screen.get();
        assertTrue(hosts(comment) instanceof CommentAndShowOrderFragment);
        // The page is ready only when both the delivery part ("配送员") and the product list (the
        // wine) have loaded.
        OrderSteps.waitFor(() -> OrderSteps.texts(comment).contains("配送员") && OrderSteps.texts(comment).contains(WINE), 10000);
        return screen;
    }

    /** The row of the wine on the review page (rebuilt at each load). */
    private static View wineRow(Activity comment) {
        // The TextView's parent is taken as the row; if the wine is not shown, findText returns
        // null and this line throws.
        return (View) OrderSteps.findText(comment.getWindow().getDecorView(), WINE).getParent();
    }

    /**
     * The page's content lives in the fragment inside frame_holder, whose class tells which review
     * screen is shown.
     */
    private static android.support.v4.app.Fragment hosts(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_holder);
    }
}
