/*
 * Lets the user pick an order distance on a wheel filled from the tech_order_distance_range string
 * array, with the distance passed to show preselected. The distance travels in the arguments
 * bundle and is read in setArguments. Once the wheel is laid out, the distance is matched as
 * "<n>KM" text against the entries. On confirm, the chosen text is turned back into an integer for
 * the caller's lambda.
 */
package com.torlemex.technician.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.view.WheelView
import com.torlemex.technician.R

/**
 * 选择订单距离
 */
class ChooseOrderDistanceDialogFragment : BaseDialogFragment() {

    private var _listener: OnChooseOrderDistanceDialogListener? = null
    private var mWheelView: WheelView? = null
    private val _defaultDistance: Int = 15  //  公里
    /**
     * Used as 15 km when the arguments carry no distance.
     */
    private var _selectDistance: Int = _defaultDistance

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        // Reading the value here means it is ready before the view is built in afterLayout.
        _selectDistance = args?.getInt(parameter_select_distance, _defaultDistance) ?: _defaultDistance
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_order_distance
    }

    override fun afterLayout(view: View) {
        val orderDistanceRangeArray = resources.getStringArray(R.array.tech_order_distance_range)
        mWheelView = view.findViewById<WheelView>(R.id.wheel_view_dialog_choose_order_distance)?.apply {
            wrapSelectorWheel = false
        }
        // Deferred with post so the values are set and selected after the wheel is laid out; if no
        // entry equals the text, the wheel keeps its initial value.
        mWheelView?.post {
            val newSelectedDistance = "${_selectDistance}KM"
            //更新数据
            mWheelView?.refreshByNewDisplayedValues(orderDistanceRangeArray)
            //选中设置的数据
            for (index in orderDistanceRangeArray.indices) {
                if (orderDistanceRangeArray[index] == newSelectedDistance) {
                    mWheelView?.value = index
                    break
                }
            }
        }
        initEvent()
    }

    private fun initEvent(){
        requireView().findViewById<AppCompatImageView>(R.id.btn_dialog_choose_order_distance).setOnClickListener { dismiss() }
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_choose_order_distance_confirm).setOnClickListener {
            val checkedDistanceText = getWheelValue() ?: ""
            if (checkedDistanceText.isNotEmpty()) {
                // Expects entries shaped like "20KM", which becomes 20; an empty value leaves the
                // dialog open.
                _listener?.onConfirm(checkedDistanceText.replace("KM", "").toInt())
                dismiss()
            }
        }
    }

    private fun getWheelValue(): String? {
        // value is offset by minValue, so value 3 with minValue 1 reads displayedValues[2].
        return mWheelView?.displayedValues?.get((mWheelView?.value?:0) - (mWheelView?.minValue?:0))
    }

    private interface OnChooseOrderDistanceDialogListener {
        fun onConfirm(distance: Int)
    }

    companion object {
        private const val parameter_select_distance = "parameter_select_distance"
        fun show(
            fm: FragmentManager,
            selectDistance: Int,
            listener: (distance: Int) -> Unit
        ) {
            val bundle = Bundle().apply {
                putInt(parameter_select_distance, selectDistance)
            }
            ChooseOrderDistanceDialogFragment().apply {
                setArguments(bundle)
                show(fm, "javaClass")
                // The listener is only read on the confirm click, so setting it after show still
                // takes effect.
                _listener = object : OnChooseOrderDistanceDialogListener {
                    override fun onConfirm(distance: Int) {
                        listener(distance)
                    }
                }
            }
        }
    }
}
