/*
 * Carries one decoded scan text in a public, mutable field.
 */
package com.brinevik.common.zxing.model;

/**
 * 扫码结果，由扫码界面在 EventBus 上发出
 */
public class ScanRecord {

    public String text;

    public ScanRecord(String text) {
        this.text = text;
    }
}
