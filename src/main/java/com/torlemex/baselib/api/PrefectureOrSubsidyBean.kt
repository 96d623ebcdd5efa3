/*
 * Holds two integer activity values, subsidyActivity and zoneActivity, both required at
 * construction.
 */
package com.torlemex.baselib.api

data class PrefectureOrSubsidyBean(
    val subsidyActivity: Int,
    val zoneActivity: Int
)
