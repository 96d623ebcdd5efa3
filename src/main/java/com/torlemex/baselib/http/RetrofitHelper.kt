/*
 * Builds Retrofit service implementations on demand. Each get*Service call goes through
 * getService, which creates a new Retrofit with a fresh OkHttpClient, the shared Gson converter
 * and an RxJava3 call adapter, then creates the requested interface. The client chains encryption,
 * header and logging interceptors and applies one timeout to connecting, reading and writing.
 * Nothing is cached, so every call repeats this builder work.
 */
package com.torlemex.baselib.http

import android.annotation.SuppressLint

import com.torlemex.baselib.http.interceptor.EncryptionInterceptor
import com.torlemex.baselib.http.interceptor.HeaderInterceptor
import com.torlemex.baselib.http.interceptor.HttpLoggingInterceptor
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

import io.realm.RealmObject

import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * retrofit请求类
 */
object RetrofitHelper {

    /**
     * Given in seconds, and used for the connect, read and write timeouts alike.
     */
    private const val DEFAULT_TIMEOUT = 15L

    private val mGJson = GsonBuilder()
        .setExclusionStrategies(object : ExclusionStrategy {
            // Skips only fields declared directly by RealmObject, so those base-class fields stay
            // out of the JSON written and read. Fields declared in subclasses are not affected.
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                return f?.declaringClass == RealmObject::class.java
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        })
        .create()


    /**
     * 创建对应接口RetrofitService（公共服务）
     */
    fun <T> getPublicService(service: Class<T>): T {
        return getService(service)
    }

    /**
     * 创建对应接口RetrofitService（技师服务）
     */
    fun <T> getTechnicianService(service: Class<T>): T {
        return getService(service)
    }

    /**
     * 创建对应接口RetrofitService（活动服务）
     */
    fun <T> getActivityService(service: Class<T>): T {
        return getService(service)
    }

    private fun <T> getService(service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(getServiceBaseUrl())
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(mGJson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(service)
    }

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient()
            .newBuilder()
        val loggingInterceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Level.NONE)
        // OkHttp runs application interceptors in the order they are added. The encryption
        // interceptor sees the request first and the logging interceptor sees it last, after
        // headers are set, and responses pass back through them in reverse.
        // retryOnConnectionFailure adds OkHttp's own connection retries beneath any RxJava
        // retries.
        return builder.addInterceptor(EncryptionInterceptor())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(loggingInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * One base URL serves the public, technician and activity services alike. The setting
     * api.base.url (a system property) points it at another server, e.g. the stand-in on this machine.
     */
    private fun getServiceBaseUrl(): String {
        // When the property is not set, the built-in default address is used.
        return System.getProperty("api.base.url") ?: "https://api.service.example"
    }

    class TrustAllCerts : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {}

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }


}
