/*
 * Adapter for a grid of image paths with an optional add cell in front, which opens a bottom sheet
 * to take or pick a photo. The count and view types depend on the add mode, the image count and
 * maxImageCount. While the add cell shows, it holds position 0 and image positions shift by one.
 * setImages, addImage and removeItem change the shared items list and refresh the whole grid,
 * while getImages returns a copy capped to the limit. Cell sizes come from maxImageWidth, set from
 * screen width and row count, and holders read it when they are created.
 */
package com.oblafen.ui.order.aftersales.base;

import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblafen.app.App;
import com.oblafen.base.BaseActivity;
import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.PhotoOption;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ImagePicker;
import com.oblafen.util.LogUtils;
import com.oblafen.util.ViewClicks;

import java.util.List;

public class PhotoAdapter extends BaseFooterViewAdapter {
    /**
     * Side length in pixels of each cell; holders read it in their constructors, so changing it
     * later affects only holders created afterwards.
     */
    private int maxImageWidth = 0;
    /**
     * 1 shows the add cell and any other value hides it; it is public, so callers can also set it
     * directly.
     */
    public int addImageMode = 1;
    /**
     * View type codes; they only need to differ from each other.
     */
    private int addItemType = 999;
    private int imageItemType = 888;

    private int maxImageCount = 3;
    private int rowCount = 3;

    private BottomSheetDialog popupDialog;
    private Uri imageUri;
    private BaseActivity activity;
    private BaseFragment fragment;
    private boolean showDelete = true;

    public PhotoAdapter(BaseActivity activity, int maxImageCount, int rowCount) {
        super(activity);
        this.activity = activity;
        setMaxImageCount(maxImageCount);
        items = CollectionUtils.newArrayList();
        this.rowCount = rowCount;
        // The screen width is split evenly over rowCount columns, then 11 dp is taken off for
        // spacing. For example, a 1080 px screen with 3 rows, where 11 dp is 33 px, gives 360 - 33
        // = 327. A rowCount of 0 throws ArithmeticException.
        maxImageWidth = App.getScreenWidth() / rowCount;
        maxImageWidth -= DensityUtil.dpToPx(11.0F);
        LogUtils.printLog("maxImageWidth:" + maxImageWidth + "   rowCount:" + rowCount);

    }

    public PhotoAdapter(BaseFragment fragment, int maxImageCount, int rowCount) {
        super(fragment.getContext());
        // Fragment variant: sizing is the same, but the picker calls are made with the fragment
        // and activity stays null.
        this.fragment = fragment;
        setMaxImageCount(maxImageCount);
        items = CollectionUtils.newArrayList();
        this.rowCount = rowCount;
        maxImageWidth = App.getScreenWidth() / rowCount;
        maxImageWidth -= DensityUtil.dpToPx(11.0F);
        LogUtils.printLog("maxImageWidth:" + maxImageWidth + "   rowCount:" + rowCount);

    }


    public Uri getImageUri() {
        return imageUri;
    }


    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    /**
     * 设置图片间距，左边界，总宽度已减去dp
     *
     * @param marginLeft 外部控件左边距
     */
    public void setMarginLeft(int marginLeft) {
        // 屏幕宽度减边界左平均分
        maxImageWidth = (App.getScreenWidth() - marginLeft) / rowCount - DensityUtil.dpToPx(4.0F);
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell exists only at position 0, and only while add mode is on and fewer than
        // maxImageCount images are held. For example, 2 of 3 images gives the types add, image,
        // image.
        if (position == 0 && isShowAddImage() && getImages().size() < getMaxImageCount()) {
            return addItemType;
        }
        return imageItemType;
    }

    @Override
    public int getDataCount() {
        // Adds one row for the add cell under the same condition as getItemViewType, so the two
        // checks must stay in step.
        if (getImages().size() < getMaxImageCount() && isShowAddImage()) {
            return super.getDataCount() + 1;
        }
        return super.getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == addItemType ? new AddImageViewHolder(inflateView(parent, R.layout.item_photo_add))
                : new ImageViewHolder(inflateView(parent, R.layout.item_photo));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is chosen from the holder's layout position rather than the position argument.
        if (getItemViewType(viewHolder.getLayoutPosition()) == addItemType) {
            ViewClicks.clicks(((AddImageViewHolder) viewHolder).addButton).subscribe(o -> showPickerDialog());
        } else {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            String imgItem;
            // The position is shifted back by one while the add cell takes slot 0, so adapter
            // position 1 shows items[0].
            if (isShowAddImage() && getImages().size() < getMaxImageCount()) {
                imgItem = getImagePath(position - 1);
            } else {
                imgItem = getImagePath(position);
            }
            holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(holder.img).load(imgItem)
                    .transition(GenericTransitionOptions.with(R.anim.abc_fade_in))
                    .apply(RequestOptions.fitCenterTransform().placeholder(R.mipmap.product_placeholder_edge))
                    .into(holder.img);
            // Delete removes every entry equal to this path, not only this cell.
            ViewClicks.clicks(holder.imgDelete).subscribe(o -> removeItem(imgItem));
            holder.img.setOnClickListener(view -> {
            });
            holder.imgDelete.setVisibility(isShowDelete() ? View.VISIBLE : View.GONE);
        }
    }

