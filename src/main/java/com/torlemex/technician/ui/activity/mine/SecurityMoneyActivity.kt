/*
 * Shows the technician's paid service deposit and lets them pay it or withdraw it, coordinating
 * three presenters that share this activity as their view. After setup, loading runs as a chain:
 * the wallet fetch gives the paid amount, which triggers the required-amount fetch, which triggers
 * the onboarding-step fetch. Each stage sets which of the pay and exit buttons is visible, and the
 * last stage that gets a non-null result decides. Withdrawal first checks open orders, then asks
 * for confirmation, then posts an UpdateSecurityMoneyEvent. This activity subscribes to that event
 * itself, so the chain reloads from the wallet fetch.
 */
package com.torlemex.technician.ui.activity.mine

import android.app.Dialog
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.StudyFinishStepBean
import com.torlemex.technician.api.WalletBean
import com.torlemex.technician.bus.UpdateSecurityMoneyEvent
import com.torlemex.technician.dialog.CountdownDialogFragment
import com.torlemex.technician.mvp.contract.GreenHandContract
import com.torlemex.technician.mvp.contract.WalletContract
import com.torlemex.technician.mvp.presenter.GreenHandPresenter
import com.torlemex.technician.mvp.presenter.WalletPresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.SecurityMoneyContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.SecurityMoneyPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_security_money.*
import kotlinx.android.synthetic.main.dialog_pay_security_money.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *  我的-服务保证金支付
 */
