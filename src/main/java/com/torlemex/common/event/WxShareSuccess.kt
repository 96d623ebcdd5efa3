package com.torlemex.common.event

/**
 * 微信分享成功事件
 */
class WxShareSuccess
