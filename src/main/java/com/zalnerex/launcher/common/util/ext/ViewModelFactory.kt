/*
 * Obtains ViewModels through ViewModelProviders with an AndroidViewModelFactory, choosing the
 * scope: the fragment's own store, its host activity's store, or an activity's store. Asking for
 * the same class in the same scope returns the same instance, which is how a fragment shares state
 * with its activity.
 */
package com.zalnerex.launcher.common.util.ext

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import com.zalnerex.launcher.common.base.BaseApplication

/**
 * Scoped to the fragment itself, so the instance lives only as long as the fragment; the factory
 * uses BaseApplication instead of the activity's application.
 */
fun <T : ViewModel> Fragment.obtainFragViewModel(viewModelClass: Class<T>): T =
        ViewModelProviders.of(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance())).get(viewModelClass)

fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T =
        activity?.run {
            ViewModelProviders.of(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(viewModelClass)
        }
                ?: ViewModelProviders.of(this,
                        ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance())).get(viewModelClass)

fun <T : ViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>): T =
        ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(viewModelClass)

/**
 * Scoped to the given activity.
 */
fun <T : ViewModel> obtainViewModel(activity: FragmentActivity, viewModelClass: Class<T>): T =
        ViewModelProviders.of(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)).get(viewModelClass)

/**
 * Scoped to the fragment's host activity, so the fragment shares the activity's instance (as [Fragment.obtainViewModel]).
 */
@JvmName("obtainViewModelOfFragment") // the extension above has the same JVM signature
fun <T : ViewModel> obtainViewModel(fragment: Fragment, viewModelClass: Class<T>): T = fragment.obtainViewModel(viewModelClass)
