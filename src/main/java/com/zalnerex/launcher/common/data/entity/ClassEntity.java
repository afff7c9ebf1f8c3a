/*
 * A class stored in CLASS_ENTITY, made Parcelable so it can be passed in Android Intents and
 * Bundles. writeToParcel and CREATOR must stay in step: the fields are written and read in the
 * same order, id, classId, className, gradeId, schoolId.
 */
package com.zalnerex.launcher.common.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级, 本地表 CLASS_ENTITY。
 */
public class ClassEntity implements Parcelable {
    /**
     * Boxed Long, so it may be null; writeToParcel handles that case with writeValue.
     */
    private Long id;
    /** 班级id */
    private long classId;
    private String className;
    /** 年级id */
    private int gradeId;
    /** 学校id */
    private long schoolId;

    public ClassEntity(Long id, long classId, String className, int gradeId, long schoolId) {
        this.id = id;
        this.classId = classId;
        this.className = className;
        this.gradeId = gradeId;
        this.schoolId = schoolId;
    }

    public ClassEntity() {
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong because id is a boxed Long that may be null; readValue
        // in CREATOR restores the null.
        dest.writeValue(id);
        dest.writeLong(classId);
        dest.writeString(className);
        dest.writeInt(gradeId);
        dest.writeLong(schoolId);
    }

    public static final Creator<ClassEntity> CREATOR = new Creator<ClassEntity>() {
        @Override
        public ClassEntity createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, which reads the parcel in the same order
            // it was written; changing the write order or the constructor's parameter order breaks
            // decoding.
            return new ClassEntity((Long) source.readValue(Long.class.getClassLoader()), source.readLong(),
                    source.readString(), source.readInt(), source.readLong());
        }

        @Override
        public ClassEntity[] newArray(int size) {
            // Lets the framework create typed arrays when unparcelling lists of classes.
            return new ClassEntity[size];
        }
    };
}
