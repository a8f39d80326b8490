/*
 * Shows a pop-up list panel as a fragment and takes it away again. onCreateView inflates the
 * layout and caches its container, content, close icon, title and list views. onActivityCreated
 * plays the enter animation and wires up dismissal, and onBackPressed hides the panel and removes
 * the fragment. Subclasses fill the cached recyclerView and title, and these view fields stay null
 * until onCreateView has run.
 */
package com.oblafen.ui.product.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.base.FragmentBackHelper;
import com.oblafen.ui.R;
import com.oblafen.util.ViewClicks;

public class BasePopListFragment<Q extends BaseViewModel> extends BaseLiveDataFragment<Q> implements FragmentBackHelper {
    /**
     * Both animations are loaded in onActivityCreated, so onBackPressed relies on that having run
     * first.
     */
    private Animation exitAnimation;
    private Animation enterAnimation;

    protected ViewGroup container;

    protected View contentView;

    protected ImageView closeIcon;

    protected TextView titleView;

    protected RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //渲染dialog的页面
        View rootView = inflater.inflate(R.layout.fragment_product_coupon_layout, container, false);
        this.container = rootView.findViewById(R.id.container);
        contentView = rootView.findViewById(R.id.content);
        closeIcon = rootView.findViewById(R.id.icon_close);
        titleView = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.list);
        // Only the layout manager is set here; the adapter is left to whoever uses the protected
        // recyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
    }


    @Override
    public void setTitle(int resId){
        // titleView is null before onCreateView, so a title set that early is dropped rather than
        // stored.
        if(titleView!=null){
            titleView.setText(resId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //加载两个动画，一个进场一个退场
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_in_from_bottom);//从底到上
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_out_from_top);//从上到底

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The content is made visible before the enter animation starts so that the slide-in is
        // drawn.
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(enterAnimation);//加载子dialog的进场动画

        // A click on the root view and a click on the close icon both go through onBackPressed, so
        // they dismiss the panel the same way the back key does.
        getView().setOnClickListener(v -> onBackPressed()); //点击内容周围后，退出此Dialog

        ViewClicks.clicks(closeIcon).subscribe(o -> onBackPressed());
    }

    @Override
    public boolean onBackPressed() {
        contentView.setVisibility(View.GONE);
        contentView.startAnimation(exitAnimation);
        // The removal has no enter animation and uses alpha_out as its exit animation.
        // commitAllowingStateLoss lets it go through even after the activity state has been saved,
        // and the method always returns true.
        getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.alpha_out)
                .remove(this).commitAllowingStateLoss();
        return true;
    }

}
