/*
 * Shows a swipeable guide of full-screen image pages with a row of dots marking the current page.
 * A start button on the last page opens MainActivity and closes the guide. initViews builds the
 * page views and hands them to an adapter that holds them directly, and createDots builds one dot
 * per page. Swiping reaches selectDot through the page listener, and tapping a dot calls goToPage
 * and then selectDot; both paths keep currentPage in step, with a disabled dot marking the shown
 * page.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the dots only; the start button gets its own listener in
 * initData.
 */
public class WelcomeGuideActivity extends YTBaseActivity implements View.OnClickListener {

    /**
     * One page and one dot for each image; the start button goes on the last page.
     */
    private static final int[] guideImages = new int[]{R.drawable.welcome_guide_1, R.drawable.welcome_guide_2, R.drawable.welcome_guide_3};

    private ViewPager viewPager;
    private ViewListPagerAdapter adapter;
    private List<View> pageViews;
    private ImageView[] dots;
    private Button startButton;
    // 当前导航焦点的索引
    private int currentPage;
    @Override
    protected int getLayoutId() {
        return R.layout.welcome_guide;
    }

    @Override
    protected void initViews() {
        // The button is built in code and pinned to the bottom centre, 50dp above the edge.
        startButton = new Button(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DeviceInfo.dpToPx(activity, 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startButton.setLayoutParams(params);
        startButton.setBackgroundResource(R.drawable.welcome_guide_btn);
        startButton.setText(R.string.welcome_guide_start);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < guideImages.length; i++) {
            RelativeLayout view = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(guideImages[i]);
            // Only the last page holds the start button.
            if (i == guideImages.length - 1) {
                view.addView(startButton);
            }
            pageViews.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.welcome_guide_viewpager);
        adapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                WelcomeGuideActivity.this.finish();
            }
        });
        // Keeps the dots in step when the user swipes rather than taps.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initListeners() {
        createDots();
    }
    
    /**
     * Skips out-of-range indexes and the page already shown; the pager's change then reaches
     * selectDot through onPageSelected.
     */
    private void goToPage(int i) {
        if (i < 0 || i >= guideImages.length) {
            return;
        }
        if(currentPage == i){
            return;
        }
        viewPager.setCurrentItem(i);
    }

    /**
     * Disables the new dot and re-enables the old one. Because of the equality check, a second
     * call for the same index changes nothing, as when a dot tap triggers both this and
     * onPageSelected.
     */
    private void selectDot(int index) {
        if (index < 0 || index >= guideImages.length) {
            return;
        }
        if(currentPage == index){
            return;
        }
        dots[index].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = index;
    }

    /**
     * Adds one enabled dot per image, each tagged with its index, then marks page 0 as current.
     */
    private void createDots() {
        ViewGroup group = (ViewGroup) findViewById(R.id.welcome_guide_ll_dots);
        dots = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(WelcomeGuideActivity.this);
            imageView.setBackgroundResource(R.drawable.welcome_guide_dot);
            dots[i] = imageView;
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 5;
            params.rightMargin = 5;
            group.addView(imageView, params);
        }
        currentPage = 0;
        // no dot to select when there are no guide pages
        if (dots.length > 0) {
            dots[currentPage].setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the dot's index, set in createDots.
        int index = (int)v.getTag();
        goToPage(index);
        selectDot(index);
    }


    /**
     * Returns the prebuilt page views themselves as the page keys, so isViewFromObject is an
     * identity check and pages are added to and removed from the pager rather than recreated.
     */
    class ViewListPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ViewListPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
