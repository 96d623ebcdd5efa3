/*
 * Draws alphabetical group headers for a bank list in a RecyclerView, with a null firstLetter
 * counted as "#". getItemOffsets reserves mTitleHeight above the first item and above each item
 * whose letter differs from the previous one. onDraw paints a header into that space, and
 * onDrawOver paints a pinned header for the first visible item that slides up when the next
 * group's header arrives. Layout positions are shifted by mHeadItemCount so leading header rows
 * are skipped, which means mData must line up with the adapter rows after them.
 */
package com.torlemex.technician.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlemex.technician.api.BankListBean

/**
 * 分割符装饰类
 */
class BankListTitleItemDecoration(
    context: Context,
    private val mData: List<BankListBean>
) : RecyclerView.ItemDecoration() {
    /**
     * The paint is shared by the scrolling headers and the pinned header, so its color is set
     * again before each fill and each piece of text.
     */
    private val mPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }
    /**
     * Reused by getTextBounds to measure the label for vertical centring without allocating on
     * each frame.
     */
    private val mBounds: Rect = Rect()

    //分组标签高度
    private var mTitleHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
    )
        .toInt()

    //标签背景色
    private var titleBgColor: Int = Color.parseColor("#FFDFDFDF")

    //标签文字色
    private var titleTextColor: Int = Color.parseColor("#FF000000")

    //标签文字大小
    private var mTitleTextSize: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            12f,
            context.resources.displayMetrics
        ).toInt()

    //标签文字左边距
    private var paddingLeft: Int = 0

    //头部item个数
    private var mHeadItemCount: Int = 0

    /**
     * 设置标签高度
     */
    fun setTitleHeight(@Px height: Int) {
        // Read by getItemOffsets, onDraw and onDrawOver, so the reserved space and the pinned band
        // use the same height.
        mTitleHeight = height
    }

    /**
     * 设置标签背景色
     */
    fun setTitleBgColor(@ColorInt color: Int) {
        titleBgColor = color
    }

    /**
     * 设置标签文字色
     */
    fun setTitleColor(@ColorInt color: Int) {
        titleTextColor = color
    }

    /**
     * 设置标签文字大小
     */
    fun setTitleSize(@Px size: Int) {
        mTitleTextSize = size
        // drawTitle also sets the paint size from mTitleTextSize on every call.
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    /**
     * 设置标签文字左边距
     */
    fun setPaddingLeft(@Px px: Int) {
        // Zero means the label falls back to the RecyclerView's own left padding.
        paddingLeft = px
    }

    /**
     * 设置头部item的个数
     *
     * @param count 设置头部item的个数
     */
    fun setHeadItemCount(count: Int) {
        // Rows before this count get no header and are never looked up in mData.
        mHeadItemCount = count
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val paddingLeft = if (paddingLeft == 0) parent.paddingLeft else paddingLeft
        val right: Int = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // Only attached children are visited, so headers are drawn only for items that are
        // currently laid out.
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val params: RecyclerView.LayoutParams =
                child.layoutParams as RecyclerView.LayoutParams
            // With 2 head items, layout position 2 maps to index 0, and the head rows map to
            // negative values and are skipped.
            val position: Int = params.viewLayoutPosition - mHeadItemCount

            if (position > -1) {
                // The first data item always starts a group because it has no predecessor to
                // compare with.
                if (position == 0) {
                    drawTitle(
                        c,
                        paddingLeft,
                        right,
                        child,
                        params,
                        position
                    )
                } else {
                    val subject= mData[position].firstLetter ?: "#"

                    val preSubject= mData[position - 1].firstLetter ?: "#"
                    // Uses the same rule as getItemOffsets, so a header is drawn exactly where
                    // space was reserved.
                    if (subject != preSubject) {
                        drawTitle(
                            c,
                            paddingLeft,
                            right,
                            child,
                            params,
                            position
                        )
                    }
                }
            }
        }
    }

    private fun drawTitle(
        c: Canvas,
        left: Int,
        right: Int,
        child: View,
        params: RecyclerView.LayoutParams,
        position: Int
    ) {
        val char= mData[position].firstLetter ?: "#"
        mPaint.color = titleBgColor
        // The background fills the band directly above the child's top margin, starting at x 0
        // rather than at the padding.
        c.drawRect(
            0f,
            child.top - params.topMargin - mTitleHeight.toFloat(),
            right.toFloat(),
            child.top - params.topMargin.toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(char, 0, char.length, mBounds)
        // The baseline sits at the band's bottom minus (half the band minus half the text height);
        // a 90px band and 30px text put it 30px above the band's bottom edge.
        c.drawText(
            char,
            left.toFloat(),
            (child.top - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        (parent.layoutManager as? LinearLayoutManager)?.let { manage ->
            val pos: Int = manage.findFirstVisibleItemPosition() - mHeadItemCount
            // Negative when a head row is the first visible item, or -1 when nothing is visible,
            // so no pinned header is drawn.
            if (pos < 0) {
                return
            }
            val char: String = (mData[pos].firstLetter ?: "#")
            val holder: RecyclerView.ViewHolder? =
                parent.findViewHolderForLayoutPosition(pos + mHeadItemCount)
            // A null holder means the first visible position is not laid out yet, so nothing is
            // pinned this frame.
            if (holder!=null) {
                val itemView= holder.itemView
                if (itemView!=null) {

                    var flag = false
                if (pos + 1 < mData.size) {
                    val ch= (mData[pos + 1].firstLetter ?: "#")
                    // 下一组标签顶上来时，当前吸顶标签随之上移
                    if (char != ch && itemView.height + itemView.top < mTitleHeight) {
                        // The save happens only together with flag, so the restore below keeps the
                        // canvas balanced.
                        c.save()
                        flag = true
                        // The shift is the current item's bottom minus the header height; top -70
                        // and height 100 give a bottom of 30, so a 90px header moves up 60px.
                        c.translate(
                            0f,
                            (itemView.height + itemView.top) - mTitleHeight.toFloat()
                        )
                    }
                }
                mPaint.color = titleBgColor
                val left = if (paddingLeft == 0) parent.paddingLeft else paddingLeft
                // The pinned band spans the padded width at the top of the list and is drawn over
                // the items, hiding the content that scrolls beneath it.
                c.drawRect(
                    parent.paddingLeft.toFloat(),
                    parent.paddingTop.toFloat(),
                    parent.right.toFloat() - parent.paddingRight,
                    (parent.paddingTop + mTitleHeight).toFloat(),
                    mPaint
                )
                mPaint.color = titleTextColor
                mPaint.getTextBounds(char, 0, char.length, mBounds)
                c.drawText(
                    char,
                    left.toFloat(),
                    ((parent.paddingTop + mTitleHeight) - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
                    mPaint
                )
                if (flag) {
                    c.restore()
                }
            }
        }
        }
    }

    /**
     * Reserves the top inset that onDraw fills; head rows keep the default offsets from super.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val params: RecyclerView.LayoutParams =
            view.layoutParams as RecyclerView.LayoutParams
        val position: Int = params.viewLayoutPosition - mHeadItemCount

        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                val subject = (mData[position].firstLetter ?: "#")
                val preSubject= (mData[position - 1].firstLetter ?: "#")
                if (subject != preSubject) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    // Items inside a group are reset to zero, so recycled views do not keep an
                    // inset from an earlier binding.
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }
}
