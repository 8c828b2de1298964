package com.sun.web.admin.util;

import com.sun.web.admin.exceptions.AdminException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Records start with "[timestamp]". Any other line continues the record before it and is attached
 * to that record, not listed on its own.
 */
public class ErrorLogReader extends LogReader {
    /**
     * Holds continuation lines found at the top of a chunk while prepending. They belong to a
     * record that arrives in a later call.
     */
    private String _extraInfo = null;
    private static HashMap<String, Integer> logLevels = constructIndexHashMap();
    
    public ErrorLogReader(File logFile, SimpleDateFormat sdf)
        throws AdminException      
    {
        super(logFile, sdf);
    }

   
    protected long getFirstDate() throws AdminException {
        LinkedList alist = (LinkedList) readFirstChunk();
        // Assumes the chunk starts with a record; a continuation line here gives 0.
        String firstFullEntry = (String)alist.getFirst();
        return (getDateFromLine(firstFullEntry));
    }

    /*
      the last several entries might be multiline
      thats why iterate till we find something valid. 
    */ 
    protected long getLastDate() throws AdminException {
        LinkedList alist = (LinkedList) readLastChunk();
        String itr = null;
        long retVal =0;
        for (int i = alist.size()-1; i >=0; --i) {
            itr = (String) alist.get(i);
            retVal = getDateFromLine(itr);
            if (retVal > 0)
                break;
        }
        return (retVal);
    }


    /*
      the first several entries might be multiline
      thats why iterate till we find something valid.
    */
    protected long getFirstDateInList(LinkedList alist) throws AdminException {
        String itr = null;
        long retVal = 0;
        for (int i = 0; i < alist.size(); ++i) {
            itr = (String) alist.get(i);
            retVal = getDateFromLine(itr);
            if (retVal > 0)
                break;
        }
        return retVal;
    }

    protected long getLastDateInList(LinkedList alist) throws AdminException {
        String itr = null;
        long retVal = 0;
        for (int i = alist.size()-1; i >=0; --i) {
            itr = (String) alist.get(i);
            retVal = getDateFromLine(itr);
            if (retVal > 0)
                break;
        }
        return retVal;
    }

    /*
      Multiline error log contents needs to go through the following cycle:
      -> Identify the start of the multiline
      -> Identify the end of the multiline
      -> if we need to filter results based on the log serverity level then
         filtering should be done at this level. (If multiline then there
         should be consistency i.e. if one multiline is valid then all should
         be valid, otherwise who knows if the log belongs to the valid thread
         ..)
      -> Get the last element till the end of multiline entity, start the cycle from
         step 1 again
    */
    protected void addToFinalList(LinkedList source, LinkedList dest,
                                  boolean atLast, String severity,
                                  boolean keepInMemory)
                            throws AdminException {

        boolean multiline = false;
        boolean lineAdded = true;
        String extraInfo = null;
        int resultIndx = 0;
        int currentErrorLogSeverity = -1;
        int debugErrorLogSeverity = -1;

        Object[] currentLine = null;
        String currentThread = null;
        
        StringBuffer mulinesb = new StringBuffer();
        // An unknown level name, including "0", gives -1, which turns severity filtering off.
        debugErrorLogSeverity = getSeverityIndex(severity);
        if (atLast) resultIndx = dest.size();

        ListIterator resultIterator = source.listIterator();        

        while (resultIterator.hasNext()) {
            currentLine = null;
            currentThread = (String)resultIterator.next();
            boolean isNewRecord = isNewRecord(currentThread);
            if (isNewRecord && (debugErrorLogSeverity >= 0 || keepInMemory)) {
                currentLine = parseLine(currentThread);
            }
            
            if (!isNewRecord) {
                // we could be dealing with multiline
                // or just responses to earlier log
                // in either case just append it to the
                // prev entry ... we dont know how lond
                // these can continue ...
                if (lineAdded) {
                    multiline = true;
                    mulinesb.append("\n" + currentThread);
                }
                continue;                    
            } 

            // take over the extra info left from the previous chunk
            if (resultIndx == 0 && !atLast && _extraInfo != null && lineAdded) {
                extraInfo = _extraInfo;
                _extraInfo = null;
            }

            // otherwise make a decision and add the multine
            // first

            if (isNewRecord && multiline && lineAdded) {
                // we are at the start of a new request, but we have
                // a multiline, it has to be that we have encountered
                // the last line for the previous entry 
                if (resultIndx == 0) {
                    // the last line was the first being added
                    // to the dest. so just append this to
                    // _extraInfo of this object (which might have something).
                    // note we might have scanned more lines that belong to
                    // this _extrainfo.
                    if (!atLast)
                        _extraInfo = mulinesb.toString();
                } else {
                    appendExtraInfo(dest, resultIndx,
                                    mulinesb.toString(),
                                    keepInMemory);
                }
                multiline = false;
                mulinesb = new StringBuffer();
            }
            lineAdded = false;
            if (debugErrorLogSeverity >= 0)
                currentErrorLogSeverity =
                    getSeverityIndex((String)currentLine[1]);
            
            // if it reaches here then we have received
            // a new entry, do the last processing on the
            // prev line. 
                if ((debugErrorLogSeverity < 0) ||
                    (currentErrorLogSeverity >= debugErrorLogSeverity)) {

                    if (keepInMemory) dest.add(resultIndx++, currentLine);
                    else dest.add(resultIndx++, currentThread);
                    lineAdded = true;
                }
        }

        // if currentLine was added to the final list then
        // the last line might also have some extra info,
        // together with the extra info taken over from the previous chunk
        if (lineAdded) {
            String extraEntry = "";
            if (multiline) extraEntry = mulinesb.toString();
            if (extraInfo != null)
                    extraEntry += extraInfo;
            
            if (extraEntry.length() > 0) {
                appendExtraInfo(dest, resultIndx, extraEntry,
                                keepInMemory);
            }
        }
    }

