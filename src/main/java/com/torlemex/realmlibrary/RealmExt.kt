/*
 * Extension functions that write a Realm object or list in an asynchronous transaction, call
 * onSuccess when it commits and log the error message when it fails. insert adds rows without
 * returning managed copies, and copyToRealmOrUpdate overwrites rows that share a primary key.
 * saveCover first empties the table for zClass, then inserts.
 */
package com.torlemex.realmlibrary

import com.blankj.utilcode.util.LogUtils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel

fun <T : RealmModel> T.insert(
        realm: Realm,
        onSuccess: () -> Unit
) {
    realm.executeTransactionAsync({
        it.insert(this)
    }, {
        onSuccess()
    }, {
        LogUtils.eTag("RealmExt", it.localizedMessage)
    })
}

fun <E : RealmModel?> RealmList<E>.insert(
        realm: Realm,
        onSuccess: () -> Unit
) {
    realm.executeTransactionAsync({
        it.insert(this)
    }, {
        onSuccess()
    }, {
        LogUtils.eTag("RealmExt", it.localizedMessage)
    })
}

fun <T : RealmModel> T.copyToRealmOrUpdate(
        realm: Realm,
        onSuccess: () -> Unit
) {
    realm.executeTransactionAsync({
        it.copyToRealmOrUpdate(this)
    }, {
        onSuccess()
    }, {
        LogUtils.eTag("RealmExt", it.localizedMessage)
    })
}

fun <E : RealmModel> E.saveCover(
        realm: Realm,
        zClass: Class<E>,
        onSuccess: () -> Unit
) {
    realm.executeTransactionAsync({
        // The delete runs inside this log template, so removing the log line also removes the
        // wipe. The delete and the insert commit together, so a failed insert keeps the old rows.
        LogUtils.eTag(
                "RealmExt",
                "saveCover: RealmModel isDelete is ${
                    it.where(zClass).findAll().deleteAllFromRealm()
                }"
        )
        it.insert(this)
    }, {
        onSuccess()
    }, {
        LogUtils.eTag("RealmExt", it.localizedMessage)
    })
}

fun <E : RealmModel?> RealmList<E>.saveCover(
        realm: Realm,
        zClass: Class<E>,
        onSuccess: () -> Unit
) {
    realm.executeTransactionAsync({
        // As above, this log call performs the delete of every zClass row before the list is
        // inserted.
        LogUtils.eTag(
                "RealmExt", "saveCover: RealmList isDelete is ${
            it.where(zClass).findAll().deleteAllFromRealm()
        } [$zClass]"
        )
        it.insert(this)
    }, {
        onSuccess()
    }, {
        LogUtils.eTag("RealmExt", it.localizedMessage)
    })
}
