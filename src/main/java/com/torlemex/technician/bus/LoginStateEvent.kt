package com.torlemex.technician.bus

/**
 * 是否在登录页面登录事件
 */
class LoginStateEvent
