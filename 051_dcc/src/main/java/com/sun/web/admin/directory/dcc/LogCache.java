package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;
import com.sun.directory.nquick.NquickException;
import com.sun.directory.nquick.ServerMBean;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * This class is used to retrieve error, access and audit logs from NQuick and
 * to keep them in cache so NQuick is not called for something already called
 */
public class LogCache {
    public static final int DEFAULT_LIMIT = 1000;

    private HashMap _hmAccessDescriptor = new HashMap();
    private HashMap _hmAccessLogs = new HashMap();
    private HashMap _hmErrorDescriptor = new HashMap();
    private HashMap _hmErrorLogs = new HashMap();
    private HashMap _hmAuditDescriptor = new HashMap();
    private HashMap _hmAuditLogs = new HashMap();
    private ArrayList _currentLogLines;
    private int _limit;
    private HashMap _hmLastException = new HashMap(); // map of server names to exceptions

    public static final String ERROR_LOG = "Error log";
    public static final String ACCESS_LOG = "Access log";
    public static final String AUDIT_LOG = "Audit log";

    /**
     * Used to obtain the last log lines available in the servers that are
     * included in a LogFilter
     *
     * @param filter
     *          contains the list of servers for which log lines are needed and
     *          the condition to filter logs
     * @param limit
     *          the number of log lines to return
     * @param refreshData
     *          whether the search should be performed ignoring the cache. If
     *          false, the search will return cached data if available and it is
     *          enough. If it is not enough, the new search will return the new
     *          data
     * @return the array of log lines that fulfill the conditions expressed in the
     *         filter. This array will contain as maximum limit log lines.
     */
    public synchronized ArrayList getLogLines(LogFilter filter, int limit,
            boolean refreshData) {
        // The same list is cleared and returned on every call. A caller that keeps the previous
        // result will see it change on the next call.
        if (_currentLogLines == null) {
            _currentLogLines = new ArrayList();
        } else {
            _currentLogLines.clear();
        }
        // This is stored in a field because the search helpers read it instead of taking a
        // parameter. That is also why the public entry point is synchronized.
        _limit = limit;
        if (refreshData) {
            searchLogs(filter);
        } else {
            searchLogsIfNecessary(filter);
        }
        return _currentLogLines;
    }

    /**
     * Gets the last exception, if any, for the given server.
     *
     * @param server
     *          server information
     * @return the exception of the last search, or null if there was none
     */
    public synchronized Exception getLastException(ServerCacheEntry server) {
        String serverID = ViewBeanUtils.getServerID(server);
        return (Exception) _hmLastException.get(serverID);
    }

    /*
     * Searches the logs included in the filter only if the ones that are cached
     * do not contain that info
     */
    private void searchLogsIfNecessary(LogFilter filter) {
        Set servers = filter.getServers();
        Iterator it = servers.iterator();
        ServerCacheEntry server;
        LogFilter accessDescriptor;
        LogFilter errorDescriptor;
        LogFilter auditDescriptor;
        boolean searchRequired;
        // controls that the number of lines does not exceed the limit
        while (it.hasNext() && _currentLogLines.size() <= _limit) {
            server = (ServerCacheEntry) it.next();
            accessDescriptor = getAccessLogDescriptor(server);
            errorDescriptor = getErrorLogDescriptor(server);
            auditDescriptor = getAuditLogDescriptor(server);
            Exception ex = getLastException(server);
            // force a search if the last search for this server failed
            searchRequired = !descriptorsContainFilter(accessDescriptor, errorDescriptor,
                    auditDescriptor, filter) || ex != null;
            if (searchRequired) {
                doSearch(server, filter);
            } else {
                getLogLinesFromCache(server, filter);
            }
        }
    }

    /*
     * Searches the logs included in the filter without using the cache
     */
    private void searchLogs(LogFilter filter) {
        Set servers = filter.getServers();
        Iterator it = servers.iterator();
        ServerCacheEntry server;
        // controls that the number of lines does not exceed the limit
        while (it.hasNext() && _currentLogLines.size() <= _limit) {
            server = (ServerCacheEntry) it.next();
            doSearch(server, filter);
        }
    }

