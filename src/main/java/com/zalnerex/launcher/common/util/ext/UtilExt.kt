/*
 * Converts between JSON and Kotlin collections by handing JsonUtil the right list types.
 */
package com.zalnerex.launcher.common.util.ext

import com.zaze.utils.JsonUtil
import org.json.JSONArray
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

fun <T> parseJsonToList(json: String, clazz: Class<T>): List<T>? {
    // A bare Class<T> loses the element type, so List<clazz> is built by hand here.
    val type = object : ParameterizedType {
        override fun getActualTypeArguments(): Array<Type> {
            // 这里的 clazz 为具体的泛型类型
            return arrayOf(clazz)
        }

        override fun getRawType(): Type {
            return List::class.java
        }

        override fun getOwnerType(): Type? {
            return null
        }
    }
    // 这里的 type 传入是 List<clazz>
    return JsonUtil.parseJsonToList(json, type)
}

fun toJsonArray(classIds: IntArray): JSONArray {
    // Wraps the ints as a List<Int> for JsonUtil.
    return JsonUtil.toJsonArray(classIds.asList())
}
