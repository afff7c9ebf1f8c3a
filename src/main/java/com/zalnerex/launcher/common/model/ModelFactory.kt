/*
 * Each getter passes its interface class to get. Under one lock, get returns the cached instance
 * if there is one. Otherwise it asks ModelLoader to fill a map from interface name to
 * implementation class name. It then creates that class through its no-argument constructor and
 * caches it. Every getter shares one instance per interface.
 */
package com.zalnerex.launcher.common.model

import com.zalnerex.launcher.router.loader.ModelLoader

/**
 * Hands out one instance of each model: the implementation class is the one that the interface's @Model path names
 * (read by [ModelLoader]), created by reflection on first use.
 */
object ModelFactory {
    private const val ROOT_PACKAGE = "com.zalnerex.launcher"
    private val models = HashMap<Class<*>, Any>()

    @JvmStatic
    fun getAccountModel(): AccountModel = get(AccountModel::class.java)

    @JvmStatic
    fun getAppModel(): AppModel = get(AppModel::class.java)

    @JvmStatic
    fun getControlModel(): ControlModel = get(ControlModel::class.java)

    @JvmStatic
    fun getFirewallModel(): FirewallModel = get(FirewallModel::class.java)

    @JvmStatic
    fun getMessageModel(): MessageModel = get(MessageModel::class.java)

    @JvmStatic
    fun getUserModel(): UserModel = get(UserModel::class.java)

    @JvmStatic
    fun getAppStorageModel(): AppStorageModel = get(AppStorageModel::class.java)

    @JvmStatic
    fun getNotificationModel(): NotificationModel = get(NotificationModel::class.java)

    @JvmStatic
    fun getResourceUpdateModel(): ResourceUpdateModel = get(ResourceUpdateModel::class.java)

    @JvmStatic
    fun getVersionModel(): VersionModel = get(VersionModel::class.java)

    @JvmStatic
    fun getClassModel(): ClassModel = get(ClassModel::class.java)

    @JvmStatic
    fun getAssistModel(): AssistModel = get(AssistModel::class.java)

    @JvmStatic
    fun getSignatureModel(): SignatureModel = get(SignatureModel::class.java)

    @JvmStatic
    fun getSystemModel(): SystemModel = get(SystemModel::class.java)

    @JvmStatic
    fun getAppLockModel(): AppLockModel = get(AppLockModel::class.java)

    @Synchronized
    private fun <T> get(cls: Class<T>): T {
        models[cls]?.let { return cls.cast(it) }
        val paths = HashMap<String, String>()
        // A false result from loadInto means no @Model path for this interface; the getter's
        // caller then gets IllegalStateException.
        if (!ModelLoader().loadInto(ROOT_PACKAGE, cls, paths)) {
            throw IllegalStateException("${cls.name} has no @Model path")
        }
        // getValue throws if loadInto reported success without adding this interface's name. The
        // implementation class needs a no-argument constructor, and any reflection failure reaches
        // the caller.
        val model = Class.forName(paths.getValue(cls.name)).newInstance()
        models[cls] = model
        return cls.cast(model)
    }
}
