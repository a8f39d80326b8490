/*
 * Shows the user's account settings as a list under an avatar header, and lets each row edit one
 * field. Row labels come from a string array. Both clicks and row values are chosen by comparing a
 * row's text, case-insensitively, with string resources, so the array and these resources must
 * stay in step. Edits go through an input dialog, a bottom sheet, a date picker or another screen,
 * and each one is handed to UserInfoViewModel while a progress indicator shows. When the view
 * model's result LiveData fires, the progress is hidden, every row is rebound from the cached user
 * and the avatar is reloaded.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.app.OssImageHelper;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.model.entity.GenderEnum;
import com.oblafen.ui.R;
import com.oblafen.ui.bottomsheet.BottomSheetDialogs;
import com.oblafen.ui.bottomsheet.PhotoOption;
import com.oblafen.ui.user.changemobile.PhoneCheckFragment;
import com.oblafen.ui.user.password.PwdChangeFragment;
import com.oblafen.util.DateUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.DialogUtils;
import com.oblafen.util.DrawableUtils;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ImagePicker;
import com.oblafen.util.IntentBuilder;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class UserInfoActivity extends BaseLiveDataActivity<UserInfoViewModel> {

    private SettingsAdapter settingsAdapter;
    private RecyclerView recyclerView;
    /**
     * Replaced each time the nickname dialog opens, so it always refers to the dialog now showing;
     * emailEdit below follows the same rule.
     */
    private EditText nicknameEdit;
    private EditText emailEdit;
    /**
     * Set by addAvatarHeader, which must run before any loadAvatar call.
     */
    ImageView avatarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies to the window and to every view inflated
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Brings back the uri kept in onSaveInstanceState, because onActivityResult reads it
            // and the activity may be recreated while the picker is open.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.activity_with_toolbar_layout);
        mToolbar.setTitle(R.string.text_account_settings);

        // Must follow setContentView, since frame_holder exists only in the toolbar layout
        // inflated there.
        getLayoutInflater().inflate(R.layout.user_info_recyclerview_layout, (ViewGroup) findViewById(R.id.frame_holder));
        // Must run before any listener or binding below touches mViewModel.
        initViewModel(UserInfoViewModel.class);

        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        settingsAdapter = new SettingsAdapter();
        recyclerView.setAdapter(settingsAdapter);

        // Added before the data so the avatar sits above every settings row.
        addAvatarHeader(settingsAdapter);
        settingsAdapter.setNewData(CollectionUtils.newArrayListOf(getResources().getStringArray(R.array.array_userinfo)));

        // Draws 1px dividers, inset 12dp on both sides.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .colorResId(R.color.color_divider).size(1)
                .margin(DensityUtil.dip2px(getActivity(), 12f), DensityUtil.dip2px(getActivity(), 12f))
                .build());

        // Picks the action by the clicked row's text. A row whose text matches none of the labels
        // below ignores the click.
        settingsAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (getString(R.string.text_phone_num).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                IntentBuilder.create().putIntExtra("KEY_TYPE", 1)
                        .startFragment(getActivity(), PhoneCheckFragment.class);
            } else if (getString(R.string.text_nickname).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                View view = getLayoutInflater().inflate(R.layout.item_edit_layout, recyclerView, false);
                nicknameEdit = (EditText) view.findViewById(R.id.edit);
                nicknameEdit.setText(mViewModel.getNickName());
                // Caps typed input at 10 characters.
                nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                // Puts the cursor after the current nickname.
                nicknameEdit.setSelection(nicknameEdit.getText().length());
                DialogUtils.showTitledViewDialog(getActivity(), R.string.text_change_nickname, view,
                        (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                        (dialog, which) -> {
                            // When checkNickName rejects the text, this returns before dismissing,
                            // so the dialog stays open for correction.
                            if (nicknameEdit != null && !DensityUtil.checkNickName(nicknameEdit.getContext(), nicknameEdit.getText().toString())) {
                                return;
                            }
                            dialog.dismiss();
                            if (nicknameEdit != null) {
                                // Stays visible until the result observer hides it.
                                setProgressVisible(true);
                                mViewModel.updateNickName(nicknameEdit.getText().toString());
                            }
                        }, R.string.text_confirm);
            } else if (getString(R.string.text_gender).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                showGenderDialog();
            } else if (getString(R.string.text_birthday).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                showBirthdayPicker(mViewModel.getBirthday());
            } else if (getString(R.string.text_email).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                View view = getLayoutInflater().inflate(R.layout.item_edit_layout, recyclerView, false);
                emailEdit = (EditText) view.findViewById(R.id.edit);
                emailEdit.setHint(R.string.text_hint_email);
                emailEdit.setText(mViewModel.getEmail());
                emailEdit.setSelection(emailEdit.getText().length());
                DialogUtils.showTitledViewDialog(getActivity(), R.string.text_email, view,
                        (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                        (dialog, which) -> {
                            // The dialog closes first and the email is sent as typed.
                            dialog.dismiss();
                            if (emailEdit != null) {
                                setProgressVisible(true);
                                mViewModel.updateEmail(emailEdit.getText().toString());
                            }
                        }, R.string.text_confirm);
            } else if (getString(R.string.text_pwd_change).equalsIgnoreCase((String) settingsAdapter.getItem(position))) {
                IntentBuilder.create().startFragment(getActivity(), PwdChangeFragment.class);
            }
        });
        // Fires after each successful change, whichever field it touched.
        mViewModel.getResultLiveData().observe(this, result -> {
            setProgressVisible(false);
            settingsAdapter.notifyDataSetChanged();
            loadAvatar(OssImageHelper.getOssImageUri(mViewModel.getPortraitUrl()));
        });
        // Shows the cached avatar at once, before any change arrives.
        loadAvatar(OssImageHelper.getOssImageUri(mViewModel.getPortraitUrl()));
    }

    private void addAvatarHeader(BaseQuickAdapter baseQuickAdapter) {
        View headerView = View.inflate(getActivity(), R.layout.item_avatar_layout, null);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        // Tapping anywhere on the header opens the avatar bottom sheet.
        headerView.setOnClickListener(this::showAvatarPicker);
        baseQuickAdapter.addHeaderView(headerView);
    }

    private void showGenderDialog() {
        GenderAdapter genderAdapter = new GenderAdapter();
        BottomSheetDialog dialog = BottomSheetDialogs.showListDialog(getActivity(), genderAdapter);
        dialog.show();
        // The position is 0, 1 or 2, in the order boy, girl, secret that GenderAdapter sets.
        // GenderEnum.getGenderEnum turns it into the gender value.
        genderAdapter.setOnItemClickListener((adapter, view, position) -> {
            mViewModel.updateGender(GenderEnum.getGenderEnum(position));
            dialog.dismiss();
        });
    }

    /**
     * Kept in a field so the item handler, which runs after the sheet is built, can dismiss it.
     */
    private BottomSheetDialog avatarDialog;
    /**
     * Target uri reported by ImagePicker.takePhoto; it is saved and restored with instance state.
     */
    private Uri imageUri;

    private void showAvatarPicker(View v) {
        // Option types 11, 12 and 13 take a photo, pick from the album, or only close the sheet.
        avatarDialog = BottomSheetDialogs.showAdapterDialog(getActivity(), (adapter, view1, position) -> {
            PhotoOption option = (PhotoOption) adapter.getItem(position);
            if (option == null) return;
            switch (option.getItemType()) {
                case 11:
                    // The picker reports the target uri; the image is read from it in onActivityResult
                    ImagePicker.takePhoto(UserInfoActivity.this, new ImagePicker.OnTakeImage() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            UserInfoActivity.this.imageUri = uri;
                        }
                    });
                    avatarDialog.dismiss();
                    break;
                case 12:
                    // The chosen image comes back as the data intent in onActivityResult.
                    ImagePicker.pickPhoto(UserInfoActivity.this);
                    avatarDialog.dismiss();
                    break;
                case 13:
                    avatarDialog.dismiss();
                    break;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and no upload starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Reads the path of the uri stored by the takePhoto callback, not anything in the
                // intent.
                case 2082:
                    setProgressVisible(true);
                    mViewModel.updateAvatar(imageUri.getPath());
                    break;
                case 2083:
                    // This local shadows the field. The intent's uri is resolved to a file path
                    // before upload.
                    final Uri imageUri = data.getData();
                    setProgressVisible(true);
                    mViewModel.updateAvatar(ImagePicker.getRealPathFromUri(getActivity(), imageUri));
                    break;
            }
        }
    }

    private void loadAvatar(String path) {
        // Crops to a circle and shows the logo while the image loads.
        Glide.with(getActivity()).load(path).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_logo))
                .transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.abc_fade_in)).into(avatarView);
    }

    /**
     * Opens a spinner-style date picker preset to the stored birthday, or to 1 January 1980 when
     * none is stored. It returns the dialog after it is shown.
     */
    public DatePickerDialog showBirthdayPicker(String dateValue) {
        Calendar calendar = Calendar.getInstance();
        int year = 1980;
        // Calendar months count from 0, so 0 is January.
        int month = 0;
        int dayOfMonth = 1;
        if (!TextUtils.isEmpty(dateValue)) {
            // A value containing "-" is read as yyyy-MM-dd, for example "1995-07-20", which gives
            // year 1995, month 6 and day 20. Otherwise it is read as epoch milliseconds.
            calendar.setTime(new Date(dateValue.contains("-")
                    ? DateUtils.parseDate(dateValue, "yyyy-MM-dd")
                    : Long.valueOf(dateValue)));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Starts from the current moment and overwrites only the date, then formats it as
        // yyyy-MM-dd. Picking 1995, month 6 and day 20 sends "1995-07-20", so the time of day is
        // dropped.
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year1, monthOfYear, dayOfMonth1) -> {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, year1);
            calendar1.set(Calendar.MONTH, monthOfYear);
            calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth1);
            long birthday = calendar1.getTime().getTime();
            setProgressVisible(true);
            mViewModel.updateBirthday(DateUtils.formatDate(birthday, "yyyy-MM-dd"));
        };
        // On Lollipop and later this is replaced by an otherwise identical dialog that uses the
        // custom style.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, dayOfMonth);
        if (DrawableUtils.isAtLeastLollipop) {
            dialog = new DatePickerDialog(getActivity(), R.style.style_date_picker_dialog, onDateSetListener, year, month, dayOfMonth);
        }
        // Hides the calendar and shows spinners. setDividerColor below relies on the spinner
        // layout.
        dialog.getDatePicker().setCalendarViewShown(false);
        // Prevents choosing any date later than now.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.getDatePicker().setSpinnersShown(true);
        dialog.getDatePicker().requestLayout();
        dialog.setCancelable(true);
        dialog.show();

        // Runs only after the picker is in spinner mode and shown.
        setDividerColor(getActivity(), dialog.getDatePicker());

        // getButton returns null until the dialog has been shown, so the buttons are colored after
        // show and checked for null.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTextColor(getColors(R.color.color_007dd2));
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setTextColor(getColors(R.color.color_999999));
        }
        return dialog;
    }

    // Recolors the selection divider of every spinner in the picker through reflection
    public static void setDividerColor(Context context, DatePicker datePicker) {
        // Expects the first child to hold a layout whose children are all NumberPicker; any other
        // child makes a cast throw.
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                // Stops at the first field with this name, so each spinner gets one new divider
                // drawable.
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.color_b9b9b9)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lists the three gender labels for the bottom sheet; their order sets the positions that
     * showGenderDialog maps to genders. It also supplies the divider color to a
     * FlexibleDividerDecoration that uses it as its color provider.
     */
    class GenderAdapter extends BaseQuickAdapter<String, com.oblafen.base.BaseViewHolder> implements FlexibleDividerDecoration.ColorProvider {

        GenderAdapter() {
            super(R.layout.item_single_text_layout, CollectionUtils.newArrayListOf(new String[]{
                    UserInfoActivity.this.getString(R.string.text_gender_boy),
                    UserInfoActivity.this.getString(R.string.text_gender_girl),
                    UserInfoActivity.this.getString(R.string.text_gender_secret)}));
        }

        @Override
        protected void convert(com.oblafen.base.BaseViewHolder helper, String item) {
            bindText(helper, item);
        }

        protected void bindText(com.oblafen.base.BaseViewHolder holder, String s) {
            holder.setText(R.id.title, s);
        }

        @Override
        public int dividerColor(int position, RecyclerView parent) {
            Resources resources = parent.getResources();
            return resources.getColor(R.color.color_divider);
        }
    }

    /**
     * Binds one settings row per label. The value shown on the row's right is looked up from the
     * view model by that label.
     */
    class SettingsAdapter extends BaseQuickAdapter<String, com.oblafen.base.BaseViewHolder> {

        public SettingsAdapter() {
            super(R.layout.item_settings_layout);
        }

        @Override
        protected void convert(com.oblafen.base.BaseViewHolder helper, String item) {
            bindSettingItem(helper, item);
        }

        public void bindItem(com.oblafen.base.BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        /**
         * Routes binding through bindItem, which calls the base adapter, so binding behaves as in
         * BaseQuickAdapter.
         */
        @Override
        public void onBindViewHolder(com.oblafen.base.BaseViewHolder holder, int position) {
            bindItem(holder, position);
        }

        protected void bindSettingItem(com.oblafen.base.BaseViewHolder holder, String s) {
            // Clears the value and restores the arrow on every bind, because recycled holders keep
            // whatever the previous row set.
            holder.setTextView(R.id.text, "");
            TextView valueView = holder.getView(R.id.text);
            valueView.setCompoundDrawables(null, null, DrawableUtils.getDrawableWithBounds(UserInfoActivity.this, R.drawable.vector_right_arrow_gray), null);
            if (getString(R.string.text_user_grade).equalsIgnoreCase(s)) {
                // Shows the level with an "LV" prefix, so level 3 reads "LV3". This row has no
                // arrow.
                holder.setTextView(R.id.text, "LV" + mViewModel.getMemberLevel());
                valueView.setCompoundDrawables(null, null, null, null);
            } else if (getString(R.string.text_phone_num).equalsIgnoreCase(s)) {
                holder.setTextView(R.id.text, mViewModel.getMobile() + "");
            } else if (getString(R.string.text_nickname).equalsIgnoreCase(s)) {
                holder.setTextView(R.id.text, mViewModel.getNickName() + "");
            } else if (getString(R.string.text_gender).equalsIgnoreCase(s)) {
                holder.setTextView(R.id.text, mViewModel.getGenderText() + "");
            } else if (getString(R.string.text_birthday).equalsIgnoreCase(s)) {
                // A value with "-" is shown as stored. Any other value is read as epoch
                // milliseconds and formatted, with an empty value read as "0".
                holder.setTextView(R.id.text, mViewModel.getBirthday().contains("-") ?
                        mViewModel.getBirthday() :
                        DateUtils.formatDate(Long.valueOf(TextUtils.isEmpty(mViewModel.getBirthday()) ? "0" : mViewModel.getBirthday()), "yyyy-MM-dd"));
            } else if (getString(R.string.text_email).equalsIgnoreCase(s)) {
                holder.setTextView(R.id.text, mViewModel.getEmail() + "");
            }
            holder.setTextView(R.id.title, s);
        }
    }
}
