// Stand-in for the company SDK's (xhcore) bury (usage statistics) event: type, name, optional data
// and the time it stands for.
package com.xh.xhcore.common.statistic;

public class BuryEvent {
    private int type;
    private String name;
    private String data;
    private long time;

    public BuryEvent() {
        this.time = System.currentTimeMillis();
    }

    public BuryEvent(int type, String name, String data, long time) {
        this.type = type;
        this.name = name;
        this.data = data;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }
}
