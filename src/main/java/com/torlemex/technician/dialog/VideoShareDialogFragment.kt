/*
 * Shows a fixed-height share dialog whose buttons pass the chosen share target to an
 * OnClickShareListener and then close it. The companion show method creates the fragment, stores
 * the listener in a private field and then shows it. Button handlers are wired in afterLayout on
 * the inflated dialog_video_share layout.
 */
package com.torlemex.technician.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R
import kotlinx.android.synthetic.main.dialog_video_share.view.*

class VideoShareDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The listener is assigned inside apply, so it is already in place before show is called.
         */
        fun show(fm: FragmentManager, listener: OnClickShareListener) {
            VideoShareDialogFragment().apply {
                mClickShareListener = listener
            }.show(fm, VideoShareDialogFragment::class.java.name)
        }
    }

    private var mClickShareListener: OnClickShareListener? = null

    // The dp_230 dimension is converted to pixels and truncated to an Int.
    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_230).toInt()

    override fun afterLayoutRes(): Int = R.layout.dialog_video_share

    override fun afterLayout(view: View) {
        // 隐藏QQ空间分享入口
        this.view!!.btn_dialog_video_share_qq_zone.visibility = View.INVISIBLE

        // A null listener means the tap only dismisses the dialog.
        this.view!!.btn_dialog_video_share_we_chat.setOnClickListener {
            mClickShareListener?.onClickWeChat()
            dismiss()
        }
        this.view!!.btn_dialog_video_share_we_chat_pyq.setOnClickListener {
            mClickShareListener?.onClickWeChatPyq()
            dismiss()
        }
        this.view!!.btn_dialog_video_share_qq.setOnClickListener {
            mClickShareListener?.onClickQQ()
            dismiss()
        }
        this.view!!.btn_dialog_video_share_qq_zone.setOnClickListener {
            // The visibility check keeps this handler from doing anything while the entry is
            // hidden.
            if (it.visibility == View.VISIBLE) {
                mClickShareListener?.onClickQQZone()
                dismiss()
            }
        }
        this.view!!.btn_dialog_video_share_cancel.setOnClickListener {
            dismiss()
        }
    }

    interface OnClickShareListener {
        fun onClickWeChat()
        fun onClickWeChatPyq()
        fun onClickQQZone()
        fun onClickQQ()
    }
}
