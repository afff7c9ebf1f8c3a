/*
 * Creates a dynamic proxy for an interface; each call on the proxy loads the called method's
 * return type by name and returns a fresh instance from its no-argument constructor.
 */
package com.zalnerex.launcher.router.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class ModelProxy:InvocationHandler{
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        method?.let {
            it.isAccessible = true
            val clz = Class.forName(it.returnType.name)
            return clz.newInstance()
        }
        // Reached only when the reflective call passes a null method.
        return null
    }

    companion object {

        fun <T : Any> getModel(className: Class<T>): T {
            return Proxy.newProxyInstance(className.classLoader, arrayOf<Class<*>>(className), ModelProxy()) as T
        }
    }
}
