package com.torlemex.common.event

/**
 * 消息总数变化事件（刷新消息中心的未读数）
 */
class MessageManagerTotalEvent
