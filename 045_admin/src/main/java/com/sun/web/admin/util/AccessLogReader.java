package com.sun.web.admin.util;

import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.exceptions.ParseException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Reads an access log whose entries are laid out by a whitespace-separated field list, normally
 * given on a first line of the form "format=...".
 */
public class AccessLogReader extends LogReader {
    private static final String FORMAT               = "format=";

    private static final String SYSDATE              = "SYSDATE";
    private static final String CLF_STATUS           = "srvhdrs.clf-status";
    private static final String PERCENT_SIGN         = "%";
    private static final String SPACE                = " ";
    private String[]  _paramArr      = null;

    private int dateIndx = -1;
    private int statIndx = -1;


    /**
     * A format line in the file takes precedence over configuredLogFormat; if neither exists,
     * construction fails with an AdminException.
     */
    public AccessLogReader( File logFile , SimpleDateFormat sdf,
                            String configuredLogFormat) throws AdminException {

        super(logFile, sdf);

        String tempFormat = getLogFormat();
        if ((tempFormat == null) && (configuredLogFormat == null))
            throw new AdminException(51 , 
                                     "util.accesslogreader.log_format_error");
        else if ((tempFormat == null) ) tempFormat = configuredLogFormat;

        // Each token is one field, and its position is the index used in every array that
        // parseLine returns.
        _paramArr = tempFormat.split("\\s+");

        // Both indexes stay -1 when no token names the field; if several tokens match, the last
        // one wins.
        for (int i=0; i< _paramArr.length; ++i) {
            if (_paramArr[i].indexOf(SYSDATE) != -1) dateIndx = i;
            else if (_paramArr[i].indexOf(CLF_STATUS) != -1) statIndx = i;
        }
    }

    public String[] getparamArr() {
	    return _paramArr;
    }
    /**
     * Rewinds to the start of the file and returns the text after "format=", or null when the file
     * is empty or the first line lacks that prefix.
     */
    private String getLogFormat() throws AdminException {

        String logFormat = null;
        // the first line in the
        // access.log file should be the
        // list of logged parameters
        // represented by CLF format
        try {
            setFilePointerToStart();
            logFormat = logFile.readLine();
            if (logFormat == null)
                return null;
            logFormat = logFormat.trim();

            // return null if the first line
            // does not start with "format="
            if (!logFormat.startsWith(FORMAT))
                return null;
            else
                logFormat = logFormat.substring(FORMAT.length());
        } catch (IOException ioe) {
            Util.logit(ioe);
            throw new AdminException(33, "util.accesslogreader.unable_to_get_log_format");
        }

        return logFormat;
    }

    protected long getFirstDate() throws AdminException {
        LinkedList alist = (LinkedList) readFirstChunk();
        // Index 1 skips the format line, which is element 0 of the first chunk.
        String firstFullEntry = (String)alist.get(1);
        return getDateFromLine(firstFullEntry);
    }

    protected long getLastDate() throws AdminException {
        LinkedList alist = (LinkedList) readLastChunk();
        String lastFullEntry = (String)alist.getLast();
        return getDateFromLine(lastFullEntry);
    }

    protected long getFirstDateInList(LinkedList alist) throws AdminException {
        String temp = null;
        // start from index 1 , because the first
        // item in the list is the raw log format
        // and cannot be parsed with the CLF format
        temp = (String)alist.get(1);
        return getDateFromLine(temp);
    }

    protected long getLastDateInList(LinkedList alist) throws AdminException {
        String temp = null;
        temp = (String)alist.get(alist.size() - 1);
        return getDateFromLine(temp);
    }


    protected void addToFinalList(LinkedList source,
                                  LinkedList dest, boolean atLast,
                                  String severity,
                                  boolean keepInMemory)
                              throws AdminException {

        int resultIndx = 0;
        // With atLast the entries go after the existing ones; otherwise they go to the front,
        // keeping their source order.
        if (atLast) resultIndx = dest.size();

        ListIterator resultIterator = source.listIterator();        
        while (resultIterator.hasNext()) {
            String currentThread = (String)resultIterator.next();
            Object currentLine[] = null;
            // A line is only parsed when a status filter is active or parsed arrays are kept;
            // severity "0" means no filter.
            if (keepInMemory || !(severity.equals("0"))) {
                currentLine = parseLine(currentThread);
                // lines that cannot be parsed (such as the format line) are skipped
                if (currentLine == null) {
                    continue;
                }
            }
            // The filter is a plain string match on the clf-status field, for example "404".
            if ( severity.equals("0") ||
                 severity.equals(currentLine[statIndx])) {

                if (keepInMemory)
                    dest.add(resultIndx++, currentLine);
                else
                    dest.add(resultIndx++, currentThread);
            }
        }
    }

