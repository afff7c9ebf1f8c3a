/*
 * Debug click action that clears FirewallManager's app rules, then its domain rules; the clicked
 * view is unused.
 */
package com.zalnerex.launcher.debug

import android.view.View
import com.zalnerex.launcher.component.firewall.FirewallManager

internal object ClearFirewallClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FirewallManager.cleanAppRules()
        FirewallManager.cleanDomainRules()
    }
}
