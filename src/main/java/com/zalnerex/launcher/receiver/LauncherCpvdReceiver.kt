package com.zalnerex.launcher.receiver

import com.zalnerex.provider.core.CPVDReceiver

/**
 * The launcher's receiver of the CPVD broadcasts (declared in the manifest): each goes to [CpvdReceiverCallback].
 */
class LauncherCpvdReceiver : CPVDReceiver(CpvdReceiverCallback())
