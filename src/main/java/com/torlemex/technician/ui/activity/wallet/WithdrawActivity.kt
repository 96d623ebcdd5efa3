/*
 * Withdrawal screen that lets a technician move wallet money (held as integer points, 100 per
 * yuan) to a chosen bank card. On start it loads data through a chain of posted calls: profile
 * photo, then nickname, then wallet balance, then bank cards. Each success callback starts the
 * next request. The typed amount is cleaned by a TextWatcher and checked against the balance and
 * the 10 to 10000 yuan limits; only a valid amount enables the submit button and sets the fee.
 * WithdrawPresenter then reads the amount, fee, card and technician id back through the View
 * getters.
 */
package com.torlemex.technician.ui.activity.wallet

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.BankCardBean
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.api.WalletBean
import com.torlemex.technician.bus.WithdrawEventSuccess
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.contract.WalletContract
import com.torlemex.technician.mvp.presenter.GetTechInfoPresenter
import com.torlemex.technician.mvp.presenter.WalletPresenter
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.torlemex.technician.ui.activity.bank.mvp.presenter.BankCardManagerPresenter
import com.torlemex.technician.ui.activity.wallet.dialog.ChooseBankCardDialog
import com.torlemex.technician.ui.activity.wallet.dialog.ChooseBankCardDialogListener
import com.torlemex.technician.ui.activity.wallet.mvp.WithdrawContact
import com.torlemex.technician.ui.activity.wallet.mvp.WithdrawPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.greenrobot.eventbus.EventBus

/**
 * Serves as the view for four presenters: its own WithdrawPresenter plus three extra presenters
 * that it creates, attaches and detaches by hand.
 */