    /*
     * Gets the access log descriptor
     */
    private LogFilter getAccessLogDescriptor(ServerCacheEntry server) {
        LogFilter descriptor = null;
        if (_hmAccessDescriptor != null) {
            descriptor = (LogFilter) _hmAccessDescriptor.get(ViewBeanUtils
                    .getServerID(server));
        }
        return descriptor;
    }

    /*
     * Gets the error log descriptor
     */
    private LogFilter getErrorLogDescriptor(ServerCacheEntry server) {
        LogFilter descriptor = null;
        if (_hmErrorDescriptor != null) {
            // Error descriptors are looked up by directory server ID, while updateLogLines stores
            // them under getServerID. The key used here must match the key used when the
            // descriptor is put.
            descriptor = (LogFilter) _hmErrorDescriptor.get(ViewBeanUtils
                    .getDirectoryServerID(server));
        }
        return descriptor;
    }

    /*
     * Gets the audit log descriptor
     */
    private LogFilter getAuditLogDescriptor(ServerCacheEntry server) {
        LogFilter descriptor = null;
        if (_hmAuditDescriptor != null) {
            descriptor = (LogFilter) _hmAuditDescriptor.get(ViewBeanUtils
                    .getServerID(server));
        }
        return descriptor;
    }

    /*
     * Execute the search to retrieve the lines that are filtered
     */
    private void doSearch(ServerCacheEntry server, LogFilter filter) {
        Exception lastException = null;
        String serverID = ViewBeanUtils.getServerID(server);
        ServerMBean mbean = null;
        
        try {
            int logType = filter.getLogType();
            mbean = ViewBeanUtils.getMBean(server, RequestManager.getSession());
            // calculate the new limit, which is the limit
            // minus the current number of lines, plus one line more
            int currentLimit = _limit - _currentLogLines.size() + 1;
            if ((logType == LogFilter.ACCESS_AND_ERROR || logType == LogFilter.ACCESS)
                    && currentLimit > 0) {
                updateLogLines(mbean, ACCESS_LOG, filter, currentLimit,
                        getPath(server), serverID, _currentLogLines, _hmAccessLogs,
                        _hmAccessDescriptor);
            }
            if ((logType == LogFilter.ACCESS_AND_ERROR || logType == LogFilter.ERROR)
                    && currentLimit > 0) {
                updateLogLines(mbean, ERROR_LOG, filter, currentLimit,
                        getPath(server), serverID, _currentLogLines, _hmErrorLogs,
                        _hmErrorDescriptor);
            }
            // Audit is not guarded by currentLimit > 0. It is requested even when the limit has
            // already been reached.
            if (logType == LogFilter.AUDIT) {
                updateLogLines(mbean, AUDIT_LOG, filter, currentLimit,
                        getPath(server), serverID, _currentLogLines, _hmAuditLogs,
                        _hmAuditDescriptor);
            }
        } catch (Exception ex) {
            ViewBeanUtils.debug(ex);
            lastException = ex;
        }
        // The MBean is released whether or not the search threw, so a failed search does not keep
        // it held.
        if (mbean != null) {
            ViewBeanUtils.releaseMBean(mbean, RequestManager.getSession());
        }

        // record the result of this search; null if it succeeded
        _hmLastException.put(serverID, lastException);
    }

    /*
     * Returns true if the descriptors include the log filter info
     */
    private boolean descriptorsContainFilter(LogFilter accessDescriptor,
            LogFilter errorDescriptor, LogFilter auditDescriptor, LogFilter filter) {
        // A log type matching none of the branches leaves this true, so the cache is treated as
        // sufficient.
        boolean returnValue = true;
        if (filter.getLogType() == LogFilter.ACCESS_AND_ERROR) {
            returnValue = accessDescriptor != null && errorDescriptor != null;
            if (returnValue) {
                returnValue = containsRange(accessDescriptor, filter)
                        && containsRange(errorDescriptor, filter);
            }
            if (returnValue) {
                returnValue = containsStringFilter(accessDescriptor, filter)
                        && containsStringFilter(errorDescriptor, filter);
            }
        } else if (filter.getLogType() == LogFilter.ACCESS) {
            returnValue = accessDescriptor != null;
            if (returnValue) {
                returnValue = containsRange(accessDescriptor, filter);
            }
            if (returnValue) {
                returnValue = containsStringFilter(accessDescriptor, filter);
            }
        } else if (filter.getLogType() == LogFilter.ERROR) {
            returnValue = errorDescriptor != null;
            if (returnValue) {
                returnValue = containsRange(errorDescriptor, filter);
            }
            if (returnValue) {
                returnValue = containsStringFilter(errorDescriptor, filter);
            }
        } else if (filter.getLogType() == LogFilter.AUDIT) {
            returnValue = auditDescriptor != null;
            if (returnValue) {
                returnValue = containsRange(auditDescriptor, filter);
            }
            if (returnValue) {
                returnValue = containsStringFilter(auditDescriptor, filter);
            }
        }
        return returnValue;
    }

