/*
 * Holds one control plan template as a mutable bean: its id, name, description and whether it is
 * the plan now in use.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 管控方案 (模板)。
 */
public class ControlModeEntity {
    /**
     * Starts at 0 until setPlanId is called, since no constructor sets it.
     */
    private int planId;
    private String name;
    private String desc;
    /**
     * 是当前使用的方案
     */
    private boolean using;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
