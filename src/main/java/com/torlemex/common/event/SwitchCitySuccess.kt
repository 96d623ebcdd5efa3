package com.torlemex.common.event

/**
 * 切换城市（地址）成功事件
 */
class SwitchCitySuccess
