// Stand-in for the maker's class-inflation toolkit, which no registry serves.
package com.anchorfree.toolkit.clz;

/**
 * Gson form of one config entry, {"type": "fully.qualified.ClassName"}.
 */
public class ClassSpec<T> {

    String type;
}
