package com.sun.web.admin.n1aa.common;

import com.sun.web.common.ConsoleServletBase;

import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the application-analysis module servlets: console module servlets, so the application
 * runs in the console, which sends a user who has not logged in to its login page.
 */
public class AppServletBase extends ConsoleServletBase {

    /** The navigation tree links the pages as "module/Page.jsp": the page is "Page". */
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Wraps the request so every handler that runs after this one sees the path without its
        // ".jsp" suffix.
        super.service(new HttpServletRequestWrapper(request) {
            public String getPathInfo() {
                String path = super.getPathInfo();
                // Strips the 4 characters of ".jsp", so "/Page.jsp" becomes "/Page"; a null path
                // or one without the suffix passes through unchanged.
                return path != null && path.endsWith(".jsp") ? path.substring(0, path.length() - 4) : path;
            }
        }, response);
    }
}
