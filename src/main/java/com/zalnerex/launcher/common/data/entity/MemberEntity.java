/*
 * Holds one class member row of the local table, linking a class id to a member's user id and
 * name. The full constructor sets every column, and the empty one leaves them all unset.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 班级成员, 本地表 MEMBER_ENTITY。
 */
public class MemberEntity {
    /**
     * Boxed Long so that it can be null, while classId and userId are primitive and default to 0.
     */
    private Long id;
    /** 所在班级id */
    private long classId;
    /** 成员的用户id */
    private long userId;
    /** 成员姓名 */
    private String name;

    public MemberEntity(Long id, long classId, long userId, String name) {
        this.id = id;
        this.classId = classId;
        this.userId = userId;
        this.name = name;
    }

    public MemberEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
