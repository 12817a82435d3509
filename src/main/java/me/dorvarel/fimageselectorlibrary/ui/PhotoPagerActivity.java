/*
 * Full-screen pager over a photo list that is handed over through a static field, with the start
 * page taken from the intent. Selecting a page goes through PhotoSelectActivity.toggleSelected, so
 * the shared SelectionManager list and its size limit are the same as in the grid. Each page
 * change or toggle re-runs updateViews, which refreshes the counter, the check mark and the done
 * button. Taps on images arrive as "itemOnClick" events from EventDispatcher and toggle both bars.
 */
package me.dorvarel.fimageselectorlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.dorvarel.fimageselectorlibrary.R;
import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.adapter.PhotoPagerAdapter;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;
import me.dorvarel.fimageselectorlibrary.utils.EventDispatcher;

/**
 * 大图预览：左右翻看，可选中或取消当前图片，点图片隐藏或显示标题栏和底栏，完成时以 RESULT_OK 返回
 */
public class PhotoPagerActivity extends Activity implements View.OnClickListener {

    /**
     * 要预览的图片由 start 直接交给新界面：一个文件夹可能有上千张，放不进 Intent
     */
    private static List<PhotoInfo> startPhotos;

    private List<PhotoInfo> photos;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageView selectView;
    private Button submitButton;
    private View titleBar;
    private View bottomBar;

    /**
     * Visibility is derived from the title bar alone and applied to both bars, so they always show
     * or hide together.
     */
    private final EventDispatcher.Listener itemClickListener = new EventDispatcher.Listener() {
        @Override
        public void onEvent(Object data) {
            int visibility = titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            titleBar.setVisibility(visibility);
            bottomBar.setVisibility(visibility);
        }
    };

    /**
     * startPhotos must be set before the activity starts, because onCreate reads it. The list is
     * the caller's own object: PhotoSelectActivity passes either a copy of the selection or the
     * folder list itself.
     */
    static void start(Activity activity, List<PhotoInfo> photos, int position, int requestCode) {
        startPhotos = photos;
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        photos = startPhotos;
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        titleView = (TextView) findViewById(R.id.tv_title);
        selectView = (ImageView) findViewById(R.id.iv_select);
        submitButton = (Button) findViewById(R.id.btn_submit);
        titleBar = findViewById(R.id.rl_titlebar);
        bottomBar = findViewById(R.id.rl_bottom);

        viewPager.setAdapter(new PhotoPagerAdapter(this, photos));
        // The start page is set before the change listener is added, so no onPageSelected fires
        // for it; the explicit updateViews at the end of onCreate covers the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        selectView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Registered here and removed in onDestroy; without the unregister, the dispatcher would
        // keep calling into a destroyed activity.
        EventDispatcher.getInstance().register("itemOnClick", itemClickListener);
        updateViews();
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getInstance().unregister("itemOnClick", itemClickListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.iv_select) {
            // toggleSelected returns false only when the limit is reached and a toast was shown;
            // the views are refreshed only when the selection actually changed.
            if (PhotoSelectActivity.toggleSelected(this, photos.get(viewPager.getCurrentItem()))) {
                updateViews();
            }
        } else if (id == R.id.btn_submit) {
            // RESULT_OK makes PhotoSelectActivity finish as well. Back leaves the default cancel
            // result, so the grid only refreshes.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void updateViews() {
        int position = viewPager.getCurrentItem();
        // With the pager on index 2 of 10 photos the title reads "3/10".
        titleView.setText((position + 1) + "/" + photos.size());
        selectView.setSelected(SelectionManager.getInstance().getSelectedPhotos().contains(photos.get(position)));
        PhotoSelectActivity.showCount(submitButton);
    }
}
