/*
 * Gives hosted fragments a fixed creation sequence and a link to their host activity. The link is
 * captured on attach and is used for key routing and back navigation. findView works only after
 * onCreateView has inflated rootView, so the init hooks may call it.
 */
package com.brinevik.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.activity.YTFragmentActivity;

/**
 * Base for the fragments that a YTFragmentActivity hosts. The view comes from getLayoutId, then
 * initViews, bindListeners, initData, onPostInit and loadUrlFromArguments run in that order. While
 * shown, the fragment receives its activity's key events through onKeyDown.
 */
public abstract class BaseFragment extends Fragment {

    protected YTFragmentActivity activity;
    protected View rootView;

    /**
     * 获取页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 初始化事件
     */
    protected void bindListeners() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    protected void onPostInit() {
    }

    protected void loadUrlFromArguments() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a YTFragmentActivity; any other host throws
        // ClassCastException here.
        activity = (YTFragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        bindListeners();
        initData();
        onPostInit();
        loadUrlFromArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the fragment now in front becomes the activity's key
        // handler again after another fragment took that role.
        activity.setKeyEventHandler(this);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 处理按键，返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void popFragment() {
        activity.popFragment();
    }

    public String getFragmentTag() {
        // The tag is the fully qualified class name, so two instances of one fragment class share
        // a tag.
        return getClass().getName();
    }
}
