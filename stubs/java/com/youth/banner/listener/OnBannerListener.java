// Stand-in for youth Banner 1.4.x's OnBannerListener; a replacement written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * @param position index of the tapped image in the list given to setImages
     */
    void OnBannerClick(int position);
}
