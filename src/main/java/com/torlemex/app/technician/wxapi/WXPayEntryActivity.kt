/*
 * Receives WeChat pay results. onCreate hands the intent to the shared API, which calls onResp,
 * and pay-type responses go to respPay before the screen closes.
 */
package com.torlemex.app.technician.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.utils.WXUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val _tag = "WXPayEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXUtil.instance.wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        resp?.run {
            LogUtils.vTag(_tag, "errCode=${resp.errCode}  errStr=${resp.errStr} openId=${resp.openId}")
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Other response types are only logged, and the activity still finishes.
                respPay(resp)
            }
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.vTag(_tag, "onReq=$req")
    }

    private fun respPay(baseResp: BaseResp) {
        // The cast is only reached from the pay-type branch in onResp.
        val resp = baseResp as PayResp
        LogUtils.vTag(_tag, "prepayId=${resp.prepayId}  returnKey=${resp.returnKey} extData=${resp.extData}")
        // The event is posted for every pay response, success or not. It carries errCode so
        // subscribers judge the outcome, for example ERR_OK for a completed payment.
        EventBus.getDefault().post(WxPaySuccess(resp.errCode))
    }
}
