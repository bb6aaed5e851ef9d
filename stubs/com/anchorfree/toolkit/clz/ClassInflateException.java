// Stand-in for the maker's class-inflation toolkit, which no registry serves.
package com.anchorfree.toolkit.clz;

/**
 * A ClassSpec whose class could not be created.
 */
public class ClassInflateException extends Exception {

    public ClassInflateException(Throwable cause) {
        super(cause);
    }
}
