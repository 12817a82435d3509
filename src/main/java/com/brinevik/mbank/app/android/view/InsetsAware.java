package com.brinevik.mbank.app.android.view;

// Views that react to system window insets
interface InsetsAware {

    // Called with the new insets and whether they contain a top inset
    void onInsetsChanged(Object insets, boolean hasTopInsets);
}
