// Stand-in for the company SDK's (xhcore) in-memory session data: holds the logged-in user that the
// app hands over after a login.
package com.xh.xhcore.common.data;

public class XmData {
    private static volatile Object user;

    public static void setUser(Object user) {
        XmData.user = user;
    }
}
