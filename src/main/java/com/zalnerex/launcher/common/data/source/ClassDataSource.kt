package com.zalnerex.launcher.common.data.source

import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.MemberEntity
import com.zalnerex.launcher.common.http.LResponse
import com.zaze.utils.ZCallback
import io.reactivex.Observable

interface ClassDataSource {
    /**
     * Classes and their members saved on the device. Each save replaces everything saved before.
     */
    interface Local {
        /**
         * 保存班级列表
         */
        fun saveClassList(list: ArrayList<ClassEntity>?)

        /**
         * 当前学校的班级
         */
        fun getClassList(): List<ClassEntity>

        /**
         * 当前学校的某个班级
         */
        fun getClassEntity(classId: Long): ClassEntity?

        /**
         * 所管的班级
         */
        fun getAdminClasses(): List<ClassEntity>

        /**
         * 所管的班级, 每个年级 (gradeId) 一个
         */
        fun getAdminClassGrades(): HashMap<Int, ClassEntity>

        /**
         * 保存班级成员
         */
        fun saveClassMemberList(list: ArrayList<MemberEntity>?)

        /**
         * 某个班级的成员
         */
        fun getClassMemberList(classId: Long): List<MemberEntity>
    }

    interface Remote {
        /**
         * 请求班级的学生名单
         */
        fun reqStuClassList(clazzId: Long): Observable<LResponse>

        /**
         * 请求教师所管的班级
         */
        fun reqTeaClassList(callback: ZCallback<String>)
    }
}
