/*
 * Converts between names and values of the alarm constant classes in the fm.monitor package by
 * reflecting on their static fields. A static block loads the four classes by name once, and a
 * class not found leaves its reference null. Name-to-value methods upper-case the name and read
 * the field of that name, returning -1 or null when it cannot be read. Value-to-name methods scan
 * the public fields and return the name of the first field whose value equals the argument.
 */
package contrib.wsgui.monitor;

import java.lang.reflect.Field;

public class Util {

    private static Class alarmAckStateClass = null;
    private static Class alarmTypeClass = null;
    private static Class probableCauseClass = null;
    private static Class perceivedSeverityClass = null;

    /** Don't instantiate */
    private Util() {
    }

    static {
	// Each load has its own try, so one missing class does not stop the others from loading.
	try {
	    alarmAckStateClass = Class.forName("com.sun.management.oss.fm.monitor.AlarmAckState");
	} catch (java.lang.ClassNotFoundException e) {}

	try {
	    alarmTypeClass = Class.forName("com.sun.management.oss.fm.monitor.AlarmType");
	} catch (java.lang.ClassNotFoundException e) {}

	try {
	    probableCauseClass = Class.forName("com.sun.management.oss.fm.monitor.ProbableCause");
	} catch (java.lang.ClassNotFoundException e) {}

	try {
	    perceivedSeverityClass = Class.forName("com.sun.management.oss.fm.monitor.PerceivedSeverity");
	} catch (java.lang.ClassNotFoundException e) {}
    }

    public static int getAlarmAckStateFieldValue(String alarmAckState) {
	alarmAckState = alarmAckState.toUpperCase();
	try {
	    // A name such as "abc" is looked up as field ABC; a field that is missing or cannot be
	    // read as an int gives -1.
	    return alarmAckStateClass.getDeclaredField(alarmAckState).getInt(null);
	} catch (Exception e) {
	    return -1;
	}
    }

    public static String getAlarmAckStateFieldName(int value) {
	// getFields includes inherited public fields. A field that cannot be read as an int aborts the
	// whole scan with null; no match also gives null.
	Field[] fields = alarmAckStateClass.getFields();
	try {
	    for (int i = 0; i < fields.length; i++)
		if (fields[i].getInt(null) == value)
		    return fields[i].getName();

	    return null;
	} catch (Exception e) {
	    return null;
	}
    }

    public static String getAlarmTypeFieldValue(String alarmType) {
	if (alarmType == null)
	    return null;

	if (alarmType.length() == 0)
	    return null;

	alarmType = alarmType.toUpperCase();
	// adapt alarm type with the class fields
	alarmType = alarmType.replace(' ', '_').replace('-', '_');
	try {
	    return (String)alarmTypeClass.getDeclaredField(alarmType).get(null);
	} catch (Exception e) {
	    return null;
	}
    }

    public static String getPerceivedSeverityFieldName(short value) {
	// Same scan as getAlarmAckStateFieldName, but comparing short values.
	Field[] fields = perceivedSeverityClass.getFields();
	try {
	    for (int i = 0; i < fields.length; i++)
		if (fields[i].getShort(null) == value)
		    return fields[i].getName();

	    return null;
	} catch (Exception e) {
	    return null;
	}
    }

    public static short getPerceivedSeverityFieldValue(String perceivedSeverity) {
	perceivedSeverity = perceivedSeverity.toUpperCase();
	try {
	    return perceivedSeverityClass.getDeclaredField(perceivedSeverity).getShort(null);
	} catch (Exception e) {
	    return -1;
	}
    }

    public static String getProbableCauseFieldName(short value) {
	Field[] fields = probableCauseClass.getFields();
	try {
	    for (int i = 0; i < fields.length; i++)
		if (fields[i].getShort(null) == value)
		    return fields[i].getName();

	    return null;
	} catch (Exception e) {
	    return null;
	}
    }

    public static short getProbableCauseFieldValue(String probableCause) {
	probableCause = probableCause.toUpperCase();
	// adapt probable cause with the class fields
	probableCause = probableCause.replace(' ', '_').replace('-', '_');

	// drop every '.' from the name
	char[] probableCauseArray = new char[probableCause.length()];
	// j counts the kept characters. A '.' is written at position j without advancing j, so the
	// next character overwrites it. For "x.y z", the upper-cased and underscored "X.Y_Z" becomes
	// "XY_Z", with j = 4.
	int j = 0;
	for (int i = 0; i < probableCause.length(); i++) {
	    probableCauseArray[j] = probableCause.charAt(i);
	    if (!(probableCauseArray[j] == '.'))
		j++;
	}
	probableCause = new String(probableCauseArray, 0, j);

	try {
	    // Returns -1 when no such field exists or it cannot be read as a short.
	    return probableCauseClass.getDeclaredField(probableCause).getShort(null);
	} catch (Exception e) {
	    return -1;
	}
    }
}
