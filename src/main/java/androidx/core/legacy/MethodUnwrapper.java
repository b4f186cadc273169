package androidx.core.legacy;

import java.lang.reflect.Method;

public class MethodUnwrapper {
    // Returns the given method unchanged.
    public static Method unwrapMethod(Method method) {
        // Identity pass-through. Callers may rely on getting back the same reference.
        return method;
    }
}
