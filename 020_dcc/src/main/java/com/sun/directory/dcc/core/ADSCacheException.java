/*
 * Checked exception that carries an underlying exception in its own field; printStackTrace prints
 * its own trace, then the embedded one if present.
 */
package com.sun.directory.dcc.core;

public class ADSCacheException extends Exception
{
    Exception _embeddedException;

    public
    ADSCacheException(Exception x)
    {
        _embeddedException = x;
    }

    public Exception getEmbeddedException()
    {
        return _embeddedException;
    }

    public void printStackTrace ()
    {
        super.printStackTrace();
        // Duplicate rejections in ADSCache pass null, so only this exception's trace is printed.
        if (_embeddedException != null) {
            System.out.println("Embedded exception:");
            _embeddedException.printStackTrace();
        }
    }
}
