/*
 * Shows a horizontal tab strip of video categories above a pager with one child fragment per
 * category. On creation it adds a fixed first tab of type -100 right away. It also posts a catalog
 * request to the presenter, and each category that comes back adds a tab and a fragment built
 * through an ARouter route with that category's id. Tab clicks move the pager. The page-change
 * listener stops the previous fragment and calls setValue, onStart and onResume on the new one by
 * hand, tracking the active index in _lastClickPosition. The fragments list is shared by reference
 * with the pager adapter, so it is filled before notifyDataSetChanged runs.
 */
package com.torlemex.technician.ui.video.all

import android.content.Intent
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.view.AnimationViewPagerView
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.mvp.contract.GetCatalogListContract
import com.torlemex.technician.api.mvp.presenter.GetCatalogListPresenter

import kotlinx.android.synthetic.main.activity_list_play_video.*

@Route(path = "/technician/activity/listPlayVideo")
class ListPlayVideoActivity : BaseMvpActivity<GetCatalogListContract.View, GetCatalogListPresenter>(), GetCatalogListContract.View {

    // Tab selection is kept in each ItemBean's isSelect flag, not in a separate index.
    private val mNavigationAdapter by lazy { RvAdapter() }

    private var mViewPager: AnimationViewPagerView? = null

