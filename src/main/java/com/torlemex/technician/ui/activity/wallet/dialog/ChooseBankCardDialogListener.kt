/*
 * Callback for the confirmed card (null if none) and for dismissal.
 */
package com.torlemex.technician.ui.activity.wallet.dialog

import com.torlemex.technician.api.BankCardBean

interface ChooseBankCardDialogListener {

    fun onConfirmBankCard(bean: BankCardBean?)

    fun onDismiss()

}
