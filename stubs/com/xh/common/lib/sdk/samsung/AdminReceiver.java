// Stand-in for the company common library's Samsung device-admin receiver: the component the app
// names when it asks for (or drops) device-administrator rights; it keeps the platform's default
// DeviceAdminReceiver behaviour.
package com.xh.common.lib.sdk.samsung;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
