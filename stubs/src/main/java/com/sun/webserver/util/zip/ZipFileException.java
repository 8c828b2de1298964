package com.sun.webserver.util.zip;

/**
 * Stand-in for the web server's zip error: a zip archive could not be read or written.
 */
public class ZipFileException extends Exception {

    public ZipFileException(String msg) {
        super(msg);
    }
}
