/*
 * Runs as the start-up service: each start command either shuts down the eye-shield ticker or
 * starts it (once per second) together with the resource update looper. The ticker's subscription
 * lives in a static CompositeDisposable shared by every instance of the service, so shutdown and
 * destroy clear it rather than dispose it. timeObservable doubles as the "ticker already running"
 * flag: it is set when the ticker starts and reset on shutdown, which lets a later start create a
 * fresh one.
 */
package com.zalnerex.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.resoure.ResourceUpdateManager;
import com.zalnerex.launcher.common.util.BuryUtil;
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver;
import com.zalnerex.launcher.control.EyeShieldManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 开机启动服务
 *
 */
public class BootService extends Service {
    private Observable<Long> timeObservable;
    /**
     * 8 * 60 * 60 * 1000 = 28,800,000 ms, the threshold needCheck compares against.
     */
    private static final long OFFSET = 8 * 60 * 60 * 1000;
    private static final CompositeDisposable COMPOSITE_DISPOSABLE = new CompositeDisposable();

    public BootService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // 释放时间订阅
        COMPOSITE_DISPOSABLE.clear();
        // 停止资源更新
        ResourceUpdateManager.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as Android delivers on a sticky restart, starts neither the ticker nor
        // the looper.
        if (intent != null) {
            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                onShutdown();
            } else {
                // 开启时间监听
                if (timeObservable == null && Permission.checkPermission(Permission.CONTROL) && SessionData.isStudentLauncher()) {
                    // Emits 0, 1, 2 and so on every second on a new thread; observeOn moves the
                    // onNext work onto the main thread.
                    timeObservable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
                    timeObservable.subscribe(new MyObserver<Long>(COMPOSITE_DISPOSABLE) {

                        @Override
                        public void onNext(Long time) {
                            super.onNext(time);
                            EyeShieldManager.increaseElapsedTime();
                            EyeShieldManager.checkEyeShield();
                        }
                    });
                }
                ResourceUpdateManager.startLooper();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void onShutdown() {
        // clear, not dispose: the static container is reused by the next start's ticker
        COMPOSITE_DISPOSABLE.clear();
        timeObservable = null;
        // 记录护眼埋点
        BuryUtil.saveEyeShieldBury("关机结束护眼模式");
    }

    /**
     * 检测时间是否与当前时间相差超过 OFFSET
     *
     * @param time 时间;毫秒
     * @return true；相差超过 OFFSET
     */
    private boolean needCheck(long time) {
        if (Permission.isDebugMode() && Permission.checkPermission(Permission.FAST_DEBUG)) {
            return true;
        }
        // Example: a time nine hours before now gives dif = 32,400,000 > 28,800,000, so true; a
        // non-positive time or no login gives false.
        if (SessionData.isLogin() && time > 0) {
            long millis = System.currentTimeMillis();
            long dif = Math.abs(millis - time);
            return dif > OFFSET;
        }
        return false;
    }
}
