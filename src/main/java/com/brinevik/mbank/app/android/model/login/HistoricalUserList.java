/*
 * Serializable holder for a list of past login account strings, reached only through its getter
 * and setter.
 */
package com.brinevik.mbank.app.android.model.login;

import com.brinevik.android.model.SerializableBean;

import java.util.List;

/**
 * 历史登录帐号列表，以 JSON 保存在 "HistoricalUser" 下
 */
public class HistoricalUserList extends SerializableBean {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setList is called.
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
