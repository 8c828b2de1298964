/*
 * Holds the connection details of one directory host, together with the set returned as its list
 * name info. The fields are public and also reachable through getters and setters, so both routes
 * read and write the same values.
 */
package com.sun.directory.wps.ui.task;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SunDirectoryHostModel implements SourceInfo
{
    /**
     * Both ports start at this value until a setter or a direct assignment replaces it.
     */
    public static final int UNINITIALIZED_PORT_VALUE = -1;

    public String host;

    public String name;

    public int securePort = UNINITIALIZED_PORT_VALUE;

    public int port = UNINITIALIZED_PORT_VALUE;

    public String securityEnabled;

    public Set databaseInfo;

    public SunDirectoryHostModel()
    {
        databaseInfo = new HashSet();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public int getSecurePort()
    {
        return securePort;
    }

    public void setSecurePort(int securePort)
    {
        this.securePort = securePort;
    }

    public boolean isSecurityEnabled()
    {
        String s = getSecurityEnabled();

        // True only for the text "on" in any case, so "ON" is true while "true", "yes" and null
        // are false.
        return ((s != null) && (s.equalsIgnoreCase("on")));
    }

    public String getSecurityEnabled()
    {
        return securityEnabled;
    }

    public void setSecurityEnabled(String securityEnabled)
    {
        this.securityEnabled = securityEnabled;
    }

    public Set getListNameInfo()
    {
        return databaseInfo;
    }

    /**
     * Stores the given set itself; passing null makes dump throw NullPointerException when it
     * iterates.
     */
    public void setListNameInfo(Set v)
    {
        databaseInfo = v;
    }

    /**
     * Lists the name, secure port, security text and each set entry; the host and plain port are
     * left out.
     */
    public String dump()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("name=" + name);
        sb.append(" securePort=" + securePort);

        sb.append(" securityEnabled=" + securityEnabled);

        for (Iterator iter = databaseInfo.iterator(); iter.hasNext(); )
        {
            sb.append(" database=" + iter.next());
        }

        return sb.toString();
    }
}
