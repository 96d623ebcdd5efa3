/*
 * Base AppCompat dialog whose onCreate sets the layout from attachLayoutRes before calling
 * initViews, so views exist when initViews looks them up.
 */
package com.torlemex.baselib.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog

/**
 * des: base for dialog
 */

abstract class BaseDialog(context: Context, themeResId: Int = 0) : AppCompatDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initViews()
    }

    protected abstract fun attachLayoutRes(): Int

    protected abstract  fun initViews()
}
