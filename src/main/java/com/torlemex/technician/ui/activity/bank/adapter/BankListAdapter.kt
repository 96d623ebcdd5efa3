/*
 * Shows banks as rows with a round icon and a name, and backs a letter index. updateDataList sorts
 * the adapter's data by first letter, with "#" first and "@" last, then redraws every row.
 * getPositionForSection turns an index letter into the adapter position of the first bank with
 * that letter. The diff callback set at construction matches rows by bankId and counts them as
 * unchanged when the name matches.
 */
package com.torlemex.technician.ui.activity.bank.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.technician.R
import com.torlemex.technician.api.BankListBean
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class BankListAdapter(list: MutableList<BankListBean>) : BaseQuickAdapter<BankListBean, BaseViewHolder>(
    R.layout.list_item_bank_list, list
) {
    private val mDiffUtilCallback = object :
        DiffUtil.ItemCallback<BankListBean>() {

        override fun areItemsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean
        ): Boolean {
            return oldItemChooseCity.bankId == newItemChooseCity.bankId
        }

        override fun areContentsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean
        ): Boolean {
            // Only the name is compared, so a row whose icon alone changed is not reported as
            // changed by this callback.
            return oldItemChooseCity.name == newItemChooseCity.name
        }
    }

    private val mComparator: CityComparator = CityComparator()

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /**
     * Sorts in place and then redraws the whole list, so the registered diff callback plays no
     * part here.
     */
    fun updateDataList() {
        //1.排序
        Collections.sort(data, mComparator)
        //2.刷新显示
        notifyDataSetChanged()
    }

    /**
     * 获取首次出现该字母的item位置
     *
     * "#"或"@"返回0
     * 如果不存在与给定字母对应的数据，返回'-1'
     *
     * @param section 要查找的首字母
     * @return 首次出现该字母的位置，或-1
     */
    fun getPositionForSection(section: Char): Int {
        // These two symbols always map to the top, even when no bank uses them.
        if (section == '#' || section == '@') {
            return 0
        }
        val itemCount = itemCount - headerLayoutCount

        for (i in 0 until itemCount) {
            // A null first letter is treated as "#".
            val firstLetter = data[i].firstLetter?:"#"

            val c = firstLetter.uppercase(Locale.getDefault())[0]
            // Only the item's letter is upper-cased, so the section must be passed in upper case.
            // Adding the header count turns the data index into an adapter position.
            if (c == section) return i + headerLayoutCount
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: BankListBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_list_tech_image).glideCircleCropLoader(
            view = holder.itemView,
            url = item.icon
        )
        holder.setText(R.id.tv_list_item_bank_list_tech, item.name)
    }

    private class CityComparator : Comparator<BankListBean> {
        override fun compare(o1: BankListBean?, o2: BankListBean?): Int {
            //首字母为空时按"#"处理
            val char1 = o1?.firstLetter?:"#"
            val char2 = o2?.firstLetter?:"#"

            // For example, "#" against "A" reaches the third branch and gives -1, "A" against "#"
            // reaches the second and gives 1, and "@" against "#" gives 1. Other letters fall
            // through to plain string order.
            return when {
                char1 == char2 -> 0
                char1 == "@" || char2 == "#" -> {
                    //@排在最后，#排在最前
                    1
                }
                char1 == "#" || char2 == "@" -> {
                    //#排在最前，@排在最后
                    -1
                }
                else -> char1.compareTo(char2)
            }
        }
    }
}
