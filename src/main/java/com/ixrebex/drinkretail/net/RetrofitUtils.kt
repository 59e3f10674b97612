/*
 * Sets up Retrofit with Gson and RxJava and runs requests on a background thread. Each instance
 * builds its NetService on construction, and setSubcrible delivers the results on the Android main
 * thread.
 */
package com.ixrebex.drinkretail.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class RetrofitUtils {
    var retrofit: Retrofit? = null

    var okHttpClient: OkHttpClient? = null

    /**
     * Declared after retrofit and okHttpClient so that their null initializers have already run.
     * If this were placed earlier, those initializers would reset the fields that getRetrofit had
     * just set.
     */
    var netservice: NetService? =
        getRetrofit(UrlManager.url(UrlManager.BASEURL))!!.create(NetService::class.java)


    fun getRetrofit(baseurl: String?): Retrofit? {
        // Builds only once per instance; later calls return the cached Retrofit and ignore
        // baseurl.
        if (retrofit == null) {
            if (okHttpClient == null) {
                okHttpClient = OkHttpClentUtils.okHttpClient()

            }
            retrofit = Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
        }
        return retrofit
    }


    fun <T> setSubcrible(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
