package ir.talriza.core.utils.reflection;

import java.lang.reflect.Method;

/**
 * Calls methods that the compile-time API does not show.
 */
public final class Reflection {
    private Reflection() {
    }

    /** A call of a public no-argument method, by name, on one object. */
    public static class ReflectiveMethodCall {
        private final Object instance;
        private final String methodName;

        public ReflectiveMethodCall(Object instance, String methodName) {
            this.instance = instance;
            this.methodName = methodName;
        }

        public Object execute() throws Exception {
            Method method = instance.getClass().getMethod(methodName);
            return method.invoke(instance);
        }
    }
}
