/*
 * Lists a technician's four onboarding steps and sends each row's button to the screen where that
 * step is done. Every onResume posts a fetch of the step results, so coming back from a step
 * screen reloads them. The reply becomes four adapter rows that replace the list through a diff
 * update. getTechId supplies the technician id from the stored login to the contract, and the
 * adapter is built lazily on first use.
 */
package com.torlemex.technician.ui.activity.mine

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.utils.UMUtils
import com.torlemex.technician.R
import com.torlemex.technician.adapter.GreenHandAdapter
import com.torlemex.technician.api.StudyFinishStepBean
import com.torlemex.technician.mvp.contract.GreenHandContract
import com.torlemex.technician.mvp.presenter.GreenHandPresenter
import com.torlemex.baselib.utils.StatusBarUtil

import java.util.ArrayList

/**
 * 描述：新手上路<br>
 */
@Route(path = "/technician/activity/greenhand")
class GreenHandActivity : BaseMvpActivity<GreenHandContract.View, GreenHandPresenter>()
, GreenHandContract.View {

    override fun afterLayoutRes(): Int {
        return R.layout.activity_green_hand
    }

    override fun createPresenter(): GreenHandPresenter {
        return GreenHandPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this,ContextCompat.getColor(this,R.color.color_F9F9F9),0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_green_hand)
            ,"新手上路",ContextCompat.getColor(this,R.color.color_text_333333)
            , R.mipmap.iv_back_black,bottomLineColor = ContextCompat.getColor(this,R.color.color_E1E1E1)
            ,bgColor = ContextCompat.getColor(this,R.color.color_F9F9F9))

        initRecycler()

        UMUtils.postUmCustomEvent(this,"NoviceOnTheRoad")
    }

    override fun onResume() {
        super.onResume()
        findViewById<LinearLayoutCompat>(R.id.ll_green_hand_root).post {
            mPresenter?.getStudyFinishStep()
        }
    }

    private fun initRecycler() {
        getMAdapter().viewClickListener = (object : GreenHandAdapter.OnViewClickListener{
            override fun onClickBtn(position: Int) {
                // Row ids 1 to 4 match the ids set in onGetStudyFinishStepSuccess; any other id
                // does nothing.
                when(getMAdapter().getItem(position).id) {
                    1 -> {
                        ARouter.getInstance().build("/technician/activity/personInfo").navigation()
                    }
                    2 -> {
                        ARouter.getInstance().build("/technician/activity/add_service").navigation()
                    }
                    3 -> {
                        ARouter.getInstance().build("/technician/activity/service_hours").navigation()
                    }
                    4 -> {
                        //服务保证金
                        ARouter.getInstance().build("/technician/activity/security_money").navigation()
                    }
                }
            }
        })

        findViewById<RecyclerView?>(R.id.rv_green_hand)?.run {
            adapter = getMAdapter()
        }
    }

    override fun getTechId(): Int {
        // Returns -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onGetStudyFinishStepSuccess(bean: StudyFinishStepBean?) {
        val list: ArrayList<GreenHandAdapter.Bean> = ArrayList()
        // A step counts as done only when its value is exactly 1, so a null bean marks every row
        // undone.
        list.add(GreenHandAdapter.Bean(1,"信息验证","本人照片/身份认证/刷脸认证等",bean?.step1 == 1))
        list.add(GreenHandAdapter.Bean(2,"添加服务","添加服务项目/服务时长/服务介绍等",bean?.step2 == 1))
        list.add(GreenHandAdapter.Bean(3,"设置服务时间","设置接单服务时间",bean?.step3 == 1))
        // The deposit row's extra flag is true only when steps 1, 2 and 3 are all 1; for example,
        // step3 = 0 makes it false whatever step4 is.
        list.add(GreenHandAdapter.Bean(4,"服务保障金"
            ,"缴纳服务保障金，即可开始接单服务"
            ,bean?.step4 == 1,(bean?.step1 == 1 && bean.step2 == 1 && bean.step3 == 1)))

        getMAdapter().setDiffNewData(list)
    }

    private val mAdapter by lazy {
        GreenHandAdapter()
    }

    /**
     * JvmName gives this function its own JVM name, apart from the accessor generated for the
     * delegated mAdapter property.
     */
    @JvmName("greenHandAdapter") private fun getMAdapter() = mAdapter
}
