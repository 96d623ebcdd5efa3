package com.torlemex.app.technician.rich.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import jp.wasabeef.richeditor.RichEditor

/**
 * The rich-text editor of the rich-input screen (re_rich_input): wasabeef's RichEditor whose
 * images fill the width and end the line, that reports a tap on an image and scrolls to its end.
 */
class RichEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle) :
    RichEditor(context, attrs, defStyleAttr) {

    private var imageClickListener: ((String) -> Unit)? = null

    /**
     * Called with the image's src when an image is tapped; editing is switched off until the
     * listener's caller switches it on again.
     */
    fun setImageClickListener(listener: (String) -> Unit) {
        imageClickListener = listener
    }

    fun scrollToBottom() {
        exec("javascript:window.scrollTo(0, document.body.scrollHeight);")
    }

    /** Inserts `<img src="url" alt="alt" width="100%"><br>` at the caret. */
    override fun insertImage(url: String, alt: String) {
        exec("javascript:RE.prepareInsert();")
        exec("javascript:RE.insertHTML('<img src=\"$url\" alt=\"$alt\" width=\"100%\"><br>');")
    }

    override fun createWebviewClient(): EditorWebViewClient = object : EditorWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // a tap on an image reports its src through the image scheme
            exec("javascript:RE.editor.addEventListener('click', function(e) {" +
                "if (e.target.tagName == 'IMG') window.location.href = '$IMAGE_SCHEME' + encodeURIComponent(e.target.getAttribute('src'));});")
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && url.startsWith(IMAGE_SCHEME)) {
                setInputEnabled(false)
                imageClickListener?.invoke(Uri.decode(url.substring(IMAGE_SCHEME.length)))
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object {
        private const val IMAGE_SCHEME = "re-image://"
    }
}
