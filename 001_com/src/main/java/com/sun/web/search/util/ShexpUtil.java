package com.sun.web.search.util;

public class ShexpUtil
{
    static {
        // The class loads this native library when it is first initialised. If the library is
        // missing, that first use fails with an UnsatisfiedLinkError.
        System.loadLibrary("AdminNativeUtil");
    }

    /** 
     *      Native shell-expression match.
     *      @return boolean. True if the two arguments match.
     */
    public static native boolean match(String expression, String symbols);
}
