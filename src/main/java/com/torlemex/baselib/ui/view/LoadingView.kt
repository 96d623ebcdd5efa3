/*
 * A dialog that cannot be cancelled and shows only a progress spinner on a transparent window. The
 * companion remembers the last dialog it built, so repeated requests from the same Context get
 * that same dialog back.
 */
package com.torlemex.baselib.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import java.lang.ref.WeakReference

/**
 * 请求时的加载框：一个居中的转圈，不可取消
 */
class LoadingView private constructor(private val owner: Context) : Dialog(owner) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(owner))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /**
         * The last dialog is held weakly, so it can be collected once nothing else references it.
         * A collected dialog leads to a new one being built.
         */
        private var instance: WeakReference<LoadingView>? = null

        //同一个界面复用同一个加载框
        fun singleton(context: Context): LoadingView {
            val cur = instance?.get()
            // This is an identity check, so a new Activity instance of the same class still gets
            // its own dialog.
            if (cur != null && cur.owner === context) return cur
            return LoadingView(context).also { instance = WeakReference(it) }
        }
    }
}
