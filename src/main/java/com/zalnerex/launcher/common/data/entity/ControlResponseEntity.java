package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * Answer of a period change that is checked for conflicts: the students whose other classes ban the
 * app at an overlapping time (empty = the change was made). Shape inferred.
 */
public class ControlResponseEntity {

    private List<StuListBean> stuList;

    public List<StuListBean> getStuList() {
        return stuList;
    }

    public static class StuListBean {
        private long studentId;
        private String studentName;
        private String className;

        public long getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }
    }
}
