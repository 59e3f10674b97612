package com.ixrebex.drinkretail.net

import com.ixrebex.drinkretail.MyApplication
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClentUtils {
    /** The client every request goes through; it sends the login token (read at request time) as header "token". */
    fun okHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", MyApplication.token).build())
        }
        .build()
}
