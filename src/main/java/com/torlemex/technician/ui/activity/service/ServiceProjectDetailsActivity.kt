/*
 * Shows one service project's details, loaded by the id passed to the screen, and re-queries the
 * presenter whenever a service update event arrives. createLater reads the id, sets up the banner
 * and lists, then posts the first request. The presenter reads the tech and project ids back
 * through getTechId and getProjectId. onGetProjectDetailSuccess then fills the name, fee,
 * description rows, status, SKU list, qualification grid and banner. The banner adapter and the
 * page-number label share mBannerDataList, so that list is cleared and refilled in place and never
 * replaced.
 */
package com.torlemex.technician.ui.activity.service

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ProjectTypeAdapter
import com.torlemex.technician.adapter.QualificationPhotoAdapter
import com.torlemex.technician.api.ProjectDetailBean
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.technician.mvp.contract.ProjectDetailsContract
import com.torlemex.technician.mvp.presenter.ProjectDetailsPresenter
import com.torlemex.technician.ui.activity.service.adapter.ProjectDetailsDescriptionAdapter
import com.torlemex.technician.ui.activity.service.adapter.ProjectDetailsDescriptionBean
import com.torlemex.baselib.utils.StatusBarUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils

import kotlinx.android.synthetic.main.activity_project_details.*
import kotlinx.android.synthetic.main.project_details_banner_item.view.*

import org.greenrobot.eventbus.Subscribe

@Route(path = "/technician/activity/project_details")
class ServiceProjectDetailsActivity : BaseMvpActivity<ProjectDetailsContract.View,ProjectDetailsPresenter>(), ProjectDetailsContract.View {

