/*
 * Wraps the platform FingerprintManager, which is looked up only on API 23 and above, and maps its
 * authentication callbacks onto a ResultListener. Each authenticate call creates a new
 * CancellationSignal, which cancel then uses to stop the scan.
 */
package com.brinevik.callback;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * @类说明: 指纹识别，基于系统的 FingerprintManager
 */
public class Fingerprint {

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    public Fingerprint(Context context) {
        // Below API 23 the manager stays null, so isSupported and hasEnrolled both return false.
        manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    /**
     * 设备是否有指纹硬件
     */
    public boolean isSupported() {
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * 设备是否已录入指纹
     */
    public boolean hasEnrolled() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * 开始验证指纹：匹配时 onFinish，不匹配时 onCancel（可再次尝试），出错时 onMessage
     */
    public void authenticate(final ResultListener listener) {
        cancellationSignal = new CancellationSignal();
        // Runs without a CryptoObject and with flags 0. The handler is null, so callbacks arrive
        // on the main looper.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onFinish();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger does not end the scan; the sensor keeps listening for
                // another try.
                listener.onCancel();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onMessage(String.valueOf(errString));
            }
        }, null);
    }

    /**
     * 取消验证
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
