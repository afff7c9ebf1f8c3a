/*
 * Package-private contract for app update tasks: saving one or many, looking one up by package
 * with or without a type, and listing unfinished or install-paused tasks.
 */
package com.zalnerex.launcher.common.data.source.app;

import android.support.annotation.Nullable;

import com.zalnerex.launcher.common.data.entity.AppUpdateTask;

import java.util.List;

interface IAppUpdateTaskDataSource {
    void saveAppUpdateTask(@Nullable AppUpdateTask appUpdateTask);

    void saveAppUpdateTasks(List<AppUpdateTask> appUpdateTaskList);

    AppUpdateTask getAppUpdateTask(String packageName);

    AppUpdateTask getAppUpdateTaskByType(String packageName, int type);

    List<AppUpdateTask> getUnFinishAppUpdateTask();

    List<AppUpdateTask> getInstallPauseAppUpdateTask();
}
