/*
 * Parses the key=value lines printed by the info subcommand into a map and exposes typed views of
 * selected fields. Each getter goes through getInfo, which substitutes a default when a key is
 * absent. Several getters then turn sentinel values into something easier to test: a stopped
 * state, port "0" or a null listen address. The map is filled once in the constructor and only
 * read afterwards.
 */
package com.sun.directory.common.slapx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This class is a string-based container for a set of information fields for one data server instance
 *
 */


public class ServerInfo
{
	public static final String INFO_PATH =			"instance-path";
	public static final String INFO_STATE =			"state";
	public static final String INFO_PORT =			"port";
	public static final String INFO_SECURE_PORT =		"secure-port";
	public static final String INFO_OWNER =			"owner";
	public static final String INFO_BIT_FORMAT =		"bit-format";
	public static final String INFO_SERVER_PID =		"server-pid";
	public static final String INFO_AUTOSTART =		"autostart";
	public static final String INFO_CLUSTER =		"cluster-resource-group";
	public static final String INFO_LISTEN_ADDRESS =	"listen-address";
	public static final String INFO_SECURE_LISTEN_ADDRESS = "secure-listen-address";
	
	public static final String STATE_RUNNING =		"running";
	public static final String STATE_STOPPED =		"stopped";
	
	public static final String STATE_AUTOSTART_ON =		"on";
	public static final String STATE_AUTOSTART_OFF =	"off";
	
	public static final String DISABLED_PORT =		"0";
	public static final String DISABLED_PORT_TAG =		"0";
	
	public static final String LISTEN_ADDRESS_ALL_TAG =	"0.0.0.0";
	
	public static final String SEPARATOR =			"=";
	
	Map _infoMap = new HashMap();
	
	public ServerInfo(String info)
	{
		String[] lines = info.split("\n",0);
		for (int i=0;i<lines.length;i++) {
			// Splits at the first "=", so a value may itself contain "="; both sides are trimmed,
			// lines without "=" are dropped, and a later duplicate key overwrites an earlier one.
			String[] keyValue = lines[i].split(SEPARATOR,2);
			if (keyValue.length == 2) {
				_infoMap.put(keyValue[0].trim(),keyValue[1].trim());
			}
		}
	}
	
	public String getInfo(String infoKey)
	{
		return getInfo(infoKey,null);
	}
	
	public String getInfo(String infoKey, String defaultValue)
	{
		String result;
		// Unlike ServerFlags, a missing key here produces no warning.
		if (_infoMap.get(infoKey) == null) {
			result = defaultValue;
		}
		else {
			result = (String) _infoMap.get(infoKey);
		}
		return result;
	}
	
	public String getPath()
	{
		return getInfo(INFO_PATH);
	}
	
	public boolean isStarted()
	{
		// An absent state counts as stopped; only "running", ignoring case, gives true.
		return getInfo(INFO_STATE,STATE_STOPPED).equalsIgnoreCase(STATE_RUNNING);
	}
	
	public String getPort()
	{
		String result = getInfo(INFO_PORT,DISABLED_PORT);
		if (result.equals(DISABLED_PORT_TAG)) result = DISABLED_PORT;
		return result;
	}
	
	public String getSecurePort()
	{
		String result = getInfo(INFO_SECURE_PORT,DISABLED_PORT);
		if (result.equals(DISABLED_PORT_TAG)) result = DISABLED_PORT;
		return result;
	}
	
	public String getListenAddress()
	{
		String result = getInfo(INFO_LISTEN_ADDRESS, LISTEN_ADDRESS_ALL_TAG);
		if (result.equals(LISTEN_ADDRESS_ALL_TAG)) result = null;
		return result;
	}
	
	public String getSecureListenAddress()
	{
		String result = getInfo(INFO_SECURE_LISTEN_ADDRESS, LISTEN_ADDRESS_ALL_TAG);
		if (result.equals(LISTEN_ADDRESS_ALL_TAG)) result = null;
		return result;
	}
	
	public String getOwner()
	{
		String userAndGroup = getInfo(INFO_OWNER);
		String result;
		if (userAndGroup == null) {
			result = "";
		}
		else {
			// Keeps the text before the first parenthesis, e.g. "user1(group1)" gives "user1"; a
			// value made only of parentheses splits to an empty array and yields "" with a
			// warning.
			String[] split = userAndGroup.split("[()]");
			if (split.length >= 1) {
				result = split[0];
			} else {
				System.err.println("Warning: failed to split \"" + userAndGroup + "\" from slapx ouptut");
				result = "";
			}
		}
		return result;
	}
	
	public String toInfoString()
	{
		StringBuffer result = new StringBuffer();
		// Entries come out in HashMap order, which need not match the line order of the command
		// output.
		Iterator it = _infoMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) _infoMap.get(key);
			
			result.append(key);
			result.append(SEPARATOR);
			result.append(value);
			if (it.hasNext()) {
				result.append(", ");
			}
		}
		return result.toString();
	}
}
