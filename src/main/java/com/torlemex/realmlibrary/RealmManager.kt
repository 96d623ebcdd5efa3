/*
 * Selects a Realm file for each page as the default and caches one Realm per thread.
 * checkDefaultConfiguration must run first, because getDefaultInstance opens whichever file is the
 * current default.
 */
package com.torlemex.realmlibrary

import io.realm.Realm
import io.realm.RealmConfiguration

class RealmManager {

    companion object {
        /**
         * Realm DB 名
         */
        private const val REALM_NAME = "RealmDB"

        /**
         * Realm DB 版本
         */
        private const val REALM_VERSION = 1

        fun checkDefaultConfiguration(pageName: String) {
            // 每个页面使用独立的 Realm db
            Realm.setDefaultConfiguration(getDefaultConfiguration(pageName))
        }

        private fun getDefaultConfiguration(pageName: String): RealmConfiguration {
            return RealmConfiguration.Builder()
                .schemaVersion(REALM_VERSION.toLong())
                .name("$pageName$REALM_NAME")
                .migration(RealmMigration())
                .build()
        }
    }

    private val threadLocal = ThreadLocal<Realm>()
    
    fun getLocalInstance(): Realm {
        var realm = threadLocal.get()
        if (realm == null) {
            realm = openLocalInstance()
        }
        return realm
    }

    fun openLocalInstance(): Realm {
        val newRealm = Realm.getDefaultInstance()
        // Only the first instance opened on a thread is kept. Later ones are returned but not
        // cached, so the caller must close them.
        if (threadLocal.get() == null) {
            threadLocal.set(newRealm)
        }
        return newRealm
    }

    fun closeLocalInstance() {
        val localRealm = threadLocal.get()
        localRealm?.let {
            if (!it.isClosed) {
                it.close()
                // Clearing the slot lets the next getLocalInstance call open a fresh instance.
                threadLocal.set(null)
            }
        }
    }
}
