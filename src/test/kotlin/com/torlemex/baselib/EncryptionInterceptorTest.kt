/*
 * Runs requests against a MockWebServer through an OkHttpClient whose only interceptor is
 * EncryptionInterceptor, then inspects what arrived. send() is the shared check. It reads the GET
 * query or the POST body and asserts that every key before sign is in sorted order. It also
 * asserts that sign is the MD5 of everything before "&sign=", and it returns the pairs in wire
 * order. The tests then check which keys survived, the timestamp, and the encoding and empty-body
 * cases.
 */
package com.torlemex.baselib

import com.torlemex.baselib.http.interceptor.EncryptionInterceptor
import com.torlemex.baselib.utils.MD5Util
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class EncryptionInterceptorTest {
    /**
     * Started at construction, so each test instance gets its own server, which stop shuts down.
     */
    private val server = MockWebServer().apply { start() }
    private val client = OkHttpClient.Builder().addInterceptor(EncryptionInterceptor()).build()

    @After
    fun stop() = server.shutdown()

    private fun send(request: Request): Map<String, String> {
        server.enqueue(MockResponse().setBody("{}"))
        client.newCall(request).execute().close()
        val recorded = server.takeRequest()
        // GET parameters are read in encoded form, so a value's own & or = stays escaped here; a
        // POST form is read from the body.
        val query = if (recorded.method == "GET") recorded.requestUrl!!.encodedQuery!! else recorded.body.readUtf8()
        val pairs = query.split("&").map { it.substringBefore("=") to it.substringAfter("=") }
        // sign is appended after sorting, so only the keys before it must be in order, e.g. pn,
        // state, techId, timestamp.
        assertEquals(pairs.map { it.first }.dropLast(1), pairs.map { it.first }.dropLast(1).sorted())
        val signed = query.substringBefore("&sign=")
        assertEquals(MD5Util.string2MD5(signed), pairs.toMap()["sign"])
        // toMap keeps insertion order, so keys.toList() gives the order on the wire.
        return pairs.toMap()
    }

    @Test
    fun postFormIsSortedTimestampedAndSigned() {
        val before = System.currentTimeMillis() / 1000
        val params = send(Request.Builder().url(server.url("/order/page"))
            .post(FormBody.Builder().add("techId", "7").add("pn", "1").add("empty", "").add("state", "2").build()).build())
        // The blank field empty is dropped, and timestamp sorts after techId because 'e' comes
        // before 'i'.
        assertEquals(listOf("pn", "state", "techId", "timestamp", "sign"), params.keys.toList())
        // The timestamp is in seconds; five seconds of slack cover the call.
        assert(params["timestamp"]!!.toLong() in before..before + 5)
    }

    @Test
    fun getQueryIsSignedAndKeepsTheServerPort() {
        val params = send(Request.Builder().url(server.url("/list?b=2&a=1")).build())
        assertEquals(listOf("a", "b", "timestamp", "sign"), params.keys.toList())
    }

    @Test
    fun getValueWithAmpersandAndSpaceArrivesWholeAndSigned() {
        server.enqueue(MockResponse().setBody("{}"))
        // Checked here rather than through send(): send() hashes the encoded query, while the sign
        // is over the decoded values.
        client.newCall(Request.Builder().url(server.url("/search?name=a%26b%20c")).build()).execute().close()
        val url = server.takeRequest().requestUrl!!
        assertEquals("a&b c", url.queryParameter("name"))
        assertEquals(MD5Util.string2MD5("name=a&b c&timestamp=${url.queryParameter("timestamp")}"), url.queryParameter("sign"))
    }

    @Test
    fun md5IsLowerHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.string2MD5("123456"))
    }

    @Test
    fun requestWithoutParamsIsSentAsIs() {
        server.enqueue(MockResponse().setBody("{}"))
        client.newCall(Request.Builder().url(server.url("/giveList")).post(FormBody.Builder().build()).build()).execute().close()
        // An empty form gains no timestamp or sign, so the body stays at zero bytes.
        assertEquals(0L, server.takeRequest().bodySize)
    }
}
