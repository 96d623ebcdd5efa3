/*
 * Realm migration callback; migrate changes nothing in the schema or data, whatever the old and
 * new versions are.
 */
package com.torlemex.realmlibrary

import io.realm.DynamicRealm

/**
 * Realm 库升级：REALM_VERSION 目前为 1，还没有要迁移的旧版本
 */
class RealmMigration : io.realm.RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }
}
