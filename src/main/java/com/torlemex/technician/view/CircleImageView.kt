package com.torlemex.technician.view

import android.content.Context
import android.util.AttributeSet

/**
 * Round photo of the person-info photo row (list_item_person_info_person_photo), drawn by the
 * hdodenhof CircleImageView.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
