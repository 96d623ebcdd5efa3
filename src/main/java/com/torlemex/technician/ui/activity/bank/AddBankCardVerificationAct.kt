/*
 * Final step of adding or changing a bank card: card details arrive as intent extras and are
 * handed to AddBankCardPresenter through the getter overrides, while a second presenter,
 * GetCaptchaPresenter, sends an SMS code to the technician's stored phone. Tapping the code button
 * requests a code, and onGetCaptchaSuccess then starts a 60-second timer that disables the button
 * and shows the seconds left. Typing any code enables submit, which calls the update or the add
 * request depending on the is_update extra. Either success posts UpdateBankCardEventSuccess,
 * closes AddBankCardAct and finishes this screen.
 */
package com.torlemex.technician.ui.activity.bank

import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.bus.UpdateBankCardEventSuccess
import com.torlemex.technician.ui.activity.bank.mvp.contract.AddBankCardContract
import com.torlemex.technician.ui.activity.bank.mvp.presenter.AddBankCardPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus

/**
 * Description:添加银行卡认证
 * <p>
 */
@Route(path = "/technician/activity/addBankCardVerification")
class AddBankCardVerificationAct : BaseMvpActivity<AddBankCardContract.View, AddBankCardPresenter>(),
    AddBankCardContract.View, GetCaptchaContract.View {

    /**
     * Intent extra keys the launching screen fills; each getter below reads one of them back.
     */
    companion object {
        const val parameter_bank_card_id = "parameter_bank_card_id"
        const val parameter_bank_card_name = "parameter_bank_card_name"
        const val parameter_bank_card_code = "parameter_bank_card_code"
        const val parameter_bank_card_icon = "parameter_bank_card_icon"
        const val parameter_bank_card_cardholder = "parameter_bank_card_cardholder"
        const val parameter_bank_card_number = "parameter_bank_card_number"
        const val parameter_bank_card_address = "parameter_bank_card_address"
        const val parameter_bank_card_is_update = "parameter_bank_card_is_update"
        /**
         * The timer runs for 60000 ms and ticks every 1000 ms, so the button counts down once per
         * second.
         */
        private const val millisInFuture = 60000L//一分钟
        private const val countDownInterval = 1000L//1秒
    }

    private var mCaptchaEdit: AbelEditText? = null
    private var mGetCaptchaBtn: AppCompatTextView? = null
    /**
     * Read once, on the first submit tap; missing extras give false, so the card is added rather
     * than updated.
     */
    private val isUpdateBankCard by lazy {
        intent.extras?.getBoolean(parameter_bank_card_is_update, false) ?: false
    }
    /**
     * Kept beside the base class's mPresenter and managed here: created in createPresenter,
     * attached in afterLayout, detached and cleared in onDestroy.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * Built on the first code tap and reused for every later request.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    /**
     * Set in setupDefault from TechInfoResultHelp; stays empty when no technician info is stored,
     * and getPhone then returns that empty value.
     */
    private var mPhone: String = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Building the captcha presenter here makes sure it exists before afterLayout attaches it.
     */
    override fun createPresenter(): AddBankCardPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return AddBankCardPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
    }

    /**
     * onFinish runs before cancel, so the code button goes back to its enabled label; cancel then
     * stops any further ticks.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_add_bank_card_verification),
            title = "添加银行卡",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_F1F1F1)
        )
        // initView must run first, because initEvent puts a text listener on mCaptchaEdit and
        // setupDefault relabels mGetCaptchaBtn.
        initView()
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_add_bank_card_verification
    }

    /**
     * Returns -1 when the extra or the whole bundle is missing.
     */
    override fun getBankCardId(): Int {
        return intent.extras?.getInt(parameter_bank_card_id, -1) ?: -1
    }

    /**
     * This and the other string getters return an empty string when the extra or the bundle is
     * missing.
     */
    override fun getBankName(): String {
        return intent.extras?.getString(parameter_bank_card_name, "") ?: ""
    }

    override fun getBankCode(): String {
        return intent.extras?.getString(parameter_bank_card_code, "") ?: ""
    }

    override fun getBankIcon(): String {
        return intent.extras?.getString(parameter_bank_card_icon, "") ?: ""
    }

    override fun getCardholder(): String {
        return intent.extras?.getString(parameter_bank_card_cardholder, "") ?: ""
    }

    override fun getBankCardNumber(): String {
        return intent.extras?.getString(parameter_bank_card_number, "") ?: ""
    }

    override fun getBankCardAddress(): String {
        return intent.extras?.getString(parameter_bank_card_address, "") ?: ""
    }

    override fun onAddBankCardSuccess() {
        showMsg("银行卡添加成功")
        EventBus.getDefault().post(UpdateBankCardEventSuccess())
        // Closing the earlier form screen keeps Back from returning to it once the card is saved.
        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    override fun onUpdateBankCardSuccess() {
        showMsg("银行卡修改成功")
        //通知刷新我的银行卡列表数据
        EventBus.getDefault().post(UpdateBankCardEventSuccess())
        //关闭添加银行卡页面
        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    /**
     * The phone comes from the stored technician info, not from anything typed on this screen.
     */
    override fun getPhone(): String {
        return mPhone
    }

    override fun getSmsCode(): String {
        // Trimmed, so spaces around the typed code are not sent.
        return mCaptchaEdit?.text?.toString()?.trim() ?: ""
    }

    override fun getCaptchaType(): String {
        // The same captcha type is sent for both adding and updating a card.
        return "BANK_CARD_ADD"
    }

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        // The timer starts only on a successful send, so the button stays enabled until the
        // request succeeds.
        mTimeDownTimer?.start()
    }

    private fun initView() {
        mCaptchaEdit = findViewById(R.id.et_add_bank_card_verification_code)
        mGetCaptchaBtn = findViewById(R.id.btn_add_bank_card_verification_get_code)
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_contact_customer_service)?.setOnClickListener {
            hideSoftKeyboard()
            jumpCustomerServiceStaff()
        }
        // The same view as mGetCaptchaBtn; disabling it during the countdown blocks repeat
        // requests.
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_get_code)?.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_submit)?.setOnClickListener {
            hideSoftKeyboard()
            //"添加"或者"修改"银行卡
            if (isUpdateBankCard) {
                // The return keeps an update tap from also sending an add request.
                mPresenter?.httpUpdateBankCard()
                return@setOnClickListener
            }
            mPresenter?.httpAddBankCard()
        }
        //验证码监听输入
        mCaptchaEdit?.setOnTextWatcherListener(
            textChanged = { s: CharSequence?, _: Int, _: Int, _: Int ->
                setBtnEnabled(isCaptchaLegitimacy((s ?: "").toString()))
            })
    }

    private fun setupDefault() {
        TechInfoResultHelp.getTech()?.let {
            mPhone = it.phone ?: ""
        }
        val phoneView = findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_phone)
        // Only a masked form of the number is shown.
        phoneView.text = PhoneUtil.phoneHideString(mPhone)//手机号加*
        // Starts with the button enabled and showing the normal get-code label.
        setGetCaptchaEnabled(true)
        setContactCustomerServiceText()
    }

    /**
     * Description:如需帮助，请联系客服
     */
    private fun setContactCustomerServiceText() {
        val textColor = ContextCompat.getColor(this, R.color.color_text_666666)
        // The last four characters, the contact part, get the colour. For this 10-character text
        // the span covers indices 6 to 10.
        val text = "如需帮助，请" + "联系客服"
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            ForegroundColorSpan(textColor),
            text.length - 4,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val contactTextView = findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_contact_customer_service)
        contactTextView.text = builder
    }

    private fun startCountdown() {
        // A null check stops a second tap from replacing a running timer.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }
            }
        }
        //请求短信验证码
        mGetCaptchaPresenter?.httpGetCaptcha()
    }

    /**
     * 设置获取验证码按钮的状态以及文字显示
     * @param state true:点击获取验证码;false:发送中
     */
    private fun setGetCaptchaEnabled(
        state: Boolean = false,
        millisUntilFinished: Long = 0L
    ) {
        // An enabled state always shows the get-code label; a disabled one shows whole seconds
        // left.
        mGetCaptchaBtn?.isEnabled = state
        if (state) {
            mGetCaptchaBtn?.text = resources.getString(R.string.get_captcha_label)
            return
        }
        //设置为发送中
        val interval = (millisUntilFinished / 1000L).toInt()
        "${interval}s".let { mGetCaptchaBtn?.text = it }
    }

    /**
     * Description:验证码合法性
     * @param captcha
     */
    private fun isCaptchaLegitimacy(captcha: String?): Boolean {
        // A null or empty code counts as not valid; any other text counts as valid.
        return captcha?.let { it.isNotEmpty() } ?: false
    }

    /**
     * Description:设置按钮状态
     * <p>
     * @param state true:可以提交
     */
    private fun setBtnEnabled(state: Boolean) {
        // Enabled uses the red background with white text, disabled the grey background with grey
        // text.
        val background = if (state) R.drawable.bg_f14849_round_4dp else R.drawable.bg_e8e8e8_round_4dp
        val textColor = if (state) android.R.color.white else R.color.color_text_999999
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_submit)?.let { submitBtn ->
            submitBtn.isEnabled = state
            submitBtn.setBackgroundResource(background)
            submitBtn.fastSetTextColor(textColor)
        }
    }

    /**
     * Description:联系客服
     */
    private fun jumpCustomerServiceStaff() {
        // Goes straight to the call dialog.
        callCustomerService()
    }

    private fun callCustomerService() {
        val phone = resources.getString(R.string.customer_service_phone)
        // Asks before dialing. The right button passes the support number to PhoneUtils.dial and
        // closes the dialog; the left one only closes it.
        CommonDialog.show(
            fm = supportFragmentManager,
            contentText = "是否拨打: $phone",
            leftLabel = "取消",
            rightLabel = "拨打",
            listener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    PhoneUtils.dial(phone)
                    dialog.dismiss()
                }
            }
        )
    }

    private fun hideSoftKeyboard() {
        // The keyboard is hidden through the captcha field, the only input on this screen.
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEdit)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A tap on any empty area closes the keyboard, then the touch gets the default handling.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
