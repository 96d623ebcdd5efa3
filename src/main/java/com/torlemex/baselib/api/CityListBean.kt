/*
 * Models the three-level area tree from getCityList: each top entry may hold Children, which may
 * hold ChildrenX leaves, and either list can be null.
 */
package com.torlemex.baselib.api

data class CityListBean(
        val children: List<Children>?,
        val code: Int,
        val name: String
) {
    data class Children(
            val children: List<ChildrenX>?,
            val code: Int,
            val name: String
    )

    data class ChildrenX(
            val code: Int,
            val name: String
    )
}
