/*
 * MVP contract for messages: reading one, marking all read by show type, paging a list filtered by
 * message type, and fetching counts. The View supplies techId, message type, page number and page
 * size, so the Presenter's list and count calls take no arguments. Mark-all requests pass one of
 * the show-type constants declared in the companion.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.MessageBean
import com.torlemex.technician.api.MessageCountBean
import io.reactivex.rxjava3.core.Observable

interface MessageContract {
    /**
     * showType is a plain Int, so any value other than these two also compiles.
     */
    companion object {
        /**
         * 一键已读 展示类型为其它类型
         */
        const val message_read_all_show_type_other = 0
        /**
         * 一键已读 展示类型为洗鞋类型
         */
        const val message_read_all_show_type_wash_shoes = 1
    }
    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        fun getTechId(): Int

        /**
         * 获取消息类型
         */
        fun getMsgType(): Int

        /**
         * 获取页码
         */
        fun getPn(): Int

        /**
         * 获取每页条数
         */
        fun getPs(): Int

        /**
         * pos is nullable and is not among readMessage's arguments, which carry only messageId.
         */
        fun onReadMessageSuccess(pos: Int?)

        fun onMessageReadAllSuccess()

        /**
         * The Model returns HttpPageResult for this call, unlike the HttpResult of the other
         * calls, so the list arrives with a total.
         */
        fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?)

        fun onGetMessageCountSuccess(bean: MessageCountBean?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {
        /**
         * 读取消息
         */
        fun readMessage(techId: Int, messageId: Int): Observable<HttpResult<Any>>?

        /**
         * 消息一键已读
         */
        fun messageReadAll(techId: Int, showType: Int): Observable<HttpResult<Any>>?

        /**
         * 获取消息列表
         */
        fun getMessageList(
            techId: Int,
            msgType: Int,
            ps: Int,
            pn: Int
        ): Observable<HttpPageResult<MessageBean>>?

        /**
         * 消息数量获取
         */
        fun getMessageCount(techId: Int): Observable<HttpResult<MessageCountBean>>?
    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * 读取消息
         */
        fun readMessage(messageId: Int)

        /**
         * 消息一键已读
         *
         * @param showType 展示类型
         */
        fun httpMessageReadAll(showType: Int)

        /**
         * 获取消息列表
         */
        fun getMessageList()

        /**
         * 消息数量获取
         */
        fun getMessageCount()
    }
}
