/*
 * Shows a two-level catalog picker with two linked wheels: the left wheel lists each
 * CatalogListBean's first-level name, and the right wheel lists the second-level names under the
 * current left selection. showDialog must fill the bean list and set the listener before calling
 * show, because show refuses to open on an empty list and afterLayout closes the dialog when no
 * listener is set. afterLayout flattens the beans into two parallel string lists, sets up both
 * wheels and wires the buttons. Confirming reports only the two wheel indices, so the caller maps
 * them back onto the list it passed in.
 */
package com.torlemex.technician.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.contrarywind.view.WheelView

/**
 * 分类弹框
 */
class ChooseCatalogDialogFragment: BaseDialogFragment() {

    /**
     * Skips showing when no beans were supplied, so showDialog with an empty list opens nothing
     * and never calls the listener.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (_dataListBean.isNotEmpty()) {
            super.show(manager, tag)
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    /**
     * Copied in by showDialog; its order defines the indices reported on confirm.
     */
    private var _dataListBean = mutableListOf<CatalogListBean>()

    private val leftDataList = mutableListOf<String>()
    /**
     * Parallel to leftDataList: entry i holds the second-level names of first-level entry i, so
     * both lists have the same length.
     */
    private val rightDataList = mutableListOf<MutableList<String>>()

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_catalog
    }

    override fun afterLayout(view: View) {
        // An instance recreated by the framework has neither the list nor the listener.
        if (mListener == null) {
            dismiss()
            return
        }
        defaultMakeDataList()
        initWheelView()
        initEvent()
    }

    private fun initWheelView() {
        requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).apply {
            adapter = ArrayWheelAdapter(leftDataList)
            currentItem = 0
            setCyclic(false)
            setTextSize(17F)
            setTextColorOut(ContextCompat.getColor(context, R.color.color_text_999999))
            setDividerColor(ContextCompat.getColor(context, R.color.color_B0B0B0))
            setTextColorCenter(ContextCompat.getColor(context, R.color.color_text_333333))
            isCenterLabel(true)
            // 默认加载第一个分类下的数据
            if (leftDataList.isNotEmpty()) {
                // The left wheel starts at 0, so the right wheel is loaded with the first
                // catalog's children; the right wheel has no adapter until this runs.
                updateRightWheel(0)
            }
        }
        requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).apply {
            // 联动效果的时候，adapter在联动事件中设置
            setCyclic(false)
            setTextSize(17F)
            setTextColorOut(ContextCompat.getColor(context, R.color.color_text_999999))
            setDividerColor(ContextCompat.getColor(context, R.color.color_B0B0B0))
            setTextColorCenter(ContextCompat.getColor(context, R.color.color_text_333333))
            isCenterLabel(true)
        }
    }

    private fun initEvent() {
        // 滚轮滑动监听事件
        requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).setOnItemSelectedListener { index ->
            updateRightWheel(index)
        }
        // 提交按钮
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_choose_catalog_commit).setOnClickListener {

            val leftPosition = requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).currentItem
            val rightPosition = requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).currentItem

            // rightPosition indexes the sub-list of the chosen left entry, so (1, 2) means the
            // third second-level item of the second catalog.
            mListener?.onClick(leftPosition, rightPosition)

            dismiss()
        }
        // 关闭按钮
        requireView().findViewById<AppCompatImageView>(R.id.btn_dialog_choose_catalog_close).setOnClickListener { dismiss() }
    }

    /**
     * 更新右侧数据
     */
    private fun updateRightWheel(position: Int) {
        // 设置右侧数据
        requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).apply {
            // position comes from the left wheel, so it stays within rightDataList, which has one
            // entry per left item. The selection is then reset to 0 so it does not point past the
            // end of a shorter sub-list.
            adapter = ArrayWheelAdapter(rightDataList[position])
        }
        // 设置右侧默认选项
        requireView().findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).currentItem = 0
    }

    private fun defaultMakeDataList() {
        // Builds both lists in one pass so index i matches across them; a catalog with no children
        // gets an empty right list.
        for (item in _dataListBean) {
            println("--left ${item.catalogFirstName}")
            leftDataList.add(item.catalogFirstName)
            val rightItemList = mutableListOf<String>()
            for (item2 in item.catalogSecond) {
                println("--right ${item2.catalogSecondName}")
                rightItemList.add(item2.catalogSecondName)
            }
            rightDataList.add(rightItemList)
        }
    }

    private var mListener: OnSubscribeListener? = null

    interface OnSubscribeListener {
        fun onClick(leftPosition: Int, rightPosition: Int)
    }

    companion object {
        fun showDialog(fm: FragmentManager, bean: List<CatalogListBean>, listener: OnSubscribeListener) {
            val _dialog = ChooseCatalogDialogFragment()
            _dialog._dataListBean.clear()
            _dialog._dataListBean.addAll(bean)
            _dialog.mListener = listener
            _dialog.show(fm, ChooseCatalogDialogFragment::class.java.name)
        }
    }

}
