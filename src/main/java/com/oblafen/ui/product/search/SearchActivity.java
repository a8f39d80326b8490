/*
 * Hosts the search screen: an edit box and button above a frame in which several fragments are
 * shown and hidden. These are an overlay when nothing is typed, a suggestion list while typing,
 * and a result fragment once a keyword is set. The launch type from the intent chooses the
 * starting fragments. SearchViewModel is the hub: typing calls suggest, submitting calls
 * addSearchKey, and every keyword from getKeywordLive is written back into the box and switches
 * the frame to results. Focus, text, keyword and back-press handlers each check fragment
 * visibility and apply one FragmentTransaction.
 */
package com.oblafen.ui.product.search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.ui.R;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.ToastUtils;
import com.oblafen.util.ViewClicks;

/**
 * @描述 搜索页面
 */
public class SearchActivity extends BaseLiveDataActivity<SearchViewModel> {

    private FrameLayout frameHolder;
    /**
     * Created in onCreate for every launch type, though only some types add them to the frame.
     */
    private Fragment overlayFragment;
    private Fragment searchFragment;
    private Fragment suggestFragment;
    /**
     * Used as the result fragment for launch type 50, created lazily when the first keyword
     * arrives.
     */
    private Fragment listFragment;

    /**
     * Kept so the watcher can be removed while text is set from code.
     */
    private TextWatcher textWatcher;
    private TextView searchButton;
    private EditText searchEditText;
    private AppBarLayout appBarLayout;

