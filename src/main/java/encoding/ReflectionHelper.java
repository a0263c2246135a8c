/*
 * Loads classes by name, builds instances through their no-argument constructors and calls a named
 * method on them, all by reflection. invokeModuleMethod chains newInstanceOf, findMethod and
 * invokeMethod for each class. A class that yields no instance or no method is logged and skipped,
 * so later classes still run. Each helper catches its own exceptions, logs them and returns null
 * or does nothing, so exceptions do not reach the caller.
 */
package encoding;

import com.obvavo.sdk.android.base.tools.LogTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 反射调用
 */

public class ReflectionHelper {

    /**
     * 获取类
     */
    public static Class loadClass(String className) {
        Class clazz = null;

        try {
            // Returns null rather than throwing when the name cannot be resolved.
            clazz = Class.forName(className);
        } catch (Exception e) {
            LogTool.w("EXCEPTION_LOGTAG<--->", "getClass Exception:", e);
        }
        return clazz;
    }

    /**
     * 转换成实例
     */
    public static Object newInstanceOf(Class<?> clazz) {

        Object instance = null;
        try {
            if (clazz != null) {

                // Only a constructor with no parameters is used, and setAccessible lets a private
                // one be called; a class without one is logged and yields null.
                Constructor<?> con = clazz.getDeclaredConstructor();
                if (con != null) {
                    con.setAccessible(true);
                    instance = con.newInstance();
                }
            }
        } catch (Exception e) {
            LogTool.w("EXCEPTION_LOGTAG<--->", "getDecInstanceObject Exception:", clazz, e);
        }

        return instance;
    }

    /**
     * 查找方法
     */
    public static Method findMethod(Class<?> classObject, String methodNameString, Class<?>[] parameterTypeList) {

        Method method = null;
        try {
            if (classObject != null) {
                // getDeclaredMethod looks only at methods declared by this class itself, so an
                // inherited method is not found and null is returned; parameter types must match
                // exactly.
                method = classObject.getDeclaredMethod(methodNameString, parameterTypeList);
                if (method != null) {
                    method.setAccessible(true);
                }
            }
        } catch (Exception e) {
            LogTool.w("PROCESS_LOGTAG<--->", "getDecMethod Exception:", classObject, e);
        }

        return method;
    }

    /**
     * 执行反射调用
     *
     * @param methodNameString   方法名
     * @param parameterTypeList  参数类型列表
     * @param invokeClazzList    调度类列表
     * @param initObjectNullable 初始化参数，可以空
     */
    public static void invokeModuleMethod(String methodNameString, Class<?>[] parameterTypeList, Class<?>[] invokeClazzList,
                                          Object[] initObjectNullable) {

        try {
            for (Class<?> clazz : invokeClazzList) {

                Object instanceObject = newInstanceOf(clazz);

                if (instanceObject != null) {

                    Method method = findMethod(clazz, methodNameString, parameterTypeList);
                    if (method != null) {
                        // The method's return value is discarded; exceptions it throws are logged
                        // inside invokeMethod and the loop moves on to the next class.
                        invokeMethod(method, instanceObject, initObjectNullable);
                    } else {
                        LogTool.d("PROCESS_LOGTAG<--->", "method is null", methodNameString);
                    }
                } else {
                    LogTool.d("PROCESS_LOGTAG<--->", "instanceObject is null", clazz);

                }
            }
        } catch (final Exception e) {

            e.printStackTrace();
            LogTool.w("PROCESS_LOGTAG<--->", "invokeModuleMethod Exception:", e);
        }
    }

    /**
     * 反射调用方法
     */
    public static void invokeMethod(Method method, Object instance, Object[] parameters) {

        if (method != null && instance != null) {
            try {
                // Arguments must match the method's parameter count and types, otherwise the
                // resulting IllegalArgumentException is logged.
                method.invoke(instance, parameters);
            } catch (Exception e) {
                LogTool.w("EXCEPTION_LOGTAG<--->", "invoke Exception:", method, e);
            }
        }
    }

    public static Class<?>[] loadClasses(String[] classNames) {
        Class<?>[] clazzs = new Class<?>[classNames.length];

        try {
            for (int index = 0; index < classNames.length; index++) {
                // A name that fails to load leaves a null slot at the same index, so the array
                // keeps classNames.length entries; invokeModuleMethod tolerates such nulls.
                clazzs[index] = loadClass(classNames[index]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("PROCESS_LOGTAG<--->", "getSdkTypeList Exception:", e);
        }

        return clazzs;
    }
}
