/*
 * Wraps one shared Gson instance. It turns any object into JSON, and turns a JSON string into an
 * object or a typed list. Null, empty or malformed input gives null.
 */
package com.torlemex.baselib.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

object GsonUtils {

    private val gson = Gson()

    fun jsonToString(any: Any?): String = gson.toJson(any)

    //空串或解析失败时返回 null
    fun <T> stringToJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }

    fun <T> stringToListJson(json: String?, clazz: Class<T>): MutableList<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            // Builds the MutableList<clazz> type at runtime, because a Class<T> on its own carries
            // no element type for the list.
            gson.fromJson(json, TypeToken.getParameterized(MutableList::class.java, clazz).type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
