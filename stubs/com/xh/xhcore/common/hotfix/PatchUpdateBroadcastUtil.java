// Stand-in for the company core SDK (com.xh.xhcore.common.hotfix): tells one app that its hot-fix
// patch list changed, by a broadcast addressed to that package (the action name is inferred).
package com.xh.xhcore.common.hotfix;

import android.content.Context;
import android.content.Intent;

public class PatchUpdateBroadcastUtil {

    public static final String ACTION_PATCH_UPDATE = "com.xh.xhcore.hotfix.PATCH_UPDATE";

    public static void send(Context context, String packageName) {
        Intent intent = new Intent(ACTION_PATCH_UPDATE);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