    /**
     * The header row is the format token array, so its columns line up with the parsed arrays.
     */
    protected void addHeader(LinkedList result) {
        result.add(0, _paramArr);
    }

    /**
     * Returns null for a null line or the format line; otherwise returns one value per format
     * token, with the date field turned into a Date. Throws ParseException when the line does not
     * fit the format.
     */
    private Object[] parseLine(String alogLine) throws AdminException {
        Object[] retObjectArr   = null;
        String myCurrAccessLine = null;
        String lastparam        = SPACE;
        String matchchar        = "\"";

        if (alogLine == null) return null;
        myCurrAccessLine = alogLine.trim();
        // if the log line begins with format= we have to ignore this entry
        if (myCurrAccessLine.startsWith(FORMAT)) return null;
        int paramLen = _paramArr.length;            
        int jks = 0;
        retObjectArr = new Object[paramLen];
        
        String param = null;
        String termChar = null;
        for(int indx =0; indx < paramLen; indx++){
            int k = 0;
            // the last field also needs a terminating SPACE
            if (indx == (paramLen - 1)) {
                // A trailing space gives the last field a terminator to find.
                myCurrAccessLine += SPACE;
            }
            param = _paramArr[indx];
            // position of the percent sign in the parameter
            k = param.indexOf(PERCENT_SIGN);
            
            // if k < 0 it means that the param is an extralog
            // assuming that we have been given an accurate clf format
            if (k < 0) {
                // A token without "%" is literal text, so skip past its first occurrence in the
                // line.
                myCurrAccessLine = myCurrAccessLine.substring
                    (myCurrAccessLine.indexOf(param) + param.length());
                myCurrAccessLine = myCurrAccessLine.trim();
            } else {
                // "%a%" ends at a space, while "%a%]" ends at "] ", which is the text after the
                // last "%" plus a space.
                if (k == 0){
                    termChar = SPACE;
                } else {
                    int k2;
                    k2 = param.lastIndexOf(PERCENT_SIGN);
                    termChar =
                        param.substring(k2 + 1) + SPACE;
                }
                jks = 0;
                // if the delimiting character is " then we have to match the remaining characters
                if (termChar.equals(matchchar + SPACE)) {
                    if (!myCurrAccessLine.startsWith(matchchar)) {
                        throw new ParseException(33, 
                                                    "util.accesslogreader.unable_to_parse_log_format");
                    }

                    // the field ends at the first terminator after which
                    // the quote characters seen so far are balanced
                    String tempString = myCurrAccessLine;
                    int totalMatches = 0;
                    // A quoted field ends at the first '" ' after which the count of quotes seen
                    // is even. For '"x "y" z" 200', the first '" ' leaves 3 quotes, so scanning
                    // continues. The next '" ' brings the total to 4, and the field is '"x "y"
                    // z"'.
                    while ((k = tempString.indexOf(termChar)) > 0) {
                        // now look for matchchar characters between 0 and matchIndx inclusive
                        String compString = tempString.substring(0,k+1);
                        int jk = -1;
                        int matchCounter = 0;
                        while ((jk = compString.indexOf(matchchar, jk+1)) != -1) {
                            // count the quote characters
                            matchCounter++;
                        }

                        jks += k + 1;
                        totalMatches += matchCounter;
                        if ((totalMatches % 2) == 0) break;
                        else {
                            tempString = tempString.substring(k + 1);
                        }

                    }
                } else {
                    // The cut below keeps the first character of the terminator; the trim only
                    // strips the spaces.
                    jks = myCurrAccessLine.indexOf(termChar);
                }
                String currentField = myCurrAccessLine.substring(0, jks + 1);
                currentField = currentField.trim();
                myCurrAccessLine =
                    myCurrAccessLine.substring(jks + 1);
                myCurrAccessLine = myCurrAccessLine.trim();

                if (indx == dateIndx) {
                    retObjectArr[indx] = getDate(currentField);
                } else {
                    retObjectArr[indx] = currentField;
                }
            }
        }

        // anything left over means the line did not match the format
        // note we did a trim on the string so it should be 0
        if ((myCurrAccessLine != null) && (myCurrAccessLine.length() > 0)) {
            throw new ParseException(33,
                                        "util.accesslogreader.unable_to_parse_log_format");
        }
        return retObjectArr;
    }

    /**
     * Gives 0 when parseLine skips the line.
     */
    protected long getDateFromLine(String alogLine) throws AdminException {
        Object[] myAccessLogMsg;
        long retVal = 0;
        myAccessLogMsg = parseLine(alogLine);
        if ((myAccessLogMsg != null) && (myAccessLogMsg.length > dateIndx))
            retVal = ((Date)myAccessLogMsg[dateIndx]).getTime();
        return retVal;
    }
}