    private void getLogLinesFromCache(ServerCacheEntry server, LogFilter filter) {
        if (filter.getLogType() == LogFilter.ACCESS_AND_ERROR
                || filter.getLogType() == LogFilter.ERROR) {
            getLogLinesFromHm(server, filter, _hmErrorLogs);
        }
        if (filter.getLogType() == LogFilter.ACCESS_AND_ERROR
                || filter.getLogType() == LogFilter.ACCESS) {
            getLogLinesFromHm(server, filter, _hmAccessLogs);
        }
        if (filter.getLogType() == LogFilter.AUDIT) {
            getLogLinesFromHm(server, filter, _hmAuditLogs);
        }
    }

    /*
     * Retrieves the log lines from the cache
     */
    private void getLogLinesFromHm(ServerCacheEntry server, LogFilter filter,
            HashMap hm) {
        // get the info from the hashmap
        ArrayList logsInCache = (ArrayList) hm.get(ViewBeanUtils.getServerID(server));
        // This assumes the log list was cached under the same server ID as the descriptor. If a
        // descriptor exists but no list does, this throws a NullPointerException.
        Iterator it = logsInCache.iterator();
        // loop through the cached log lines to see which lines can be included
        // controls that the number of lines does not exceed the limit
        while (it.hasNext() && _currentLogLines.size() <= _limit) {
            LogData logLine = (LogData) it.next();
            // determine if the line can be included, depending on the type
            if (filter.getType() != LogFilter.SPECIFY_RANGE) {
                // type last lines or from seconds
                // add it and the logic in LogTableViewBeanBase will set up the
                // right number of lines
                _currentLogLines.add(logLine);
            } else {
                // Cached dates are in seconds, while Date takes milliseconds. A value of 1700
                // seconds becomes 1700000 ms.
                Date logDate = new Date(1000 * logLine.dateInSeconds);
                // Both ends of the range are inclusive.
                if (!filter.getFromRange().after(logDate) && !logDate.after(filter.getToRange())) {
                    _currentLogLines.add(logLine);
                }
            }
        }
    }

    /*
     * Returns true if descriptor and filter have the same non-range type and
     * the descriptor asked for at least as many last lines or seconds, or if both descriptor
     * and filter are type range and the range defined in descriptor contains
     * the range defined in filter.
     */
    private boolean containsRange(LogFilter descriptor, LogFilter filter) {
        boolean returnValue = true;
        // only care about range if descriptor is range
        if (descriptor.getType() == LogFilter.SPECIFY_RANGE) {
            // now check that the range in descriptor contains the filter range
            if (filter.getType() == LogFilter.SPECIFY_RANGE) {
                // check date - from
                Date from1 = descriptor.getFromRange();
                Date from2 = filter.getFromRange();
                Date to1 = descriptor.getToRange();
                Date to2 = filter.getToRange();
                // Both ends are inclusive. A cached range of 10:00–12:00 covers a filter of
                // 10:00–11:00, but not one of 09:00–11:00.
                returnValue = !from1.after(from2) && !to2.after(to1);
            } else { // if filter not range, return false
                returnValue = false;
            }
        } else { // if descriptor not range, the filter must be the same type and no larger
            returnValue = filter.getType() == descriptor.getType()
                    && (filter.getType() != LogFilter.LAST_LINES
                    || filter.getLastLines() <= descriptor.getLastLines())
                    && (filter.getType() != LogFilter.FROM_SECONDS
                    || filter.getFromSeconds() <= descriptor.getFromSeconds());
        }
        return returnValue;
    }

