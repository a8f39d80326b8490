/*
 * Shows the message center. It inflates a toolbar layout and adds a MessageCenterFragment to
 * frame_holder, tagged with the fragment's simple class name; the fragment sets the title. The
 * fragment shares the activity's MessageViewModel but does not watch its errors, so this screen
 * shows them (which also hides the progress indicator).
 */
package com.oblafen.ui.user.message;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.oblafen.base.BaseActivity;
import com.oblafen.ui.R;

public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_layout);
        registerViewModel(MessageViewModel.class, false, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_holder, new MessageCenterFragment(), MessageCenterFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

}
