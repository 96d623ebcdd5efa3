/*
 * Holds two lazily created DiffUtil item callbacks, one for TechServiceTimeBean lists and one for
 * TimeQuantumBean lists, which list adapters can use to decide which rows to keep, move or rebind.
 * Each callback is built on first access and then shared.
 */
package com.torlemex.technician.utils

import androidx.recyclerview.widget.DiffUtil
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.api.TimeQuantumBean

object TimeQuantumUtil {
    val mDiffItemACallback: DiffUtil.ItemCallback<TechServiceTimeBean> by lazy {
        object : DiffUtil.ItemCallback<TechServiceTimeBean>() {
            override fun areItemsTheSame(oldItem: TechServiceTimeBean, newItem: TechServiceTimeBean): Boolean {
                // Identity and content check the same four fields, so a row whose state changes
                // counts as a different item, and DiffUtil removes and inserts it rather than
                // rebinding it.
                return oldItem.period == newItem.period
                        && oldItem.week == newItem.week
                        && oldItem.state == newItem.state
                        && oldItem.day == newItem.day
            }

            override fun areContentsTheSame(oldItem: TechServiceTimeBean, newItem: TechServiceTimeBean): Boolean {
                return oldItem.period == newItem.period
                        && oldItem.week == newItem.week
                        && oldItem.state == newItem.state
                        && oldItem.day == newItem.day
            }

        }
    }

    val mDiffItemBCallback: DiffUtil.ItemCallback<TimeQuantumBean> by lazy {
        object : DiffUtil.ItemCallback<TimeQuantumBean>() {
            override fun areItemsTheSame(oldItem: TimeQuantumBean, newItem: TimeQuantumBean): Boolean {
                // Rows are matched by date alone, so entries with equal dates count as one row.
                return oldItem.date == newItem.date
            }

            override fun areContentsTheSame(oldItem: TimeQuantumBean, newItem: TimeQuantumBean): Boolean {
                // A change in isSelect or isLoseEfficacy makes DiffUtil rebind the matched row.
                return oldItem.isSelect == newItem.isSelect
                        && oldItem.date == newItem.date
                        && oldItem.isLoseEfficacy == newItem.isLoseEfficacy
            }

        }
    }

}
