package com.torlemex.baselib.api

/**
 * 分类列表（getClassList 返回的每一项）
 *
 * Nothing in the app reads an entry's fields yet (ClassListPresenter only hands the list to its
 * view), so the bean declares none; Gson skips the server's fields.
 */
class ClassListBean
