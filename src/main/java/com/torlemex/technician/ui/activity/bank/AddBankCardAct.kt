/*
 * Lets a technician enter or edit bank card details and then passes them to a verification screen.
 * An optional BankCardBean in the launching intent switches the screen to edit mode and pre-fills
 * the bank and the card number. The cardholder name arrives later from the presenter's getIdCard
 * result. The chosen bank and a scanned card number come back through onActivityResult, each under
 * its own request code. Text edits, the loaded name, a chosen bank and setupDefault all call
 * setNextBtnEnabled, which enables the next button only when every required value is non-empty.
 */
package com.torlemex.technician.ui.activity.bank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.BankCardBean
import com.torlemex.technician.api.IdCardBean
import com.torlemex.technician.mvp.contract.IdentityAuthContract
import com.torlemex.technician.mvp.presenter.IdentityAuthPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

/**
 * 添加银行卡
 */
@Route(path = "/technician/activity/add_bank_card")
class AddBankCardAct : BaseMvpActivity<IdentityAuthContract.View, IdentityAuthPresenter>(),
    IdentityAuthContract.View {

    /**
     * parameter_bean is the public extra key callers use to pass a card to edit. The two private
     * codes tell apart the results of the bank list and the card scan in onActivityResult.
     */
    companion object {
        const val parameter_bean = "parameter_bean"
        private const val jump_bank_list_request_code = 100
        private const val jump_scan_bank_card_request_code = 101
    }

    /**
     * Null means adding a new card, and non-null means editing this card.
     */
    private var _bankCardBean: BankCardBean? = null
    /**
     * Becomes true only in setupDefault when a card was passed in, and is forwarded to the
     * verification screen.
     */
    private var isUpdateBankCard = false
    /**
     * The three bank values start empty and are replaced together, either from the passed card or
     * from the bank list result.
     */
    private var _selectBankName = ""
    private var _selectBankCode = ""
    private var _selectBankIcon = ""
    /**
     * Holds the full, unmasked name even though the screen shows only a masked form.
     */
    private var _realName = ""

    override fun afterLayoutRes(): Int {
        return R.layout.activity_add_bank_card
    }

    override fun createPresenter(): IdentityAuthPresenter {
        return IdentityAuthPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val extras = intent.extras
        _bankCardBean = extras?.getParcelable(parameter_bean)
        // The title is chosen by the same null check that setupDefault uses to pick edit mode.
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_add_bank_card),
            if (_bankCardBean == null) "添加银行卡" else "修改银行卡",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            true,
            false,
            ContextCompat.getColor(this, android.R.color.transparent),
            false,
            ContextCompat.getColor(this, R.color.color_E8E8E8),
        )
        // Listeners are set up first, and setupDefault runs after them so the button state is
        // computed once the prefilled values are in place.
        initEvent()
        setContactCustomerServiceText()
        setupDefault()
        // Posting to the root view defers the ID card request until the setup above has finished.
        findViewById<LinearLayoutCompat>(R.id.ll_add_bank_card_root)?.post {
            mPresenter?.getIdCard()
        }
    }

    override fun onGetIdCardSuccess(mData: IdCardBean?) {
        mData ?: return
        setRealNameText(mData.realName)
        // The name is one of the four enable conditions, so the button is checked again once it
        // arrives.
        setNextBtnEnabled()
    }

    private fun getBankCardId(): Int {
        // -1 stands for "no existing card" when a new card is being added.
        return _bankCardBean?.bankCardId ?: -1
    }

    private fun getBankName(): String {
        return _selectBankName
    }

    private fun getBankCode(): String {
        return _selectBankCode
    }

    private fun getBankIcon(): String {
        return _selectBankIcon
    }

    private fun getCardholder(): String {
        return _realName
    }

    private fun getBankCardNumber(): String {
        return findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).text.toString()
            .trim()
    }

    private fun getBankCardAddress(): String {
        return findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).text.toString()
            .trim()
    }

    private fun initEvent() {
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setOnTextWatcherListener(
            textChanged = { _, _, _, _ ->
                setNextBtnEnabled()
            },
        )

        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).setOnTextWatcherListener(
            textChanged = { _, _, _, _ ->
                setNextBtnEnabled()
            },
        )


        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service)
            .setOnClickListener {
                hideSoftKeyboard()
                jumpCustomerServiceStaff()
            }

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next).setOnClickListener {
            hideSoftKeyboard()
            jumpAddBankCardVerification()
        }

        findViewById<ConstraintLayout>(R.id.btn_add_bank_card_choose_bank_card).setOnClickListener {
            hideSoftKeyboard()
            jumpBankList()
        }

        findViewById<FrameLayout>(R.id.btn_add_bank_card_bank_card_number_scan).setOnClickListener {
            hideSoftKeyboard()
            applyPermissions()
        }
    }

    /**
     * 设置btn状态
     */
    private fun setNextBtnEnabled() {
        // Cardholder, bank code, address and card number must all be non-empty. For example, a
        // blank address alone keeps the button disabled and grey.
        val cardholder = getCardholder()
        val bankCode = getBankCode()
        val bankAddress = getBankCardAddress()
        val bankCardNumber = getBankCardNumber()
        val enabled = cardholder.isNotEmpty() && bankCode.isNotEmpty() && bankAddress.isNotEmpty()
                && bankCardNumber.isNotEmpty()
        val resId = if (enabled) R.drawable.bg_f14849_round_4dp
        else R.drawable.bg_e8e8e8_round_4dp
        val textColor = if (enabled) android.R.color.white
        else R.color.color_text_999999
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next)?.run {
            isEnabled = enabled
            setBackgroundResource(resId)
            fastSetTextColor(textColor)
        }
    }

    private fun setContactCustomerServiceText() {
        val color1 = ContextCompat.getColor(this, R.color.color_text_666666)
        val color1Str = "如需帮助，请"
        val color2Str = "联系客服"
        val text = color1Str + color2Str
        val ssb = SpannableStringBuilder(text)
        // The span covers the last four characters, which are exactly the characters of color2Str.
        ssb.setSpan(ForegroundColorSpan(color1), text.length - 4, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service).text = ssb
    }

    private fun setupDefault() {
        val bankCardBean = _bankCardBean
        if (bankCardBean != null) {
            // In edit mode the bank and the card number are pre-filled, but the address is not, so
            // the user must still type it before the button enables.
            isUpdateBankCard = true
            _selectBankName = bankCardBean.bankName ?: ""
            _selectBankCode = bankCardBean.bankCode ?: ""
            _selectBankIcon = bankCardBean.bankIcon ?: ""
            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card)?.text =
                _selectBankName
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number)?.setText(bankCardBean.cardNo)
        }
        // Runs in both modes, so in add mode the button starts disabled.
        setNextBtnEnabled()
    }

    /**
     * 设置姓名
     */
    private fun setRealNameText(realName: String) {
        _realName = realName
        // A name of one character or fewer is stored but never shown. Longer names keep the first
        // character and mask the rest, so a three-character name shows as its first character
        // followed by two asterisks.
        if (_realName.length > 1) {
            val strBuilder = StringBuilder()
            strBuilder.append(_realName.substring(0, 1))
            for (index in 1 until _realName.length) {
                strBuilder.append("*")
            }
            val finalStr = strBuilder.toString()
            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_cardholder)?.text = finalStr
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored, so the previous selection stays.
        if (requestCode == jump_bank_list_request_code && resultCode == Activity.RESULT_OK) {
            resultBankList(data)
        }
        if (requestCode == jump_scan_bank_card_request_code && resultCode == Activity.RESULT_OK) {
            resultBankCardScan(data)
        }
    }

    /**
     * 获取得到的银行信息
     */
    private fun resultBankList(data: Intent?) {
        // Missing extras or a null intent give empty strings, which clears the selection and
        // disables the next button because the bank code is empty.
        val newBankName = data?.extras?.getString("bankName", "") ?: ""
        val newBankIcon = data?.extras?.getString("bankIcon", "") ?: ""
        val newBankCode = data?.extras?.getString("bankCode", "") ?: ""
        _selectBankName = newBankName
        _selectBankCode = newBankCode
        _selectBankIcon = newBankIcon
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card)?.text =
            _selectBankName
        setNextBtnEnabled()
    }

    /**
     * 获取得到的识别的银行卡信息
     */
    private fun resultBankCardScan(data: Intent?) {
        // The scanner returns the number under the "bank_card_number" extra, and it replaces
        // whatever was typed before.
        val bankCardNumber = data?.getStringExtra("bank_card_number")
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number)?.setText(bankCardNumber)
    }

    /**
     * 跳转到客服
     */
    private fun jumpCustomerServiceStaff() {
        callCustomerService()
    }

    /**
     * 拨打客服电话
     */
    private fun callCustomerService() {
        // The number comes from a string resource, and a confirm dialog shows it before anything
        // is dialled.
        val phoneNumber = resources.getString(R.string.customer_service_phone)
        val message = "是否拨打: $phoneNumber"
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                // Confirming hands the number to PhoneUtils.dial and then closes the dialog.
                // Cancelling only closes it.
                override fun onClickRight(dialog: CommonDialog) {
                    PhoneUtils.dial(phoneNumber)
                    dialog.dismiss()
                }
            },
            message,
            leftLabel = "取消",
            rightLabel = "拨打"
        )
    }

    /**
     * 跳转到添加银行卡校验页面
     */
    private fun jumpAddBankCardVerification() {
        // Every value collected here is passed as an extra. In add mode the card id is -1 and the
        // update flag is false.
        ARouter.getInstance().build("/technician/activity/addBankCardVerification")
            .withBoolean("parameter_bank_card_is_update", isUpdateBankCard)
            .withInt("parameter_bank_card_id", getBankCardId())
            .withString("parameter_bank_card_name", getBankName())
            .withString("parameter_bank_card_code", getBankCode())
            .withString("parameter_bank_card_icon", getBankIcon())
            .withString("parameter_bank_card_number", getBankCardNumber())
            .withString("parameter_bank_card_address", getBankCardAddress())
            .withString("parameter_bank_card_cardholder", getCardholder())
            .navigation(this)
    }

    /**
     * 跳转到银行列表
     */
    private fun jumpBankList() {
        // Started for a result so that resultBankList can pick up the chosen bank.
        ARouter.getInstance().build("/technician/activity/bankList").navigation(
            this, jump_bank_list_request_code
        )
    }

    /**
     * 跳转到银行卡扫描
     */
    private fun jumpBankCardScan() {
        // Reached only from applyPermissions, after all the requested permissions are granted.
        ARouter.getInstance().build("/app/activity/scanBankCard")
            .navigation(this, jump_scan_bank_card_request_code)
    }


    /**
     * Touches that no child view consumes reach the activity, so tapping empty space hides the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * Both input fields are passed, since either one may hold focus and the keyboard when this
     * runs.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            this,
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address)
        )
        SoftKeyboardUtil.hideSoftKeyboard(
            this,
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number)
        )
    }

    /**
     * 申请权限，全部通过后跳转到银行卡扫描
     */
    private fun applyPermissions() {
        // The camera and both storage permissions must all be granted before the scanner opens.
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If even one permission is denied, the scan does not start and only a toast asks the user
        // to grant the permission in settings.
        val callback = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                jumpBankCardScan()
            } else {
                showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }
        // explainReasonBeforeRequest lets PermissionX show a rationale before the system prompt
        // appears.
        PermissionX.init(this).permissions(permissions).explainReasonBeforeRequest().request(callback)
    }
}
