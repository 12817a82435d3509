/*
 * Pairs a display name, which toString returns for list display, with a func string read through
 * getFunc.
 */
package com.brinevik.mbank.app.android.widget.operator;

/**
 * 底部弹出列表的一项：显示名称和选中时调用的页面函数
 */
public class OperatorFuncItem extends OperatorItem {
    private static final long serialVersionUID = 1L;

    private String name;
    private String func;

    public OperatorFuncItem(String name, String func) {
        this.name = name;
        this.func = func;
    }

    public String getFunc() {
        return func;
    }

    @Override
    public String toString() {
        return name;
    }
}
