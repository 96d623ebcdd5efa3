/*
 * Shows a full-screen popup that lists per-order subsidy amounts, unless the flag behind
 * cache_dialog_not_tips is already set. The companion entry takes any view, borrows its context
 * and centres the popup on it. A "don't remind" toggle flips a tick mark and assigns the flag
 * through the PreferenceUtils delegate on every click. Both buttons only dismiss, so the flag is
 * left as the toggle last set it.
 */
package com.torlemex.app.activity.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.torlemex.app.activity.R
import com.torlemex.baselib.utils.PreferenceUtils

class BusinessSubsidyDialog {

    companion object {

        private const val cache_dialog_not_tips = "cache_dialog_not_tips"

        fun show(rootView: View) {
            BusinessSubsidyDialog().show(rootView.context, rootView)
        }

    }

    private fun show(context: Context, rootView: View) {
        // The flag is read once, here. When it is true the method returns before anything is
        // inflated.
        var notTips: Boolean by PreferenceUtils(cache_dialog_not_tips, false)
        if (notTips) return
        val view = createContentView(context)
        val ivCheckMark = view.findViewById<View>(R.id.iv_dialog_business_subsidy_check_tick)
        with(ivCheckMark) {
            // The tick starts hidden to match the toggle's unselected state set just below.
            visibility = View.INVISIBLE
        }
        val ivCheckNotTips = view.findViewById<View>(R.id.btn_dialog_business_subsidy_check_not_tips)
        with(ivCheckNotTips) {
            isSelected = false
            setOnClickListener {
                isSelected = !isSelected
                ivCheckMark.visibility = when (isSelected) {
                    true -> View.VISIBLE
                    else -> View.INVISIBLE
                }
                // The choice is written on each click, so unticking again stores false.
                notTips = isSelected
            }
        }

        with(view.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_complete_order_value)) {
            // The amounts are fixed here: 10 for completed orders and 3 each for the other two
            // rows.
            setValueStr(this, 10)
        }
        with(view.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_perquisite_value)) {
            setValueStr(this, 3)
        }
        with(view.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_comment_photo_value)) {
            setValueStr(this, 3)
        }
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            animationStyle = R.style.dialog_fade_animation
            // Disabling clipping lets the match_parent window extend past the screen bounds.
            isClippingEnabled = false
            isTouchable = true
            isOutsideTouchable = true
            showAtLocation(rootView, Gravity.CENTER, 0, 0)
        }
        // Close and confirm are wired after the popup is shown. The lambdas capture the
        // popupWindow instance.
        view.findViewById<View>(R.id.btn_dialog_business_subsidy_close).setOnClickListener { popupWindow.dismiss() }
        view.findViewById<View>(R.id.btn_dialog_business_subsidy_know).setOnClickListener { popupWindow.dismiss() }
    }

    @SuppressLint("InflateParams")
    private fun createContentView(context: Context): View {
        val layoutInflate = LayoutInflater.from(context)
        // With a null parent the layout's root params are not applied, which the lint suppression
        // acknowledges.
        return layoutInflate.inflate(R.layout.dialog_business_subsidy, null, false)
    }

    private fun setValueStr(tv: AppCompatTextView, money: Int) {
        val moneyStr = money.toString()
        val spannableStr = SpannableString("${moneyStr}元/单")
        val sizeSpan = AbsoluteSizeSpan(tv.resources.getDimension(R.dimen.sp_24).toInt())
        // The span covers only the digits: for 10, indices 0..2 get sp_24 while "元/单" keeps the
        // view's size. EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from picking up the
        // size.
        spannableStr.setSpan(sizeSpan, 0, moneyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannableStr
    }
}
