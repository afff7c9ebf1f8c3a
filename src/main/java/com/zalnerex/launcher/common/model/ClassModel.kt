/*
 * Routed model for class data, built on ClassDataSource.Local. It gives a teacher's class list to
 * a string callback and returns the students of one class id as an Observable.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo
import com.zalnerex.launcher.common.data.source.ClassDataSource
import com.zalnerex.launcher.router.anno.Model
import com.zaze.utils.ZCallback
import io.reactivex.Observable

@Model(path = "/user/data/ClassModelImpl")
interface ClassModel : ClassDataSource.Local {

    /**
     * 请求教师班级列表
     */
    fun reqTeaClassList(callback: ZCallback<String>)

    /**
     * 请求学生班级列表
     * @param clazzId 班级id
     */
    fun reqStuClassList(clazzId: Long): Observable<List<StudentSimpleInfo>>
}
