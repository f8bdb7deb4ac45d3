package com.lorlavio.liveroom.http.observers;

import android.os.SystemClock;

import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.exception.ApiException;
import com.lorlavio.liveroom.http.exception.ExceptionEngine;
import com.lorlavio.liveroom.utils.XLogger;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of one classroom API call (path names it): a success code goes to onSuccess; any other
 * code, or an error mapped by ExceptionEngine, to onFailure. Both get the time the call took.
 */
public abstract class PPHttpObserver<T> implements Observer<PPCommonBean<T>> {

    private static final String TAG = "PPHttpObserver";

    private final String path;

    private long startTime;

    public PPHttpObserver(String path) {
        this.path = path;
    }

    @Override
    public void onSubscribe(Disposable d) {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onNext(PPCommonBean<T> t) {
        t.setElapsedTime(SystemClock.elapsedRealtime() - startTime);
        if (t.getCode() == PPCommonBean.SUCCESS) {
            onSuccess(t);
        } else {
            XLogger.w(TAG, path + " failed: " + t);
            onFailure(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException ex = ExceptionEngine.handleException(e);
        PPCommonBean<T> t = new PPCommonBean<>(ex.code, ex.message);
        t.setElapsedTime(SystemClock.elapsedRealtime() - startTime);
        XLogger.e(TAG, path + " failed: " + t + " " + e);
        onFailure(t);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(PPCommonBean<T> t);

    public void onFailure(PPCommonBean<T> t) {
    }
}
