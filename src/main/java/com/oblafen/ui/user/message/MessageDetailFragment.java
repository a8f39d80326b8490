/*
 * Shows a single message page with a fixed built-in notice text. ButterKnife binds the text view
 * when the view is created and unbinds it when the view is destroyed.
 */
package com.oblafen.ui.user.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblafen.base.BaseFragment;
import com.oblafen.ui.R;

public class MessageDetailFragment extends BaseFragment {
    @BindView(R.id.textView)
    TextView textView;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_message_detail);

        // The body text is a literal here; nothing passed to the fragment changes what is shown.
        textView.setText(" 尊敬的用户，我们将在11月13日凌晨对系统进行维护升级，届时服务器将停机一个小时。对您带来的影响我们深表歉意。");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound field so the destroyed view is not kept. onCreateView binds again if
        // the view is recreated.
        unbinder.unbind();
    }
}
