/*
 * Declares RealmUtils as a singleton object that has no members.
 */
package com.torlemex.realmlibrary

object RealmUtils
