/*
 * Collects a service price typed into a text field, together with the value chosen on a wheel, and
 * hands both strings to the listener that showDialog set. Nothing is passed in, so afterLayout
 * only captures the wheel and wires the two buttons.
 */
package com.torlemex.technician.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.view.WheelView
import com.torlemex.technician.R

/**
 * 选择服务价格弹窗
 */
class ChoosePriceDialogFragment: BaseDialogFragment() {

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_price
    }

    override fun afterLayout(view: View) {
        initWheelView(view)
        initEvent()
    }

    /**
     * Null if the layout has no wheel with that id; getWheelValue then returns null.
     */
    private var mWheelView: WheelView? = null

    private fun initWheelView(view: View) {
        mWheelView = view.findViewById<WheelView>(R.id.wheel_dialog_choose_price)?.apply {
            wrapSelectorWheel = false
        }
    }

    private fun initEvent() {
        // 提交按钮
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_choose_price_commit).setOnClickListener {

            val price = requireView().findViewById<AppCompatEditText>(R.id.dialog_choose_price_service_price_et).text.toString().trim()

            // A blank or whitespace-only price shows a toast and keeps the dialog open, and the
            // listener is not called.
            if (price.isEmpty()){
                showToast("请输入价格")
                return@setOnClickListener
            }

            // The price is passed as trimmed text and is not parsed; a missing wheel value is sent
            // as an empty string.
            mListener?.onClick(price, getWheelValue() ?: "")

            dismiss()
        }
        // 关闭按钮
        requireView().findViewById<AppCompatImageView>(R.id.btn_dialog_choose_catalog_close).setOnClickListener { dismiss() }
    }

    private fun getWheelValue(): String? {
        // Converts the wheel's value to an index into displayedValues by subtracting minValue.
        return mWheelView?.displayedValues?.get((mWheelView?.value ?: 0) - (mWheelView?.minValue ?: 0))
    }

    private var mListener: OnSubscribeListener? = null

    interface OnSubscribeListener {
        fun onClick(price: String, company:String)
    }

    companion object {
        fun showDialog(fm: FragmentManager, listener: OnSubscribeListener) {
            val _dialog = ChoosePriceDialogFragment()
            _dialog.mListener = listener
            _dialog.show(fm, ChoosePriceDialogFragment::class.java.name)
        }
    }

}
