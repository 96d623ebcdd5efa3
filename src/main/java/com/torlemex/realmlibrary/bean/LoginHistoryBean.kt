/*
 * Declares an open class with no members, so it holds no state.
 */
package com.torlemex.realmlibrary.bean

open class LoginHistoryBean {
}
