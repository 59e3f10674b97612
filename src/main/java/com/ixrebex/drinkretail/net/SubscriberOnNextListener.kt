/*
 * Callback pair that receives either a parsed reply or a failure Result.
 */
package com.ixrebex.drinkretail.net

interface SubscriberOnNextListener<T> {
    fun onNext(t: T)
    fun onError(result: Result)
}
