package com.zalnerex.launcher.common.base

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.zalnerex.launcher.common.widget.dialog.CustomDialog
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the screens' view models: the screen observes the error, progress, dialog and finish events posted here;
 * subscriptions added to [compositeDisposable] end with the view model.
 */
abstract class AbsAndroidViewModel(application: Application) : AndroidViewModel(application) {
    val compositeDisposable = CompositeDisposable()
    val dragLoading = MutableLiveData<Boolean>()
    val dataLoading = MutableLiveData<Boolean>()

    /** True while a dataLoading request runs. */
    val isLoading: Boolean
        get() = dataLoading.value == true
    val errorMessage = MutableLiveData<String>()
    val progress = MutableLiveData<String>()
    val tipDialog = MutableLiveData<CustomDialog.Builder>()
    val finish = MutableLiveData<Void>()

    /**
     * Posts [value] to [data], so it may be called from any thread.
     */
    fun <T> set(data: MutableLiveData<T>, value: T?) {
        data.postValue(value)
    }

    /**
     * Posts an empty event (null) to [data].
     */
    fun <T> set(data: MutableLiveData<T>) {
        data.postValue(null)
    }

    /**
     * The value last set on [data] on the main thread (a posted value may not have arrived yet).
     */
    fun <T> get(data: MutableLiveData<T>): T? {
        return data.value
    }

    fun getString(resId: Int): String {
        return getApplication<Application>().getString(resId)
    }

    fun showProgress(message: String?) {
        progress.postValue(message)
    }

    fun hideProgress() {
        progress.postValue(null)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
