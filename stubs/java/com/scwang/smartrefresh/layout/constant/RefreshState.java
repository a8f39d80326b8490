// Stand-in for SmartRefreshLayout 1.0.3's RefreshState; a replacement written for this project.
package com.scwang.smartrefresh.layout.constant;

/**
 * States of a {@link com.scwang.smartrefresh.layout.SmartRefreshLayout}. The dragging states are
 * the ones a finger is pulling; the animating ones are those where the header or footer stays open
 * while a refresh or load runs.
 */
public enum RefreshState {
    None(false, false),
    PullDownToRefresh(true, false),
    PullToUpLoad(true, false),
    PullDownCanceled(false, false),
    PullUpCanceled(false, false),
    ReleaseToRefresh(true, false),
    ReleaseToLoad(true, false),
    RefreshReleased(false, true),
    LoadReleased(false, true),
    Refreshing(false, true),
    Loading(false, true),
    RefreshFinish(false, false),
    LoadFinish(false, false);

    private final boolean draging;
    private final boolean animating;

    RefreshState(boolean draging, boolean animating) {
        this.draging = draging;
        this.animating = animating;
    }

    public boolean isDraging() {
        return draging;
    }

    public boolean isAnimating() {
        return animating;
    }
}
