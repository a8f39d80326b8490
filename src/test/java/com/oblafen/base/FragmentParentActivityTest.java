package com.oblafen.base;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.user.feedback.MyInvitationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The UI base layer as the app joins it: a fragment hosted by FragmentParentActivity inflates its
 * layout, is bound through its checked-in _ViewBinding and shows its adapter's rows from its view
 * model's request.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentParentActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
        UserModel.login("13800000000", "123456").subscribeOn(Schedulers.io()).toBlocking().single();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hostedFragmentShowsRowsFromItsViewModel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, MyInvitationFragment.class);
        FragmentParentActivity activity = Robolectric.buildActivity(FragmentParentActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.list);
        TextView amount = activity.findViewById(R.id.tv_amount_user);
        assertTrue(AppTesting.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 10000));
        // the seed's demo member invited two members; the header shows the server's amount
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(amount.getText().length() > 0);
        assertEquals(activity.getString(R.string.text_my_1nvitation), activity.mToolbar.getTitle().toString());
    }
}
