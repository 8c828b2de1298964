/*
 * Accepts a path only when the inherited extension check passes and the path matches a shell-style
 * pattern anchored at a base directory.
 */
package com.sun.web.search.index;

import com.sun.web.search.util.ShexpUtil;

public class ShellExpressionFileFilter extends ExtensionFileFilter {
    private String pattern;

    // basePath is prepended to the pattern unless the pattern already starts with it
    public ShellExpressionFileFilter(String pattern, String basePath) {
        if (!pattern.toLowerCase().startsWith(basePath.toLowerCase())) {
            this.pattern = basePath + '/' + pattern;
        }
        else
            this.pattern = pattern;
    }

    public boolean accept(String path) {
        if (path == null)
            return false;

        if (!super.accept(path))
            return false;

        if (pattern == null)
            return true;

        return ShexpUtil.match(path, pattern);
    }

}
