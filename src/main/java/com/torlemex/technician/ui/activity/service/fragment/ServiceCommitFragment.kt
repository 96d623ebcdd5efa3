/*
 * Shows a commit screen inside the add-service flow. Its one button hands control back to the
 * hosting AddServiceActivity through setOnActivityRusult. It also acts as the AddServiceContract
 * view for its own AddServicePresenter.
 */
package com.torlemex.technician.ui.activity.service.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.mvp.contract.AddServiceContract
import com.torlemex.technician.mvp.presenter.AddServicePresenter
import com.torlemex.technician.ui.activity.service.AddServiceActivity
import java.util.ArrayList

@Route(path = "/technician/fragment/ServiceCommitFragment")
class ServiceCommitFragment : BaseMvpFragment<AddServiceContract.View, AddServicePresenter>(),
        AddServiceContract.View {

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_service_commit
    }

    override fun createPresenter(): AddServicePresenter {
        return AddServicePresenter()
    }

    override fun createLater(view: View) {
        setOnclick()
    }

    private fun setOnclick() {
        // Runs from createLater, after the layout is inflated, so view is set here. The cast means
        // this fragment must be hosted by AddServiceActivity, or the click throws
        // ClassCastException.
        view!!.findViewById<AppCompatTextView>(R.id.btn_my_wallet_tech_withdraw).setOnClickListener {
            (activity as AddServiceActivity).setOnActivityRusult()
        }
    }

    override fun onAddProjectSuccess(code: Int?) {

    }

    override fun setStatusBarColor() {
        // If the layout has no status_bar view, or the view is gone, the safe calls make this do
        // nothing.
        view?.findViewById<View>(R.id.status_bar)?.let {
            it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.color_F9F9F9))
        }
    }

    override fun getTechId(): Int {
        // Returns -1 when no technician is logged in or the cached record is missing.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onUpdateProjectSku() {

    }


    override fun onUpdateProject() {

    }

    override fun onDeleteProjectSku(isOver: Boolean, deleteSkuId: Int) {

    }

    override fun onCatalogListSuccess(list: ArrayList<CatalogListBean>?) {

    }

}
