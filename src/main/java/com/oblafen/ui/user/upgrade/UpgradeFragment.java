/*
 * Shows an upgrade prompt built from the UpgradeEntity passed as "KEY_DATA". The version and
 * description go into text views, and a forced upgrade hides the later and close controls. The
 * upgrade button opens the entity's url with a VIEW intent; an optional prompt then removes
 * itself, while a forced one stays. Later calls cancelUpgrade on the view model before the prompt
 * closes, and back closes the prompt only when the upgrade is not forced.
 */
package com.oblafen.ui.user.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.model.entity.UpgradeEntity;
import com.oblafen.ui.R;

public class UpgradeFragment extends BaseLiveDataFragment<UpgradeViewModel> implements FragmentBackHelper {
    private TextView versionText;
    private TextView descText;
    private AppCompatImageView closeButton;
    private Button laterButton;
    private Button upgradeButton;
    private UpgradeViewModel viewModel;

    /**
     * Set in onViewCreated from the entity. The upgrade button and onBackPressed both read it to
     * decide whether the prompt may close.
     */
    private boolean forceUpdate = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach, so the field is already set when the later button's listener
        // uses it.
        viewModel = registerViewModel(UpgradeViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        versionText = (TextView) findViewById(R.id.text_version);
        laterButton = (Button) findViewById(R.id.btn1);
        upgradeButton = (Button) findViewById(R.id.btn2);
        versionText = (TextView) findViewById(R.id.text_version);
        descText = (TextView) findViewById(R.id.text_desc);
        closeButton = (AppCompatImageView) findViewById(R.id.btn_close);


        // The host must pass an UpgradeEntity under "KEY_DATA", because the lines below use it
        // without a null check.
        final UpgradeEntity upgrade = getArguments().getParcelable("KEY_DATA");

        // parseBoolean returns true only for "true" in any letter case. Null or any other text
        // means the upgrade is optional.
        forceUpdate = Boolean.parseBoolean(upgrade.getIsForce());

        versionText.setText(upgrade.version);
        descText.setText(upgrade.getDescription());

        laterButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);

        closeButton.setOnClickListener(v -> {
            dismissSelf();
        });
        // Any exception from starting the activity, such as no app being able to open the url, is
        // caught. In that case the prompt stays open, even when the upgrade is optional.
        upgradeButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(upgrade.url);
                intent.setData(content_url);
                startActivity(intent);
                if (!forceUpdate) {
                    dismissSelf();
                }
            } catch (Exception ex) {
                Log.w("UpgradeFragment", "Cannot open upgrade url: " + upgrade.url, ex);
            }
        });
        // Unlike the close icon, the later button also calls cancelUpgrade before dismissing.
        laterButton.setOnClickListener(v -> {
            viewModel.cancelUpgrade();
            dismissSelf();
        });
        // An empty listener keeps taps on the prompt's background from reaching the screen behind
        // it.
        view.setOnClickListener(v -> {

        });
    }

    private void dismissSelf() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(UpgradeFragment.this).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        boolean consume;
        // For a forced upgrade, back is reported as not handled and the prompt stays in place.
        if (!forceUpdate) {
            dismissSelf();
            consume = true;
        } else {
            consume = false;
        }
        return consume;
    }
}
