/*
 * Lets the user sign up for one promotional activity by choosing projects. The parent activity and
 * child catalog beans come from the launching intent's extras, and the screen closes at once if
 * either id is missing. The project list is filled from the chooser screen's result, which
 * replaces the adapter data. The adapter contents are the one shared state: they drive the
 * add-button visibility, the submit color and the comma-joined id string. The presenter reads that
 * string through the View methods, and its success callback opens the success page and closes this
 * one.
 */
package com.torlemex.app.activity.ui.sign

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.activity.R
import com.torlemex.app.activity.adapter.ActivitySignUpAdapter
import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.app.activity.api.ActivityListChildBean
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.app.activity.ui.choose.ChooseAttendedProjectAct
import com.torlemex.app.activity.ui.sign.mvp.SignUpContract
import com.torlemex.app.activity.ui.sign.mvp.SignUpPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil

/**
 * description：报名活动页面
 *
 * @see SignUpContract.View
 */
@Route(path = "/activity/activity/activitySignUp")
class SignUpActivity : BaseMvpActivity<SignUpContract.View, SignUpPresenter>(), SignUpContract.View {

    companion object {
        const val parameter_super_activity_list_bean = "parameter_super_activity_list_bean"
        const val parameter_child_activity_list_bean = "parameter_child_activity_list_bean"
        /**
         * Request code for the chooser launched in jumpChooseProject; onActivityResult handles
         * only results carrying this code.
         */
        private const val parameter_jump_choose_attended_project_request_code = 0x01 //跳转选中项目的请求code
    }

    /**
     * Falls back to a default-constructed bean when the extra is absent, so reads never hit a null
     * bean; createLater then rejects it if its id is null.
     */
    private val _superActListBean: ActivityListBean by lazy {
        intent.extras?.getParcelable(parameter_super_activity_list_bean) ?: ActivityListBean()
    }
    private val _childActListBean: ActivityListChildBean by lazy {
        intent.extras?.getParcelable(parameter_child_activity_list_bean) ?: ActivityListChildBean()
    }
    private val mAdapter: ActivitySignUpAdapter by lazy {
        ActivitySignUpAdapter()
    }

