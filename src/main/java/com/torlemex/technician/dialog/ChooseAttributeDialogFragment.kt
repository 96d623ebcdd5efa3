/*
 * Shows a list of CatalogSku rows that the user can toggle and hands back the selected ones.
 * showDialog writes the list and the listener straight into the new instance before showing it.
 * afterLayout dismisses when the listener is missing; otherwise it binds the adapter and the
 * commit button. Tapping a row flips that item's isSelect flag, and commit collects the flagged
 * items and passes them to the listener before closing.
 */
package com.torlemex.technician.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ChooseAttributeAdapter
import com.torlemex.technician.api.CatalogSku

class ChooseAttributeDialogFragment : BaseDialogFragment() {

    private val mAdapter: ChooseAttributeAdapter by lazy { ChooseAttributeAdapter() }
    private var mList: MutableList<CatalogSku> = arrayListOf()
    private var mListener: OnSubscribeListener? = null

    companion object {
        fun showDialog(
            fm: FragmentManager,
            bean: List<CatalogSku>,
            listener: OnSubscribeListener
        ) {
            val dialogFragment = ChooseAttributeDialogFragment()
            // The items are copied into the dialog's own list, so later changes to the caller's
            // list are not seen here.
            dialogFragment.mList.addAll(bean)
            dialogFragment.mListener = listener
            dialogFragment.show(fm, ChooseAttributeDialogFragment::class.java.name)
        }
    }

    override fun settingHeight(): Int = resources.getDimension(
        R.dimen.dp_323
    ).toInt()

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_attribute

    override fun afterLayout(view: View) {
        // An instance recreated by the framework has neither the list nor the listener.
        if (mListener == null) {
            dismiss()
            return
        }
        initRecyclerView()
        setOnclick()
    }

    private fun setOnclick() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_choose_attribute_commit)
            .setOnClickListener {
                // Selected items are gathered in adapter order; if none are selected, the listener
                // still gets an empty list.
                val list = arrayListOf<CatalogSku>()
                mAdapter.data.forEach {
                    if (it.isSelect) {
                        list.add(it)
                    }
                }
                mListener?.onClick(list)
                dismiss()
            }
    }

    private fun initRecyclerView() {
        mAdapter.setOnItemClickListener { _, _, position ->
            val model = mAdapter.getItem(position)
            // The flag lives on the item itself, and notifyItemChanged redraws only that row.
            model.isSelect = !model.isSelect
            mAdapter.notifyItemChanged(position)
        }
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.choose_attribute_recyclerview)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The data is handed over only after the adapter and layout manager are attached.
        mAdapter.setList(mList)
    }

    interface OnSubscribeListener {
        fun onClick(list: ArrayList<CatalogSku>)
    }
}
