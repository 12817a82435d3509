/*
 * Cycles a list of strings through a TextSwitcher on a main-thread timer. startScroll shows the
 * first entry at once and schedules scrollTask. scrollTask advances currentIndex, switches the
 * text and reschedules itself every textStillTime milliseconds until stopScroll removes it. The
 * factory and setTextStyle share the style fields, and the click listener reports currentIndex.
 */
package com.brinevik.mbank.app.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * <p>类描述：垂直滚动的文字轮播，每条停留 textStillTime 毫秒后向上滚出，点击时回调当前条目的位置
 */
public class VerticalScrollTextView extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Bound to the main looper, so scrollTask always runs on the UI thread, where setText is
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> textList = new ArrayList<String>();
    /**
     * -1 means nothing has been shown yet; startScroll and the click listener both check for it.
     */
    private int currentIndex = -1;
    private long textStillTime = 3000;
    private float textSize = 14;
    private int padding;
    private int textColor;
    private OnItemClickListener itemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps around: with three entries the index goes 0, 1, 2, 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            // Reposts even when the list is empty, so a list set later starts scrolling without
            // another startScroll.
            handler.postDelayed(this, textStillTime);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher builds its child TextViews through this factory; setTextStyle later
        // restyles the existing ones through getChildAt.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(textColor);
                return textView;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while currentIndex is still -1, that is, before anything is
                // shown.
                if (itemClickListener != null && currentIndex >= 0) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    public void setTextList(ArrayList<String> textList) {
        // The list is kept by reference, not copied, and the index restarts, so the next tick or
        // startScroll shows entry 0.
        this.textList = textList;
        currentIndex = -1;
    }

    /**
     * 文字大小（sp）、内边距（px）和颜色
     */
    public void setTextStyle(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because the factory only makes TextViews.
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    /**
     * 滚入滚出动画时长
     */
    public void setAnimTime(long animTime) {
        // The incoming view slides from one parent height below into place; the outgoing one
        // slides from its place to one height above, so text moves upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 开始轮播，尚未显示时先显示第一条
     */
    public void startScroll() {
        // Removing any pending task first keeps a second startScroll from running two timers at
        // once.
        handler.removeCallbacks(scrollTask);
        if (currentIndex < 0 && textList.size() > 0) {
            currentIndex = 0;
            // setCurrentText shows the first entry without animation; later entries go through
            // setText and animate.
            setCurrentText(textList.get(0));
        }
        handler.postDelayed(scrollTask, textStillTime);
    }

    public void stopScroll() {
        handler.removeCallbacks(scrollTask);
    }
}
