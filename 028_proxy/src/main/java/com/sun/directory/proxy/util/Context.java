package com.sun.directory.proxy.util;

/**
 * Holder of resources that must be freed by calling release.
 */
public abstract class Context {
    /**
       Release all resources held by this context.
     */
    public abstract void release();
}
