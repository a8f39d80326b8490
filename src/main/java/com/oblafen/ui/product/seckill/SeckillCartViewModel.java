/*
 * Keeps a count: setCount stores the value and posts it to countLive, while getCount returns the
 * stored value at once, before observers receive the post.
 */
package com.oblafen.ui.product.seckill;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;

public class SeckillCartViewModel extends BaseViewModel {
    protected MutableLiveData<Integer> countLive = new MutableLiveData<>();
    private int count = 0;

    public void setCount(int count) {
        this.count = count;
        countLive.postValue(this.count);
    }

    public int getCount() {
        return count;
    }
}
