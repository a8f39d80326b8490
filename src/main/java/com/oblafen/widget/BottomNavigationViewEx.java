package com.oblafen.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.oblafen.ui.R;

import java.lang.reflect.Field;

/**
 * BottomNavigationView that can switch off its label and shifting animations and can drive a
 * ViewPager: tapping an item shows the page at the same index, and a page change selects the item.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private ViewPager viewPager;
    private OnNavigationItemSelectedListener itemSelectedListener;
    private OnPageSelectedListener pageSelectedListener;
    /**
     * True while the bar follows a page change, so the item listener is not asked again.
     */
    private boolean followingPager;
    /**
     * True while a tapped item moves the pager; the bar is already being updated then.
     */
    private boolean movingPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (!movingPager && position < getMenu().size()
                    && getSelectedItemId() != getMenu().getItem(position).getItemId()) {
                followingPager = true;
                setSelectedItemId(getMenu().getItem(position).getItemId());
                followingPager = false;
            }
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(position);
            }
        }
    };

    public BottomNavigationViewEx(Context context) {
        super(context);
        init();
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnNavigationItemSelectedListener(this::onItemSelected);
    }

    /**
     * The listener may refuse a tap by returning false; an accepted tap also moves the pager.
     */
    private boolean onItemSelected(@NonNull MenuItem item) {
        if (!followingPager && itemSelectedListener != null && !itemSelectedListener.onNavigationItemSelected(item)) {
            return false;
        }
        int index = indexOf(item);
        if (viewPager != null && index >= 0 && viewPager.getCurrentItem() != index) {
            movingPager = true;
            viewPager.setCurrentItem(index, false);
            movingPager = false;
        }
        return true;
    }

    private int indexOf(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    /**
     * Keeps the pager and the selected item in step, starting from the pager's current page.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            int current = pager.getCurrentItem();
            if (current < getMenu().size()) {
                followingPager = true;
                setSelectedItemId(getMenu().getItem(current).getItemId());
                followingPager = false;
            }
        }
    }

    /**
     * Selects the item at this index as a tap would, asking the item listener first.
     */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        BottomNavigationMenuView menuView = getMenuView();
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        }
        return items;
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    /**
     * Without animation the checked label keeps the unchecked size and the icon does not move.
     */
    public void enableAnimation(boolean enable) {
        if (enable) {
            return;
        }
        for (BottomNavigationItemView item : getBottomNavigationItemViews()) {
            TextView largeLabel = item.findViewById(R.id.largeLabel);
            TextView smallLabel = item.findViewById(R.id.smallLabel);
            if (largeLabel != null && smallLabel != null) {
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            }
            // The scale factors are computed once from the text appearances, so they are reset here.
            setFloatField(item, "shiftAmount", 0f);
            setFloatField(item, "scaleUpFactor", 1f);
            setFloatField(item, "scaleDownFactor", 1f);
        }
        getMenuView().updateMenuView();
    }

    private static void setFloatField(Object target, String name, float value) {
        try {
            Field field = BottomNavigationItemView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(target, value);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // Another support library version: only the label sizes are aligned.
        }
    }

    /**
     * Shifting mode hides the labels of unchecked items; without it every label shows.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Item shifting moves the checked item's icon and label sideways.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }
}
