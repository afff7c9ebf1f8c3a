// Stand-in for the zaze util library's result callback: onNext with the result, onError with a code
// and message (logged by default), onCompleted at the end.
package com.zaze.utils;

import android.util.Log;

public abstract class ZCallback<T> {

    public abstract void onNext(T t);

    /**
     * Turns the raw response text into the result handed to onNext; by default the text itself.
     */
    @SuppressWarnings("unchecked")
    public T preNext(String result) {
        return (T) result;
    }

    public void onError(int errorCode, String errorMsg) {
        Log.w("ZCallback", "onError(" + errorCode + "): " + errorMsg);
    }

    public void onCompleted() {
    }
}
