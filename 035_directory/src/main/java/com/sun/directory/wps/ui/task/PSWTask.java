/*
 * Base for tasks that call the admin server over HTTP. It keeps the console info plus a user id
 * and password, and recomputes executability through checkExecutable in the constructor and after
 * each credential setter. Subclasses call getHttpTask, which builds the URL from the console info
 * entries PSW_ADMIN_SERVER_URL and PSW_SERVER_ID and hands the credentials and the TaskParameters
 * arguments to a new PSWAdmTask. getUnexecutableMessage reports which prerequisite is missing.
 * failureMessage starts empty, so getExecutionFailureMessage yields an empty string until a
 * subclass sets it.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class PSWTask extends AbstractTask
{
    protected String userId = null;
    protected String password = null;
    protected String failureMessage = "";

    /*
     * Used in getUnexecutableMessage()
     */
    public static final String NULL_ADMIN_URL = "admin url is null";
    public static final String NULL_USER_ID = "null user id";
    public static final String NULL_PASSWORD = "null password";

    private ConsoleInfo consoleInfo = null;

    public PSWTask(ConsoleInfo consoleInfo)
    {
        this(consoleInfo, null, null);
    }

    public PSWTask(ConsoleInfo consoleInfo,
        String userId,
        String password)
    {
        super();

        // The fields are assigned before setExecutable so checkExecutable sees the new values; the
        // one-argument constructor therefore starts out not executable.
        this.consoleInfo = consoleInfo;
        this.userId = userId;
        this.password = password;

        setExecutable(checkExecutable());
    }

    public ConsoleInfo getConsoleInfo()
    {
        return consoleInfo;
    }

    public void setAuthentication(String userId, String password)
    {
        this.userId = userId;
        this.password = password;

        setExecutable(checkExecutable());
    }


    public void setUserId(String userId)
    {
        this.userId = userId;

        setExecutable(checkExecutable());
    }


    public void setPassword(String password)
    {
        this.password = password;

        setExecutable(checkExecutable());
    }

    public String getUnexecutableMessage()
    {
        String message = "";

        // Gives the first missing item in a fixed order: URL, then user id, then password. Null
        // console info counts as a missing URL.
        if (consoleInfo == null || consoleInfo.get("PSW_ADMIN_SERVER_URL") == null)
            message = NULL_ADMIN_URL;
        else if (userId == null)
            message = NULL_USER_ID;
        else if (password == null)
            message = NULL_PASSWORD;
        return message;
    }

    public String getExecutionFailureMessage()
    {
        return failureMessage;
    }

    protected PSWAdmTask getHttpTask(String uri,
                                            ConsoleInfo consoleInfo,
                                            TaskParameters params)
    {
        // url is null when the console info or the admin URL is missing or malformed, and it is
        // passed to PSWAdmTask as it is.
        URL url = getTaskUrl(uri, consoleInfo);

        PSWAdmTask task = new PSWAdmTask(url, userId, password);

        task.setArgumentVector(params.toArgumentVector());

        return task;
    }

    protected URL getTaskUrl(String uri, ConsoleInfo consoleInfo) {

        Debug.println(6,"PSWTask.getTaskUrl: uri="+uri);
        StringBuffer sb= new StringBuffer();

        URL url = null;
        if (consoleInfo != null)
        {
          String adminUrl = (String) consoleInfo.get("PSW_ADMIN_SERVER_URL");
          if (adminUrl != null)
          {
            sb.append(adminUrl);
            String serverId = (String)consoleInfo.get("PSW_SERVER_ID");
            if (serverId != null)
            {
              sb.append(serverId + "/");
            }else
            {
              Debug.println("ERROR: SERVER ID IS NULL ");
            }

            sb.append(uri);
            try
            {
              url = new URL(sb.toString());
            }catch(MalformedURLException e)
            {
              Debug.println("ERROR: INVALID URL" + sb.toString());
            }
          }else
          {
            Debug.println(0,"ERROR: ADMIN URL IS NULL");
          }
        }
        Debug.println(7,"url = "+url);
        return url;
    }

    /**
     * Only checks that console info exists, not that it holds an admin URL entry.
     */
    private boolean checkExecutable()
    {
        return (consoleInfo != null && userId != null && password != null);
    }

}
