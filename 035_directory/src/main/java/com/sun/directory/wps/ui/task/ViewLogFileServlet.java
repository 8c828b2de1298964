/*
 * Serves the tail of a log file as plain text, newest line first, through GET or POST. doGet reads
 * the optional "lines" count and the "filename" parameter, confirms the file lies inside the log
 * folder, then reads it backwards one byte at a time and prints each line prefixed "logN:". Every
 * response ends with an "nmc_status:" line whose code reports the outcome.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.ui.WPSConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * View Log File Servlet
 */
public class ViewLogFileServlet extends HttpServlet {

    private static final boolean DEBUG = false;

    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        // With no "lines" parameter the limit is effectively unbounded, so the whole file is
        // printed.
        int    lineCount = Integer.MAX_VALUE;
        int    status = WPSConstants.STATUS_FAILURE;

        res.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = res.getWriter();

        String ln = req.getParameter("lines");
        if (ln != null) {
            try {
                lineCount = Integer.parseInt(ln);
            } catch (NumberFormatException nfe) {
                status = WPSConstants.STATUS_ILLEGAL_LINES_VALUE;
            }
        }

        String fileName = req.getParameter("filename");
        if (fileName == null) {
            status = WPSConstants.STATUS_FILE_NOT_FOUND;
            getServletContext().log("ViewLogFileServlet: filename parameter not found");
        } else {
            try {
                // Only files inside the log folder (init parameter logFolder, else the central
                // logs' default folder below the working folder) are read.
                String logFolder = getInitParameter("logFolder");
                File folder = new File(logFolder != null ? logFolder : CentralLoggerConfigurationBean.DEFAULT_LOG_FOLDER).getCanonicalFile();
                File path = new File(fileName).getCanonicalFile();
                // Path.startsWith compares whole name components, so a sibling folder such as
                // "logs2" does not count as inside "logs"; canonical forms resolve ".." and
                // symbolic links first.
                if (!path.toPath().startsWith(folder.toPath())) {
                    throw new SecurityException(fileName);
                }
                RandomAccessFile file = new RandomAccessFile(path, "r");
                if (file.length() != 0) {
                    // Read the file backwards from its end, emitting one line at a time
                    long filePosition = file.length() - 2;
                    // The start position skips the final byte, which is expected to be the file's
                    // trailing newline.
                    file.seek(filePosition);
                    int line = 0;
                    StringBuffer sb = new StringBuffer();

                    while ( true ) {
                        // Each read advances the pointer by one and the later seek moves back two,
                        // so bytes arrive in reverse order; e.g. "ab\ncd\n" gives d, c, newline
                        // (emit "log0:cd"), b, a, then pointer 1 (emit "log1:ab").
                        int c = file.read();
                        if ( '\n' != c ) {
                            sb.append( (char) c );
                        }
                        if ( '\n' ==  c || 1 == file.getFilePointer() ) {
                            echo(out, "log"+line+":"+sb.reverse().toString());
                            // The count is checked only after echoing, so a zero or negative
                            // "lines" value still prints one line.
                            if ( ++line >= lineCount || 1 == file.getFilePointer() )
                                break;
                            sb = new StringBuffer();
                        }
                        filePosition = file.getFilePointer() -2;
                        file.seek(filePosition);
                    }
                    status = WPSConstants.STATUS_SUCCESS;
                } else {
                    status = WPSConstants.STATUS_FILE_EMPTY;
                }
                file.close();
            } catch (IllegalArgumentException iae) {
                    getServletContext().log("ViewLogFileServlet: "+iae.toString());
            } catch (FileNotFoundException fnfe) {
                status = WPSConstants.STATUS_FILE_NOT_FOUND;
                getServletContext().log("ViewLogFileServlet: "+fileName+" not found");
            } catch (SecurityException se) {
                status = WPSConstants.STATUS_FILE_ACCESS_DENIED;
                getServletContext().log("ViewLogFileServlet:  access denied to "+fileName);
            } catch (IOException e) {
                status = WPSConstants.STATUS_FILE_IO_ERROR;
                getServletContext().log("ViewLogFileServlet: "+e.toString());
            } catch (Exception e) {
                getServletContext().log("ViewLogFileServlet: "+e.toString());
            }
        } 
        // Printed on every path, including errors, so a client can always find the result code.
        echo(out, "nmc_status: " + Integer.toString(status) + "\n");
    }

   public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        // POST is handled exactly like GET.
        doGet(req, res);
    }

    public void echo(PrintWriter out, String output) {
        // println plus the extra "\n" leaves a blank line after each output line.
        out.println(output + "\n");
    }
}
