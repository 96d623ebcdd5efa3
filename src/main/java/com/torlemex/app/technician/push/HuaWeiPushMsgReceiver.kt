package com.torlemex.app.technician.push

import com.huawei.hms.support.api.push.PushMsgReceiver

/**
 * 华为推送接收消息
 */
class HuaWeiPushMsgReceiver: PushMsgReceiver()
