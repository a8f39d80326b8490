/*
 * A ViewPager whose swipe paging is off until setPagingEnabled(true) is called. While it is off,
 * the pager neither intercepts nor handles touches, so the touches reach its children and pages
 * change only from code.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeViewPager extends ViewPager{


        public NoSwipeViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        public boolean onInterceptHoverEvent(MotionEvent event) {
            return super.onInterceptHoverEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (pagingEnabled) {
                return super.onTouchEvent(ev);//正常处理
            }
            // Returning false leaves the event unhandled, so it passes back up to the parent.
            return false; //把事件忽略

        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (pagingEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        }

        private boolean pagingEnabled = false;

        public void setPagingEnabled(boolean enabled) {
            pagingEnabled = enabled;
        }

    }
