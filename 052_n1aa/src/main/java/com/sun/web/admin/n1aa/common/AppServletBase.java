package com.sun.web.admin.n1aa.common;

import com.sun.web.common.ConsoleServletBase;

/**
 * Base of the application-analysis module servlets: console module servlets, so the application
 * runs in the console, which sends a user who has not logged in to its login page.
 */
public class AppServletBase extends ConsoleServletBase {
}
