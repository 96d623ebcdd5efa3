package com.torlemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * The start command (README): the host's part only. It starts the stand-in backend, opens the
 * manifest's launcher the way Android does, and prints the screen showing and its visible texts,
 * dialogs included. Lines on standard input (or the file host.input) drive it, each followed by the screen:
 * `tap <text>` taps the view showing that text (or described by it), `type <text>` fills the focused (or first empty)
 * text field, `back`, `wait <ms>`. Not a test: surefire runs it only when asked (-Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner::class)
class AppHost : AppTest() {
    private var current: Activity? = null
    private val below = ArrayDeque<Pair<Activity, Intent?>>() // the screens under it, each with what it asked for a result

    @Test
    fun run() {
        println("stand-in backend at ${backend.url()} (seed account 13800000001 / abc12345; SMS codes are printed)")
        permissionsGranted() // the person at the host allows what the app asks for
        current = launch()
        idle(1100)
        show()
        java.io.File(System.getProperty("host.input") ?: "/dev/stdin").bufferedReader().forEachLine { line ->
            val (cmd, arg) = line.trim().split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (cmd) {
                "tap" -> roots().firstNotNullOfOrNull { find(it) { v -> v is TextView && v.text.toString() == arg || v.contentDescription?.toString() == arg } }
                    ?.let { v -> (generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v).performClick() }
                    ?: println("no view shows \"$arg\"")
                "type" -> roots().firstNotNullOfOrNull { find(it) { v -> v is EditText && (v.isFocused || v.text.isEmpty()) } }
                    ?.let { (it as EditText).setText(arg) } ?: println("no text field")
                "back" -> current?.onBackPressed()
                "wait" -> idle(arg.toLongOrNull() ?: 1000)
            }
            idle(300)
            show()
        }
    }

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        follow()
    }

    /**
     * Screens the app opened are started, as Android would; a screen that closes hands its result to the
     * one below it (if that one asked for it), which shows again.
     */
    private fun follow() {
        while (true) {
            val from = current ?: break
            val forResult = shadowOf(from).peekNextStartedActivityForResult()
            val intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
            if (intent == null) {
                if (!from.isFinishing) break
                while (below.lastOrNull()?.first?.isFinishing == true) below.removeLast()
                val (prev, request) = below.removeLastOrNull() ?: break
                if (request != null) shadowOf(prev).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
                current = prev
                shadowOf(Looper.getMainLooper()).idle()
                continue
            }
            val request = forResult?.intent?.takeIf { it.filterEquals(intent) }?.also { shadowOf(from).nextStartedActivityForResult }
            below.addLast(from to request)
            current = start(intent)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun roots(): List<View> {
        val act = current ?: return emptyList()
        val dialogs = (act as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView }
        return (dialogs + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView) +
            act.window.decorView).distinct()
    }

    private fun find(v: View, match: (View) -> Boolean): View? =
        if (v.visibility != View.VISIBLE) null else if (match(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += (if (v is EditText) "[${v.text}]" else v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    private fun show() {
        val act = current ?: return println("(no screen)")
        println("== ${act.javaClass.name}${if (act.isFinishing) " (finishing)" else ""}")
        roots().forEach { root -> mutableListOf<String>().also { texts(root, it) }.forEach { println("  $it") } }
    }
}
