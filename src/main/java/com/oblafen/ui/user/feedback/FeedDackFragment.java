/*
 * Feedback screen: the user picks one of four option buttons and may type text, and submit hands
 * both to FeedDackViewModl, then closes the screen once the view model's result LiveData fires.
 * The chosen option is kept in selectedType as a string index from "0" to "3", and submission is
 * allowed only after an option is chosen. highlightOption repaints all four buttons. The view
 * model is created in onAttach, before onViewCreated wires the listeners and the observer that use
 * it.
 */
package com.oblafen.ui.user.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.ui.R;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.ViewClicks;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈界面
 */
public class FeedDackFragment extends BaseLiveDataFragment<FeedDackViewModl> {
    private MultiAutoCompleteTextView inputView;
    private TextView countView;
    /**
     * Stays empty until an option button is clicked, and submit refuses to send while it is empty.
     */
    private String selectedType = "";
    /**
     * Holds the buttons at indices 0 to 3 in the same order as the values stored in selectedType,
     * so one index picks both the value and the button.
     */
    private List<TextView> optionViews = new ArrayList<>(); // 需要改变颜色的view

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FeedDackViewModl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_dack, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_f_feedback);
        // edittext
        inputView = findViewById(R.id.editText_views_input);
        countView = findViewById(R.id.tv_enter_number);
        // button
        optionViews.add(0, findViewById(R.id.button1));
        optionViews.add(1, findViewById(R.id.button2));
        optionViews.add(2, findViewById(R.id.button3));
        optionViews.add(3, findViewById(R.id.button4));
        // 绑定输入事件
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String compileEx = s.toString();
                // Shows the current length against a fixed 200: for example, 37 typed characters
                // give "37 / 200".
                countView.setText(compileEx.length() + " / " + 200);
            }
        });
        // 绑定提交事件
        ViewClicks.clicks(findViewById(R.id.btn_submit)).subscribe(o -> {
            // The typed text is not checked, so an empty text box is still sent once an option is
            // chosen.
            if (!TextUtils.isEmpty(selectedType)) {
                // The option index goes to setContent and the typed text to setContact, and both
                // must be set before submit() reads them.
                mViewModel.setContent(selectedType);
                mViewModel.setContact(inputView.getText().toString());
                mViewModel.submit();
            } else {
                ToastUtils.show(getActivity(), "意见不能空，请选择");
            }
        });
        // 绑定选择事件
        ViewClicks.clicks(findViewById(R.id.button1)).subscribe(o -> {
            highlightOption(0);
            selectedType = "0";
        });
        ViewClicks.clicks(findViewById(R.id.button2)).subscribe(o -> {
            selectedType = "1";
            highlightOption(1);
        });
        ViewClicks.clicks(findViewById(R.id.button3)).subscribe(o -> {
            selectedType = "2";
            highlightOption(2);
        });
        ViewClicks.clicks(findViewById(R.id.button4)).subscribe(o -> {
            selectedType = "3";
            highlightOption(3);
        });
        // 绑定返回结果
        mViewModel.getResult().observe(this, o -> {
            if (o == null) {
                ToastUtils.show(getActivity(), "提交失败...");
            } else {
                ToastUtils.show(getActivity(), "意见反馈成功，耐心等待....");
            }
            finish();
        });
    }

    /**
     * 高亮显示点击
     */
    protected void highlightOption(int index) {
        for (int i = 0; i < optionViews.size(); i++) {
            final TextView tv = optionViews.get(i);
            if (i == index) {
                tv.setTextColor(getColor(R.color.color_text_037FD3));
                tv.setBackgroundResource(R.drawable.button_lvse_image);
            } else {
                tv.setTextColor(getColor(R.color.color_9b9b9b));
                tv.setBackgroundResource(R.drawable.selector_gray_border_button_bg);
            }
        }
    }
}
