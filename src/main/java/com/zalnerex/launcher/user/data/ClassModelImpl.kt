/*
 * Handles class data: class and member lists are read and written through a local data source,
 * while two remote requests fetch fresh data. reqStuClassList maps an Observable response into
 * StudentSimpleInfo items and throws ResponseException on failure. reqTeaClassList wraps the
 * caller's callback so the class list is parsed and saved locally, and the caller still receives
 * the raw JSON string unchanged.
 */
package com.zalnerex.launcher.user.data

import com.google.gson.reflect.TypeToken
import com.zalnerex.launcher.common.data.entity.ClassEntity
import com.zalnerex.launcher.common.data.entity.MemberEntity
import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo
import com.zalnerex.launcher.common.data.source.ClassDataSource
import com.zalnerex.launcher.common.http.ResponseException
import com.zalnerex.launcher.common.model.ClassModel
import com.zaze.utils.JsonUtil
import com.zaze.utils.ZCallback
import io.reactivex.Observable

internal class ClassModelImpl : ClassModel {

    private val localDataSource: ClassDataSource.Local = ClassLocalDataSource()
    private val remoteDataSource: ClassDataSource.Remote = ClassRemoteDataSource()

    override fun saveClassList(list: ArrayList<ClassEntity>?) {
        localDataSource.saveClassList(list)
    }

    override fun getClassList(): List<ClassEntity> {
        return localDataSource.getClassList()
    }

    override fun getClassEntity(classId: Long): ClassEntity? {
        return localDataSource.getClassEntity(classId)
    }

    override fun getAdminClasses(): List<ClassEntity> {
        return localDataSource.getAdminClasses()
    }

    override fun getAdminClassGrades(): java.util.HashMap<Int, ClassEntity> {
        return localDataSource.getAdminClassGrades()
    }

    override fun saveClassMemberList(list: ArrayList<MemberEntity>?) {
        localDataSource.saveClassMemberList(list)
    }

    override fun getClassMemberList(classId: Long): List<MemberEntity> {
        return localDataSource.getClassMemberList(classId)
    }

    override fun reqStuClassList(clazzId: Long): Observable<List<StudentSimpleInfo>>{
        // A failed response becomes an Observable error; a successful body is parsed with a
        // TypeToken because the list's element type is erased at runtime.
        return remoteDataSource.reqStuClassList(clazzId).map {
            if(!it.isSuccessful){
                throw ResponseException(it)
            }
            JsonUtil.parseJsonToList(it.responseBody, object : TypeToken<List<StudentSimpleInfo>>(){}.type)
        }
    }

    override fun reqTeaClassList(callback: ZCallback<String>) {
        // The wrapper sits between the remote call and the caller so that saving happens here and
        // the caller only sees forwarded events.
        remoteDataSource.reqTeaClassList(object: ZCallback<String>(){
            override fun onError(errorCode: Int, errorMsg: String?) {
                // The base handling runs before the error is forwarded to the caller.
                super.onError(errorCode, errorMsg)
                callback.onError(errorCode, errorMsg)
            }

            // If the JSON parses to a list, it is copied into an ArrayList and saved as the class
            // list; a null parse result saves nothing, and the original string is returned either
            // way.
            override fun preNext(result: String?): String? {
                JsonUtil.parseJsonToList<ClassEntity>(result, object : TypeToken<List<ClassEntity>>(){}.type)?.let {
                    localDataSource.saveClassList(ArrayList(it))
                }
                return result
            }

            override fun onNext(result: String?) {
                callback.onNext(result)
            }

            override fun onCompleted() {
                callback.onCompleted()
            }
        })
    }

}
