package com.zalnerex.launcher.common.util.ext

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * Runs [action] in one transaction committed even after the state was saved (the change may then be lost when
 * the activity is restored).
 */
inline fun FragmentManager.transactAllowingStateLoss(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply(action).commitAllowingStateLoss()
}
