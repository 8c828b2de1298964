package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the browser's LiveConnect bridge (netscape.javascript.JSObject): the page window of
 * an applet as a set of named members; eval carries out plain assignments "name=value". Java 9 to 23
 * bring their own jdk.jsobject module, which then takes the place of this class at run time.
 */
public class JSObject {
    private static final Map windows = new HashMap();
    private final Map members = new HashMap();

    /** The window of the page holding the applet. */
    public static synchronized JSObject getWindow(Applet applet) {
        JSObject win = (JSObject) windows.get(applet);
        if (win == null) {
            win = new JSObject();
            win.members.put("document", new JSObject());
            windows.put(applet, win);
        }
        return win;
    }

    public Object getMember(String name) {
        return members.get(name);
    }

    public void setMember(String name, Object value) {
        members.put(name, value);
    }

    /** Runs script statements of the form name=value (separated by ';'); returns the last value set. */
    public Object eval(String script) {
        Object last = null;
        String[] statements = script.split(";");
        for (int i = 0; i < statements.length; i++) {
            int eq = statements[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = statements[i].substring(eq + 1).trim();
            // Values stay Strings or Booleans here. The browser would hand a number back as a
            // java.lang.Number.
            last = "true".equals(value) || "false".equals(value) ? (Object) Boolean.valueOf(value) : value;
            members.put(statements[i].substring(0, eq).trim(), last);
        }
        return last;
    }
}
