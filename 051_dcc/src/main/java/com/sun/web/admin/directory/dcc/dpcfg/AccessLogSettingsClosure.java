/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sun.web.admin.directory.dcc.dpcfg;

class AccessLogSettingsClosure {}
