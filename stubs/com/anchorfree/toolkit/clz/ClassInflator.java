// Stand-in for the maker's class-inflation toolkit, which no registry serves.
package com.anchorfree.toolkit.clz;

import java.lang.reflect.Constructor;

/**
 * Creates the class that a ClassSpec names through its no-argument constructor.
 */
public class ClassInflator {

    private static final ClassInflator INSTANCE = new ClassInflator();

    public static ClassInflator getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T inflateClass(ClassSpec<T> spec) throws ClassInflateException {
        try {
            Constructor<?> constructor = Class.forName(spec.type).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ClassInflateException(e);
        }
    }
}