    /*
     * Returns true if neither descriptor nor filter has filter text or if the
     * filter texts contained in both descriptor and filter are equal
     */
    private boolean containsStringFilter(LogFilter descriptor, LogFilter filter) {
        boolean returnValue = true;
        // Cached lines are not filtered by text, so a descriptor with no text only covers a filter
        // with no text. A descriptor with text only covers the identical text.
        if (descriptor.getFilterText() != null) {
            returnValue = descriptor.getFilterText().equals(filter.getFilterText());
        } else {
            returnValue = filter.getFilterText() == null || filter.getFilterText().length() == 0;
        }
        return returnValue;
    }

    /*
     * Runs the search-logs command on the server, adds the resulting lines to
     * currentLines and stores them in the cache
     */
    private void updateLogLines(ServerMBean mbean, String type,
            LogFilter filter, int limit, String path, String serverID,
            ArrayList currentLines, HashMap hmLogs, HashMap hmDescriptor)
            throws IOException, InvocationException, NquickException {
        ArrayList ops = new ArrayList();
        InvocationException limitException = null;

        String cmd = "search-logs";
        ops.add("--log-type");
        if (type.equals(ACCESS_LOG)) {
            ops.add("access");
        } else if (type.equals(ERROR_LOG)) {
            ops.add("errors");
        } else if (type.equals(AUDIT_LOG)) {
            ops.add("audit");
        } else {
            throw new IllegalArgumentException("Unknown type: " + type);
        }

        ops.add("--number");
        ops.add(String.valueOf(limit));
        String text = filter.getFilterText();
        // Empty text is treated the same as no text, and no matching option is sent.
        if (text != null && text.length() > 0) {
            ops.add("--matching-string");
            ops.add(text);
        }

        ops.add("--danluout");

        if (filter.getType() == LogFilter.SPECIFY_RANGE) {
            ops.add("--danlu");
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.US);

            ops.add("--start-date");
            String startTime = dateFormat.format(filter.getFromRange());
            ops.add(startTime);

            ops.add("--end-date");
            String endTime = dateFormat.format(filter.getToRange());
            ops.add(endTime);
        } else if (filter.getType() == LogFilter.FROM_SECONDS) {
            ops.add("--most-recent");
            ops.add(String.valueOf(filter.getFromSeconds()));
        } else if (filter.getType() == LogFilter.LAST_LINES) {
            ops.add("--last-lines");
            ops.add(String.valueOf(filter.getLastLines()));
        }
        ops.add(path);

        // For an MBean that is neither DS nor DPS, the parser stays null. No command runs either,
        // because ret stays null.
        ILogParser parser = null;
        if (mbean instanceof DSMBean) {
            if (type.equals(AUDIT_LOG)) {
                parser = new DSAuditLogParser();
            } else {
                parser = new DSLogParser();
            }
        } else if (mbean instanceof DPSMBean) {
            parser = new DPSLogParser();
        }

        InvocationStatus ret = null;
        String[] options = new String[ops.size()];
        ops.toArray(options);
        // Type code 0 for every option marks it as a string argument.
        int[] types = new int[options.length];
        // all of them are strings
        for (int i = 0; i < options.length; i++) {
            types[i] = 0;
        }

        Locale locale = getLocale();
        try {
            if (mbean instanceof DSMBean) {
                ret = ((DSMBean) mbean).slapx_sync(cmd, options, types, null, locale);
            } else if (mbean instanceof DPSMBean) {
                ret = ((DPSMBean) mbean).dpadm_sync(cmd, options, types, null, locale);
            }
        } catch (InvocationException ie) {
            // the limit has been exceeded for this server, set the status to the
            // ret, keep as limit exception and continue with other
            if (ViewBeanUtils.isSearchLogLimitException(ie,
                    (mbean instanceof DSMBean))) {
                // InvocationStatus is inside the InvocationException
                ret = ie.getInvocationStatusArray()[0];
                // The partial output is still parsed and cached. The exception is rethrown only
                // after the cache is updated, so doSearch records it and the next request searches
                // again.
                limitException = ie;
            } else {
                // rethrow exception
                throw ie;
            }
        }

