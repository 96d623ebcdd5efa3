package com.torlemex.technician.ui.activity.mine

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the person allows in the permission dialog before the photo pickers open. */
fun grantPhotoPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Taps [add] on [screen], which opens PictureSelector's gallery, and picks a new image file there. */
fun pickImage(screen: Activity, add: View) {
    // PictureSelector ignores an open within 800 ms (wall clock) of the last one
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    add.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(shadowOf(screen).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib."))
    val file = File(screen.cacheDir, "pick${System.nanoTime()}.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
    PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { isCompressed = true; compressPath = file.path }))
}

/** The cell at [position] of a list, laid out as the screen shows it. */
fun cell(list: RecyclerView, position: Int): View {
    list.measure(exactly(1000), exactly(4000)); list.layout(0, 0, 1000, 4000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

private fun exactly(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)