    public static void start(Context context) {
        IntentBuilder.create().setTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).setClass(context, SearchActivity.class).start();
    }

    public static void startWithType(Context context, int activityStart) {
        IntentBuilder.create().setTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).
                putIntExtra("KEY_TYPE", activityStart).setClass(context, SearchActivity.class).start();
    }

    /**
     * Carries the three values used by launch type 30; unlike the other starters it sets no
     * transition.
     */
    public static void startWithParams(Context context, int activityStart, String key,String valueName,String value) {
        IntentBuilder.create().setClass(context, SearchActivity.class).
                                      putIntExtra("KEY_TYPE", activityStart)
                .putStringExtra("KEY_DATA",key)
                .putStringExtra("KEY_VALUE_NAME",valueName)
                .putStringExtra("KEY_VALUE",value).start();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        mViewModel = SearchViewModel.ofActivity(this);//初始化ViewModel
        observeErrorLiveData(mViewModel);
        appBarLayout = findViewById(R.id.appbar);
        frameHolder = findViewById(R.id.frame_holder);
        searchButton = findViewById(R.id.btn_search);
        searchEditText = findViewById(R.id.edit_search);
        // With no KEY_DATA the box takes focus and the soft keyboard opens right away; a start
        // with parameters skips this.
        String data=getIntent().getStringExtra("KEY_DATA");
        if(data==null){
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchEditText, 0);
        }

        overlayFragment = new SearchOverlayFragment();//未输入条件
        suggestFragment = new SearchSuggestFragment();
        // Defaults to 20 when absent. Types 20 and 50 start on the overlay with suggestions
        // hidden. Type 40 starts on a fresh result fragment. Type 30 starts on a list fragment
        // after handing the parameters to the view model. Any other value adds nothing.
        int type=getIntent().getIntExtra("KEY_TYPE",20);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (savedInstanceState != null) {
            overlayFragment = restoredOr(SearchOverlayFragment.class.getName(), overlayFragment);
            suggestFragment = restoredOr(SearchSuggestFragment.class.getName(), suggestFragment);
            searchFragment = restoredOr(SearchFragment.class.getName(), null);
            if (type == 50) {
                listFragment = restoredOr(SearchListFragment.class.getName(), null);
            }
        } else if(type == 20 || type==50) {
            transaction.add(R.id.frame_holder, overlayFragment, SearchOverlayFragment.class.getName());
            transaction.add(R.id.frame_holder, suggestFragment, SearchSuggestFragment.class.getName());
            transaction.hide(suggestFragment);
        }else if(type==40){
            searchFragment=new SearchFragment();
            transaction.add(R.id.frame_holder, overlayFragment, SearchOverlayFragment.class.getName());
            transaction.add(R.id.frame_holder, searchFragment, SearchFragment.class.getName());
            transaction.add(R.id.frame_holder, suggestFragment, SearchSuggestFragment.class.getName());
            transaction.hide(suggestFragment);
            transaction.hide(overlayFragment);
        }
        if(type==30){
            String name=getIntent().getStringExtra("KEY_VALUE_NAME");
            String value=getIntent().getStringExtra("KEY_VALUE");
            // This is a local variable, so the listFragment field stays null and the keyword
            // observer handles type 30 like the other non-50 types.
            SearchListFragment listFragment = new SearchListFragment();
            mViewModel.setLocation(data,name,value);
            if (savedInstanceState == null) {
                transaction.add(R.id.frame_holder, listFragment, SearchListFragment.class.getName());
            }
        }

        transaction.commitAllowingStateLoss();

        // On focus, an empty box brings back the overlay over any results. A non-empty box
        // refreshes suggestions for its text and shows the suggestion list over the overlay and
        // results.
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    if (!overlayFragment.isVisible()) {
                        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                        t.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        t.show(overlayFragment);
                        if (searchFragment != null) {
                            t.hide(searchFragment);
                        }
                        t.commitAllowingStateLoss();
                    }
                } else {
                    if (suggestFragment != null && !suggestFragment.isVisible()) {
                        mViewModel.suggest(searchEditText.getText().toString());
                        FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
                        t2.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        t2.show(suggestFragment);
                        if (overlayFragment != null && overlayFragment.isVisible()) {
                            t2.hide(overlayFragment);
                        }
                        if (searchFragment != null && searchFragment.isVisible()) {
                            t2.hide(searchFragment);
                        }
                        t2.commitAllowingStateLoss();
                    }
                }
            }
        });

        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            // 84 and 66 are the search and enter key codes. Only key release submits, and focus is
            // cleared first. Returning false leaves the event to normal handling.
            if ((keyCode == 84 || keyCode == 66) && event.getAction() == KeyEvent.ACTION_UP) {
                v.clearFocus();
                String key = searchEditText.getText().toString();
                mViewModel.addSearchKey(key);
            }
            return false;
        });

        bindTextWatcher();
        // The lambda captures type, so the fragment used for results is fixed for the life of the
        // screen.
        mViewModel.getKeywordLive().observe(this, s -> {
            // The watcher is removed while the box is filled, so this write neither calls suggest
            // nor reopens the suggestion list; it is added back right after.
            unbindTextWatcher();
            if (searchEditText != null) {
                searchEditText.setText(s == null ? "" : s);
            }
            bindTextWatcher();

            // The result fragment is added once and reused; later keywords only change which
            // fragment is visible.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            if(type==50){
                if(listFragment == null) {
                    listFragment = new SearchListFragment();
                    t.add(R.id.frame_holder, listFragment, SearchListFragment.class.getName());
                }
            }else{
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    t.add(R.id.frame_holder, searchFragment, SearchFragment.class.getName());
                }

            }

            // Whichever of the overlay or suggestions is visible is hidden, with the keyboard
            // dismissed and the result fragment shown. If neither is visible, the transaction only
            // adds the result fragment the first time.
            if (overlayFragment != null && overlayFragment.isVisible()) {
                // 隐藏输入法
                dismissKeyboard();
                t.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                t.hide(overlayFragment);
                if(type==50){
                    if (listFragment != null) {
                        t.show(listFragment);
                    }
                }else{
                    if (searchFragment != null) {
                        t.show(searchFragment);
                    }
                }


            }
            if (suggestFragment != null && suggestFragment.isVisible()) {
                dismissKeyboard();
                t.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                t.hide(suggestFragment);

                if(type==50){
                    if (listFragment != null) {
                        t.show(listFragment);
                    }
                }else{
                    if (searchFragment != null) {
                        t.show(searchFragment);
                    }
                }
            }
            t.commitAllowingStateLoss();
        });
        // Unlike the enter key, the button refuses an empty keyword with a toast.
        ViewClicks.clicks(searchButton)
                .subscribe(v -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    String key = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showShortText(getActivity(), "请输入关键字");
                    } else {
                        mViewModel.addSearchKey(key);
                    }

                });
        // Runs after the watcher is bound, so setting the box text here also shows the suggestion
        // list and calls suggest.
        applyUriParams();
    }

    private void applyUriParams() {

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            String sortType = intentUri.getQueryParameter("sort");
            String categoryId = intentUri.getQueryParameter("categoryId");
            String brandId = intentUri.getQueryParameter("keyWord");
            // Needs both categoryId and keyWord, and sort falls back to DEFAULT_SORT. categoryId
            // goes to setKeyword, while keyWord fills the box and goes to setBrandId; then
            // products are loaded.
            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(brandId)) {
                return;
            }
            if (TextUtils.isEmpty(sortType)) {
                sortType = "DEFAULT_SORT";
            }
            searchEditText.setText(brandId);
            mViewModel.setSortType(sortType);
            mViewModel.setKeyword(categoryId);
            mViewModel.setBrandId(brandId);
            mViewModel.loadDepotProducts();
        }
    }


    private void bindTextWatcher() {
        searchEditText.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text shows the suggestion list if it is hidden and asks for
                // suggestions; clearing the box changes no fragment here.
                if (!TextUtils.isEmpty(editable)) {
                    if (suggestFragment != null && !suggestFragment.isVisible()) {
                        FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
                        t1.show(suggestFragment);
                        t1.commitAllowingStateLoss();
                    }
                    if (!TextUtils.isEmpty(editable)) {
                        mViewModel.suggest(editable.toString());
                    }
                }
            }
        });
    }

    private void unbindTextWatcher() {
        if (textWatcher != null) {
            searchEditText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    private Fragment restoredOr(String tag, Fragment fallback) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        return restored != null ? restored : fallback;
    }

    /**
     * Back first leaves suggestions for the overlay, then leaves the overlay for results already
     * added, and only otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (suggestFragment.isVisible()) {
            dismissKeyboard();
            getSupportFragmentManager().beginTransaction().
                    hide(suggestFragment).show(overlayFragment).commitAllowingStateLoss();
        } else if (overlayFragment != null && overlayFragment.isVisible() && searchFragment != null && searchFragment.isAdded()) {
            dismissKeyboard();
            getSupportFragmentManager().beginTransaction().
                    show(searchFragment).hide(overlayFragment).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

}
