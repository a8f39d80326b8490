/*
 * Holds the problem-description section: ButterKnife binds the comment field and the photo layout,
 * then the constructor creates a PhotoView for the given fragment and adds it to that layout.
 */
package com.oblafen.ui.order.aftersales;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseFragment;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.base.PhotoView;

public class ProblemDescribleViewHolder extends BaseViewHolder {

    @BindView(R.id.edit_comment)
    public EditText editComment;
    @BindView(R.id.photoLayout)
    public LinearLayout photoLayout;

    public PhotoView photoView;

    public ProblemDescribleViewHolder(View view,BaseFragment fragment) {
        super(view);
        ButterKnife.bind(this,view);
         // This must follow the bind call, because photoLayout stays null until binding sets it.
         this.photoView = new PhotoView(fragment, 3, 3);
        photoLayout.addView(photoView);
    }





}
