/*
 * Text field whose drawable follows its content: a search icon at the start while empty, a clear
 * icon at the end once it holds text. A text watcher reruns that choice after each edit. Lifting a
 * finger inside the rightmost strip of the field's on-screen area empties it, which fires the
 * watcher and brings the search icon back.
 */
package com.brinevik.mbank.app.android.activity.websitequery;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;

public class EditTextWithDel extends EditText {

    private Context context;
    private Drawable clearIcon;
    private Drawable searchIcon;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Runs last in each constructor, after context is set, because both icons are loaded through
     * it.
     */
    private void init() {
        clearIcon = context.getResources().getDrawable(R.drawable.clear_button);
        searchIcon = context.getResources().getDrawable(R.drawable.website_quer_32);

        addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // Picks the first icon from whatever text the superclass constructor already applied,
        // before any edit has fired the watcher.
        updateIcon();
    }

    /**
     * Passing null for the other slots removes the icon the previous state placed there, so only
     * one icon shows at a time.
     */
    private void updateIcon() {
        if (length() < 1) {
            this.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                Logger.error("EditTextWithDel", "eventX = " + eventX + "; eventY = " + eventY);
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // Keeps only the rightmost 50 pixels of the visible rectangle. With right at 700,
                // left becomes 650, so a lift at x 680 within the vertical span clears the text.
                rect.left = rect.right - 50;
                if (rect.contains(eventX, eventY))
                    setText("");
                break;
            }

        }
        // The event still reaches EditText, so focus and cursor handling go on as usual.
        return super.onTouchEvent(event);
    }

}
