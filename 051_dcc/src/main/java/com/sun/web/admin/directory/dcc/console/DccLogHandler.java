/*
 * Bridges java.util.logging to the console debug trace. Each standard level maps to a trace level
 * from 1 to 3: SEVERE and WARNING to 1, INFO and CONFIG to 2, FINE through FINEST to 3. publish
 * writes "class.method:message", with the thrown exception when present, at the mapped trace
 * level. Static helpers convert between the two scales.
 */
package com.sun.web.admin.directory.dcc.console;

import com.sun.web.ui.common.CCDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class DccLogHandler extends Handler {
    private static final Integer CC_1 = new Integer(1);
    private static final Integer CC_2 = new Integer(2);
    private static final Integer CC_3 = new Integer(3);

    private static final Map LEVEL_TO_CC_MAP = new HashMap();

    static {
        LEVEL_TO_CC_MAP.put(Level.SEVERE, CC_1);
        LEVEL_TO_CC_MAP.put(Level.WARNING, CC_1);
        LEVEL_TO_CC_MAP.put(Level.INFO, CC_2);
        LEVEL_TO_CC_MAP.put(Level.CONFIG, CC_2);
        LEVEL_TO_CC_MAP.put(Level.FINE, CC_3);
        LEVEL_TO_CC_MAP.put(Level.FINER, CC_3);
        LEVEL_TO_CC_MAP.put(Level.FINEST, CC_3);
    }

    /**
     * Returns the highest java.util.Level for the given DCC cc logging
     * level.
     */
    static Level getLevelForCcSetting(String s) {
        // Text that is not a number gives OFF, while "2" gives INFO.
        Level l = Level.OFF;

        try {
            l = getLevelForCcSetting(Integer.parseInt(s));
        } catch (NumberFormatException ex) {
            // Use 'OFF'
        }

        return l;
    }

    /**
     * Returns the highest java.util.Level for the given DCC cc logging
     * level.
     */
    static Level getLevelForCcSetting(int ccLevel) {
        // Keeps the highest Level among those mapped to ccLevel. For 3 the candidates are FINE
        // (500), FINER (400) and FINEST (300), so FINE wins; 1 gives SEVERE. A number outside 1 to
        // 3 returns OFF.
        Level level = Level.OFF;

        Set keys = LEVEL_TO_CC_MAP.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            Level l = (Level) iterator.next();

            Integer i = (Integer) LEVEL_TO_CC_MAP.get(l);
            if (i.intValue() == ccLevel) {
                if (l.intValue() > level.intValue()) {
                    level = l;
                }
            }
        }

        return level;
    }

    static int getCcSettingForLogLevel(Level l) {
        // Only the seven mapped levels are accepted; any other, such as ALL, OFF or a custom
        // level, makes get return null and intValue throw NullPointerException.
        return ((Integer) LEVEL_TO_CC_MAP.get(l)).intValue();
    }

    /**
     * Nothing is buffered, since publish writes straight to the trace, so close and flush have
     * nothing to do.
     */
    public void close()
                throws java.lang.SecurityException {
    }

    public void flush() {
    }

    public void publish(LogRecord record) {
        StringBuffer msg = new StringBuffer();

        msg.append(record.getSourceClassName());
        msg.append(".");
        msg.append(record.getSourceMethodName());
        msg.append(":");
        // The raw record message is used; no formatter is applied, so record parameters are not
        // substituted.
        msg.append(record.getMessage());

        Throwable t = record.getThrown();

        int ccLevel = DccLogHandler.getCcSettingForLogLevel(record.getLevel());

        // Exactly one branch matches, because the mapping yields only 1, 2 or 3.
        if (CC_1.intValue() == ccLevel) {
            if (t == null) {
                CCDebug.trace1(msg.toString());
            } else {
                CCDebug.trace1(msg.toString(), t);
            }
        } else if (CC_2.intValue() == ccLevel) {
            if (t == null) {
                CCDebug.trace2(msg.toString());
            } else {
                CCDebug.trace2(msg.toString(), t);
            }
        } else if (CC_3.intValue() == ccLevel) {
            if (t == null) {
                CCDebug.trace3(msg.toString());
            } else {
                CCDebug.trace3(msg.toString(), t);
            }
        }
    }
}
