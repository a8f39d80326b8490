/*
 * A labelled cell with an icon for the share grid; loadShareOptions pairs the share text array
 * with the share icon array by index.
 */
package com.oblafen.ui.bottomsheet;

import android.content.Context;
import android.content.res.TypedArray;

import rx.Observable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class ShareOption implements MultiItemEntity {

    /**
     * Holds the icon's resource id, since loadShareOptions passes that id as both type and icon,
     * so each distinct icon gets its own view type.
     */
    private int type;
    public int iconRes;
    public String text;

    public ShareOption(int type, String text, int iconRes) {
        this.type = type;
        this.text = text;
        this.iconRes = iconRes;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public static List<ShareOption> loadShareOptions(Context context) {
        String[] items = context.getResources().getStringArray(R.array.array_share_text);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.array_share_icon);
        List<ShareOption> options = CollectionUtils.newArrayList();

        // The text array sets the count; the chain runs during subscribe, so every icon id is read
        // before icons.recycle below.
        Observable.range(0, items.length)
                .map(i -> new ShareOption(icons.getResourceId(i, 0), items[i], icons.getResourceId(i, 0)))
                .toList()
                .subscribe(ShareListAppender.of(options));
        icons.recycle();

        return options;
    }

}
