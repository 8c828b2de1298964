package com.sun.web.admin.configurator;

public class DllUtil {

    /**
     * Loads the native helper library.
     */
    static {
        // Runs once at class initialization. If the library is not found the class fails to load
        // and every use of it fails.
        System.loadLibrary("dllutil");
    }

    /**
     * Changes the search order for dynamic-link libraries (DLLs).
     * @param path A string specifiying the directory to be added to the
     * search path.
     * @return a boolean value indicating the success or failure.
     */
    public static boolean setDllDirectory(String path) {
        return jniSetDllDirectory(path);
    }

    /**
     * Native method that's called to call the SetDllDirectory() win32 
     * function.
     */
    private static native boolean jniSetDllDirectory(String dir);

}
