/*
 * Base for rows of the bottom list; each subclass must supply toString(), which becomes its row
 * label.
 */
package com.brinevik.mbank.app.android.widget.operator;

import com.brinevik.android.model.SerializableBean;

/**
 * 底部弹出列表的对象
 */
public abstract class OperatorItem extends SerializableBean {
    private static final long serialVersionUID = 3656616472947381355L;

    @Override
    public abstract String toString();
}
