package com.torlemex.app.technician.rich.utils

/**
 * Reads the HTML the rich-text editor produces.
 */
object RichUtils {

    private val IMG_SRC = Regex("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", RegexOption.IGNORE_CASE)

    /**
     * True when the HTML shows nothing: no image and no text once tags, &nbsp; and blanks are gone.
     */
    @JvmStatic
    fun isEmpty(html: String?): Boolean {
        if (html.isNullOrEmpty()) return true
        if (IMG_SRC.containsMatchIn(html)) return false
        val text = html.replace(Regex("<[^>]*>"), "").replace("&nbsp;", "")
        return text.isBlank()
    }

    /**
     * The src of each image in the HTML, in document order.
     */
    @JvmStatic
    fun returnImageUrlsFromHtml(html: String?): List<String> {
        if (html.isNullOrEmpty()) return emptyList()
        return IMG_SRC.findAll(html).map { it.groupValues[1] }.toList()
    }
}
