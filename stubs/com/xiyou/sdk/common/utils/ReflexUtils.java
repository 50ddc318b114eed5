// Stand-in for the vendor's SDK, which no registry serves: only the members this project calls.
package com.xiyou.sdk.common.utils;

import java.lang.reflect.Method;

public class ReflexUtils {

    // The target's public method with this name and as many parameters as args
    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
