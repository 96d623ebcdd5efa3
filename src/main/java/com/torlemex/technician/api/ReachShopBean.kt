package com.torlemex.technician.api

/**
 * 到店列表 item (ReachShopContract). Nothing in the tree reads a field of it yet.
 */
class ReachShopBean
