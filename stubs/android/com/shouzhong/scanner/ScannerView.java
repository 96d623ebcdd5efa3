package com.shouzhong.scanner;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for shouzhong Scanner's ScannerView (shouzhong Scanner is not served by the registry; it decodes camera frames with native code). There is no camera: the view decodes nothing by
 * itself. decode(text) is its decode entry (a test hands in what the camera would have read): while
 * the view is resumed and not waiting after a result, a bank card number (12 to 19 digits, spaces
 * dropped, bank-card decoding on) goes to the callback; anything else is ignored.
 */
public class ScannerView extends FrameLayout {
    private IViewFinder viewFinder;
    private Callback callback;
    private boolean bankCard;
    private boolean resumed;
    private long pausedUntil;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFinder(IViewFinder viewFinder) {
        if (this.viewFinder instanceof View) removeView((View) this.viewFinder);
        this.viewFinder = viewFinder;
        if (viewFinder instanceof View) addView((View) viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) { this.callback = callback; }

    public void setSaveBmp(boolean save) {}

    public void setEnableZXing(boolean enable) {}

    public void setEnableZBar(boolean enable) {}

    public void setEnableQrcode(boolean enable) {}

    public void setEnableBarcode(boolean enable) {}

    public void setEnableBankCard(boolean enable) { bankCard = enable; }

    public void setEnableIdCard(boolean enable) {}

    public void setEnableIdCard2(boolean enable) {}

    public void setEnableLicensePlate(boolean enable) {}

    public void setEnableDrivingLicense(boolean enable) {}

    public void onResume() { resumed = true; }

    public void onPause() { resumed = false; }

    public void restartPreviewAfterDelay(long delayMs) {
        pausedUntil = SystemClock.uptimeMillis() + delayMs;
    }

    /** The decode entry: returns true when the text was taken as a result and handed to the callback. */
    public boolean decode(String text) {
        if (!resumed || callback == null || SystemClock.uptimeMillis() < pausedUntil || text == null) return false;
        String digits = text.replace(" ", "");
        if (!bankCard || !digits.matches("\\d{12,19}")) return false;
        Result result = new Result();
        result.type = Result.TYPE_BANK_CARD;
        result.data = digits;
        callback.result(result);
        return true;
    }
}