    private void showPickerDialog() {
        // Options are told apart by item type: 11 takes a photo, 12 opens the picker, 13 only
        // closes. The dialog is dismissed for each of these, and the fragment is used before the
        // activity when it is set.
        popupDialog = BottomSheetDialogs.showAdapterDialog(getActivity(), (adapter, view, position) -> {
            PhotoOption option = (PhotoOption) adapter.getItem(position);
            if (option != null) {
                switch (option.getItemType()) {
                    case 11:
                        if (fragment != null) {
                            // The callback's uri is kept in imageUri so callers can read it
                            // through getImageUri.
                            ImagePicker.takePhoto(fragment, uri -> imageUri = uri);
                        } else if (activity != null) {
                            ImagePicker.takePhoto(activity, uri -> imageUri = uri);
                        }
                        popupDialog.dismiss();
                        break;
                    case 12:
                        if (fragment != null) {
                            ImagePicker.pickPhoto(fragment);
                        } else if (activity != null) {
                            ImagePicker.pickPhoto(activity);
                        }
                        popupDialog.dismiss();
                        break;
                    case 13:
                        popupDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    protected boolean isShowAddImage() {
        return addImageMode == 1;
    }

    public void setShowAddImage(boolean showAddImage) {
        if (showAddImage) {
            addImageMode = 1;
        } else {
            addImageMode = 0;
        }
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    private String getImagePath(int position) {
        Object item = getItem(position);
        // Null entries and entries that are not Strings read as an empty string.
        return item != null && item instanceof String ? item.toString() : "";
    }

    public void setImages(List<String> images) {
        // A null list is ignored and keeps the current images, while an empty list clears them.
        if (images == null) return;
        if (items == null) {
            items = CollectionUtils.newArrayList();
        }
        items.clear();
        items.addAll(images);
        notifyDataSetChanged();
    }

    public List<String> getImages() {
        List<String> list = CollectionUtils.newArrayList();
        list.addAll(items);

        // Drops entries from the end past the limit; for example, 5 items with a limit of 3
        // removes indices 4 and 3 and keeps the first three.
        if (list.size() > getMaxImageCount()) {
            for (int i = list.size() - 1; i > getMaxImageCount() - 1; i--) {
                list.remove(i);
            }
        }
        return list;
    }

    public void addImage(String path) {
        // An empty or null path is ignored, and so is a path that is already present, so this
        // method never adds a duplicate.
        if (TextUtils.isEmpty(path)) return;
        if (items == null) {
            items = CollectionUtils.newArrayList();
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            String imgPath = getImagePath(i);
            if (path.equals(imgPath)) {
                return;
            }
        }
        // New images go to the front, and when that passes the limit the entries at the end are
        // dropped. For example, a limit of 3 with [b, c, d] and a new path a gives [a, b, c].
        items.add(0, path);
        if (getMaxImageCount() < items.size()) {
            for (int i = items.size() - 1; i > getMaxImageCount() - 1; i--) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(Object item) {
        if (item == null) return;
        String imgItem = item.toString();
        // Matches each path against item.toString(), walking backwards so a removal does not shift
        // indices not yet visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            String imgPath = getImagePath(i);
            if (imgItem.equals(imgPath)) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    class AddImageViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.addButton) ImageView addButton;

        AddImageViewHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
            // The add cell is made a square of maxImageWidth.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = maxImageWidth;
            params.height = maxImageWidth;
        }
    }

    public class ImageViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.img) ImageView img;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.img_delete) ImageView imgDelete;

        ImageViewHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
            // The image's RelativeLayout parent is set 2 dp larger than maxImageWidth and the
            // image 2 dp smaller, so the parent is 4 dp wider and taller than the image.
            ViewGroup.LayoutParams relativeParams = ((RelativeLayout) img.getParent()).getLayoutParams();
            relativeParams.width = maxImageWidth + DensityUtil.dpToPx(2.0F);
            relativeParams.height = maxImageWidth + DensityUtil.dpToPx(2.0F);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            //根据列表，item宽度计算，根据间距，计算图片大小
            params.width = maxImageWidth - DensityUtil.dpToPx(2.0F);
            params.height = maxImageWidth - DensityUtil.dpToPx(2.0F);
            applySelectableBackground();
            ViewGroup.LayoutParams paramsDelete = imgDelete.getLayoutParams();
            //删除图标按图片宽度缩放
            int dp10 = DensityUtil.dpToPx(maxImageWidth / 6);
            if (dp10 > 22) {
                paramsDelete.width = maxImageWidth / 6;
                paramsDelete.height = maxImageWidth / 6;
            }
        }
    }
}
