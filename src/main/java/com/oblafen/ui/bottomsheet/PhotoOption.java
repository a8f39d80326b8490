/*
 * A titled row for the photo bottom sheet whose item type picks the adapter layout;
 * loadPhotoOptions builds one per entry of the photo string array.
 */
package com.oblafen.ui.bottomsheet;

import android.content.Context;

import rx.Observable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblafen.ui.R;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class PhotoOption implements MultiItemEntity {

    private int type;
    public String title;

    public PhotoOption(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public static List<PhotoOption> loadPhotoOptions(Context context) {
        String[] items = context.getResources().getStringArray(R.array.array_photo);
        List<PhotoOption> options = CollectionUtils.newArrayList();
        // Types are 11 plus the index, so three entries become 11, 12 and 13; with no scheduler
        // the chain runs during subscribe, so options is full before it is returned.
        Observable
                .range(0, items.length)
                .map(i -> new PhotoOption(11 + i, items[i]))
                .toList()
                .subscribe(PhotoListAppender.of(options));
        return options;
    }

}
