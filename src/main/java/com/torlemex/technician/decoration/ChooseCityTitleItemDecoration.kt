/*
 * Groups city rows by their first letter with a header strip for each group, and keeps the current
 * group's header pinned at the top of the list. getItemOffsets reserves a gap of mTitleHeight
 * above the first row and above every row whose letter differs from the row before it. onDraw
 * paints a background strip and the letter into each visible gap. onDrawOver paints the pinned
 * header for the first visible row's group. All three subtract mHeadItemCount from the layout
 * position so indices match ChooseCityAdapter.getItem, treat a null firstLetter as "#", and share
 * one Paint and one Rect.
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
import com.torlemex.technician.ui.activity.city.adapter.ChooseCityAdapter

/**
 * 用于选择城市分组title
 * 支持头布局后的指定item位置等
 */
class ChooseCityTitleItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Height in pixels of every group strip, used both to size the gaps and to draw into them, so
     * a change only lines up after the list lays out again.
     */
    private var mTitleHeight: Int
    private var titleBgColor: Int
    private var titleTextColor: Int
    private var mTitleTextSize: Int
    private var paddingLeft: Int = 0

    private var mHeadItemCount = 0  //头布局的个数，比如data就是0 ，搜索框是1
    private val mBounds = Rect()
    /**
     * A single paint is shared by every draw call, so its color is set before each rectangle and
     * each text.
     */
    private val mPaint: Paint by lazy { Paint().apply { isAntiAlias = true } }

    fun setTitleHeight(@Px height: Int) {
        mTitleHeight = height
    }

    fun setTitleBgColor(@ColorInt color: Int) {
        titleBgColor = color
    }

    fun setTitleColor(@ColorInt color: Int) {
        this.titleTextColor = color
    }

    fun setTitleSize(@Px size: Int) {
        mTitleTextSize = size
        // Also applied to the paint at once, because onDrawOver draws text with whatever size the
        // paint currently has and does not set it itself.
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    fun setPaddingLeft(@Px px: Int) {
        this.paddingLeft = px
    }

    fun setHeadItemCount(count: Int) {
        mHeadItemCount = count
    }

    /**
     * Defaults are 30dp for the strip height and 12sp for the text, converted to pixels with the
     * current display metrics.
     */
    init {
        mTitleHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
        ).toInt()
        titleBgColor = Color.parseColor("#FFDFDFDF")
        titleTextColor = Color.parseColor("#FF000000")
        mTitleTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 注意 不应该修改outRect的left,right以及bottom，这三个参数是用来显示分割的
     *
     * @param outRect 直接指定尺寸area,保存到了outRect中
     * @param parent
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Turns the layout position into a data index, e.g. with one header row, layout position 3
        // becomes item 2; header rows come out negative.
        val itemPos = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition -
            mHeadItemCount
        val adapter = parent.adapter as ChooseCityAdapter
        // Header rows fall through here and keep the offsets set by super.
        if (itemPos > -1) {
            if (itemPos == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                // Row 2 gets a gap when its letter is "B" and row 1's is "A"; consecutive rows
                // with a null letter both count as "#" and share one group.
                val currentGroupName = adapter.getItem(itemPos).firstLetter ?: "#"
                val preGroupName = adapter.getItem(itemPos - 1).firstLetter ?: "#"
                if (currentGroupName != preGroupName) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left: Int
        // Text starts at the explicit padding when one was set, otherwise at the list's own left
        // padding.
        if (paddingLeft != 0) {
            left = paddingLeft
        } else {
            //未指定titleText到左边距，默认显示到和item的文字一样
            left = parent.paddingLeft
        }
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        val adapter = parent.adapter as ChooseCityAdapter
        println("childCount -- $childCount")
        // Only attached children are visited, so strips are drawn for visible rows alone.
        for (index in 0..childCount - 1) {
            val view = parent.getChildAt(index)
            val params = view.layoutParams as RecyclerView.LayoutParams
            // Uses the same index mapping and the same letter comparison as getItemOffsets, so
            // each strip lands in a gap reserved there.
            val currentPos = params.viewLayoutPosition - mHeadItemCount
            if (currentPos > -1) {
                val currentGroupName = adapter.getItem(currentPos).firstLetter ?: "#"
                if (currentPos == 0) {
                    /*
                    如果是第一项则一定画title
                     */
                    drawTitle(c, left, right, view, params, currentGroupName)
                } else {
                    val preGroupName: String = adapter.getItem(currentPos - 1).firstLetter
                        ?: "#"
                    if (currentGroupName != preGroupName) {
                        /*
                        如果不是第一项只有该分组与前一项的分组不同时才画title
                         */
                        drawTitle(c, left, right, view, params, currentGroupName)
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
        groupName: String
    ) {
        mPaint.color = titleBgColor
        // The background fills the gap reserved above the child, from the top of its margin up by
        // mTitleHeight, starting at x = 0.
        c.drawRect(
            0f,
            (child.top - params.topMargin - mTitleHeight).toFloat(),
            right.toFloat(),
            (child.top - params.topMargin).toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        // Text bounds are measured so the letter can be centred vertically in the strip.
        mPaint.getTextBounds(groupName, 0, groupName.length, mBounds)
        // Baseline is the gap bottom minus (half strip minus half text height); e.g. strip 90 px
        // and text 30 px put the baseline 30 px above the gap bottom.
        c.drawText(
            groupName, left.toFloat(), (child.top - params.topMargin -
                (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
    }

    /**
     * 悬浮的分组Title，draw在上面，看起来效果就是在顶部
     * 应该根据RecycleView的条目偏移量和titileHeight决定
     * @param c
     * @param parent
     * @param state
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        // Only a LinearLayoutManager can report the first visible position, so no pinned header is
        // drawn otherwise.
        val layoutManger = layoutManager as? LinearLayoutManager ?: return
        // 悬浮头部是基于item0的，注意区分
        val firstItemPos = layoutManger.findFirstVisibleItemPosition() - mHeadItemCount
        // A value of -1 means, with one header row, that the header is first visible, or, with
        // none, that no item is visible.
        if (firstItemPos == -1) {
            //判断是不是头布局固定位置
            return
        }
        // Stops when that row has no view holder laid out yet.
        val view = parent.findViewHolderForLayoutPosition(firstItemPos + mHeadItemCount)?.itemView
            ?: return
        val adapter = parent.adapter as ChooseCityAdapter
        val groupName = adapter.getItem(firstItemPos).firstLetter ?: "#"
        var isAlter = false
        // The next item is checked only when it exists.
        if (firstItemPos + 1 < adapter.data.size) {
            // When the next row starts a new group and the first row's bottom (top + height) has
            // moved above mTitleHeight, the canvas shifts up by the difference; e.g. strip 90 and
            // bottom 40 gives -50, so the incoming header pushes this one out.
            val nextGroupName = (adapter.getItem(firstItemPos + 1).firstLetter) ?: "#"
            // 控制Title位置
            if (groupName != nextGroupName) {
                //关键点 一直处于最顶部悬浮，如果快要移动到下一分组就平移该View，其实就是把这个view提高到paddingTop高度
                if (view.height + view.top < mTitleHeight) {
                    c.save() //保存画布当前的状态
                    // Records that save() ran, so restore() is called exactly once and the canvas
                    // state stays balanced.
                    isAlter = true
                    //同样的开始平移画布
                    c.translate(
                        0f,
                        (view.height + view.top - mTitleHeight).toFloat()
                    )
                }
            }
        }
        /*
        画悬着的分组Title，这里是画在顶部
         */
        mPaint.color = titleBgColor
        // The pinned strip spans the list's padded width at its top padding and moves with the
        // canvas shift above.
        c.drawRect(
            parent.paddingLeft.toFloat(),
            parent.paddingTop.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            (parent.paddingTop + mTitleHeight).toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        mPaint.getTextBounds(groupName, 0, groupName.length, mBounds)
        // Same centring rule as drawTitle, measured from paddingTop instead of a child's top.
        c.drawText(
            groupName,
            (if (paddingLeft != 0) paddingLeft else parent.paddingLeft).toFloat(),
            (parent.paddingTop + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
        if (isAlter) {
            c.restore()
        }
    }
}
