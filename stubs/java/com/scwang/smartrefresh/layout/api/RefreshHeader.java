// Stand-in for SmartRefreshLayout 1.0.3's RefreshHeader; a replacement written for this project.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown above the content while it is pulled down or refreshing.
 */
public interface RefreshHeader extends RefreshInternal {

    /**
     * The finger is pulling the content down.
     *
     * @param percent      offset / headerHeight (1 or more means releasing now refreshes)
     * @param offset       how far the content is pulled, in px
     * @param headerHeight the header's height in px
     * @param extendHeight how far past headerHeight it may still be pulled, in px
     */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /**
     * The finger has let go and the content is moving back; same arguments as onPullingDown.
     */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);
}
