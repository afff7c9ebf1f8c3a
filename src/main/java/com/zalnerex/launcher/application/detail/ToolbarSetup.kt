package com.zalnerex.launcher.application.detail

import android.support.v7.app.ActionBar

/**
 * The detail screen's action bar: the back arrow, no title (the page shows the app's name).
 */
internal object ToolbarSetup : (ActionBar) -> Unit {
    override fun invoke(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
    }
}
