/*
 * Feeds an endlessly scrolling banner: the count is Integer.MAX_VALUE and each position wraps onto
 * the real item list, so the view can page on through the same banners. Each row is an image
 * inflated once and recycled through ImageHolder. Its picture is loaded with shared display
 * options that show a default banner while loading, for an empty URI or on failure, and that cache
 * on disk but not in memory.
 */
package com.brinevik.mbank.app.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.BannerItem;
import com.brinevik.url.UrlConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AdBannerAdapter extends BaseListAdapter {



    private DisplayImageOptions displayOptions;//图片显示option



    public AdBannerAdapter(Activity context) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_banner)
                .showImageForEmptyUri(R.drawable.default_banner)
                .showImageOnFail(R.drawable.default_banner)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        // Reports a huge count whatever the list size; with an empty list getItem returns null and
        // getView returns the row without loading an image.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        if(items.size()!=0){
            // With 3 items, position 7 maps to 7 % 3 = 1, the second banner.
            return items.get(position % items.size());
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_item, null);
            holder = new ImageHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.imgViewAd);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder)convertView.getTag();
        }

        BannerItem bannerItem=(BannerItem)getItem(position);
        // Returns the row as it is when there is no item or no path, without starting a load.
        if(bannerItem==null||bannerItem.getFILE_PATH()==null){
            return convertView;
        }
        String realImageUrl=bannerItem.getFILE_PATH();
        if(realImageUrl.contains("drawable://")){
            ImageLoader.getInstance().displayImage(realImageUrl, holder.imageView,displayOptions, null);
        }else{
            ImageLoader.getInstance().displayImage(UrlConfig.resolveServerPath(realImageUrl), holder.imageView,displayOptions, null);
        }


        return convertView;
    }

    public class ImageHolder {
        public ImageView imageView;
    }

}
