package com.torlemex.technician.bus

/**
 * 技师关注信息变化
 */
class FollowUpdateEventSuccess
