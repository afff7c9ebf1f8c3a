/*
 * Full-screen entry activity for the welcome route. It creates the view model, observes its router
 * LiveData and starts the welcome flow. The first non-null Postcard navigates onward and closes
 * this screen.
 */
package com.zalnerex.launcher.library.welcome.ui.impl

import android.arch.lifecycle.Observer
import android.os.Bundle

import com.zalnerex.launcher.R
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.library.welcome.WelcomeViewModel
import com.zalnerex.launcher.router.Postcard
import com.zalnerex.launcher.router.anno.Router

@Router(path = "/app/welcome")
class WelcomeActivity : AbsActivity() {

    private lateinit var viewModel: WelcomeViewModel

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_welcome)
        viewModel = obtainViewModel(WelcomeViewModel::class.java)
        // Registered before welcome() starts, so the posted Postcard reaches this observer.
        viewModel.router.observe(this, Observer<Postcard> {
            if (it != null) {
                it.navigate(this@WelcomeActivity)
                // Finishing removes the welcome screen from the back stack after navigation.
                finish()
            }
        })
        viewModel.welcome()
    }

    override fun getNavBarColor() = R.color.transparent

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Left empty, so this screen does no density adaptation of its own.
     */
    override fun initDensityAdaptation() {
    }

}
