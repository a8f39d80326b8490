// Stand-in for SmartRefreshLayout 1.0.3's SpinnerStyle; a replacement written for this project.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header moves while the content is pulled. This stand-in lays every header out as
 * {@link #Translate}: it slides down with the content.
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