@Route(path = "/technician/activity/security_money")
class SecurityMoneyActivity :
    BaseMvpActivity<SecurityMoneyContract.View, SecurityMoneyPresenter>(),
    SecurityMoneyContract.View, WalletContract.View, GreenHandContract.View {

    /** 钱包接口P */
    private var mWalletPresenter: WalletPresenter? = null

    /** 新手接口P */
    private var mGreenHandPresenter: GreenHandPresenter? = null

    /** 已缴保证金 */
    private var mBondAmount = 0

    /** 缴纳保证金 */
    private var bondAmountData = 0

    /**
     * Latest onboarding-step result, or null until that fetch returns. While null, the pay
     * dialog's confirm button only closes the dialog.
     */
    private var studyFinishStepBean: StudyFinishStepBean? = null

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            0
        )
    }

    override fun afterLayoutRes(): Int = R.layout.activity_security_money

    /**
     * The two extra presenters are only created here and are only attached later in afterLayout,
     * so they cannot call back into the view before the layout exists.
     */
    override fun createPresenter(): SecurityMoneyPresenter {
        mWalletPresenter = WalletPresenter()
        mGreenHandPresenter = GreenHandPresenter()
        return SecurityMoneyPresenter()
    }


    /**
     * Attaches the extra presenters by hand, since the base class only attaches the presenter
     * returned by createPresenter.
     */
    override fun afterLayout() {
        super.afterLayout()
        mWalletPresenter?.attachView(this)
        mGreenHandPresenter?.attachView(this)
    }

    /**
     * Detaches and nulls both extra presenters. Every call site uses `?.`, so any callback after
     * destroy becomes a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWalletPresenter?.detachView()
        mWalletPresenter = null
        mGreenHandPresenter?.detachView()
        mGreenHandPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_security_money),
            "服务保障金",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        setOnclick()

        setupDefault()

        // Posting to the root view delays the wallet request until the view has been laid out.
        // This request starts the wallet → required amount → onboarding-steps loading chain.
        cl_security_money_root.post {
            mWalletPresenter?.getWallet()
        }
    }

    /**
     * 按钮点击
     */
    private fun setOnclick() {
        pay_money_tv.setOnClickListener {
            showDialog()
        }
        //申请退出
        apply_exit_tv.setOnClickListener {
            // Withdrawal starts with an order check. The actual exit request is only sent from
            // onOrderDetectSuccess once no orders are open.
            mPresenter?.httpOrderDetect()
        }
    }

    /**
     * 设置FAQ说明文字
     */
    private fun setupDefault() {
        val stringBuilder: StringBuilder = StringBuilder()
        stringBuilder
            .append("FAQ:").append("\n")
            .append("\n")
            .append("1.什么是诚信保证金?").append("\n")
            .append("\n")
            .append("指上门工作者根据触摸平台规则向平台缴存并同意冻结于其触摸账户中，授权触摸平台在其违反触摸平台规则时进行扣除处置的资金。  ").append("\n")
            .append("\n")
            .append("2.保证金最低额度是怎样计算的，为什么经常会提醒我不足额？").append("\n")
            .append("\n")
            .append("不足额的情况有两种：").append("1).保证金最低额度提升：常见原因是因为用户入驻了指定类目或者自定义类目或者用户发生了纠纷导致保证金最低额度上调。").append("\n")
            .append("2).保证金余额降低：常见原因是发生纠纷产生了赔付或者是授信失效需要补缴现金。").append("\n")
            .append("3.可以不缴纳保证金吗？").append("\n")
            .append("\n")
            .append("为提升用户满意度，促进上门工作者公平竞争与良性发展，建议您完成诚信保证金的缴纳。保证金不足的知识工作者，参与上门服务的工作者在订单交易完成后，赚取的订单赏金将延迟打款，保证金足额后订单赏金将及时打款。").append("\n")
            .append("\n")
            .append("4.缴纳诚信保证金的方式及额度标准？")
            .append("\n")
            .append("\n")
            .append("诚信保证金缴纳标准由触摸根据各类目特点制定，缴纳方式为：直接缴纳现金保证金金额，缴纳额度不少于触摸公布的“诚信保证金标准”要求。注：")
            .append(" 保证金只能通过线上缴纳，不接受线下汇款或转账。")
            .append("\n")
            .append("\n")
            .append("5.什么是授信保证金？哪些人可以获取？").append("\n")
            .append("\n")
            .append("授信保证金是平台为降低用户经营成本、帮助上门工作者免费开店，而为满足条件的上门工作者提供与其身份状态相匹配的授信金额，授信金额的作用等同于现金保证金，如果发生纠纷赔付，可由授信保证金垫付，但是个人服务商需要缴纳现金来偿还授信保证金垫付的部分。")
            .append("\n")
            .append("\n")
            .append("6. 在诚信保证金缴纳体系中，哪种情况下会激发平台对上门工作者的涉及订单，进行延迟到账的交易保护呢？")
            .append("\n")
            .append("\n")
            .append("2020年10月21日起，满足以下任一情况平台将对其相关订单进行延迟到账的交易保护：")
            .append("\n")
            .append("未缴纳保证金或保证金不足额的知识工作者所涉及订单；").append("\n")
            .append("\n")
            .append("注：上门工作者补足保证金额度后，其订单打款即可及时到账。").append("\n")
            .append("\n")
            .append(" 7.保证金如何退出及退出条件是什么？").append("\n")
            .append("\n")
            .append("退诚信保证金路径如下：").append("\n")
            .append("在此页面点击【申请退出】，款项会在3个工作日内退回到原支付账户，如果原退失败则会退回到商户的我的钱包。").append("\n")
            .append("\n")

        // The span range 0..4 covers exactly the four characters of the "FAQ:" heading, giving it
        // a colour and size apart from the body text.
        val s = SpannableString(stringBuilder.toString())
        s.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_333333)),
            0,
            4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_14).toInt()),
            0,
            4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        faq_value_tv.text = s
    }


    //弹出去完成新手上路dialog
    private fun showToGreenHandDialog() {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("您尚未完成新手上路，请完成新手上路后缴纳保证金")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("去完成") { dialog, _ ->
                ARouter.getInstance().build("/technician/activity/greenhand")
                    .navigation(this, 111)
                dialog.dismiss()
            }
            .show()
    }


    /**
     * 申请退出成功
     */
    override fun onTechExitSuccess() {
        AlertDialog.Builder(this)
            .setMessage("保证金已成功退出至您的个人钱包，请查阅。保证金不足将不能继续接单")
            .setPositiveButton("我知道了") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
        // This activity subscribes to this event, so posting it also makes this screen reload the
        // wallet and then the required amount.
        EventBus.getDefault().post(UpdateSecurityMoneyEvent(true))
    }

    /**
     * 校验订单信息成功
     */
    override fun onOrderDetectSuccess(orderNumber: Int) {
        // Any positive count of unsettled orders blocks the exit and shows a 5000 ms countdown
        // notice. Zero or a negative count leads to the confirmation dialog.
        if (orderNumber > 0) {
            CountdownDialogFragment.show(
                supportFragmentManager,
                "您当前还有订单尚未结算，请结算后再申请退出",
                "我知道了",
                5000
            )
        } else {
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您确定要退出服务保证金，退出后将无法正常接单，请谨慎操作")
                .setPositiveButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNegativeButton("确定退出") { dialog, _ ->
                    dialog.dismiss()
                    // The exit request is only sent from the "确定退出" button. The "取消" button only
                    // closes the dialog.
                    mPresenter?.httpTechExit()
                }
                .show()
        }
    }

    override fun getTechId(): Int {
        // Returns -1 when no logged-in technician is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    /**
     * 获取新手上路是否完成信息
     */
    override fun onGetStudyFinishStepSuccess(bean: StudyFinishStepBean?) {
        // The result is stored so the pay dialog can check steps 1–3 later.
        studyFinishStepBean = bean
        studyFinishStepBean?.let {
            // This callback runs after the amount check in onGetBordSuccess, so for a non-null
            // bean it replaces that visibility choice. All four steps equal to 1 shows the exit
            // button; anything else shows the pay button. With a null bean, the amount-based
            // choice stays on screen.
            if (it.step1 == 1 && it.step2 == 1 && it.step3 == 1 && it.step4 == 1) {
                pay_money_tv.visibility = View.GONE
                apply_exit_tv.visibility = View.VISIBLE
            } else {
                pay_money_tv.visibility = View.VISIBLE
                apply_exit_tv.visibility = View.GONE
            }
        }
    }

    /**
     * 获取钱包信息成功
     */
    override fun onGetWalletSuccess(bean: WalletBean?) {
        // A null bean or null amount counts as 0 paid. The value is formatted by
        // ValueUtil.money_points_transition with "元" appended.
        mBondAmount = bean?.bondAmount ?: 0
        val moneyString =
            ValueUtil.money_points_transition(mBondAmount) + "元"
        tv_security_money_service_money.text = moneyString

        // The required-amount fetch is chained here so it only starts after the paid amount is
        // stored. Its comparison in onGetBordSuccess needs mBondAmount to be set first.
        cl_security_money_root.post {
            mWalletPresenter?.getBord()
        }
    }

    /**
     * 获取技师总保障金 成功
     */
    override fun onGetBordSuccess(bean: Int?) {
        // The required deposit, which defaults to 0 when null. It is also the amount passed to the
        // payment page.
        bondAmountData = bean ?: 0
        // Example: paid 0, required 500 → pay button shown. Paid 500, required 500 → exit button
        // shown, because an equal amount counts as enough.
        if (mBondAmount < bondAmountData) {
            pay_money_tv.visibility = View.VISIBLE
            apply_exit_tv.visibility = View.GONE
        } else {
            pay_money_tv.visibility = View.GONE
            apply_exit_tv.visibility = View.VISIBLE
        }
        // Starts the last stage of the loading chain, whose result may override the visibility
        // just set.
        mGreenHandPresenter?.getStudyFinishStep()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles a return from either page started with 111, but only when the result code is
        // 222. It refetches the required amount and then the steps, but not the paid amount from
        // the wallet.
        if (requestCode == 111
            && resultCode == 222
        ) {
            mWalletPresenter?.getBord()
        }
    }

    /**
     * 展示缴纳弹窗
     */
    private fun showDialog() {
        val dialog = Dialog(this, R.style.recharge_pay_dialog)
        val view =
            View.inflate(this@SecurityMoneyActivity, R.layout.dialog_pay_security_money, null)
        val commitTV: TextView? = view?.commit_btn
        // Closes the dialog first. If the step result has not arrived yet, nothing else happens.
        commitTV?.setOnClickListener {
            dialog.dismiss()
            studyFinishStepBean?.let {
                // Payment only needs steps 1–3, while the exit button needs all four steps. With
                // steps 1–3 done, the payment page opens with the required amount.
                if (it.step1 == 1 && it.step2 == 1 && it.step3 == 1) {
                    ARouter.getInstance().build("/technician/activity/confirm_order_pay")
                        .withInt(
                            "parameter_order_pay_money",
                            bondAmountData
                        )
                        .navigation(this, 111)
                } else {
                    showToGreenHandDialog()
                }
            }
        }
        // The dialog can only be closed through the commit button, not by back or by touching
        // outside it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        // Called after setContentView so the window exists. The `!!` assumes a non-null window
        // here.
        val window1 = dialog.window!!
        //设置dialog居中显示
        window1.setGravity(Gravity.CENTER)
        window1.setWindowAnimations(R.style.racharge_dialog_animation)
        // Fixed width from dp_320, with the height following the content.
        window1.setLayout(
            resources.getDimension(R.dimen.dp_320).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
    }

    /**
     * Receives UpdateSecurityMoneyEvent, including the one this screen posts after a successful
     * exit, and restarts the loading chain from the wallet fetch.
     */
    @Subscribe
    fun updateSecurityMoneyEvent(e: UpdateSecurityMoneyEvent) {
        cl_security_money_root.post {
            mWalletPresenter?.getWallet()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
