/*
 * Calls a method by name on an object through reflection and returns its result, logging each call
 * through Logger.
 */
package com.qihoo.obfuscate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射操作方法
 * 
 */
public final class ReflectionInvoker
{
    /**
     * 
     * 使用反射的方式调用对象的函数
     * 
     * @param targetEntity
     *            目标执行对象
     * @param methodName
     *            执行的方法名
     * @param parameTypes
     *            函数的声明参数类型
     * @param parameObjects
     *            实际传给函数列表参数
     * @return 函数执行返回值
     */
    public static Object invokeMethod(final Object targetEntity,
            final String methodName, final Class[] parameTypes,
            final Object[] parameObjects) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException
    {
        // 得到函数对象
        final Class payClass = targetEntity.getClass();
        // getDeclaredMethod searches only the runtime class itself, not its superclasses, so a
        // method the object only inherits throws NoSuchMethodException; setAccessible lets
        // non-public methods be called.
        final Method stripMethod = payClass.getDeclaredMethod(methodName,
                parameTypes);
        stripMethod.setAccessible(true);
        final String message = "objectCall=" + payClass.getName() + "->"
                + methodName + " CALLED";
        Logger.log("ReflectionInvoker", message);
        // Exceptions thrown by the called method arrive wrapped in InvocationTargetException.
        return stripMethod.invoke(targetEntity, parameObjects);
    }
}