@Route(path = "/technician/activity/withdraw")
class WithdrawActivity : BaseMvpActivity<WithdrawContact.View, WithdrawPresenter>()
    , WithdrawContact.View
    , BankCardManagerContract.View
    , WalletContract.View
    , GetTechInfoContract.View
{

    private var mBankCardManagerPresenter : BankCardManagerPresenter? = null
    private var mWalletPresenter : WalletPresenter? = null
    private var mGetTechInfoPresenter : GetTechInfoPresenter? = null

    // Last wallet response; its walletAmount, in points, is the upper bound for validation and the
    // source for "withdraw all". It counts as 0 until the wallet loads.
    private var _walletBean : WalletBean? = null
    // Set only by calculateBrokerFee, so it holds the fee for the last amount that passed
    // validation.
    private var _brokerFee : Int = 0 //手续费 points
    var moneyEdit: AbelEditText? = null
    // Card sent with the withdrawal; null means no card, which shows the add-card panel instead of
    // the chooser.
    var _selectBankCardBean : BankCardBean? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_withdraw
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mBankCardManagerPresenter?.attachView(this)
        mWalletPresenter?.attachView(this)
        mGetTechInfoPresenter?.attachView(this)
    }

    override fun createPresenter(): WithdrawPresenter{
        mBankCardManagerPresenter = BankCardManagerPresenter()
        mWalletPresenter = WalletPresenter()
        mGetTechInfoPresenter = GetTechInfoPresenter()
        return WithdrawPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBankCardManagerPresenter?.detachView()
        mBankCardManagerPresenter = null
        mWalletPresenter?.detachView()
        mWalletPresenter = null
        mGetTechInfoPresenter?.detachView()
        mGetTechInfoPresenter = null
    }

    // True only for the first onStart, so the first profile request can be told apart from reloads
    // on later returns to the screen.
    var isCreateActivity = true
    override fun createLater() {
        setToolbarNavigationTitle(toolbar_withdraw,
            title = "提现",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
        )
        moneyEdit = et_withdraw_money

        initEvent()
        setupDefault()
    }

    override fun onStart() {
        super.onStart()
        // Posting defers the request chain until the root view's message queue runs. Returning
        // from the add-card screen restarts it, which refreshes the card list.
        ll_withdraw_root.post {
            mGetTechInfoPresenter?.httpGetTechMineFragment(isCreateActivity)
            isCreateActivity = false
        }
    }

    private fun initEvent() {
        btn_withdraw.setOnClickListener { //提现
            hideSoftKeyboard()
            mPresenter?.httpWithdraw()
        }
        btn_withdraw_all.setOnClickListener { //全部提现
            hideSoftKeyboard()
            // Fills the field with the whole balance in display form. setText fires the watchers,
            // so the amount is cleaned and validated as if typed.
            val allMoney = ValueUtil.money_points_transition((_walletBean?.walletAmount ?: 0))
            et_withdraw_money.setText(allMoney)
        }
        btn_withdraw_rule.setOnClickListener { //提现规则
            hideSoftKeyboard()
            jumpRule()
        }
        cl_withdraw_bank_card_add.setOnClickListener { //添加银行卡
            jumpAddBackCard()
        }
        btn_withdraw_bank_card_choose.setOnClickListener { //选择银行卡
            showChooseBankCardDialog()
        }
        // The fee is only recalculated for amounts that pass validation. Invalid input leaves the
        // previous _brokerFee in place.
        moneyEdit?.setOnTextWatcherListener {
            if ( !judgmentInputMoneyIsError() ) {
                calculateBrokerFee()
            }
        }
        moneyEdit?.addTextChangedListener(moneyTextWatcher)
    }

    // Converts the typed yuan into points, rounding half up: "12.5" gives 1250 and "0.015" gives
    // 2. Empty or unparsable text gives 0.
    override fun getOrderFee(): Int {
        //输入金额 points
        return ((et_withdraw_money.text.toString().trim().toDoubleOrNull() ?: 0.0) * 100 + 0.5).toInt()
    }

    override fun getBrokerFee(): Int {
        //手续费 points
        return _brokerFee
    }

    override fun getBankName(): String {
        return _selectBankCardBean?.bankName ?: ""
    }

    override fun getCardNo(): String {
        return _selectBankCardBean?.cardNo ?: ""
    }

    override fun getRealName(): String {
        return _selectBankCardBean?.realName ?: ""
    }

    // -1 when no logged-in technician is available.
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    // Notifies EventBus subscribers and returns result code 222 to the caller before closing.
    override fun onWithdrawSuccess() {
        showMsg("提现成功")

        EventBus.getDefault().post(WithdrawEventSuccess())
        setResult(222)
        finish()
    }

    override fun onDeleteBankCardSuccess() {

    }

    // Replaces the cached list in place, so an open dialog and later dialogs share the same list
    // object.
    override fun onGetBankCardManagerList(list: ArrayList<BankCardBean>?) {
        bankCardList.clear()
        list?.forEach {
            bankCardList.add(it)
        }

        // An existing selection is kept across reloads; otherwise the first card is picked. An
        // empty or null list clears the selection.
        if (bankCardList.isNotEmpty()) {
            if (_selectBankCardBean == null) {
                _selectBankCardBean = bankCardList.firstOrNull()
            }
        } else {
            _selectBankCardBean = null
        }

        updateSelectCardText()

        // Updates the dialog only if it is currently open, since onDismiss nulls this field.
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId ?: -1)
    }

    // A null bean is shown as a zero balance, and the bank-card request, the last link of the load
    // chain, is only made after this.
    override fun onGetWalletSuccess(bean: WalletBean?) {
        _walletBean = bean
        val walletAmount = bean?.walletAmount ?: 0
        val balanceStr = "可用余额 ¥${ValueUtil.money_points_transition(walletAmount)}元"
        tv_withdraw_user_info_balance.text = balanceStr

        ll_withdraw_root?.post {
            mBankCardManagerPresenter?.httpGetBankCardManagerList()
        }
    }

    override fun onGetBordSuccess(bean: Int?) {

    }

    // Second link of the load chain: shows the photo, then requests the technician info.
    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
        val ivHead: ImageView? = iv_withdraw_user_info_head
        ivHead?.glideCircleCropLoader(
            context = this,
            url = bean?.photoPath
        )
        ll_withdraw_root?.post {
            mGetTechInfoPresenter?.httpGetTechInfo()
        }
    }

    // Third link: shows the nickname, then requests the wallet.
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        tv_withdraw_user_info_name?.text = bean?.nickName

        ll_withdraw_root?.post {
            mWalletPresenter?.getWallet()
        }
    }

    // Initial state before any data arrives: add-card panel shown, hint hidden, submit disabled.
    private fun setupDefault() {
        addBankCardViewShow(true)
        setWithdrawHintTextView()
        updateBtnWithdrawEnabled(false)
    }

    var chooseBankCardDialog : ChooseBankCardDialog? = null
    // Lazy and shared, so every new dialog gets the same listener instance.
    private val chooseBankCardDialogListener by lazy {
        object : ChooseBankCardDialogListener {
            override fun onDismiss() {
                chooseBankCardDialog = null
            }

            /**
             * A null bean clears the selection and brings back the add-card panel.
             */
            override fun onConfirmBankCard(bean: BankCardBean?) {
                _selectBankCardBean = bean

                updateSelectCardText()
            }
        }
    }

    // Touches that no child view consumes close the keyboard.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    // Returns true when the amount is invalid, and as a side effect sets the hint text and the
    // submit button state.
    private fun judgmentInputMoneyIsError() : Boolean {
        val inputMoney : Int
        try{
            // Empty text or text that is not a number throws here, so such input is reported as an
            // input error and not as an amount.
            inputMoney = moneyEdit?.text.toString().toDouble().times(100).plus(0.5).toInt()
        }catch (exception : Exception){
            val error = "金额输入错误,请重新输入"
            setWithdrawHintTextView(error, true)
            updateBtnWithdrawEnabled(false)
            return true
        }

        // All comparisons are in points: 1000 is 10 yuan and 1000000 is 10000 yuan.
        val balance = _walletBean?.walletAmount ?: 0
        var errorText = ""
        LogUtils.e("输入金额：$inputMoney", "可提现余额：$balance")
        // Order matters: the balance check comes first. With a 500 yuan balance, entering 20000
        // shows "insufficient" rather than the 10000 yuan limit.
        when {
            inputMoney > balance -> {
                errorText = "可提现金额不足"
            }
            inputMoney < 1000 -> {
                errorText = "最低提现金额为10元"
            }
            inputMoney > 1000000 -> {
                errorText = "单笔提现金额上限为10000元"
            }
            else -> {
                errorText = ""
            }
        }

        // A valid amount clears the hint here; calculateBrokerFee then replaces it with the fee
        // text.
        setWithdrawHintTextView(errorText, errorText.isNotEmpty())
        updateBtnWithdrawEnabled(errorText.isEmpty())

        return errorText.isNotEmpty()
    }

    // Keeps the two card panels and the label in step with _selectBankCardBean. The label is built
    // as bank name plus the card tail.
    private fun updateSelectCardText(){
        addBankCardViewShow(_selectBankCardBean==null)
        btn_withdraw_bank_card_choose.visibility = if (_selectBankCardBean == null) View.GONE else View.VISIBLE
        if (_selectBankCardBean != null) {
            iv_withdraw_bank_card.glideCircleCropLoader(
                context = this,
                url = _selectBankCardBean?.bankIcon
            )

            // The last four characters are the tail; a shorter number is shown whole.
            val No = _selectBankCardBean?.cardNo ?: ""
            val bank = StringBuilder()
                .append(_selectBankCardBean?.bankName ?: "")
                .append("(尾号")
                .append(No.takeLast(4))
                .append(")")

            tv_withdraw_bank_card.text = bank
        }
    }

    // The two views are mutually exclusive: the add panel or the chooser button, never both.
    private fun addBankCardViewShow(isShow : Boolean){
        findViewById<View>(R.id.cl_withdraw_bank_card_add).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    private val moneyTextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            /**
             * Calling setText below fires this method again with the corrected text, so each rule
             * is applied once more to the result.
             */
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    setWithdrawHintTextView()
                    return
                }
                var text = s.toString()
                //小数点后不能大于两位
                if (text.contains(".") && text.length - 1 - s.toString().indexOf(".") > 2) {
                    // Example: "12.345" has its dot at index 2, with three digits after it, so it
                    // is cut to "12.34".
                    text = text.subSequence(0, s.toString().indexOf(".") + 3) as String
                    moneyEdit?.setText(text)
                    moneyEdit?.setSelection(text.length)
                }
                //第一位是.,显示为0.
                if (text.trim().substring(0) == ".") {
                    // A lone "." becomes "0." with the cursor placed after the dot.
                    text = "0" + text
                    moneyEdit?.setText(text)
                    moneyEdit?.setSelection(2)
                }
                // A leading zero may only be followed by a dot: "05" is reduced back to "0", while
                // "0.5" is kept.
                if (text.startsWith("0")) {//第一位不能是0)
                    if (text.trim().length > 1) {//第一位是0，第二位不能是数字，只能是.
                        if (text.substring(1, 2) != ".") {
                            moneyEdit?.setText(text.subSequence(0, 1))
                            moneyEdit?.setSelection(1)
                            return
                        }
                    }
                }
            }
        }
    }

    // With no arguments it hides the hint and resets the divider to the normal colour, which is
    // what happens when the field is emptied. The divider colour is always updated, even when the
    // hint is hidden.
    private fun setWithdrawHintTextView(hint: String = "", isError: Boolean = false) {
        val colorId: Int = if (isError) {
            R.color.color_FA5050
        } else {
            R.color.color_C5CAD5
        }
        v_withdraw_money_split.setBackgroundColor(ContextCompat.getColor(this, colorId))
        if (hint.isEmpty()) {
            tv_withdraw_hint.visibility = View.GONE
            return
        }
        tv_withdraw_hint.visibility = View.VISIBLE
        val colorRes: Int = if (isError) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_333333
        }
        tv_withdraw_hint.text = hint
        tv_withdraw_hint.fastSetTextColor(colorRes)
    }

    // The button is both disabled and given a grey background, so the look always matches whether
    // it can be clicked.
    private fun updateBtnWithdrawEnabled(enabled: Boolean) {
        val drawableId =  if (enabled) {
            R.drawable.bg_f14849_round_5dp
        } else {
            R.drawable.bg_e2e4ea_round_5dp
        }
        btn_withdraw.isEnabled = enabled
        btn_withdraw.setBackgroundResource(drawableId)
    }

    // The fee is 1% of the amount in points, with integer division rounding down. Example: 12.34
    // yuan gives 1234 points and a fee of 12 points, shown as 0.12 yuan.
    private fun calculateBrokerFee() {
        val fee = getOrderFee() / 100 * 1
        _brokerFee = fee.toInt()
        val hint = "手续费${ValueUtil.money_points_transition(fee.toInt())}元"
        setWithdrawHintTextView(hint = hint, isError = false)
    }

    // A new dialog is made on every tap; it is filled with the cached list and the selected card's
    // id, or -1 when none is selected.
    private fun showChooseBankCardDialog() {
        chooseBankCardDialog = ChooseBankCardDialog()
        chooseBankCardDialog?.chooseBankCardDialogListener = chooseBankCardDialogListener
        chooseBankCardDialog?.show(supportFragmentManager, chooseBankCardDialog?.javaClass?.name
            ?: "chooseBankCardDialog")
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId ?: -1)
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_withdraw_money)
    }

    private fun jumpRule(){
        ARouter.getInstance().build("/technician/activity/withdrawRule").navigation(this)
    }

    private fun jumpAddBackCard(){
        ARouter.getInstance().build("/technician/activity/add_bank_card").navigation(this)
    }

    private val bankCardList = ArrayList<BankCardBean>()



}