    /**
     * The entry at resultIndx-1 is the last one added. For arrays the text replaces slot 3; for
     * strings it is appended.
     */
    private void appendExtraInfo(LinkedList dest,
                                    int resultIndx, String extrastring,
                                    boolean keepInMemory) {
        if (keepInMemory) {
            Object[] obArr = (Object[])dest.get(resultIndx-1);
            obArr[3] = extrastring;
            dest.remove(resultIndx - 1);
            dest.add(resultIndx - 1, obArr);
        } else {
            String temp = (String)dest.get(resultIndx - 1);
            temp += extrastring;
            dest.remove(resultIndx - 1);
            dest.add(resultIndx - 1, temp);
        }
    }

    protected void addHeader(LinkedList result) {
        // Four columns, matching the slots filled by parseLine.
        result.add(0, new String[] {("log-time-stamp"),
                                    ("severity"),
                                    ("error-msg"),
                                    (""
       )});
    }

    private boolean isNewRecord(String alogLine) {
        boolean retVal = false;
        if (alogLine.startsWith("[")) {
            retVal = true;
        }
        
        return retVal;
    }

    /**
     * Expects "[timestamp] severity " followed by text in which characters 1 to 5 are read and the
     * message starts at offset 9.
     */
    private Object[] parseLine(String alogLine) throws AdminException
    {
        Object[] retLine = new Object[4];

        int next = alogLine.indexOf("]");
        String timestamp = alogLine.substring(1,next);

        alogLine = alogLine.substring(next +2);
        next = alogLine.indexOf(" ");
        String severity = alogLine.substring(0,next);

        alogLine = alogLine.substring(next + 1);
        String extraInfo = alogLine.substring(1,6);
        String msg =  alogLine.substring(9);
         
        retLine[0] = getDate(timestamp);
        retLine[1] = severity;
        retLine[2] = msg;
        retLine[3] = null; // there is no map for this
        return retLine;
    }

    /*
      lines that do not start with a timestamp give 0,
      so callers can skip them.
    */
    protected long getDateFromLine(String alogLine) throws AdminException {
        long retVal = 0;

        if (alogLine.startsWith("[")) {
            retVal = getLongDate(alogLine.substring(1,
                                        alogLine.indexOf("]")));
        }
        return retVal;
    }

    /**
     * Unparseable text raises a ParseException naming the log file; a NumberFormatException
     * becomes an AdminException.
     */
    public long getLongDate(String myDate) throws AdminException {
        long retVal = 0;
        try {
            retVal = (sdf.parse(myDate)).getTime();
        } catch (NumberFormatException nfe) {
            throw  new AdminException(51, 
                                "util.common.invalid_date" ,  new Object[]{myDate});
        } catch (ParseException pe) {
            Util.logit( pe );
            throw  new com.sun.web.admin.exceptions.ParseException
                (83, 
                 "util.common.unable_to_parse_date_in_logfile" , myDate,
                   logFilePath);
        }
        return retVal;
    }

    /**
     * The lookup is case-insensitive; names not in the table give -1.
     */
    public static int getSeverityIndex(String level) {

        int retVal = -1;
        String level2 = level.toUpperCase();
        if (null == logLevels.get(level2)) {
            return retVal;
        } else {
            return logLevels.get(level2).intValue();
        }

    }

    /**
     * A higher number means more severe, from FINEST at 0 to STARTUP FAILURE at 9.
     */
    private static final HashMap constructIndexHashMap() {

        HashMap retVal = new HashMap();

        retVal.put("STARTUP FAILURE", Integer.valueOf("9"));
        retVal.put("CATASTROPHE", Integer.valueOf("8"));
        retVal.put("SECURITY", Integer.valueOf("7"));
        retVal.put("CONFIG", Integer.valueOf("6"));
        retVal.put("FAILURE", Integer.valueOf("5"));
        retVal.put("WARNING", Integer.valueOf("4"));
        retVal.put("INFO", Integer.valueOf("3"));
        retVal.put("FINE", Integer.valueOf("2"));
        retVal.put("FINER", Integer.valueOf("1"));
        retVal.put("FINEST", Integer.valueOf("0"));

        return retVal;
    }
}
