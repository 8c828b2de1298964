/*
 * Parses get-flags output into a map, one entry per "key: value" line, filled once in the
 * constructor and only read afterwards; lookups fall back to a default when a key is absent.
 */
package com.sun.directory.common.slapx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This class is a string-based container for a set of flags for one data server instance
 *
 */


public class ServerFlags
{
	public static final String FLAG_CERT_PWD_PROMPT	=		"cert-pwd-prompt";
	
	public static final String CERT_PWD_PROMPT_ON	=		"on";
	public static final String CERT_PWD_PROMPT_OFF	=		"off";
	
	Map _flagMap = new HashMap();
	
	public ServerFlags(String flags)
	{
		String[] lines = flags.split("\n",0);
		for (int i=0;i<lines.length;i++) {
			// Splits at the first colon only, so "k: a:b" maps k to "a:b"; lines without a colon
			// are skipped, and a repeated key keeps its last value.
			String[] keyValue = lines[i].split(":",2);
			if (keyValue.length == 2) {
				_flagMap.put(keyValue[0].trim(),keyValue[1].trim());
			}
		}
	}
	
	public String getFlag(String flagKey)
	{
		return getFlag(flagKey,null);
	}
	
	public String getFlag(String flagKey, String defaultValue)
	{
		String result;
		// A missing key prints a warning to standard error and yields the default, which is null
		// for the one-argument form.
		if (_flagMap.get(flagKey) == null) {
			System.err.println("Warning: failed to retreive \"" + flagKey + "\" from command ouptut");
			result = defaultValue;
		}
		else {
			result = (String) _flagMap.get(flagKey);
		}
		return result;
	}
	
	public boolean isCertPwdPromptOn()
	{
		// A missing flag defaults to "off", so the result is true only for an "on" value in any
		// letter case.
		return getFlag(FLAG_CERT_PWD_PROMPT,CERT_PWD_PROMPT_OFF).equalsIgnoreCase(CERT_PWD_PROMPT_ON);
	}
	
	public String toFlagString()
	{
		StringBuffer result = new StringBuffer();
		Iterator it = _flagMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) _flagMap.get(key);
			
			result.append(key);
			result.append("=");
			result.append(value);
			if (it.hasNext()) {
				result.append(", ");
			}
		}
		return result.toString();
	}
}
