/*
 * Defines a Realm-stored search history entry whose primary key is computed once, in the
 * constructor, from the keyword's hashCode.
 */
package com.torlemex.realmlibrary.bean

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SearchHistoryBean : RealmObject {

    constructor() {
        keyword = ""
        keyHashCode = keyword.hashCode()
    }

    @PrimaryKey
    var keyHashCode: Int = 0

    var keyword: String = ""

}
