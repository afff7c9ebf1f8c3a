/*
 * Holds one scene-control window: a time range, the packages it lists, a display message, an
 * update time and a deleted flag. isInTime, isValid and the package-membership tests combine into
 * two queries. isInScene holds for a package outside the list while the scene is active, and
 * isUsed holds for a package inside it. Value equality covers every field, and copy takes all
 * fields from another instance.
 */
package com.zalnerex.service.control;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class SceneInfo {

    private long sceneId;

    private long startAt;

    private long endAt;

    private String message;

    private List<String> packageNames;

    private long updateAt;

    private int deleted;

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SceneInfo info = (SceneInfo) o;

        if (sceneId != info.sceneId) return false;
        if (startAt != info.startAt) return false;
        if (endAt != info.endAt) return false;
        if (updateAt != info.updateAt) return false;
        if (deleted != info.deleted) return false;
        if (message != null ? !message.equals(info.message) : info.message != null) return false;
        return packageNames != null ? packageNames.equals(info.packageNames) : info.packageNames == null;

    }

    @Override
    public int hashCode() {
        // Each long is folded by XOR-ing its high and low halves, and the same seven fields as
        // equals are mixed with the factor 31.
        int result = (int) (sceneId ^ (sceneId >>> 32));
        result = 31 * result + (int) (startAt ^ (startAt >>> 32));
        result = 31 * result + (int) (endAt ^ (endAt >>> 32));
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (packageNames != null ? packageNames.hashCode() : 0);
        result = 31 * result + (int) (updateAt ^ (updateAt >>> 32));
        result = 31 * result + deleted;
        return result;
    }

    @Override
    public String toString() {
        return "SceneInfo{" +
                "sceneId=" + sceneId +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", message='" + message + '\'' +
                ", packageNames=" + packageNames +
                ", updateAt=" + updateAt +
                ", deleted=" + deleted +
                '}';
    }

    public boolean isInTime(long currentTimeMillis) {

        // Both ends are inclusive: with startAt 1000 and endAt 2000, both 1000 and 2000 are in
        // time, but 2001 is not.
        return currentTimeMillis >= startAt && currentTimeMillis <= endAt;
    }

    /**
     * 当前时间是否处于场景管控
     * @param packageName
     * @param currentTimeMillis
     * @return
     */
    public boolean isInScene(String packageName ,long currentTimeMillis){

        // A null package, a deleted scene, or a time outside the range all give false; a null
        // package list also gives false through isNotInPackage.
        if(packageName == null)return false;

        if(!isValid())return false;

        // 处于应用的场景中;
        if(!isInTime(currentTimeMillis))return false;

        // Membership is inverted: while the scene is active, it applies to every package that is
        // not listed.
        return isNotInPackage(packageName);
    }
    /**
     * 当前时间是否结束占用场景管控
     * @param packageName
     * @param currentTimeMillis
     * @return
     */
    public boolean isUsed(String packageName ,long currentTimeMillis){
        if(packageName == null)return false;

        if(!isValid())return false;

        // 处于应用的场景中;
        if(!isInTime(currentTimeMillis))return false;

        // A null list never counts as containing the package.
        return isInPackage(packageName);
    }
    @Nullable
    public String getMainPackage(){
        // The first listed package is treated as the main one; a null or empty list gives null.
        if(packageNames != null && packageNames.size() > 0){
            return packageNames.get(0);
        }

        return null;
    }

    private boolean isNotInPackage(@NonNull String packageName) {
        // A null list gives false here too, so isInScene is false, not true, when no packages are
        // listed.
        if(packageNames == null)return false;

        return !packageNames.contains(packageName);
    }
    private boolean isInPackage(@NonNull String packageName) {
        if(packageNames == null)return false;

        return packageNames.contains(packageName);
    }

    public boolean isValid() {
        // Any non-zero deleted value marks the scene invalid.
        return deleted == 0;
    }

    public void copy(SceneInfo info) {
        this.sceneId = info.sceneId;
        this.startAt = info.startAt;
        this.endAt = info.endAt;
        this.updateAt = info.updateAt;
        this.message = info.message;
        // The list reference is shared, not copied, so later changes to the list show in both
        // objects.
        this.packageNames = info.packageNames;
        this.deleted = info.deleted;
    }
}
