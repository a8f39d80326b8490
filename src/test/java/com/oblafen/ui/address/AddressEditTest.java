/*
 * Drives the address screens on Robolectric against a stub server that is started for each test;
 * after each test the server is stopped and `LocationTesting` clears its device state. Screens
 * opened for a result are taken with `LocationTesting.startedForResult` and answered with
 * `deliverResult`. An idle then lets the screen that started them handle the result and its
 * requests. `visiblePage`, `places` and `pickPlace` work on the page the map picker currently
 * shows. The assertions check both the screen and what the server holds, read back through
 * `AddressTesting.serverAddresses`.
 */
package com.oblafen.ui.address;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.oblafen.AppTesting;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.AddressModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.LabelInfo;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.location.LocationTesting;
import com.oblafen.ui.user.address.AddAddressLabelFragment;
import com.oblafen.ui.user.address.map.SearchAddressFragment;
import com.oblafen.ui.user.address.map.SelectAddressMapFragment;
import com.oblafen.ui.user.address.map.SelectMapAddressActivity;
import com.oblafen.widget.flowlayout.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding or editing an address, its region taken from the map picker, decoded by the
 * server, with a label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressEditTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server is stopped, for every test.
        LocationTesting.clearDevice();
    }

    /**
     * The titles of the places a map picker page lists.
     */
    static List<String> places(View page) {
        // Titles in the order `LocationTesting.rows` returns the rows; the list is empty when
        // there are none.
        List<String> names = new ArrayList<>();
        for (View row : LocationTesting.rows((RecyclerView) page.findViewById(R.id.list))) {
            names.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the place in the map picker's visible list, which closes the picker with it.
     */
    static void pickPlace(Activity picker, String name) {
        // Only the page now shown is searched, so a place listed under another tab is not found.
        View page = visiblePage(picker);
        for (View row : LocationTesting.rows((RecyclerView) page.findViewById(R.id.list))) {
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                ((View) row.findViewById(R.id.icon).getParent()).performClick();
                AppTesting.idle(300);
                // Hands the picker's result back to the screen that started it; the longer idle
                // lets the edit screen fill its fields from it.
                LocationTesting.deliverResult(picker);
                AppTesting.idle(1000);
                return;
            }
        }
        // The failure lists the places that were on the page.
        throw new AssertionError("no place " + name + " in " + places(page));
    }

    static View visiblePage(Activity picker) {
        // The pager lives in the picker's map fragment; its adapter gives the fragment at the
        // current item, whose view is the page.
        ViewPager pager = LocationTesting.fragment(picker, SelectAddressMapFragment.class).getView().findViewById(R.id.viewpager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void addAddressWithMapPickerAndLabel() throws Exception {
        Activity main = AppTesting.startMain();
        // A new mobile number for each test, so the address list starts empty, as the next check
        // shows.
        AddressTesting.loginAsNewUser(main, server, "13900000071");
        Activity list = AddressTesting.openAddressManager(main);
        assertEquals(0, AddressTesting.rows(list).size());

        list.findViewById(R.id.btn_next).performClick();
        Activity edit = LocationTesting.startedForResult(list);
        AppTesting.idle(1000);
        View labels = edit.findViewById(R.id.flow_tag);
        // `texts` gives one visible text per line: three labels, then the "+" that adds one.
        assertEquals("家\n公司\n学校\n+\n", AppTesting.texts(labels));

        // the region row opens the map picker on the user's location, the places around listed
        edit.findViewById(R.id.view_region).performClick();
        Activity picker = LocationTesting.startedForResult(edit);
        assertTrue(picker instanceof SelectMapAddressActivity);
        // A longer idle, so the location and the places around it have come back before they are
        // read.
        AppTesting.idle(1500);
        assertEquals("成都市", ((TextView) picker.findViewById(R.id.tv_city)).getText().toString());
        List<String> around = places(visiblePage(picker));
        assertEquals("春熙路步行街", around.get(0));
        assertTrue(around.toString(), around.contains("成都国际金融中心"));
        pickPlace(picker, "成都国际金融中心");

        // the place fills the region and the detail; the server decodes its province, city, district
        assertEquals("成都国际金融中心", ((TextView) edit.findViewById(R.id.text_region)).getText().toString());
        EditText detail = edit.findViewById(R.id.edit_address);
        assertEquals("成都市锦江区红星路三段1号", detail.getText().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.edit_mobile)).setText("13900000072");
        // Replaces the detail the picker filled in.
        detail.setText("红星路三段1号IFS二号楼2501");
        LocationTesting.withText(labels, "公司").performClick();
        edit.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous; the test waits up to 5 s for the edit screen to finish.
        assertTrue(AppTesting.until(edit::isFinishing, 5000));
        LocationTesting.deliverResult(edit);
        AppTesting.idle(1000);

        // the list, reloaded from the server, shows it; the server holds what was entered
        List<View> rows = AddressTesting.rows(list);
        assertEquals(1, rows.size());
        assertEquals("李四", AddressTesting.text(rows.get(0), R.id.tv_name));
        assertEquals("13900000072", AddressTesting.text(rows.get(0), R.id.tv_phone));
        // The row joins the region and the detail with a space.
        assertEquals("成都国际金融中心 红星路三段1号IFS二号楼2501", AddressTesting.text(rows.get(0), R.id.tv_address));
        List<AddressEntity> held = AddressTesting.serverAddresses();
        assertEquals(1, held.size());
        AddressEntity a = held.get(0);
        // The server keeps the same two parts joined by "&&", e.g. region "成都国际金融中心" and detail
        // "红星路三段1号IFS二号楼2501" become "成都国际金融中心&&红星路三段1号IFS二号楼2501".
        assertEquals("成都国际金融中心&&红星路三段1号IFS二号楼2501", a.addressName);
        assertEquals("四川省", a.provinceName);
        assertEquals("成都市", a.cityName);
        assertEquals("锦江区", a.districtName);
        assertTrue(a.provinceId > 0 && a.cityId > 0 && a.districtId > 0);
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(30.654590, a.addressLat, 1e-6);
        assertEquals(104.082030, a.addressLon, 1e-6);
        assertEquals("公司", a.labelName);
        // Boxed as a Long so that the Object overload of `assertEquals` compares it by `equals`
        // with the Long field; a plain 2 would not pick that overload.
        assertEquals(Long.valueOf(2), a.memberrAddressLabelId);
        // The user's only address is marked as the default.
        assertTrue(a.defaultAddress);
    }

    /**
     * An address of the list opens filled in; what is changed is saved to the same address.
     */
    @Test
    public void editAnAddress() throws Exception {
        Activity main = AppTesting.startMain();
        // The demo account has addresses in the seed data, unlike a new user.
        AddressTesting.loginAsDemo(main);
        Activity list = AddressTesting.openAddressManager(main);
        // The edit link of the first row opens the edit screen filled in.
        AddressTesting.rows(list).get(0).findViewById(R.id.tv_edit).performClick();
        Activity edit = LocationTesting.startedForResult(list);
        AppTesting.idle(1000);

        assertTrue(AppTesting.texts(edit.getWindow().getDecorView()).contains("编辑收货地址"));
        assertEquals("张三", ((TextView) edit.findViewById(R.id.edit_name)).getText().toString());
        // The region shows province, city and district run together.
        assertEquals("四川省成都市锦江区", ((TextView) edit.findViewById(R.id.text_region)).getText().toString());
        EditText detail = edit.findViewById(R.id.edit_address);
        assertEquals("春熙路步行街", detail.getText().toString());
        View labels = edit.findViewById(R.id.flow_tag);
        assertTrue(((TagView) LocationTesting.withText(labels, "家")).isChecked());

        ((EditText) edit.findViewById(R.id.edit_mobile)).setText("13800000009");
        detail.setText("春熙路步行街20号");
        LocationTesting.withText(labels, "公司").performClick();
        // Labels are single choice: checking 公司 unchecks 家.
        assertFalse(((TagView) LocationTesting.withText(labels, "家")).isChecked());
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(AppTesting.until(edit::isFinishing, 5000));
        LocationTesting.deliverResult(edit);
        AppTesting.idle(1000);

        View row = AddressTesting.rows(list).get(0);
        assertEquals("13800000009", AddressTesting.text(row, R.id.tv_phone));
        assertEquals("四川省成都市锦江区 春熙路步行街20号", AddressTesting.text(row, R.id.tv_address));
        List<AddressEntity> held = AddressTesting.serverAddresses();
        assertEquals(2, held.size());
        // The edited address keeps its id and the count stays 2, so the save updated it rather
        // than adding one.
        assertEquals(501, held.get(0).id);
        assertEquals("四川省成都市锦江区&&春熙路步行街20号", held.get(0).addressName);
        assertEquals("公司", held.get(0).labelName);
        assertTrue(held.get(0).defaultAddress);
    }

    /**
     * Opens the add screen from the manager of a new user.
     */
    private Activity openAddScreen(String mobile) throws Exception {
        Activity main = AppTesting.startMain();
        AddressTesting.loginAsNewUser(main, server, mobile);
        Activity list = AddressTesting.openAddressManager(main);
        list.findViewById(R.id.btn_next).performClick();
        Activity edit = LocationTesting.startedForResult(list);
        AppTesting.idle(1000);
        return edit;
    }

    private static String saveAndToast(Activity edit) {
        // Cleared first, so the toast read below is the one this save shows.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_save).performClick();
        // Returns as soon as a toast appears, or after 3 s.
        AppTesting.until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        // Null when no toast appeared within the wait.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Saving checks the name, the mobile and the region in this order with the code's own
     * messages; the server then checks the mobile's form and that a detail was given.
     */
    @Test
    public void saveChecksWhatWasEntered() throws Exception {
        Activity edit = openAddScreen("13900000073");
        EditText name = edit.findViewById(R.id.edit_name);
        EditText mobile = edit.findViewById(R.id.edit_mobile);

        assertEquals("请填写收货人姓名", saveAndToast(edit));
        name.setText("王");
        assertEquals("收货人姓名不能少于2个字", saveAndToast(edit));
        // A name holding a character written as a surrogate pair is rejected as malformed.
        name.setText("王\uD83D\uDE00");
        assertEquals("收货人姓名格式不正确", saveAndToast(edit));
        name.setText("王五");
        assertEquals("请填写手机号码", saveAndToast(edit));
        // A five-digit number passes the local check, which only wants a mobile, so the missing
        // region is reported next.
        mobile.setText("12345");
        assertEquals("请选择收货地址", saveAndToast(edit));

        edit.findViewById(R.id.view_region).performClick();
        Activity picker = LocationTesting.startedForResult(edit);
        AppTesting.idle(1500);
        pickPlace(picker, "春熙路步行街");
        // With a region chosen the request reaches the server, which rejects the mobile's form.
        assertEquals("请输入正确的手机号", saveAndToast(edit));
        mobile.setText("13900000074");
        ((EditText) edit.findViewById(R.id.edit_address)).setText("");
        assertEquals("请填写详细地址", saveAndToast(edit));
        // The screen stays open and the server holds nothing after every rejected save.
        assertFalse(edit.isFinishing());
        assertEquals(0, AddressTesting.serverAddresses().size());
    }

    /**
     * The map picker's kinds of place (here schools) search around the map centre; its search
     * page finds places in the city and moves the map there, whose places are then listed; the
     * location button brings it back to the user.
     */
    @Test
    public void mapPickerKindsAndSearch() throws Exception {
        Activity edit = openAddScreen("13900000075");
        edit.findViewById(R.id.view_region).performClick();
        Activity picker = LocationTesting.startedForResult(edit);
        AppTesting.idle(1500);

        TabLayout tabs = picker.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        // The fourth tab, index 3.
        tabs.getTabAt(3).select();
        AppTesting.idle(800);
        assertEquals("[成都石室中学, 四川大学(望江校区)]", places(visiblePage(picker)).toString());

        // Tapping the search field brings up the search fragment.
        picker.findViewById(R.id.edit_search).performClick();
        AppTesting.idle(800);
        View search = LocationTesting.fragment(picker, SearchAddressFragment.class).getView();
        assertTrue(search.isShown());
        ((EditText) search.findViewById(R.id.edit_search)).setText("博物馆");
        // Typing starts the search; the idle lets its results arrive.
        AppTesting.idle(300);
        View result = LocationTesting.withText(search, "成都博物馆");
        ((View) result.getParent().getParent()).performClick();
        AppTesting.idle(1000);
        assertTrue(LocationTesting.fragment(picker, SelectAddressMapFragment.class).isVisible());
        TextureMapView map = picker.findViewById(R.id.mapview);
        // The map centre has moved to the chosen result, compared within 1e-6 degrees.
        assertEquals(30.662450, map.getMap().getMapStatus().target.latitude, 1e-6);

        tabs.getTabAt(0).select();
        AppTesting.idle(800);
        List<String> around = places(visiblePage(picker));
        assertEquals("成都博物馆", around.get(0));
        assertTrue(around.toString(), around.contains("天府广场"));

        // the location button brings the map back to the user
        picker.findViewById(R.id.icon_location).performClick();
        // Read straight after the tap, before the idle lets the location answer.
        assertEquals("正在定位…", ShadowToast.getTextOfLatestToast());
        AppTesting.idle(1000);
        // After locating, the centre is back at the user's latitude.
        assertEquals(30.657420, map.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals("春熙路步行街", places(visiblePage(picker)).get(0));
        pickPlace(picker, "成都远洋太古里");
        assertEquals("成都远洋太古里", ((TextView) edit.findViewById(R.id.text_region)).getText().toString());
        assertEquals("成都市锦江区中纱帽街8号", ((TextView) edit.findViewById(R.id.edit_address)).getText().toString());
    }

    /**
     * "+" adds a label (its name checked first), a long press deletes one; the shared labels
     * cannot be deleted.
     */
    @Test
    public void labelsAddAndDelete() throws Exception {
        Activity edit = openAddScreen("13900000076");
        View labels = edit.findViewById(R.id.flow_tag);

        LocationTesting.withText(labels, "+").performClick();
        AppTesting.idle(300);
        View add = LocationTesting.fragment(edit, AddAddressLabelFragment.class).getView();
        // Saving with an empty name is refused with a toast.
        add.findViewById(R.id.tvRightButton).performClick();
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        EditText labelName = add.findViewById(R.id.etLabelName);
        labelName.setText("常去的健身房");
        // The field keeps at most four characters: the six-character text is cut to its first
        // four.
        assertEquals("常去的健", labelName.getText().toString());
        labelName.setText("健身房");
        add.findViewById(R.id.tvRightButton).performClick();
        // Waits until the add-label fragment is no longer found on the edit screen.
        assertTrue(AppTesting.until(() -> LocationTesting.fragment(edit, AddAddressLabelFragment.class) == null, 5000));
        AppTesting.idle(500);
        // the edit screen keeps its title bar
        assertTrue(edit.findViewById(R.id.appbar).isShown());
        // The new label sits after the others and before "+".
        assertEquals("家\n公司\n学校\n健身房\n+\n", AppTesting.texts(labels));
        // Confirmed on the server as well, through the model's label call.
        assertTrue(labelNames().contains("健身房"));

        deleteLabel(labels, "家");
        // A long press on a shared label reaches the server, which refuses the deletion.
        assertEquals("系统标签不能修改或删除", ShadowToast.getTextOfLatestToast());
        deleteLabel(labels, "健身房");
        assertEquals("标签删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("家\n公司\n学校\n+\n", AppTesting.texts(labels));
        assertFalse(labelNames().contains("健身房"));
    }

    private static void deleteLabel(View labels, String name) {
        // Cleared so the wait below ends on this deletion's toast.
        ShadowToast.reset();
        LocationTesting.withText(labels, name).performLongClick();
        AppTesting.idle(300);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first item of the long-press menu, with no view, position 0 and id 0.
        menu.getListView().performItemClick(null, 0, 0);
        AppTesting.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        AppTesting.idle(500);
    }

    private static List<String> labelNames() {
        List<String> names = new ArrayList<>();
        // Blocks on the io scheduler for the one answer and takes its data.
        for (LabelInfo l : AddressModel.getAllLabels().subscribeOn(Schedulers.io()).toBlocking().single().data) {
            names.add(l.labelName);
        }
        return names;
    }
}
