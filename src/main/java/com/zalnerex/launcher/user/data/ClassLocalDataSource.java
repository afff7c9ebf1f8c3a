/*
 * Caches classes and class members in the greenDAO tables and reads them back. Each save replaces
 * the whole table. Reads filter by the session's school id, except the admin methods, which return
 * every stored class.
 */
package com.zalnerex.launcher.user.data;

import com.zalnerex.greendao.ClassEntityDao;
import com.zalnerex.greendao.MemberEntityDao;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.BaseLocalDataSource;
import com.zalnerex.launcher.common.data.entity.ClassEntity;
import com.zalnerex.launcher.common.data.entity.MemberEntity;
import com.zalnerex.launcher.common.data.source.ClassDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassLocalDataSource extends BaseLocalDataSource implements ClassDataSource.Local {


    private ClassEntityDao classEntityDao() {
        return getDaoSession().getClassEntityDao();
    }

    private MemberEntityDao memberEntityDao() {
        return getDaoSession().getMemberEntityDao();
    }

    @Override
    public void saveClassList(@Nullable ArrayList<ClassEntity> classEntities) {
        // The table is wiped before the null check, so saving null or an empty list clears all
        // cached classes.
        classEntityDao().deleteAll();
        if (classEntities == null || classEntities.isEmpty()) {
            return;
        }
        // Inserts in one transaction, replacing any row with the same key.
        classEntityDao().insertOrReplaceInTx(classEntities);
    }

    @Override
    @NotNull
    public List<ClassEntity> getClassList() {
        long schoolId = SessionData.getSchoolId();
        // Only classes of SessionData's current school are returned; rows stored for another
        // school stay in the table but are not returned.
        return classEntityDao().queryBuilder()
                .where(ClassEntityDao.Properties.SchoolId.eq(schoolId))
                .list();
    }

    @Override
    @Nullable
    public ClassEntity getClassEntity(long classId) {
        long schoolId = SessionData.getSchoolId();
        List<ClassEntity> classEntities = classEntityDao().queryBuilder()
                .where(ClassEntityDao.Properties.SchoolId.eq(schoolId),
                        ClassEntityDao.Properties.ClassId.eq(classId)
                )
                .limit(1)
                .list();

        // No matching row gives null rather than an exception.
        if (classEntities.isEmpty()) {
            return null;
        }
        return classEntities.get(0);
    }


    @Override
    @NotNull
    public List<ClassEntity> getAdminClasses() {
        // 获取所管的班级
        return classEntityDao().queryBuilder()
                .list();
    }

    @Override
    @NotNull
    public HashMap<Integer, ClassEntity> getAdminClassGrades() {
        HashMap<Integer, ClassEntity> hashMap = new HashMap<>();
        // 获取所管的班级
        List<ClassEntity> classEntities = getAdminClasses();
        if (classEntities.isEmpty()) {
            return hashMap;
        }

        // The first class seen for each grade wins. Example: A (grade 3), B (grade 3), C (grade 4)
        // gives {3: A, 4: C}; B is dropped.
        for (ClassEntity classEntity : classEntities) {
            if (!hashMap.containsKey(classEntity.getGradeId())) {
                hashMap.put(classEntity.getGradeId(), classEntity);
            }
        }
        return hashMap;
    }

    @Override
    public void saveClassMemberList(@Nullable ArrayList<MemberEntity> memberEntities) {
        // Same wipe-then-insert rule as saveClassList: null or empty leaves the member table
        // empty.
        memberEntityDao().deleteAll();
        if (memberEntities == null || memberEntities.isEmpty()) {
            return;
        }
        memberEntityDao().insertOrReplaceInTx(memberEntities);
    }

    @Override
    @NotNull
    public List<MemberEntity> getClassMemberList(long classId) {
        // Filters on class id only, without the school check used for classes.
        return memberEntityDao().queryBuilder()
                .where(MemberEntityDao.Properties.ClassId.eq(classId))
                .list();
    }


}
