/*
 * Reads a class's @Model path by reflection and stores it under the class name, with slashes
 * turned into dots and the root package name in front. It returns false when the annotation is
 * absent or reading it throws.
 */
package com.zalnerex.launcher.router.loader

import android.util.Log
import com.zalnerex.launcher.router.anno.Model

class ModelLoader {

    fun loadInto(rootPackageName: String, cls: Class<*>, models: HashMap<String, String>): Boolean {
        return try {
            var anno = cls.getAnnotation(Model::class.java)
            // For example, root "com.x" with path "/a/b" becomes ".a.b" and then "com.x.a.b",
            // because no dot is inserted between the root and the path.
            anno?.path?.replace("/", ".")?.let {
                if (it.startsWith(rootPackageName)) {
                    models[cls.name] = it
                } else {
                    models[cls.name] = "$rootPackageName$it"
                }
                true
            } ?: false
        } catch (e: Exception) {
            Log.w(TAG, "${cls.name} loadInto models failed >>  ${e.message}")
            false
        }
    }

    companion object {
        private val TAG = "ModelLoader"
    }
}
