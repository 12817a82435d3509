/*
 * Pages through full-size photos in a ViewPager, inflating a fresh view for each page and loading
 * it by path with Glide, scaled to fit without cropping. Tapping a photo posts an "itemOnClick"
 * event with an empty payload through EventDispatcher.
 */
package me.dorvarel.fimageselectorlibrary.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import me.dorvarel.fimageselectorlibrary.R;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;
import me.dorvarel.fimageselectorlibrary.utils.EventDispatcher;

/**
 * photo大图预览
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Activity activity = null;
    private List<PhotoInfo> photos = null;


    public PhotoPagerAdapter(Activity activity, List<PhotoInfo> photos) {
        this.activity = activity;
        // Stored as given, so getCount follows later changes to the list, but the pager picks them
        // up only after notifyDataSetChanged.
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = View.inflate(activity, R.layout.item_photo_detal, null);
        ImageView photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        PhotoInfo photo = photos.get(position);

        Glide.with(activity)
                .load(photo.getPhotoPath())
                .fitCenter()
                .into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().post("itemOnClick","");
            }
        });
        container.addView(itemView);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to a View to remove it.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
