/*
 * Wraps one non-null address string as an immutable data class.
 */
package com.torlemex.baselib.api

data class FileUploadBean(val uriAddr: String)
