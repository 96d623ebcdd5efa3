package com.torlemex.common.utils

/**
 * 富文本（HTML 片段）转完整页面，用于 WebView.loadDataWithBaseURL
 */
object HtmlHelper {

    /**
     * Wraps [body] in a page with a mobile viewport; images are shown at the full width and keep
     * their aspect ratio, so wide pictures don't overflow the screen.
     */
    fun getHtmlContent(body: String): String {
        return "<!DOCTYPE html>" +
            "<html>" +
            "<head>" +
            "<meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
            "<style>" +
            "html,body{margin:0;padding:0;word-wrap:break-word;word-break:break-all;}" +
            "img{width:100% !important;max-width:100% !important;height:auto !important;display:block;}" +
            "</style>" +
            "</head>" +
            "<body>" +
            body +
            "</body>" +
            "</html>"
    }
}