    override fun createPresenter(): GetCatalogListPresenter {
        return GetCatalogListPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    // Set when a request is posted and cleared only in hideLoading, so repeated calls in between
    // start no second request.
    private var httpCatalogListRunning: Boolean = false
    fun getHttpGetCatalogList() {
        if (!httpCatalogListRunning) {
            httpCatalogListRunning = true
            // The request is posted to the root view, not run at once, so in createLater the
            // default tab is added before the request is sent.
            fl_list_play_video_root.post {
                mPresenter?.httpGetCatalogList()
            }
        }
    }

    // Besides clearing the guard, tells every current child fragment that its empty-list refresh
    // has finished.
    override fun hideLoading() {
        super.hideLoading()
        httpCatalogListRunning = false
        fragments.forEach {
            it.isRecyclerEmptyRefreshComplete(true)
        }
    }

    // The default tab starts with isSelect true, so index 0 is highlighted without a click.
    private fun addDefaultViewPageChildFragment() {
        val mutableList = arrayListOf<ItemBean>()
        mutableList.add(ItemBean(-100, "推荐", true))
        mNavigationAdapter.setNewInstance(mutableList)
        mutableList.forEach {
            // The route builds the child page and passes the tab's type under
            // "parameter_first_id".
            ARouter.getInstance().build("/technician/activity/listPlayVideoChild").withInt("parameter_first_id", it.type).navigation(this).let { fragment ->
                fragments.add(fragment as ListPlayVideoChildFragment)
            }
        }

        mViewPageAdapter.notifyDataSetChanged()
        // The offscreen limit grows with the list, so every created page stays in the pager.
        mViewPager?.setOffscreenPageLimit(fragments.size)
        mViewPager?.currentItem = 0

        // Posted so the pager has processed the new count first; setting _lastClickPosition to 0
        // beforehand makes a later onPageSelected(0) return early instead of restarting the page.
        mViewPager?.post {
            _lastClickPosition = 0
            fragments[_lastClickPosition].setValue()
            fragments[_lastClickPosition].onStart()
            fragments[_lastClickPosition].onResume()
        }

        // At this point the list holds only the default fragment, so only that fragment gets true.
        fragments.forEach {
            it.isHttpCatalogFirst = true
        }
    }

    // Returned categories go after the default tab; null data adds nothing but still re-runs the
    // pager setup. For example, three categories give four fragments, an offscreen limit of 4, and
    // pages 1 to 3 keyed by catalogFirstId.
    override fun onGetCatalogListSuccess(data: List<CatalogListBean>?) {
        val mutableList = arrayListOf<ItemBean>()
        data?.forEach {
            mutableList.add(ItemBean(it.catalogFirstId, it.catalogFirstName))
        }
        mNavigationAdapter.addData(mutableList)

        mutableList.forEach {
            ARouter.getInstance().build("/technician/activity/listPlayVideoChild").withInt("parameter_first_id", it.type).navigation(this).let { fragment ->
                fragments.add(fragment as ListPlayVideoChildFragment)
            }
        }

        mViewPageAdapter.notifyDataSetChanged()
        mViewPager?.setOffscreenPageLimit(fragments.size)
        mViewPager?.currentItem = 0
        mViewPager?.post {
            _lastClickPosition = 0
            fragments[_lastClickPosition].setValue()
            fragments[_lastClickPosition].onStart()
            fragments[_lastClickPosition].onResume()
        }

        // This runs over every fragment, including the default one, so after a successful load all
        // of them hold false.
        fragments.forEach {
            it.isHttpCatalogFirst = false
        }
    }

    // -1 means no page has been activated, which onPageSelected and onActivityResult both check.
    internal var _lastClickPosition = -1

    // Index i here matches tab i in mNavigationAdapter, because both lists are appended in the
    // same order.
    internal val fragments = mutableListOf<ListPlayVideoChildFragment>()

    override fun afterLayoutRes() = R.layout.activity_list_play_video

    override fun createLater() {
        initRecycler()
        initViewPage()

        btn_list_play_video_back.setOnClickListener {
            onBackPressed()
        }

        getHttpGetCatalogList()
        addDefaultViewPageChildFragment()
    }

    private fun initRecycler() {
        val decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
        decoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_13).toInt())
        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_list_play_video_navigation.addItemDecoration(decoration)
        rv_list_play_video_navigation.layoutManager = manager
        rv_list_play_video_navigation.adapter = mNavigationAdapter
        // A click on the tab that is already selected does nothing; otherwise the highlight moves
        // and the pager follows.
        mNavigationAdapter.setOnItemClickListener { _, _, i ->
            if (i == mNavigationAdapter.getSelectPosition()) return@setOnItemClickListener
            mNavigationAdapter.setSelectPosition(i)

            val item = mNavigationAdapter.getItem(i)
            println("显示${item.label}")

            mViewPager?.currentItem = i
        }
    }

    private val mOnPageChangeListener by lazy {
        object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                if (_lastClickPosition == position) {
                    return
                }

                // Skipped on the first activation, when there is no previous page to stop.
                if (_lastClickPosition != -1) {
                    fragments[_lastClickPosition].onStop()
                }

                _lastClickPosition = position
                fragments[position].setValue()
                fragments[position].onStart()
                fragments[position].onResume()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    private fun initViewPage() {
        mViewPager = findViewById(R.id.avpv_list_play_video)
        mViewPager?.run {
            this.isAnimation = true
            this.adapter = mViewPageAdapter
            this.isScroll = false
            this.setOffscreenPageLimit(fragments.size)
            this.addOnPageChangeListener(mOnPageChangeListener)
        }
    }

    private val mViewPageAdapter by lazy {
        AVPageAdapter(supportFragmentManager, fragments)
    }

    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page reaches RESUMED; the
    // listener's manual lifecycle calls run in addition to this.
    private class AVPageAdapter(fragmentManager: FragmentManager, var fragments: MutableList<ListPlayVideoChildFragment>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): ListPlayVideoChildFragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * type 一级分类ID,-100 推荐
     */
    private data class ItemBean(val type: Int, val label: String, var isSelect: Boolean = false)

    private class RvAdapter : BaseQuickAdapter<ItemBean, BaseViewHolder>(
            R.layout.list_item_list_play_video_navigation) {

        /**
         * Clears the old selection before setting the new one, so at most one item is flagged.
         * Moving from 0 to 2 rebinds rows 0 and 2 only.
         */
        fun setSelectPosition(position: Int) {
            val selectPosition = getSelectPosition()
            if (selectPosition == position) return
            if (selectPosition != -1) {
                getItem(selectPosition).isSelect = false
                notifyItemChanged(selectPosition)
            }

            getItem(position).isSelect = true
            notifyItemChanged(position)
        }

        /**
         * A linear scan that returns the first flagged index, or -1 when nothing is selected or
         * the list is empty.
         */
        fun getSelectPosition(): Int {
            for (i in 0 until data.size) {
                if (getItem(i).isSelect) return i
            }
            return -1
        }

        /**
         * A selected tab is drawn larger, in the highlight colour and fake-bold, with its
         * underline view shown; other tabs are white at the smaller size with the line hidden.
         */
        override fun convert(holder: BaseViewHolder, item: ItemBean) {
            val view = holder.getView<AppCompatTextView>(R.id.tv_list_item_list_play_video_navigation)
            val textSizeId = if (item.isSelect) R.dimen.sp_17 else R.dimen.sp_15
            val textColorId = if (item.isSelect) R.color.color_text_F14849 else android.R.color.white
            view.text = item.label
            view.setTextColor(ContextCompat.getColor(context, textColorId))
            // getDimension already returns pixels, so the PX unit keeps the size from being scaled
            // a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeId))
            view.paint.isFakeBoldText = item.isSelect
            holder.setVisible(R.id.v_list_item_list_play_video_navigation_line, item.isSelect)
        }
    }


    // The result goes only to the active page's fragment; before any page is active the method
    // returns without calling super.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (_lastClickPosition == -1) {
            return
        }
        fragments[_lastClickPosition].onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
