package com.sun.web.util;

/**
 * Gives TemplateRewriter the value of a template's substitution key (null leaves it as it is).
 */
public interface TemplateCallback {
    /**
     * Called once for each match in order, repeated keys included.
     */
    public String substitute(String key);
}
