package com.torlemex.technician.ui.activity.mentor

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.dialogs.CallPhoneDialogFragment
import com.torlemex.technician.R
import com.torlemex.technician.api.MentorBindingBean
import com.torlemex.technician.ui.activity.mentor.dialog.MentorBindingAgreeBindDialog
import com.torlemex.technician.ui.activity.mentor.mvp.MentorBindingContract
import com.torlemex.technician.ui.activity.mentor.mvp.MentorBindingPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mentor_binding.*

/**
 * 导师绑定界面
 */

@Suppress("MemberVisibilityCanBePrivate")
@Route(path = "/technician/activity/mentorBinding")
class MentorBindingActivity :
    BaseMvpActivity<MentorBindingContract.View, MentorBindingPresenter>(),
    MentorBindingContract.View {

    //<editor-fold defaultstate="collapsed" desc="注释">
    //导师电话
    private var _mentorPhone = ""

    //导师姓名
    private var _mentorName = ""

    //是否第一次创建Activity
    private var isCreateActivity = true

    //</editor-fold>

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): MentorBindingPresenter = MentorBindingPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_mentor_binding

    override fun createLater() {

        setToolbarNavigationTitle(
            toolbar_mentor_binding,
            "导师绑定",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E8E8E8)
        )
        setupDefault()

        // After setupDefault: its empty right-button text drops the button's listener.
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        // The fetch is posted to the root view so it runs after this frame is handled. The flag is
        // true only on the first fetch and false on every later onStart, such as when returning
        // from the unbind page.
        cl_mentor_binding_root?.post {
            mPresenter?.httpGetMentorBinding(isCreateActivity)
            isCreateActivity = false
        }
    }

    override fun onGetMentorBindingSuccess(bean: MentorBindingBean?) {

        //显示空数据View
        showEmptyView(bean == null)

        if (bean != null) {

            //导师电话
            _mentorPhone = bean.tutorPhone

            //导师姓名
            _mentorName = bean.tutorName

            //被抽提成
            val rake = "${bean.tutorRate}%"

            //提示文本
            val hintText = if (bean.state == 1) "" else "注意:建立绑定关系后，您的收入将会被导师进行提成"

            //设置标题右侧文本
            toolbar_mentor_binding.setBtnRightText("联系导师")

            //设置提示文本
            setHintText(hintText)

            //导师姓名文本
            tv_mentor_binding_mentor_name?.text = _mentorName

            //被抽提成文本
            tv_mentor_binding_mentor_rake?.text = rake

            //根据绑定状态信息显示不同的绑定状态View
            setBindStatusText(bean.state)

            //设置解除绑定等待View
            setApplyUnbindWaitView(bean)
        }
    }

    override fun onBindingSuccess(isAgree: Boolean) {
        cl_mentor_binding_root?.post {
            // This refreshes with false whether the user agreed or refused, so the page redraws
            // from the server's new state instead of from isAgree.
            mPresenter?.httpGetMentorBinding(false)
        }
    }

    /**设置事件*/
    private fun initEvent() {

        //toolbar标题文字按钮点击事件
        toolbar_mentor_binding?.setBtnRightClickListener(View.OnClickListener { showCallPhoneDialog() })

        //被抽提成问号Icon
        iv_mentor_binding_mentor_rake_question_mark_icon?.setOnClickListener(View.OnClickListener { showMsg("点击问号！") })

        //勾选条约图标
        iv_mentor_binding_pact?.setOnClickListener(View.OnClickListener {
            //设置选中/取消选中
            it.isSelected = !it.isSelected
            //是否选中
            val isSelect = it.isSelected
            //设置选中图标
            iv_mentor_binding_pact?.setImageResource(if (isSelect) R.mipmap.iv_check_box_60_select else R.mipmap.iv_check_box_60_normal)
        })

        //条约文本点击事件
        tv_mentor_binding_pact?.setOnClickListener(View.OnClickListener { showMsg("点击条约") })

        //同意绑定按钮点击事件
        btn_mentor_binding_pact_agree?.setOnClickListener(View.OnClickListener {
            //显示同意绑定对话框
            MentorBindingAgreeBindDialog.show(supportFragmentManager) {
                cl_mentor_binding_root?.post {
                    mPresenter?.httpBinding(true)
                }
            }
        })

        //不同意绑定按钮点击事件
        btn_mentor_binding_pact_refuse?.setOnClickListener(View.OnClickListener {
            //拒绝绑定
            cl_mentor_binding_root?.post {
                // A refusal is sent right away, while agreeing first needs confirmation in the
                // dialog.
                mPresenter?.httpBinding(false)
            }
        })

        //申请解除绑定按钮点击事件
        btn_mentor_binding_apply_unbind?.setOnClickListener(View.OnClickListener {
            //跳转到申请解除绑定页面
            jumpApplyUnbind()
        })

        //空数据点击拦截事件
        ll_mentor_binding_data_empty?.setOnClickListener(View.OnClickListener { LogUtils.d("空数据View点击拦截") })

        //点击拦截View
        cl_mentor_binding_apply_unbind_wait?.setOnClickListener(View.OnClickListener { LogUtils.d("申请解除绑定View点击拦截") })
    }

    /**默认显示*/
    private fun setupDefault() {

        //初始隐藏条约
        ll_mentor_binding_pact?.visibility = View.GONE

        //隐藏被提成问号Icon
        iv_mentor_binding_mentor_rake_question_mark_icon?.visibility = View.GONE

        //提示文本
        setHintText()

        //设置绑定状态信息
        setBindStatusText()

        //设置条约信息文本
        setPactText()

        //设置解除绑定等待信息
        toolbar_mentor_binding.setBtnRightText("")
        cl_mentor_binding_apply_unbind_wait?.visibility = View.GONE

        //显示空数据View
        showEmptyView(true)

        //按钮文本
        btn_mentor_binding_pact_agree?.text = "同意绑定"
        btn_mentor_binding_pact_refuse?.text = "拒绝绑定"
        btn_mentor_binding_apply_unbind?.text = "申请解除绑定关系"
    }

    /**
     * 设置提示文本
     * @param text String
     */
    private fun setHintText(text: String = "") {
        tv_mentor_binding_hint?.text = text
        // An empty hint hides the whole container, and the bound state (1) passes "".
        cl_mentor_binding_hint?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 设置绑定状态文本
     * @param state Int
     */
    private fun setBindStatusText(state: Int = -1) {
        // The default of -1, or any state other than 1, shows the apply-bind section and hides the
        // bound card and the unbind button. Only state 1 shows the bound layout.
        tv_mentor_binding_bind_status?.text = if (state == 1) "已绑定" else ""
        cl_mentor_binding_bind?.visibility = if (state == 1) View.VISIBLE else View.GONE
        btn_mentor_binding_apply_unbind?.visibility = if (state == 1) View.VISIBLE else View.GONE
        ll_mentor_binding_apply_bind?.visibility = if (state == 1) View.GONE else View.VISIBLE
    }

    /**
     * 设置解除绑定等待View
     * @param bean MentorBindingBean 绑定信息
     */
    private fun setApplyUnbindWaitView(bean: MentorBindingBean) {

        //申请解除绑定审批状态文本
        val applyUnbindStateText = when (bean.auditState) {
            // Only audit states 0, 1 and 2 show the wait view and rename the toolbar to "解除绑定".
            // Any other value leaves the title as it was.
            0 -> "等待审核中"
            1 -> "解除成功"
            2 -> "解除失败"
            else -> ""
        }
        //文本为空则直接隐藏View
        if (applyUnbindStateText.isEmpty()) {
            // The wait view has its own click listener, so while it is visible it swallows taps
            // meant for the views under it. It is hidden here so those views can take taps.
            cl_mentor_binding_apply_unbind_wait?.visibility = View.GONE
            return
        }

        //设置标题栏
        toolbar_mentor_binding.setTitle("解除绑定")

        //显示View
        cl_mentor_binding_apply_unbind_wait?.visibility = View.VISIBLE

        //设置文本
        tv_mentor_binding_apply_unbind_state?.text = applyUnbindStateText
        tv_mentor_binding_apply_unbind_mentor_name?.text = _mentorName
        // A null reason is shown as empty text.
        tv_mentor_binding_apply_unbind_mentor_reason?.text = bean.auditReason ?: ""
    }

    /**
     * 设置条约显示信息
     * 可以让条约字是强调色
     */
    private fun setPactText() {
        val content = "同意绑定即代表阅读并同意触摸" + "导师绑定条约"
        val mSpan: SpannableString = SpannableString(content)
        // The highlight covers only the last 6 characters, which are exactly the "导师绑定条约" suffix.
        // The prefix is 14 characters, so the span runs from 14 to 20. Editing either literal
        // without updating the 6 shifts the colored range.
        mSpan.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_text_333333)),
            content.length - 6,
            content.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_mentor_binding_pact?.text = mSpan
    }

    /**
     * 显示空数据View
     * @param isShow Boolean 是否显示
     */
    private fun showEmptyView(isShow: Boolean) {
        // While visible, this view swallows taps because of its click listener, which blocks the
        // binding buttons under it.
        ll_mentor_binding_data_empty?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**拨打电话Dialog*/
    private fun showCallPhoneDialog() {

        // _mentorPhone stays "" until a non-null bean is loaded, and the right-side toolbar text
        // is blank by default. This guard covers taps made before any data arrives.
        if (_mentorPhone.isEmpty()) {
            showError("未获取到导师电话")
            return
        }

        CallPhoneDialogFragment.show(supportFragmentManager, _mentorPhone)
    }

    /**跳转到申请解除绑定页面*/
    private fun jumpApplyUnbind() {
        // The phone and name are "" until a non-null bean arrives. The unbind button that leads
        // here is visible only for state 1, which requires a loaded bean.
        ARouter.getInstance()
            .build("/technician/activity/mentorBindingApplyUnbind")
            .withString("parameter_mentor_phone", _mentorPhone)
            .withString("parameter_mentor_name", _mentorName)
            .navigation(this)
    }

}
