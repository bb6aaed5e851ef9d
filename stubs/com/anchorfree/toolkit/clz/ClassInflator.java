// Stand-in for the maker's class-inflation toolkit, which no registry serves.
package com.anchorfree.toolkit.clz;

import java.lang.reflect.Constructor;

/**
 * Creates the class that a ClassSpec names, if it is a T, through its no-argument constructor.
 */
public class ClassInflator {

    private static final ClassInflator INSTANCE = new ClassInflator();

    public static ClassInflator getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T inflateClass(ClassSpec<T> spec) throws ClassInflateException {
        try {
            Class<?> clz = Class.forName(spec.type);
            if (!spec.base.isAssignableFrom(clz)) {
                throw new ClassCastException(clz.getName() + " is not a " + spec.base.getName());
            }
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ClassInflateException(e);
        }
    }
}