        ArrayList logLines = new ArrayList();
        // Retrieve the log lines
        if (ret != null) {
            InputStream inStream = new ByteArrayInputStream(ret.getStdout()
                    .getBytes());
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inStream));

            // 0 for access, 1 for errors, 2 for audit
            int t;
            if (type.equals(ACCESS_LOG)) {
                t = 0;
            } else if (type.equals(ERROR_LOG)) {
                t = 1;
            } else if (type.equals(AUDIT_LOG)) {
                t = 2;
            } else {
                throw new IllegalArgumentException("Unknown type: " + type);
            }

            String line = reader.readLine();
            // exit if line is null or limit was reached
            while (line != null && logLines.size() <= _limit) {
                if (!line.trim().equals("")) {
                    LogData logLine;
                    if (t == 2) {
                        StringBuffer auditEntry = new StringBuffer();
                        // we need to keep adding lines separated by a new line until
                        // we find one which is blank
                        // empty audit entries do not make any sense in this
                        // context, so if we have one the loop will end
                        while ((line != null) && !line.trim().equals("")) {
                            // do not add \n to the first line
                            if (auditEntry.length() > 0) {
                                auditEntry.append("\n");
                            }
                            auditEntry.append(line);
                            line = reader.readLine();
                        }
                        // t is 2 only for audit, so the parser is a DS audit parser here. A DPS
                        // MBean never reaches this with t == 2 because it yields no audit output.
                        logLine = parser.parseLine(auditEntry.toString(), t, serverID);
                    } else {
                        logLine = parser.parseLine(line, t, serverID);
                    }
                    logLines.add(logLine);
                }
                // do not read a new line if line was null
                if (line != null) {
                    line = reader.readLine();
                }
            }
        }

        // When lines from several servers are merged, currentLines is kept sorted oldest-first and
        // capped at the requested number of last lines. logLines is walked newest-to-oldest so the
        // cap removes the oldest entries.
        if (filter.getLogType() == LogFilter.ACCESS_AND_ERROR
                && filter.getType() == LogFilter.LAST_LINES && currentLines.size() > 0) {
            // special logic for logs of several servers
            int maxEntries = filter.getLastLines();
            boolean done = false;

            long oldestDateInSeconds = 0;

            // obtain the oldest line which is in at the position 0 of currentLines
            LogData oldestLine = (LogData) currentLines.get(0);
            oldestDateInSeconds = oldestLine.dateInSeconds;

            for (int i = logLines.size() - 1; i >= 0 && !done; i--) {
                LogData logLine = (LogData) logLines.get(i);
                if (logLine.dateInSeconds < oldestDateInSeconds) {
                    // the logLine is older than the oldest line, then either add
                    // it to the list or remove it
                    // if maxentries reached, remove from logline and this
                    // and all the other older ones
                    if (currentLines.size() >= maxEntries) {
                        done = true;
                        for (int j = i; j >= 0; j--) {
                            // The remaining older lines can never fit, so they are dropped from
                            // the cached list too.
                            logLines.remove(j);
                        }
                    } else {
                        oldestDateInSeconds = logLine.dateInSeconds;
                        currentLines.add(0, logLine);
                    }
                } else {
                    // try to find where to include this line
                    boolean found = false;
                    for (int j = currentLines.size() - 1; j >= 0 && !found; j--) {
                        LogData l = (LogData) currentLines.get(j);
                        if (l.dateInSeconds < logLine.dateInSeconds) {
                            found = true;
                            currentLines.add(j + 1, logLine);
                            // if maxentries reached, remove the first
                            if (currentLines.size() > maxEntries) {
                                currentLines.remove(0);
                            }
                        }
                    }
                    // The line is no newer than anything kept, so it falls outside the window of
                    // the last lines.
                    if (!found) {
                        // line is out of the log; ignore it
                        logLines.remove(i);
                    }
                }
            }
        } else {
            currentLines.addAll(logLines);
        }

        // update the hm even if limit was reached to indicate the latest search
        // performed
        hmLogs.put(serverID, logLines);
        // use filter in the descriptor hashmap to keep track what user asked for
        hmDescriptor.put(serverID, filter);

        // if limit exception happened, throw now
        if (limitException != null) {
            throw limitException;
        }
    }

    private String getPath(ServerCacheEntry server) {
        return ViewBeanUtils.getPath(server);
    }

    /**
     * Get the locale to be used for localization for exceptions for some
     * invocation of nquick and notifications
     */
    private Locale getLocale() {
        return ViewBeanUtils.getLocale(RequestManager.getRequestContext());
    }

}
