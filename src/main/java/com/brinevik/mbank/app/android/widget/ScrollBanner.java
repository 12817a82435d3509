/*
 * Vertically scrolling notice ticker: two stacked TextViews take turns, and on each run the next
 * notice title is written into the incoming one while both slide up by bannerHeight. setList
 * starts the cycle on the Handler, cancelling any pending run first. The Runnable reposts itself
 * every three seconds, so the cycle continues until its callbacks are removed. Notices are shown
 * in list order, wrapping back to the first after the last.
 */
package com.brinevik.mbank.app.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.Notice;

import java.util.List;

/**
 * 滚动公告控件ScrollBanner.java
 *
 */
public class ScrollBanner extends LinearLayout {

    private TextView banner1;
    private TextView banner2;
    private List<Notice> list;

    private Handler handler;
    // 交替切换的标志，决定本轮更新哪一条公告
    private boolean showingFirst;
    private Runnable scrollTask;
    /**
     * Position of the next notice; the run resets it to 0 when it equals the list size.
     */
    private int index = 0;
    // 定义banner控件的高度：
    private int bannerHeight = 100;

    private int firstStartY;

    private int firstEndY;

    private int secondStartY;

    private int secondEndY;

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to the banner, so both
        // TextViews are found under it.
        View rootView = layoutInflater.inflate(R.layout.view_scroll_banner, this);
        banner1 = (TextView) rootView.findViewById(R.id.tv_banner1);
        banner2 = (TextView) rootView.findViewById(R.id.tv_banner2);
        handler = new Handler();
        scrollTask = new Runnable() {

            @Override
            public void run() {
                if (index == list.size()) {
                    index = 0;
                }
                // The flag flips before the text is set: when showingFirst, banner1 slides out and
                // banner2 slides in, so each run writes the notice into the TextView coming in.
                showingFirst = !showingFirst;
                if (showingFirst) {
                    Notice n = list.get(index++);
                    banner2.setText("· " + n.getNOTICE_TITLE());
                } else {
                    Notice n = list.get(index++);
                    banner1.setText("· " + n.getNOTICE_TITLE());
                }

                // 执行动画

                // banner1的起始位置：
                firstStartY = showingFirst ? 0 : bannerHeight;
                // banner1的结束位置：
                firstEndY = showingFirst ? -bannerHeight : 0;
                // 实例化动画对象：
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(banner1, "translationY",
                        firstStartY, firstEndY);
                // Both slides last 1000 ms: when showingFirst, banner1 goes from 0 to -100 and
                // banner2 from 100 to 0; on the next run banner1 rises from 100 to 0 and banner2
                // leaves from 0 to -100. The 3000 ms repost leaves 2 seconds of rest after each
                // slide.
                animator1.setDuration(1000);
                animator1.start();

                // banner2的起始位置：
                secondStartY = showingFirst ? bannerHeight : 0;
                // banner2的结束位置：
                secondEndY = showingFirst ? 0 : -bannerHeight;
                // 实例化动画对象：
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(banner2, "translationY",
                        secondStartY, secondEndY);
                animator2.setDuration(1000);
                animator2.start();

                // 发送延迟操作：
                handler.postDelayed(scrollTask, 3000);

            }
        };

    }

    public List<Notice> getList() {
        return list;
    }

    public void setList(List<Notice> list) {
        this.list = list;
        // 设置公告后开始滚动
        handler.removeCallbacks(scrollTask);
        // Because the pending run was removed first, calling setList again restarts the ticker at
        // once with a single chain of runs rather than two.
        handler.post(scrollTask);
    }

}
