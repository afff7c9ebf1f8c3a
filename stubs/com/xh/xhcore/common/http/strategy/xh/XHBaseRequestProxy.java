// Stand-in for the company SDK's (xhcore) base request proxy: a request with an id that can be
// started and cancelled.
package com.xh.xhcore.common.http.strategy.xh;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class XHBaseRequestProxy {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();

    public int getId() {
        return id;
    }

    public abstract XHBaseRequestProxy request();

    public abstract void cancel();
}