    override fun createPresenter(): SignUpPresenter = SignUpPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_sign_up

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Bails out before any view setup when either id is null or -1, since the chooser and
     * presenter both need them.
     */
    override fun createLater() {
        if (getActivityId() == -1 || getCatalogFirstId() == -1) {
            finish()
            return
        }
        setToolbarNavigationTitle(findViewById(R.id.toolbar_sign_up), "报名", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, backVisibility = true)
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    override fun getActivityId(): Int = _superActListBean.activityId ?: -1

    override fun getCatalogFirstId(): Int = _childActListBean.catalogFirstId ?: -1

    /**
     * Joins the adapter's project ids with commas and no trailing separator, e.g. ids [3, 7] give
     * "3,7". An empty list gives "", and a null projectId appears as -1.
     */
    override fun getProjectIds(): String {
        StringBuilder().let { sb ->
            getProjectIdsInt().forEach {
                if (sb.isNotEmpty()) sb.append(",")
                sb.append(it)
            }
            return sb.toString()
        }
    }

    override fun onApplySignUpActivitySuccess() {
        jumpSubmitSuccess()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_sign_up)?.apply {
            layoutManager = LinearLayoutManager(this@SignUpActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
        // The empty view offers its own tap-to-choose entry, which is why the separate add button
        // is hidden while the list is empty.
        mAdapter.setEmptyView(createEmptyView())
        // Any child click removes that row, then re-evaluates the button states for the smaller
        // list.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.removeAt(position)
            updateAddProjectVisibility()
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_sign_up_add_project)?.setOnClickListener {
            jumpChooseProject()
        }

        findViewById<AppCompatTextView>(R.id.btn_sign_up_submit)?.setOnClickListener {
            mPresenter?.httpApplySignUpActivity()
        }
    }

    private fun setupDefault() {
        // The same code value picks the type label, the rules text and the time text; an unknown
        // code leaves all three blank apart from the raw name.
        val typeString = when (_superActListBean.code) {
            "cut" -> "满减专区"
            "discount" -> "折扣专区"
            "new_project" -> "新品推荐"
            else -> ""
        }
        val activityNameString = if (typeString.isNotEmpty()) "$typeString - ${_superActListBean.activityName ?: ""}" else "${_superActListBean.activityName ?: ""}"
        val rulesString = when (_superActListBean.code) {
            "discount" -> {
                val discountRate = _superActListBean.rate ?: 0
                LogUtils.d("折扣：$discountRate")
                // The rate is scaled down by 100 before formatting, e.g. a rate of 85 is passed as
                // 0.85f; a null rate becomes 0.
                ValueUtil.discount_rate_transition(discountRate / 100f)
            }
            "cut" -> "满${ValueUtil.money_points_transition(_superActListBean.fullAmount ?: 0)}" +
                    "减${ValueUtil.money_points_transition(_superActListBean.cutAmount ?: 0)}"
            "new_project" -> "无"
            else -> ""
        }
        val timeString = when (_superActListBean.code) {
            "discount", "cut" -> {
                val startTime = _superActListBean.startTime ?: 0L
                // Both times are multiplied by 1000 before formatting, e.g. 60 becomes 60000; a
                // null time is formatted as 0.
                val endTime = _superActListBean.endTime ?: 0L
                "${TimeUtils.getDateTimerToString(startTime * 1000, "yyyy-MM-dd HH:mm")} - " +
                        TimeUtils.getDateTimerToString(endTime * 1000, "yyyy-MM-dd HH:mm")
            }
            "new_project" -> "无"
            else -> ""
        }

        findViewById<AppCompatTextView>(R.id.tv_sign_up_activity_name_value)?.text = activityNameString
        findViewById<AppCompatTextView>(R.id.tv_sign_up_type_value)?.text = _childActListBean.catalogFirstName ?: ""
        findViewById<AppCompatTextView>(R.id.tv_sign_up_price_rules_value)?.text = rulesString
        findViewById<AppCompatTextView>(R.id.tv_sign_up_activity_time_value)?.text = timeString
        // Called here so the initial empty list already shows the hidden add button and the grey
        // submit color.
        updateAddProjectVisibility()
    }

    @SuppressLint("InflateParams")
    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_list_item_sign_up_empty, null, false)
        emptyView.findViewById<View>(R.id.ll_view_list_item_sign_up_empty).setOnClickListener {
            jumpChooseProject()
        }
        return emptyView
    }

    private fun updateAddProjectVisibility() {
        val isEmpty = mAdapter.data.isEmpty()
        findViewById<AppCompatTextView>(R.id.btn_sign_up_add_project)?.apply {
            // INVISIBLE rather than GONE keeps the button's layout space, so the page does not
            // shift when the first project is added.
            visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        }
        val submitBgColor: Int = if(isEmpty) {
            ContextCompat.getColor(this,R.color.color_E2E4EA)
        }else{
            ContextCompat.getColor(this,R.color.color_F14849)
        }
        // Only the background color changes; the click listener set in initEvent stays attached
        // either way.
        findViewById<AppCompatTextView>(R.id.btn_sign_up_submit).setBackgroundColor(submitBgColor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == parameter_jump_choose_attended_project_request_code && resultCode == RESULT_OK) {
            resultDataChooseAttendedProject(data)
        }
    }

    private fun resultDataChooseAttendedProject(data: Intent?) {
        // A null result or a missing list leaves the current selection untouched; otherwise
        // setList replaces it entirely rather than appending.
        val list = data?.getParcelableArrayListExtra<ChooseAttendedProjectBean>("parameter_result_data")
        if (list != null) {
            mAdapter.setList(list)
            updateAddProjectVisibility()
        }
    }

    private fun getProjectIdsInt(): List<Int> {
        val list = arrayListOf<Int>()
        mAdapter.data.forEach {
            list.add(it.projectId ?: -1)
        }
        return list
    }

    private fun jumpChooseProject() {
        // Passes the current ids so the chooser knows what is already selected; a null limitNum is
        // sent as -1.
        ChooseAttendedProjectAct.start(
                this, _superActListBean.activityId ?: -1, _childActListBean.catalogFirstId ?: -1
                , _childActListBean.limitNum ?: -1, getProjectIdsInt()
                , parameter_jump_choose_attended_project_request_code
        )
    }

    private fun jumpSubmitSuccess() {
        ARouter.getInstance().build("/activity/activity/activitySignUpSuccess").navigation(this)
        // Finishing after navigation removes the form from the back stack, so backing out of the
        // success page skips it.
        finish()
    }
}
