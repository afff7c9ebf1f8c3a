package com.zalnerex.launcher.common.base

import android.content.Context

/**
 * What every MVP view gives its presenter.
 */
interface IBaseView {
    fun getContextCompat(): Context?

    fun showError(message: String?)
}
