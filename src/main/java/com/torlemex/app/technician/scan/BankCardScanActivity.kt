/*
 * Opens a camera scanner that recognizes only bank cards and hands the first recognized number
 * back to the caller. afterLayout finds the ScannerView, turns off every recognizer except bank
 * cards and attaches the lazily built callback. onResume and onPause pass the activity lifecycle
 * on to the view, so the camera runs only while the screen is in front. On a result, the number
 * goes back as the "bank_card_number" extra with RESULT_OK and the activity finishes.
 */
package com.torlemex.app.technician.scan

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.technician.R
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.shouzhong.scanner.Callback
import com.shouzhong.scanner.Result
import com.shouzhong.scanner.ScannerView

/**
 * 扫码界面
 */

@Route(path = "/app/activity/scanBankCard")
class BankCardScanActivity : BaseActivity(){

    var mScannerView : ScannerView? = null

    private val mScannerCallBack: Callback by lazy {
        object : Callback {
            override fun result(result: Result) {
                // Asks the view to restart its preview after 2000 ms, then passes the text to
                // resultData, which closes the screen.
                mScannerView?.restartPreviewAfterDelay(2000)
                resultData(result.data)
            }
        }
    }

    /**
     * Builds the reply for the caller, which reads the card number under the "bank_card_number"
     * key.
     */
    fun resultData(data: String){
        LogUtils.d("扫描结果：",data)
        var intent : Intent = Intent()
        intent.putExtra("bank_card_number",data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_scan_bank_card

    override fun afterLayout() {

        mScannerView = findViewById(R.id.scanner_scan_bank_card)
        mScannerView?.apply {
            setViewFinder(ScanViewFinderView(this@BankCardScanActivity))
            setSaveBmp(false)
            setEnableZXing(false)
            setEnableZBar(false)
            setEnableQrcode(false)
            setEnableBarcode(false)
            // Bank card is the only recognizer switched on, so the callback only fires for bank
            // card text.
            setEnableBankCard(true)
            setEnableIdCard(false)
            setEnableLicensePlate(false)
            setEnableIdCard2(false)
            setEnableDrivingLicense(false)
            setCallback(mScannerCallBack)
        }
    }

    override fun onResume() {
        super.onResume()
        mScannerView?.onResume()
    }


    override fun onPause() {
        super.onPause()
        mScannerView?.onPause()
    }


}
