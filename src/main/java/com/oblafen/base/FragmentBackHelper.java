package com.oblafen.base;

/**
 * 需要处理返回键的 Fragment 实现此接口
 */
public interface FragmentBackHelper {

    /**
     * @return true 表示已处理返回键
     */
    boolean onBackPressed();
}