    /**
     * Found in initBanner and used null-safely, so a layout without the banner just skips banner
     * updates.
     */
    private var bannerView: Banner<String, TDBannerAdapter>? = null
    /**
     * Latest loaded detail, kept so the reason button can pass its reason; it stays null until the
     * first successful load.
     */
    private var mDetailsBean: ProjectDetailBean? = null
    /**
     * Stays -1 when the screen is opened with no extras. Bundle.getInt gives 0 when extras exist
     * but lack the key.
     */
    private var mProjectId: Int = -1
    /**
     * The same list instance is handed to TDBannerAdapter, so it must be mutated rather than
     * reassigned.
     */
    private val mBannerDataList: MutableList<String> = ArrayList()
    private val mProjectTypeAdapter by lazy {
        ProjectTypeAdapter()
    }
    private val mProjectDetailsDescriptionAdapter by lazy {
        ProjectDetailsDescriptionAdapter()
    }
    private val mQualificationPhotoAdapter by lazy {
        QualificationPhotoAdapter(false)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_project_details
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        //设置标题
        setToolbarNavigationTitle(toolbar_project_details,
            "项目详情",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            true,
            false,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        // Must run before the posted detail request, since getProjectId returns this value.
        intent?.extras?.run {
            mProjectId = this.getInt("project_id")
        }
        //初始化banner
        initBanner()
        initRecycler()
        setOnclick()
        // Posting queues the first request on the main thread after createLater returns, so the
        // views and adapters set up above already exist when results arrive.
        ll_project_details_root.post {
            mPresenter?.getProjectDetail()
        }
    }

    private fun setOnclick() {
        btn_project_details_edit.setOnClickListener {
            // Opens the add-service screen with the same project id. Once that screen posts
            // ServiceUpdateEventSuccess, onServiceUpdateSuccess reloads this page.
            ARouter.getInstance().build("/technician/activity/add_service")
                .withInt("project_id",mProjectId)
                .navigation(this)
        }
        btn_service_details_look_reason.setOnClickListener {
            // The reason is null if no detail has loaded yet. The button is shown only for state 2
            // anyway.
            LookServiceProjectReasonAct.start(this,mProjectId,mDetailsBean?.reason)
        }
    }

    override fun createPresenter(): ProjectDetailsPresenter {
        return ProjectDetailsPresenter()
    }

    override fun getTechId(): Int {
        // Gives -1 when no logged-in tech is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getProjectId(): Int {
        return mProjectId
    }

    override fun onGetProjectDetailSuccess(bean: ProjectDetailBean?) {
        mDetailsBean = bean
        // A null bean leaves every view showing its earlier content.
        mDetailsBean?.let {
            // The fee goes through ValueUtil before the currency suffix is appended.
            val cost = ValueUtil.money_points_transition(it.trafficFee) + "元"
            service_details_project_name_tv.text = it.projectName
            project_detail_trafficfee_tv.text = cost
            setServiceDes(it.description,it.descImage)
            setStatus(it.state,it.saleState)
            mProjectTypeAdapter.setNewInstance(it.projectSku)
            mQualificationPhotoAdapter.setNewInstance(it.projectQualification)
            // The grid section is hidden whenever the adapter ends up with no items after the new
            // data is set.
            if (mQualificationPhotoAdapter.data.isEmpty()) {
                cl_project_details_zzzj.isVisible = false
            } else {
                cl_project_details_zzzj.isVisible = true
            }

            // One banner image per SKU, in SKU order. For example, three SKUs give three pages,
            // and the label starts at "1/3".
            mBannerDataList.clear()
            mDetailsBean?.projectSku?.forEach { sku->
                mBannerDataList.add(sku.skuPhotoPath)
            }
            // The start position is reset before the new data is set, so a reload returns the
            // banner to the first page.
            bannerView?.setStartPosition(0)
            bannerView?.setDatas(mBannerDataList)
        }
    }

    /**
     * Builds the description rows: the text row first, if it is non-empty, then one image row per
     * non-empty comma-separated path. For example, "a.jpg,,b.jpg" yields two image rows, and the
     * empty piece is skipped.
     */
    private fun setServiceDes(
        description: String?,
        descriptionImage: String?
    ) {
        val list = mutableListOf<ProjectDetailsDescriptionBean>()
        if (!description.isNullOrEmpty()) {
            list.add(ProjectDetailsDescriptionBean(description))
        }
        descriptionImage?.run {
            val img = this.split(",").toTypedArray()
            img.forEach {
                if (!it.isNullOrEmpty()) {
                    list.add(ProjectDetailsDescriptionBean(it,true))
                }
            }
        }
        // setList replaces all rows, so a reload never duplicates descriptions.
        mProjectDetailsDescriptionAdapter.setList(list)
    }

    /**
     * The state codes handled are 0, 1 and 2. For any other value, the label keeps its previous
     * text and color, while the two buttons still follow the rules below.
     */
    private fun setStatus(state: Int, saleState: Int) {
        // Only state 2 can show a reason. Editing is hidden only in state 0.
        btn_service_details_look_reason.isVisible = state == 2
        btn_project_details_edit.isVisible = state != 0
        when(state){
            0 ->{
                service_details_status_tv.text = "待审核"
                service_details_status_tv.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_text_999999
                    )
                )
            }
            1 ->{
                service_details_status_tv.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_F14849
                    )
                )
                // In state 1, saleState 0 selects the first label. Any other saleState selects the
                // second.
                if (saleState == 0){
                    service_details_status_tv.text = "已下架"
                }else{
                    service_details_status_tv.text = "已上架"
                }
            }
            2 ->{
                service_details_status_tv.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_text_999999
                    )
                )
                service_details_status_tv.text = "审核不通过"
            }
        }
    }

    private fun initBanner() {
        val mTDBannerAdapter = TDBannerAdapter(this,mBannerDataList)
        bannerView = findViewById(R.id.banner_project_details)
        bannerView?.run {
            // Ties the banner to this activity's lifecycle.
            addBannerLifecycleObserver(this@ServiceProjectDetailsActivity)
            setAdapter(mTDBannerAdapter)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) { //设置page文字指示器
                    // Turns the zero-based position into a one-based counter over the current list
                    // size. For example, position 1 with 4 images shows "2/4".
                    val num = position + 1
                    val numText = "${num}/${mBannerDataList.size}"
                    project_banner_num_tv.text = numText
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    private fun initRecycler() {
        project_type_recycler_view.run {
            adapter = mProjectTypeAdapter
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }
        // No layout manager is set here, so this list relies on one set elsewhere, such as in the
        // layout.
        rv_project_details_description.run {
            adapter = mProjectDetailsDescriptionAdapter
            isNestedScrollingEnabled = false
        }
        project_type_zzzj_recycler_view.run {
            adapter = mQualificationPhotoAdapter
            // Qualification photos are laid out three per row.
            layoutManager = GridLayoutManager(context,3)
            isNestedScrollingEnabled = false
        }
    }


   /**
    * Keeps a reference to the list it is given, so changes to mBannerDataList followed by setDatas
    * are what it shows.
    */
   private class TDBannerAdapter(val context: Context?, dataList: MutableList<String>) : BannerAdapter<String,RecyclerView.ViewHolder>(
       dataList
   ) {

       override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
           // With no parent, the item is inflated from the stored context without a parent.
           // Otherwise, BannerUtils inflates it against the parent.
           if (parent == null){
               val view = LayoutInflater.from(context).inflate(
                   R.layout.project_details_banner_item,
                   parent,
                   false
               )
               return ImageViewHolder(view)
           }
           val view = BannerUtils.getView(
               parent,
               R.layout.project_details_banner_item
           )
           return ImageViewHolder(view)
       }

       override fun onBindView(
           holder: RecyclerView.ViewHolder?,
           data: String?,
           position: Int,
           size: Int
       ) {
           (holder as ImageViewHolder).setValue(data)
       }

       private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

           fun setValue(path: String?) {
               // A null path is passed on as an empty string.
               val p = path ?: ""
               itemView.iv_project_details_banner_item.glideLoader(view = itemView, url = p)
           }
       }
   }

    /**
     * Each update event triggers a full reload, posted to the main thread in the same way as the
     * first load.
     */
    @Subscribe
    fun onServiceUpdateSuccess(e: ServiceUpdateEventSuccess){
        ll_project_details_root.post {
            mPresenter?.getProjectDetail()
        }
    }

    /**
     * Reports true so the base class knows this screen uses the event bus, which
     * onServiceUpdateSuccess depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
