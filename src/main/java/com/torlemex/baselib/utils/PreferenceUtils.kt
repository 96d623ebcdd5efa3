/*
 * A property delegate that stores one key in a private SharedPreferences file. A read returns the
 * declared default when the key is absent, and a write goes through apply(). The runtime type of
 * the default picks the typed getter, and the runtime type of the assigned value picks the typed
 * setter. Only String, Boolean, Int, Long and Float are supported.
 */
package com.torlemex.baselib.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：var token: String by PreferenceUtils("token", "")
 */
class PreferenceUtils<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Opened on the first get, set or clear, not when the delegate is built.
     */
    private val prefs: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getPreference(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(name, value)

    //删除这个 key
    fun clearPreference() {
        // After removal, the next read returns the default again.
        prefs.edit().remove(name).apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPreference(name: String, default: T): T = with(prefs) {
        // A null default falls to the else branch and throws, so delegated properties need a
        // non-null default of a supported type.
        when (default) {
            is String -> getString(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        } as T
    }

    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        // An unsupported value type throws before anything is committed, because apply() is never
        // reached.
        when (value) {
            is String -> putString(name, value)
            is Boolean -> putBoolean(name, value)
            is Int -> putInt(name, value)
            is Long -> putLong(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }

    companion object {
        private const val FILE_NAME = "torlemex_preferences"
    }
}
