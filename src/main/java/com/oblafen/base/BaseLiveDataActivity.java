package com.oblafen.base;

/**
 * 持有一个 ViewModel 的页面
 */
public class BaseLiveDataActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM mViewModel;

    /**
     * 取得 ViewModel 并显示它的错误(见 {@link #observeErrorLiveData})
     */
    protected void initViewModel(Class<VM> cls) {
        mViewModel = registerViewModel(cls);
        observeErrorLiveData(mViewModel);
    }

    protected void initViewModel(Class<VM> cls, String key, boolean isSelf) {
        mViewModel = registerViewModel(cls, key, isSelf);
    }

    protected void initViewModel(Class<VM> cls, boolean isSelf, boolean observeError) {
        mViewModel = registerViewModel(cls, isSelf, observeError);
    }

    /**
     * 出错时隐藏加载中并显示错误信息
     */
    public void observeErrorLiveData(BaseViewModel viewModel) {
        viewModel.getErrorLiveData().observe(this, info -> {
            setProgressVisible(false);
            if (info != null) {
                error(info.message);
            }
        });
    }
}
