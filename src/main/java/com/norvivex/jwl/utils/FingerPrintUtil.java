/*
 * Wraps the support-library fingerprint manager in a process-wide singleton that checks
 * preconditions and forwards one authentication session to a listener. callFingerPrint reports the
 * first failed check (no hardware, no secure lock screen, no enrolled fingerprint) and stops
 * there. Otherwise it cancels any session still pending, starts a new one, and relays each system
 * callback unchanged. The cancellation signal field carries the pending session from one call to
 * the next.
 */
package com.norvivex.jwl.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹验证(开锁前确认是本人)
 */
public class FingerPrintUtil {

    private static FingerPrintUtil instance;

    private final Context context;
    private final FingerprintManagerCompat manager;
    private CancellationSignal cancellationSignal;

    private FingerPrintUtil(Context context) {
        // Holding the application context lets the singleton outlive the activity that first
        // requested it without keeping a reference to that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = FingerprintManagerCompat.from(this.context);
    }

    /**
     * Only the first caller's context is used; contexts passed after the instance exists are
     * ignored.
     */
    public static synchronized FingerPrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FingerPrintUtil(context);
        }
        return instance;
    }

    /**
     * 依次检查：有没有指纹硬件(onSupportFailed)、是否设了锁屏(onInsecurity)、是否录了指纹(onEnrollFailed)，
     * 都满足时 onAuthenticationStart 并开始等手指，结果经 listener 的 onAuthentication* 回来。
     * 再次调用时先取消上一次还在等的验证。
     */
    public void callFingerPrint(final OnCallBackListenr listener) {
        // The checks run in this order and each one returns early, so a device without hardware
        // reports onSupportFailed even if it also has no lock screen.
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service is handled the same way as a lock screen that is not secure.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        // The earlier session is cancelled before the new signal replaces it, because once the
        // field is overwritten the old signal could no longer be reached.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        listener.onAuthenticationStart();
        // No crypto object is passed and flags are 0, so a success proves only that a finger
        // matched; no key is unlocked by it.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }
        }, null);
    }

    /**
     * For each call, the listener receives one of the three precondition failures, or
     * onAuthenticationStart followed by the session's callbacks.
     */
    public interface OnCallBackListenr {
        /** 没有指纹硬件 */
        void onSupportFailed();

        /** 手机没有设锁屏 */
        void onInsecurity();

        /** 没有录入指纹 */
        void onEnrollFailed();

        /** 开始等手指 */
        void onAuthenticationStart();

        /** 出错(多次失败被锁定、取消、超时等)，这次验证结束 */
        void onAuthenticationError(int errMsgId, CharSequence errString);

        /** 指纹不匹配，可以再试 */
        void onAuthenticationFailed();

        /**
         * Recoverable hint from the sensor during the session; the session continues after it.
         */
        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        /**
         * The session ended with a matching finger; the result carries no crypto object because
         * none was supplied.
         */
        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }
}
