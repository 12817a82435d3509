package com.brinevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.brinevik.mbank.util.security.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes raw resources into BitmapDrawables and keeps each decoded Bitmap, so that releaseBitmaps
 * can recycle them all together later.
 */
public class BitmapResourceCache {
	/**
	 * Every bitmap handed out inside a drawable is tracked here until releaseBitmaps clears the
	 * list.
	 */
	protected ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Context context;

	public BitmapResourceCache(Context context) {
		this.context = context;
	}

	public BitmapDrawable loadDrawable(int resid) {
		InputStream is = null;
		BitmapDrawable drawable = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // These options let the decoder drop pixel memory and decode again from the shared input.
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        is = context.getResources().openRawResource(resid);
        try{
        	
        	Bitmap bitmap = null;
        	try {
        		// A decode exception is printed and leaves bitmap null, so the method returns null
        		// instead of throwing.
        		bitmap = BitmapFactory.decodeStream(is, null, opts);
			} catch (Exception e) {
				e.printStackTrace();
			}
            if (bitmap != null) {
                bitmaps.add(bitmap);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } finally {
        	StreamUtils.closeQuietly(is);
        }
        return drawable;
	}

	@SuppressWarnings("deprecation")
	public void releaseBitmaps() {
		if (bitmaps.size() == 0) {
			return;
		}
		// Bitmaps that are already recycled are skipped, and only live ones are recycled.
		for (int i = 0; i < bitmaps.size(); i++) {
			if (!bitmaps.get(i).isRecycled()) {
				bitmaps.get(i).recycle();
			}
		}
		bitmaps.clear();
		// Asks for a garbage collection once the list no longer holds the recycled bitmaps.
		System.gc();
	}
}
