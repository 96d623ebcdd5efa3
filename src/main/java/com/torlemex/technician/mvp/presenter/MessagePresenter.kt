/*
 * Lists, reads and counts the technician's messages through a MessageModel and reports each result
 * to the view. Marking one message or all messages read posts a MessageManagerTotalEvent. This
 * presenter also subscribes to that event, so each post re-runs getMessageCount and refreshes the
 * count.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.event.MessageManagerTotalEvent
import com.torlemex.technician.mvp.contract.MessageContract
import com.torlemex.technician.mvp.model.MessageModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MessagePresenter : BasePresenter<MessageContract.View, MessageModel>(),
    MessageContract.Presenter {
    override fun createModel(): MessageModel {
        return MessageModel()
    }

    override fun getMessageList() {
        mView?.run {
            mModel?.getMessageList(getTechId(), getMsgType(), getPs(), getPn())?.httpResult(mView, mModel) {
                // The view gets both the page's data and the server total.
                mView?.onGetMessageListSuccess(it.data, it.total)
            }
        }
    }

    override fun readMessage(messageId: Int) {
        mView?.run {
            mModel?.readMessage(getTechId(), messageId)?.httpResult(mView, mModel, false) {
                mView?.onReadMessageSuccess(it.code)
                EventBus.getDefault().post(MessageManagerTotalEvent())
            }
        }
    }

    override fun httpMessageReadAll(showType:Int) {
        mView?.run {
            // Because run is inline, this return exits httpMessageReadAll itself, so an id of -1
            // sends nothing.
            if (getTechId()==-1) return
            mModel?.messageReadAll(getTechId(),showType)?.httpResult(mView,mModel,false){
                mView?.onMessageReadAllSuccess()
                EventBus.getDefault().post(MessageManagerTotalEvent())
            }
        }
    }

    override fun getMessageCount() {
        mView?.run {
            mModel?.getMessageCount(getTechId())?.httpResult(mView,mModel,false){
                mView?.onGetMessageCountSuccess(it.data)
            }
        }
    }

    /**
     * Under EventBus defaults this runs on the posting thread, inside the success callback that
     * posted the event.
     */
    @Subscribe
    fun onMessageManagerTotalEvent(e: MessageManagerTotalEvent) {
        getMessageCount()
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
