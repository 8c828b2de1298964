package com.sun.management.services.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Base of the console services' exceptions. The message is a key of the resource bundle named by
 * getBundleName, whose text may hold placeholders {0}, {1}, ... filled by the arguments in the order
 * they were added; a key missing from the bundle is shown as is.
 */
public class ConsoleException extends Exception {
    private String key;
    private ArrayList args = new ArrayList();

    public ConsoleException(String key) {
        super(key);
        this.key = key;
    }

    /**
     * A null array adds no arguments. Null elements are added as they are.
     */
    public ConsoleException(String key, String[] args) {
        this(key);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                addArg(args[i]);
            }
        }
    }

    public void addArg(String arg) {
        args.add(arg);
    }

    public String getKey() {
        return key;
    }

    /** The name of the resource bundle holding this exception's messages; none by default. */
    protected String getBundleName() {
        return null;
    }

    /**
     * Subclasses may override this to load their bundle through another class loader.
     */
    protected ClassLoader getResourceClassLoader() {
        return getClass().getClassLoader();
    }

    public String getLocalizedMessage() {
        String text = key;
        String name = getBundleName();
        // Any failure of the lookup, such as no bundle, no key or a non-string value, falls back
        // to the key.
        if (name != null && key != null) {
            try {
                text = ResourceBundle.getBundle(name, java.util.Locale.getDefault(),
                    getResourceClassLoader()).getString(key);
            } catch (Exception e) {
                text = key;
            }
        }
        // Without arguments the text is returned untouched; with them, MessageFormat rules apply,
        // quotes included. For example, "File {0} missing" with "a.txt" gives "File a.txt
        // missing".
        if (text == null || args.isEmpty()) {
            return text;
        }
        return MessageFormat.format(text, args.toArray());
    }
}
