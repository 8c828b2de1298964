/*
 * Fills a table model with log lines that a log cache returns for the current filter, showing at
 * most 1000 of them and noting when more were returned. repopulateData clears the model, stops if
 * no filter is set, and otherwise writes one row per line through the subclass's appendLogLine. It
 * also stores a line number and a date on each row as hidden sort keys. Subclasses set up columns
 * in initModel, which both constructors call. sort uses the line number to order rows whose
 * primary sort values are equal.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletContext;

public abstract class LogTableModel extends ActionTableModel {
    
    // These fields are used for sorting
    protected static final String LOG_LINE_NUMBER = "LogLineNumber";
    protected static final String DATE_IN_SECONDS = "DateInSeconds";

    /**
     * Set to true the first time repopulateData runs with a non-null filter; clearing the table
     * does not change it.
     */
    private boolean _isPopulated;
    private boolean _limitReached;
    private LogFilter _logFilter;
    
    
    //////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////
    
    public LogTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }
    
    public LogTableModel() {
        initModel();
    }
    
    //////////////////////////////////////////////
    // Model Methods
    //////////////////////////////////////////////    
    
    public void setFilter(LogFilter filter) {
        _logFilter = filter;
    }
    
    public LogFilter getFilter() {
        return _logFilter;
    }

    public boolean isPopulated() {
        return _isPopulated;
    }

    public boolean isLimitReached() {
        return _limitReached;
    }
    
    public int getLimit() {
        return 1000;
    }
    
    public void repopulateData() {
        repopulateData(false);
    }
    
    public void repopulateData(boolean refreshData) {
        clearModelData();
        
        if (getFilter() != null) {
            LogCache cache = getLogCache();
            ArrayList logs = cache.getLogLines(getFilter(), getLimit(), 
                refreshData);
            
            // Holds the list's lock for the whole copy, so other code that locks the same list
            // cannot change it while it is being iterated.
            synchronized (logs) {
                _isPopulated = true;
                // The result can be larger than the rows shown. For example, 1001 returned lines
                // set this to true, and only the first 1000 become rows.
                _limitReached = logs.size() > 1000;
                Iterator it = logs.iterator();
                for(int lineIndex = 0; it.hasNext() && lineIndex < 1000; lineIndex++) {
                    LogData logLine = (LogData) it.next();
                    // The first line goes into the row the model holds after clearModelData; each
                    // later line appends a new row first, so N lines give N rows.
                    if (lineIndex > 0) {
                        appendRow();
                    }
                    appendLogLine(logLine);
                    // Fields for sorting
                    setValue(LOG_LINE_NUMBER, new Integer(logLine.logLineNumber));
                    setValue(DATE_IN_SECONDS, new Long(logLine.dateInSeconds));
                }
            }
        }
    }
    
    public void sort() {
        // Rows with equal primary values are then ordered by log line number, in the same
        // direction as the primary sort.
        setSecondarySortName(LOG_LINE_NUMBER);
        setSecondarySortOrder(getPrimarySortOrder());
        super.sort();
    }
    
    public void emptyTable() {
        clearModelData();
    }

    /**
     * Asks the log cache for the last exception it recorded for the given server.
     */
    public Exception getLastException(ServerCacheEntry server) {
        return getLogCache().getLastException(server);
    }
    
    public abstract void updateDocument();
    
    //////////////////////////////////////////////
    // Abstract Methods
    //////////////////////////////////////////////
    protected abstract void initModel();
    protected abstract void appendLogLine(LogData logData);
    protected abstract boolean isDS();
    
    //////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////
    private static final String WBR = "<wbr>";
    
    /**
     * Inserts <wbr> in line after the first char of each occurrence of cars.
     */
    protected String getWBRLine(String line, String cars) {
        // Each insertion makes the string five characters longer, so the next search starts after
        // the inserted tag. For example, "a/b/c" with "/" becomes "a/<wbr>b/<wbr>c". An occurrence
        // that ends the line gets no tag.
        StringBuffer buffer = new StringBuffer(line);
        int index = buffer.indexOf(cars);
        while (index != -1) {
            if (index + 1 < buffer.length()) {
                buffer.insert(index + 1, WBR);
                index = buffer.indexOf(cars, index + WBR.length() + 1);
            } else {
                index = -1;
            }
        }
        return buffer.toString();
    }
}
