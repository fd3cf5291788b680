/*
 * Wraps java.lang.Class reflection queries so that failures are logged through JLog and turned
 * into "" or false instead of being thrown. Each extension function on an object passes that
 * object's runtime javaClass to the Class-taking function of the same name, so both forms share
 * one code path.
 */
package com.quavalia.commom.tools.system

import com.quavalia.commom.tools.log.JLog

/**
 * 类工具类
 * 
 * 提供类相关的工具方法。
 */
object ClassUtils {
    
    private const val TAG = "ClassUtils"
    
    /**
     * 获取类的完整类名
     * 
     * @param clazz 类
     * @return 类的完整类名
     */
    fun getFullClassName(clazz: Class<*>): String {
        return try {
            clazz.name
        } catch (e: Exception) {
            JLog.e(TAG, "Error getting class name", e)
            ""
        }
    }
    
    /**
     * 获取类的简单名称
     * 
     * @param clazz 类
     * @return 类的简单名称
     */
    fun getSimpleClassName(clazz: Class<*>): String {
        return try {
            // simpleName is empty for anonymous classes, and that value passes through unchanged.
            clazz.simpleName
        } catch (e: Exception) {
            JLog.e(TAG, "Error getting simple class name", e)
            ""
        }
    }
    
    fun getPackageName(clazz: Class<*>): String {
        return try {
            // getPackage() can return null, and the resulting NullPointerException is caught here,
            // so the method returns "".
            clazz.getPackage().name
        } catch (e: Exception) {
            JLog.e(TAG, "Error getting package name", e)
            ""
        }
    }
    
    /**
     * 获取对象的完整类名
     * 
     * @return 对象的完整类名
     */
    fun <T : Any> T.getFullClassName(): String {
        // This uses the runtime class, so an instance of a subclass reports the subclass, not the
        // declared type.
        return getFullClassName(this.javaClass)
    }
    
    /**
     * 获取对象的简单类名
     * 
     * @return 对象的简单类名
     */
    fun <T : Any> T.getSimpleClassName(): String {
        return getSimpleClassName(this.javaClass)
    }
    
    /**
     * 获取对象的包名
     * 
     * @return 对象的包名
     */
    fun <T : Any> T.getPackageName(): String {
        return getPackageName(this.javaClass)
    }
    
    /**
     * 检查类是否实现了某个接口
     * 
     * @param clazz 类
     * @param interfaceClass 接口类
     * @return 是否实现了该接口
     */
    fun <T> isImplementInterface(clazz: Class<*>, interfaceClass: Class<T>): Boolean {
        return try {
            // isAssignableFrom is also true when both arguments are the same class, or when the
            // interface is only inherited through a superclass or superinterface.
            interfaceClass.isAssignableFrom(clazz)
        } catch (e: Exception) {
            JLog.e(TAG, "Error checking interface implementation", e)
            false
        }
    }
    
    /**
     * 检查类是否继承了另一个类
     * 
     * @param clazz 类
     * @param superClass 父类
     * @return 是否继承了该父类
     */
    fun isSubclass(clazz: Class<*>, superClass: Class<*>): Boolean {
        return try {
            // A class counts as its own subclass here, so isSubclass(X, X) returns true.
            superClass.isAssignableFrom(clazz)
        } catch (e: Exception) {
            JLog.e(TAG, "Error checking subclass", e)
            false
        }
    }
}
