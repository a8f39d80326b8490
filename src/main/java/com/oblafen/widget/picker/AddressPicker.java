/*
 * Shows a bottom dialog with province, city and county wheels built in code from a ProvinceEntity
 * list. show reads the names and flags set beforehand, picks the starting rows by name, and wires
 * the wheels so a settled province choice reloads the city and county lists and a settled city
 * choice reloads the county list. The confirm button reads the three wheel indices back into the
 * list and reports the names, then the indices. The wheel fields are only set inside show, so
 * onConfirm depends on show having run.
 */
package com.oblafen.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区三级联动的底部选择框。选省时市和区回到第一项，选市时区回到第一项；
 * 确定时先回调名字，再回调三个下标（隐藏区县时区县下标仍是那一列的选中项，没有区县时为 -1）。
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        /**
         * 隐藏区县时 county 为 null
         */
        void onAddressPicked(String province, String city, String county);

        void onPicked(int provinceIndex, int cityIndex, int countyIndex);
    }

    private final Activity activity;
    private final List<ProvinceEntity> provinces;
    private boolean hideCounty;
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;
    private OnAddressPickListener onAddressPickListener;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;

    public AddressPicker(Activity activity, List<ProvinceEntity> provinces) {
        this.activity = activity;
        // A null list becomes empty; the wheels then show nothing and confirm reports nothing.
        this.provinces = provinces == null ? new ArrayList<>() : provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * 打开时选中这些名字；找不到的名字选第一项
     */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setSelectedItem(String province, String city) {
        setSelectedItem(province, city, null);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    private int dp(float value) {
        // Converts dp to pixels and rounds; dp(44) at density 2.0 gives 88.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        // The title bar is removed so only the built layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消", 0xff666666);
        TextView confirm = createButton("确定", 0xffff4545);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        // A zero-width view with weight 1 takes the free space, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setPadding(0, dp(8), 0, dp(8));
        // The three wheels share the row equally through weight 1 in createWheel.
        provinceWheel = createWheel(wheels);
        cityWheel = createWheel(wheels);
        countyWheel = createWheel(wheels);
        // A hidden county wheel is still filled and still follows the city choice, so its selected
        // index is valid at confirm.
        if (hideCounty) {
            countyWheel.setVisibility(View.GONE);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Rows are chosen by name here, so setSelectedItem only takes effect if it is called
        // before show.
        int provinceIndex = indexOf(provinceNames(), selectedProvince);
        provinceWheel.setItems(provinceNames(), provinceIndex);
        List<String> cities = cityNames(provinceIndex);
        int cityIndex = indexOf(cities, selectedCity);
        cityWheel.setItems(cities, cityIndex);
        List<String> counties = countyNames(provinceIndex, cityIndex);
        countyWheel.setItems(counties, indexOf(counties, selectedCounty));

        // WheelView.setItems never calls the listener, so each reset here fires no further
        // listeners. A new province resets the city and county lists to their first rows.
        provinceWheel.setOnWheelListener((isUserScroll, index, item) -> {
            cityWheel.setItems(cityNames(index), 0);
            countyWheel.setItems(countyNames(index, 0), 0);
        });
        // The county list is looked up with the province wheel's current selection and the newly
        // settled city.
        cityWheel.setOnWheelListener((isUserScroll, index, item) ->
                countyWheel.setItems(countyNames(provinceWheel.getSelectedIndex(), index), 0));

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog does not sit behind this one.
            dialog.dismiss();
            onConfirm();
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void onConfirm() {
        // Without a listener, or with no provinces, confirm only closes the dialog.
        if (onAddressPickListener == null || provinces.isEmpty()) {
            return;
        }
        int provinceIndex = provinceWheel.getSelectedIndex();
        ProvinceEntity province = provinces.get(provinceIndex);
        List<ProvinceEntity.City> cities = province.getCities();
        // A province without cities produces no callback at all.
        if (cities.isEmpty()) {
            return;
        }
        int cityIndex = cityWheel.getSelectedIndex();
        ProvinceEntity.City city = cities.get(cityIndex);
        List<ProvinceEntity.City.Districty> districts = city.getDistricts();
        // A city without districts reports county index -1, whatever the county wheel shows.
        int countyIndex = districts.isEmpty() ? -1 : countyWheel.getSelectedIndex();
        // With hideCounty the name is null, but onPicked still gets the county wheel's index.
        String county = hideCounty || countyIndex < 0 ? null : districts.get(countyIndex).getName();
        onAddressPickListener.onAddressPicked(province.getName(), city.getName(), county);
        onAddressPickListener.onPicked(provinceIndex, cityIndex, countyIndex);
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private WheelView createWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(activity);
        wheel.setTextSize(15);
        wheel.setTextColor(0xff999999, 0xff1a1a1a);
        wheel.setLineColor(0xffcccccc);
        wheel.setOffset(2);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (ProvinceEntity province : provinces) {
            names.add(province.getName());
        }
        return names;
    }

    private List<String> cityNames(int provinceIndex) {
        List<String> names = new ArrayList<>();
        // Guards an index past the end; with an empty province list, index 0 gives an empty city
        // list.
        if (provinceIndex < provinces.size()) {
            for (ProvinceEntity.City city : provinces.get(provinceIndex).getCities()) {
                names.add(city.getName());
            }
        }
        return names;
    }

    private List<String> countyNames(int provinceIndex, int cityIndex) {
        List<String> names = new ArrayList<>();
        if (provinceIndex < provinces.size()) {
            List<ProvinceEntity.City> cities = provinces.get(provinceIndex).getCities();
            if (cityIndex < cities.size()) {
                for (ProvinceEntity.City.Districty district : cities.get(cityIndex).getDistricts()) {
                    names.add(district.getName());
                }
            }
        }
        return names;
    }

    private static int indexOf(List<String> names, String name) {
        // A null or empty name selects row 0, and so does a name missing from the list.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int index = names.indexOf(name);
        return index < 0 ? 0 : index;
    }
}
