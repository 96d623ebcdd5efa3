/*
 * Sends a technician's video comment requests through the model and hands the results back to the
 * view. Each request method reads the view and model once into locals and returns at once if
 * either is missing. It then takes the video id and text from the view and the technician id from
 * the login helper. A loaded comment page reaches the view twice: first as raw data with its
 * total, then as grouped rows once formatCommentList finishes. A posted comment also broadcasts an
 * event on the default EventBus carrying the video id.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import android.annotation.SuppressLint
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.bus.VideoCommentEventSuccess
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter.Companion.ChildBean
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter.Companion.GroupBean
import com.torlemex.technician.ui.video.mvp.contract.VideoCommentContract
import com.torlemex.technician.ui.video.mvp.model.VideoCommentModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class VideoCommentPresenter :
    BasePresenter<VideoCommentContract.View, VideoCommentModel>(),
    VideoCommentContract.Presenter {

    override fun createModel() = VideoCommentModel()

    override fun httpGetVideoCommentList(pn: Int) {
        // The locals shadow the properties so the calls below get non-null values, while the
        // success callbacks read this.mView again and skip the call if it is null by then.
        var mView = mView ?: return
        var mModel = mModel ?: return
        mModel.getVideoCommentList(getTechId(), mView.getCommentVideoId(), pn)?.httpResult(mView, mModel) {
            // A null total is reported as 0, and the grouped form follows later through
            // onFormatCommentListSuccess.
            this.mView?.onGetVideoCommentListSuccess(it.data, it.total ?: 0)
            formatCommentList(it.data)
        }
    }

    override fun httpVideoComment() {
        var mView = mView ?: return
        var mModel = mModel ?: return

        mModel.videoComment(
            getTechId(),
            mView.getCommentVideoId(),
            mView.getContent()
        )?.httpResult(mView, mModel, false) {
            this.mView?.onHttpVideoCommentSuccess()
            // Subscribers elsewhere learn which video gained a comment, and the id is read from
            // the view again at this point.
            EventBus.getDefault().post(VideoCommentEventSuccess(mView.getCommentVideoId()))
        }

    }

    override fun httpVideoReply(commentId: Int) {
        var mView = mView ?: return
        var mModel = mModel ?: return

        mModel.videoReply(getTechId(), commentId, mView.getContent())?.httpResult(this.mView, mModel, false) {
            this.mView?.onHttpVideoReplySuccess()
        }
    }

    override fun httpVideoReplyReply(replyId: Int, replyReplyId: Int) {
        var mView = mView ?: return
        var mModel = mModel ?: return

        mModel.videoReplyReply(getTechId(), replyId, replyReplyId, mView.getContent())?.httpResult(this.mView, mModel, false) {
            this.mView?.onHttpVideoReplyReplySuccess()
        }
    }

    override fun httpVideoCommentLike(commentId: Int, replyId: Int, replyReplyId: Int, isLike: Boolean) {
        var mView = mView ?: return
        var mModel = mModel ?: return

        mModel.videoCommentLike(
            getTechId(), commentId, replyId, replyReplyId, isLike
        )?.httpResult(mView, mModel, false) {
            // The view receives the opposite of the flag that was sent.
            this.mView?.onHttpVideoCommentLikeSuccess(!isLike)
        }
    }


    /**
     * Turns the comments into groups whose children are the replies,
     * each followed by its own replies.
     */
    @SuppressLint("CheckResult")
    private fun formatCommentList(commentList: List<VideoCommentListBean>?) {
        // All groups are built first and only then emitted one by one, so an exception while
        // building means no group reaches the observer.
        Observable.create<GroupBean> { emitter ->
            try {
                var list = mutableListOf<GroupBean>()
                commentList?.forEach {
                    val bean = GroupBean(
                        commentId = it.commentId,
                        content = it.content,
                        createTime = it.createTime,
                        isCommentLike = it.isCommentLike,
                        likeNum = it.likeNum,
                        photoPath = it.photoPath,
                        cityName = it.cityName,
                        districtName = it.districtName,
                        type = it.type,
                        userId = it.userId,
                        userName = it.userName,
                        commentReply = it.commentReply,
                        techId = it.techId
                    )
                    // Children are flattened in order, each reply followed by its own replies:
                    // reply A with A1 and A2, then reply B, gives [A, A1, A2, B], and a comment
                    // with no replies gets an empty list.
                    val list2 = mutableListOf<ChildBean>()
                    it.commentReply?.forEach { commentReply ->
                        list2.add(ChildBean().apply { this.commentReply = commentReply })

                        commentReply.replyReply?.forEach { replyReply ->
                            list2.add(ChildBean().apply { this.replyReply = replyReply })
                        }
                    }
                    bean.childList = list2
                    list.add(bean)
                }

                list.forEach {
                    emitter.onNext(it)
                }
                emitter.onComplete()
            } catch (e: Exception) {
                // Any exception while building is passed to onError instead of escaping from
                // create.
                emitter.onError(e)
            }
        }.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<GroupBean> {

                // Collects groups in emission order so the view gets the whole list at once in
                // onComplete.
                var dataList = mutableListOf<GroupBean>()

                override fun onSubscribe(d: Disposable?) {
                    dataList.clear()
                }

                override fun onNext(t: GroupBean?) {
                    t?.let { dataList.add(it) }
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    // On a formatting failure the view only gets an error message, and
                    // onFormatCommentListSuccess is not called.
                    mView?.showError("数据转换错误")
                }

                override fun onComplete() {
                    mView?.onFormatCommentListSuccess(dataList)
                }
            })

    }


    /**
     * Falls back to -1 when no technician is logged in, and the request methods in this class send
     * that value without checking it.
     */
    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1


}
