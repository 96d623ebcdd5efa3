/*
 * Receives WeChat SDK callbacks for this app. onCreate passes the launch intent to the shared API,
 * which calls back onResp or onReq on this activity. Only a successful send-message response posts
 * WxShareSuccess on the default EventBus, and any non-null response then closes the screen.
 */
package com.torlemex.app.technician.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.WXUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private val _tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If wxApi is null, no callback runs and the activity stays open.
        WXUtil.instance.wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        resp?.run {
            LogUtils.vTag(
                _tag,
                "errCode=${resp.errCode}  errStr=${resp.errStr} openId=${resp.openId} type=${resp.type}"
            )
            if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LogUtils.dTag(_tag, "分享成功")
                EventBus.getDefault().post(WxShareSuccess())
            }
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.vTag(_tag, "onReq=$req")
    }
}
