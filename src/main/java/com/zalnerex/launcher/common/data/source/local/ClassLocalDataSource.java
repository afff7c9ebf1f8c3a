/*
 * Local store for class and member records, backed by two DAOs taken from the base class's DAO
 * session. Each save wipes its table and then bulk-inserts the given list, so the table holds only
 * the last list saved. Class reads are either scoped to the session's current school id or
 * unscoped, and the grade map is built on the unscoped read.
 */
package com.zalnerex.launcher.common.data.source.local;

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
	private ClassEntityDao classEntityDao;
	private MemberEntityDao memberEntityDao;

	public ClassLocalDataSource() {
		classEntityDao = getDaoSession().getClassEntityDao();
		memberEntityDao = getDaoSession().getMemberEntityDao();
	}

	@Override
	public void saveClassList(@Nullable ArrayList<ClassEntity> classList) {
		// Deleting first means a null or empty list leaves the table empty rather than keeping the
		// old rows.
		classEntityDao.deleteAll();
		if (classList != null && !classList.isEmpty()) {
			classEntityDao.insertOrReplaceInTx(classList);
		}
	}

	@NotNull
	@Override
	public List<ClassEntity> getClassList() {
		return classEntityDao.queryBuilder()
				.where(ClassEntityDao.Properties.SchoolId.eq(SessionData.getSchoolId()))
				.list();
	}

	@Nullable
	@Override
	public ClassEntity getClassEntity(long classId) {
		// Filters on both school id and class id and takes at most one row; returns null when
		// nothing matches.
		List<ClassEntity> classEntities = classEntityDao.queryBuilder()
				.where(ClassEntityDao.Properties.SchoolId.eq(SessionData.getSchoolId()),
						ClassEntityDao.Properties.ClassId.eq(classId))
				.limit(1).list();
		if (classEntities.isEmpty()) {
			return null;
		}
		return classEntities.get(0);
	}

	@NotNull
	@Override
	public List<ClassEntity> getAdminClasses() {
		// No school filter here, unlike getClassList, so rows for every stored school are
		// returned.
		return classEntityDao.queryBuilder().list();
	}

	@NotNull
	@Override
	public HashMap<Integer, ClassEntity> getAdminClassGrades() {
		HashMap<Integer, ClassEntity> gradeHashMap = new HashMap<>();
		List<ClassEntity> adminClasses = getAdminClasses();
		if (!adminClasses.isEmpty()) {
			// Keeps the first class seen for each grade id, in query order: rows (grade 7, A),
			// (grade 7, B), (grade 8, C) give {7: A, 8: C}.
			for (ClassEntity classEntity : adminClasses) {
				if (!gradeHashMap.containsKey(classEntity.getGradeId())) {
					gradeHashMap.put(classEntity.getGradeId(), classEntity);
				}
			}
		}
		return gradeHashMap;
	}

	@Override
	public void saveClassMemberList(@Nullable ArrayList<MemberEntity> memberList) {
		// 清空原有的数据
		memberEntityDao.deleteAll();
		if (memberList != null && !memberList.isEmpty()) {
			memberEntityDao.insertOrReplaceInTx(memberList);
		}
	}

	@NotNull
	@Override
	public List<MemberEntity> getClassMemberList(long classId) {
		// Matches on class id alone, without the school filter used for class reads.
		return memberEntityDao.queryBuilder()
				.where(MemberEntityDao.Properties.ClassId.eq(classId))
				.list();
	}

}
