/*
 * Loads the logged-in technician's profile and mine-page data, with no request when there is no
 * tech id. Profile results are saved through TechInfoResultHelp before the view receives them.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.model.GetTechInfoModel

class GetTechInfoPresenter :
    BasePresenter<GetTechInfoContract.View, GetTechInfoModel>(),
    GetTechInfoContract.Presenter {

    override fun createModel() = GetTechInfoModel()

    override fun httpGetTechInfo(isShowLoading: Boolean) {
        if (techId==-1) return
        (mModel?.getTechInfo(techId)?:return).httpResult(mView,mModel,isShowLoading){
            TechInfoResultHelp.saveResultUser(it.data)
            mView?.onGetTechInfoSuccess(it.data)
        }
    }

    override fun httpGetTechMineFragment(isShowLoading: Boolean) {
        if (techId==-1)return
        (mModel?.getTechMineFragment(techId)?:return).httpResult(mView,mModel,isShowLoading){
            mView?.onGetTechMineFragmentSuccess(it.data)
        }
    }

    /**
     * Read again on every access, so a change of login is picked up; a null tech or tech id
     * becomes -1.
     */
    private val techId get() = LoginResultHelp.getTech()?.techId ?:-1
}
