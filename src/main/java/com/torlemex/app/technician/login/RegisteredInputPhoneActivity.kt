/*
 * Registration screen where the user enters a phone number and must tick an agreement box before
 * continuing. Callers open it through startActivity, which logs an event and routes here with an
 * optional prefilled number and WxInfoBean as extras. createLater binds the views, wires listeners
 * and then applies defaults. The next button's state is recomputed by setBtnEnabled from the
 * shared isPhoneLegitimacy flag and the check view's selected state. Pressing next asks the
 * presenter to check the number, and onCheckPhoneSuccess either shows an error or forwards the
 * number and bean to the captcha screen.
 */
package com.torlemex.app.technician.login

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.technician.R
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import com.torlemex.common.api.mvp.presenter.CheckPhonePresenter
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.PhoneEditText
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * @desc 注册输入手机号码
 */
@Route(path = "/app/activity/registeredInputPhone")
class RegisteredInputPhoneActivity : BaseMvpActivity<CheckPhoneContract.View, CheckPhonePresenter>()
    , CheckPhoneContract.View {

    companion object {
        private const val parameter_input_phone = "parameter_input_phone"
        private const val parameter_wx_info_bean = "parameter_wx_info_bean"

        fun startActivity(context: Context, inputPhone: String? = "", wxInfoBean: WxInfoBean? = null) {
            UMUtils.postUmCustomEvent(context, "Register")
            ARouter.getInstance().build("/app/activity/registeredInputPhone")
                .withString(parameter_input_phone, inputPhone)
                .withParcelable(parameter_wx_info_bean, wxInfoBean)
                .navigation(context)
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.bg))
    }

    private lateinit var mPhoneEditText: PhoneEditText
    private lateinit var mCheckView: View

    /**
     * Written only by the phone text listener and combined with mCheckView.isSelected to gate the
     * next button.
     */
    private var isPhoneLegitimacy: Boolean = false

    override fun createPresenter(): CheckPhonePresenter {
        return CheckPhonePresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_registered_input_phone
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_registered_input_phone))

        mPhoneEditText = findViewById(R.id.et_registered_input_phone)
        mCheckView = findViewById(R.id.btn_registered_input_phone_check_pact)

        // initEvent runs first so the phone listener is already attached when setupDefault writes
        // the prefilled number.
        initEvent()

        setupDefault()
    }

    override fun onCheckPhoneSuccess(data: Int) {
        // Only the value 1 blocks; any other value proceeds to the captcha screen.
        if (data == 1) {
            showError("您的手机号已注册")
        } else {
            // Read from the intent at this point, so it is null when the caller passed no bean or
            // there are no extras.
            val wxInfoBean = intent.extras?.getParcelable<WxInfoBean>(parameter_wx_info_bean)
            //跳转输入验证码Activity
            RegisteredInputCaptchaActivity.startActivity(
                this,
                mPhoneEditText.phoneText,
                wxInfoBean)
        }
    }

    private fun initEvent() {
        mPhoneEditText.setOnPhoneTextChangedListener { _, isLegitimacy ->
            isPhoneLegitimacy = isLegitimacy
            setBtnEnabled()
        }
        findViewById<View>(R.id.btn_registered_input_phone_next).setOnClickListener {

            hideSoftKeyboard()

            // If mPresenter is null no request is made; otherwise the result comes back through
            // onCheckPhoneSuccess.
            mPresenter?.httpCheckPhone(mPhoneEditText.phoneText)
        }

        mCheckView.setOnClickListener {
            // The selected state serves as the agreement checkbox, toggled on each tap.
            it.isSelected = !it.isSelected
            setBtnEnabled()
        }
        findViewById<View>(R.id.tv_registered_input_phone_pact).setOnClickListener {
            jumpWebActivity()
        }
    }

    private fun setupDefault() {
        // Missing extras or a missing key both fall back to an empty string.
        val inputPhone: String = intent.extras?.getString(parameter_input_phone) ?: ""

        // The agreement starts unticked, so the following setBtnEnabled leaves the next button
        // disabled until the user ticks it.
        mCheckView.isSelected = false

        setPactText()
        setBtnEnabled()

        mPhoneEditText.setText(inputPhone)
    }

    private fun setPactText() {
        val label = resources.getString(R.string.reacquire_pact_label)
        val agreement = resources.getString(R.string.reacquire_user_agreement_tech_label)
        val color = ContextCompat.getColor(this, android.R.color.white)

        val pact = label + agreement
        var stringBuilder = SpannableString(pact)
        // Only the agreement part is colored: with a label of 5 characters and an agreement of 4,
        // the span covers indices 5 to 9.
        stringBuilder.setSpan(ForegroundColorSpan(color), label.length, pact.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<AppCompatTextView>(R.id.tv_registered_input_phone_pact).setText(stringBuilder)
    }

    private fun setBtnEnabled() {
        val btnView = findViewById<View>(R.id.btn_registered_input_phone_next)
        val bgView = findViewById<View>(R.id.bg_btn_registered_input_phone_next)
        val tvView = findViewById<AppCompatTextView>(R.id.tv_btn_registered_input_phone_next)
        //点击事件enabled
        btnView.isEnabled = isPhoneLegitimacy && mCheckView.isSelected
        // Disabled look applies when either condition fails: the button is half transparent and
        // its background is tinted at 0.3 alpha.
        if (!isPhoneLegitimacy || !mCheckView.isSelected) {
            btnView.alpha = 0.5f
            bgView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFD0D1))
            bgView.alpha = 0.3f
            tvView.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            btnView.alpha = 1f
            bgView.setBackgroundResource(R.drawable.bg_white_round_4dp)
            bgView.alpha = 1f
            tvView.setTextColor(ContextCompat.getColor(this, R.color.color_text_F14849))
        }
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mPhoneEditText)
    }

    /**
     * Touches that no child view consumes reach the activity here and dismiss the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    private fun jumpWebActivity() {
        ARouter.getInstance()
            .build("/app/activity/web")
            .withString("title", "技师入驻")
            .withString("url", "http://app.example/join.html")
            .navigation(this)
    }
}
