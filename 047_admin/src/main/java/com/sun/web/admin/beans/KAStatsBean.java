/*
 * Computes keep-alive statistics for display: init obtains the "stats" node from an IWSStatsBean,
 * then reads the keepalive-bucket of each process under the first "server" node. With pid "All" it
 * adds the values of all processes; otherwise it copies the values of the matching process. In
 * both cases it turns the four counters into whole-number percentages of their sum. The getters
 * return the arrays and totals that init filled, so init must run first, and returnError writes a
 * script alert plus redirect to the shared PrintWriter.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;

public class KAStatsBean
{
    /**
     * The "stats" node returned by IWSStatsBean; init returns -1 when it is null.
     */
    private XmlNode parentNode = null;

    /**
     * Created by init; cleanUp dereferences it, so calling cleanUp before init throws
     * NullPointerException.
     */
    private IWSStatsBean statsBean;

    /**
     * One entry per process pid in document order, followed by a final "All", so its length is the
     * process count plus one.
     */
    private String[] pidlist = null;

    /** <code>categoryNameList</code>
     *  Attribute names read from the keepalive-bucket node
     */
    private String[] categoryNameList = { "countHits",
                                          "countFlushes",
                                          "countRefusals",
                                          "countTimeouts" };

    /** <code>categoryPresentableNameList</code>
     *  Display names matching <code>categoryNameList</code>
     */
    private String[] categoryPresentableNameList = { "Number Of Keep-Alive Hits",
                                                     "Number Of Keep-Alive Flushes",
                                                     "Number Of Keep-Alive Refusals",
                                                     "Number Of Keep-Alive Timeouts" };

    /**
     * Counters in the order of categoryNameList; summed over processes for "All", copied from one
     * process otherwise.
     */
    private int[]    categoryValueList      = null;

    /**
     * Strings such as "25%", one per category, all "0%" when no counts are found.
     */
    private String[] categoryPercentageList = null;

    private int maxConnections = 0;

    private int secondsTimeout = 0;

    private int noofPids = 0;

    private PrintWriter out = null;

    public KAStatsBean()
    {
    }

    public void cleanUp()
    {
        statsBean.cleanUp();
    }

    /**
     * Saves the writer for later use by the two-argument form, which writes to this.out.
     */
    public final void returnError(String message, String location, PrintWriter out) 
    {
        this.out = out;
        returnError(message, location);
    }

    /** <code>returnError</code>
     *  Writes a script that shows the message and redirects to the given location
     */
    public final void returnError(String message, String location)
    {
        out.println("<script language=\"JavaScript\">");
        out.println("alert('" + escapeJsString(message) + "');");
        out.println(" window.location='" + escapeJsString(location) + "'");
        out.println("</script>");
    }

    private static String escapeJsString(String value)
    {
        String str = String.valueOf(value);
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                || c == '&' || c == '/' || c < 0x20 || c == 0x7f
                || c == '\u2028' || c == '\u2029')
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 0 when a server node was read and -1 when the stats node is missing or has no
     * "server" child; only the first "server" node is used.
     */
    public int init(String serverUrl, String requestUrl, String pid,
                    String sRoot, PrintWriter out)
        throws Exception
    {
        XmlNode node = null;
        Iterator itservers = null;
        this.out = out;

        statsBean = new IWSStatsBean();
        parentNode = statsBean.getStatsXmlNode(serverUrl,requestUrl,sRoot);

        if (parentNode == null)
            return -1;

        itservers = parentNode.iterate("server");

        if (itservers.hasNext())
        {
            node = (XmlNode) itservers.next();
            Iterator itprocess = null;
            XmlNode pnode = null;
            itprocess = node.iterate("process");
            int i = 0;

            // This first pass only counts processes so that pidlist can be sized before the second
            // pass.
            while (itprocess.hasNext())
            {
                pnode = (XmlNode) itprocess.next();
                i++;
            }

            noofPids = i;
            // The extra slot holds the trailing "All"; the second pass over the same nodes ends
            // with t equal to noofPids, which is the index written at the end.
            pidlist = new String[noofPids+1];
            maxConnections = 0;
            secondsTimeout = 0;

            categoryValueList = new int[categoryNameList.length];
            categoryPercentageList = new String[categoryNameList.length];

            // Resetting to zero and "0%" makes a pid that matches nothing, or has no
            // keepalive-bucket, report zeros rather than stale values.
            for (int l = 0; l < categoryNameList.length; l++)
            {
                categoryValueList[l] = 0;
                categoryPercentageList[l] = "0%";
            }

            Iterator it         = node.iterate("process");
            Iterator keepalive  = null;
            XmlNode picnode     = null;
            XmlNode keepnode    = null;
            int t               = 0;

            // Every process pid is recorded in both branches; only which processes feed the
            // counters differs.
            if (pid.equals("All"))
            {
                // Accumulate the stats for all the pids
                while (it.hasNext())
                {
                    picnode = (XmlNode) it.next();
                    pidlist[t] = picnode.getString("pid", "null");
                    keepalive = picnode.iterate("keepalive-bucket");

                    // Only the first keepalive-bucket of a process is read; a process without one
                    // adds nothing but still gets a pid entry.
                    if (keepalive.hasNext())
                    {
                        keepnode   = (XmlNode) keepalive.next();
                        // A missing attribute yields the default "null", which Integer.parseInt
                        // rejects with NumberFormatException, ending init.
                        maxConnections +=
                            (Integer.parseInt(keepnode.getString("maxConnections",
                                                                 "null")));
                        secondsTimeout +=
                            (Integer.parseInt(keepnode.getString("secondsTimeout",
                                                                 "null")));

                        for (int l = 0; l < categoryNameList.length; l++)
                        {
                            categoryValueList[l] += Integer.parseInt(keepnode.getString(categoryNameList[l],"null"));
                        }
                    }
                    t++;
                }

                // The percentages are shares of the sum of the four counters, not of
                // maxConnections.
                int total = 0;

                for (int m=0; m < categoryValueList.length; m++)
                {
                    total += categoryValueList[m];
                }

                // Percentage
                for (int m = 0; m < categoryPercentageList.length; m++)
                {
                    int temp = categoryValueList[m];
                    int per = 0;

                    if (total != 0)
                    {
                        // Integer percentages round down, so they may total less than 100; for
                        // example 1,1,1 of 3 gives 33% each.
                        per = (int) (temp*100L/total);
                    }

                    categoryPercentageList[m] = per + "%";
                }
            }
            else
            {
                // Accumulate the stats for selected pid
                while (it.hasNext())
                {
                    picnode = (XmlNode) it.next();
                    pidlist[t] = picnode.getString("pid", "null");
                    // If several processes share the pid, the later one overwrites the values of
                    // the earlier one.
                    if (pid.equals(pidlist[t]))
                    {
                        keepalive = picnode.iterate("keepalive-bucket");

                        if (keepalive.hasNext())
                        {
                            keepnode       = (XmlNode) keepalive.next();
                            // Assigned rather than added, so the selected process's values replace
                            // the zeros.
                            maxConnections = Integer.parseInt(keepnode.getString("maxConnections","null"));
                            secondsTimeout = Integer.parseInt(keepnode.getString("secondsTimeout","null"));

                            for (int l=0; l < categoryNameList.length; l++)
                            {
                                categoryValueList[l] = Integer.parseInt(keepnode.getString(categoryNameList[l],"null"));
                            }

                            int total = 0;

                            for (int m=0; m < categoryValueList.length; m++)
                            {
                                total += categoryValueList[m];
                            }

                            // Same floor-rounded percentage rule as the "All" branch, over this
                            // one process's counters.
                            for (int m = 0; m < categoryPercentageList.length; m++)
                            {
                                int temp = categoryValueList[m];
                                int per = 0;
                                if (total != 0)
                                {
                                    per = (int) (temp*100L/total);
                                }

                                categoryPercentageList[m] = per + "%";
                            }




                        }
                    }
                    t++;
                }
            }
            pidlist[t] = "All";
            // The temporary files are deleted only on this success path; a return of -1 or an
            // exception leaves them for deleteOnExit.
            statsBean.cleanUp();
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /** <code>getAllPids</code>
     *  Returns the list of pids
     *  @return <code>String[]</code> 
     */
    public String[] getAllPids()
    {
        return pidlist;
    }

    /** <code>getMaxKeepAliveSockets</code>
     *  Returns the data - maximum connections
     *  @return <code>int</code> 
     */
    public int getMaxKeepAliveSockets()
    {
        return maxConnections;
    }

    /** <code>getKeepAliveTimeout</code>
     *  Returns the data - seconds timeout
     *  @return <code>int</code> 
     */
    public int getKeepAliveTimeout()
    {
        return secondsTimeout;
    }

    /** <code>getNumberOfPids</code>
     *  Returns the number of pid's
     *  @return <code>int</code> 
     */
    public int getNumberOfPids()
    {
        return noofPids;
    }

    /** <code>getCategoryNameList</code>
     *  Returns the names of the categories
     *  @return <code>String[]</code> 
     */
    public String[] getCategoryNameList()
    {
        return categoryPresentableNameList;
    }

    /** <code>getCategoryPercentageList</code>
     *  Returns the percentage of the categories
     *  @return <code>String[]</code> 
     */
    public String[] getCategoryPercentageList()
    {
        return categoryPercentageList;
    }

    /** <code>getCategoryValueList</code>
     *  Returns the actual value of the the category
     *  @return <code>int[]</code> 
     */
    public int[] getCategoryValueList()
    {
        return categoryValueList;
    }
}
