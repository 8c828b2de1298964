package com.sun.management.services.common;

/**
 * Writer of the console's debug trace file; DebugTraceImpl is the file implementation.
 */
public interface DebugTrace {
    public void enableTrace(int level);
    public void disableTrace();
    /**
     * A level of 0 or less means nothing is written; Debug compares it before every trace.
     */
    public int getLevel();
    public void trace(int level, String msg, String className,
        String methodName, Throwable th);
    public void openTrace();
    public void closeTrace();
}
