/*
 * Reads the environment of a Windows host by running "cmd.exe /c set" and parsing its KEY=value
 * lines into a map with lower-cased keys. That map is cached in a static field after the first
 * successful run. getWindowsSystemEnv derives a second cached map holding only a fixed list of
 * system variables. convertEnvMapToTable turns such a map back into "key=value" strings, and main
 * prints both maps sorted. Both getters throw IOException when the file separator is not a
 * backslash.
 */
package com.sun.directory.nquick;

import com.sun.directory.common.RuntimeUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NquickUtils {
    // Windows environment process (lazily initialized)
    private static Map __windowsEnv = null;

    // Windows system environment (lazily initialized)
    private static Map __windowsSystemEnv = null;

    // Windows system variables
    private static String[] __windowsSystemVariables = {"SystemDrive",
							"SystemRoot",
							"SystemDirectory",
							"WinDir",
							"ComSpec",
							"OS"};

    public static boolean  isWindows()
    {
        // Windows is detected solely by the file separator being a backslash.
        return (System.getProperty("file.separator")).equals("\\");
    }

    public static Map getWindowsEnv() throws IOException {
	// Verify that we are running on Windows
	if (!isWindows()) throw new IOException("getWindowsEnv() is for Windows only");

	// The map is cached only when the command exits with 0; a failed run throws, and the next call
	// runs the command again.
	if (__windowsEnv == null) {
	    // Execute cmd.exe with "set" to get env
	    String[] setCmd = {"cmd.exe", "/c", "set"};
	    StringBuffer outputBuffer = new StringBuffer();
	    StringBuffer errorBuffer = new StringBuffer();
	    int exitCode = RuntimeUtils.exec(setCmd, null, null,
					     outputBuffer, errorBuffer);
	    if (exitCode == 0) {
		 // Success - parse the output buffer to create our env map
		__windowsEnv = convertEnvOutputToMap (outputBuffer.toString());
	    } else {
		throw new IOException("Execution of 'cmd set' returned " + exitCode);
	    }
	}
	return __windowsEnv;
    }

    public static Map getWindowsSystemEnv() throws IOException {
	// Verify that we are running on Windows
	if (!isWindows()) throw new IOException("getWindowsSystemEnv() is for Windows only");

	if (__windowsSystemEnv == null) {
	    Map env = getWindowsEnv();
	    __windowsSystemEnv = new HashMap();
	    for (int i=0; i<__windowsSystemVariables.length; i++) {
		// Lower-casing matches the keys stored by convertEnvOutputToMap, so "SystemRoot" is looked
		// up as "systemroot"; variables missing from the environment are left out.
		String key = __windowsSystemVariables[i].toLowerCase();
		Object value = env.get(key);
		if (value != null) {
		    __windowsSystemEnv.put(key, value);
		}
	    }
	}
	return __windowsSystemEnv;
    }

    public static Map convertEnvOutputToMap (String output) {
	Map result = new HashMap();
	// Splitting on "\n" leaves a trailing "\r" on Windows line endings, which the trim of each
	// value removes; keys are not trimmed.
	String[] lines = output.split("\n", 0);

	for (int i=0; i<lines.length; i++) {
	    // A limit of 2 keeps any later '=' inside the value, so "PATH=a=b" gives key "path" and
	    // value "a=b"; lines without '=' are dropped.
	    String[] keyValue = lines[i].split("=", 2);
	    if (keyValue.length == 2) {
		result.put(keyValue[0].toLowerCase(), keyValue[1].trim());
	    }
	}
	return result;
    }

    public static String[] convertEnvMapToTable (Map env) {
	// Entries follow the map's iteration order, which is unsorted, so callers such as main sort
	// the result themselves.
	String[] result = new String[env.size()];

	Iterator e = env.keySet().iterator();
	int i = 0;
	while (e.hasNext()) {
	    Object key = e.next();
	    Object value = env.get(key);
	    // String concatenation renders a null value as the text "null".
	    result[i++] = "" + key + "=" + value;
	}
	return result;
    }

    public static void main (String[] args) {
	try {
	    String[] env = convertEnvMapToTable(getWindowsEnv());
	    Arrays.sort(env);
	    System.out.println ("Environment");
	    System.out.println ("===========");
	    int i;
	    for (i=0; i<env.length; i++)System.out.println(env[i]);
	    System.out.println();

	    env = convertEnvMapToTable(getWindowsSystemEnv());
	    Arrays.sort(env);
	    System.out.println ("System Environment");
	    System.out.println ("==================");
	    for (i=0; i<env.length; i++)System.out.println(env[i]);
	    System.out.println();
	} catch (IOException x) {
	    x.printStackTrace();
	}
    }
}
