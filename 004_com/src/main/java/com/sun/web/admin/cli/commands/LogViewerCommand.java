/*
 * Fetches access or error log records through the descriptor's operation and prints them. validate
 * checks the status code for getAccessLog, the severity for getErrorLog, and the record count for
 * both before running the shared checks. getParamsInfo replaces the argument slots at indexes 3
 * and 4 with start and end times in epoch milliseconds, parsed with the default pattern or the one
 * in the log_date_format variable, and sets the last argument to TRUE when tokenizing is on.
 * displayResult treats a one-element list as a header with no records.
 */
package com.sun.web.admin.cli.commands;

import com.sun.web.admin.cli.shelladapter.EnvHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * wadm logviewer [OPTIONS]  [SEVERITY] [status code] OPERAND.
 *
 */

public class LogViewerCommand extends GenericCommand {

    static private final String OP_GET_ACCESS_LOG = "getAccessLog";
    static private final String OP_GET_ERROR_LOG = "getErrorLog"; 

    private static final String SEVERITY = "log-level";
    private static final String NUM_RECORDS = "num-records";
    private static final String STATUS_CODE = "status-code";

    private static final String [] LOG_LEVELS = { 
        "all", "catastrophe" , "security", "config", 
        "failure", "warning", "info", "fine", "finer", 
        "finest"
    };

    private static final String DATE_FORMAT = "MM/dd/yyyy:HH:mm:ss";
    /**
     * The instance's parser is replaced in getParamsInfo when log_date_format is set, so
     * getLongDate must run after that step to use the chosen pattern.
     */
    private SimpleDateFormat _sdf = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Fixed positions of the start and end dates in the descriptor's params; whatever
     * getParamsInfo produced there is overwritten.
     */
    private static final int START_DATE = 3;
    private static final int END_DATE  = 4;

    public LogViewerCommand() { }

    public void validateSeverity() throws Exception {
        String severity = getOption(SEVERITY);
        if (severity == null) {
            // default value . No need to validate.
            return;
        }
        // The match ignores case, so "WARNING" and "warning" both pass; any value not in
        // LOG_LEVELS is rejected with code 17.
        for (String s:LOG_LEVELS) {
            if (severity.equalsIgnoreCase(s)) {
                // No need to validate further.
                return;
            }
        }
        throw new WadmException(message("logviewercommand.invalid_severity"),
            17);
    }

    private int validateStatusCode() throws Exception {
        String code = getOption(STATUS_CODE);
        if (code == null) {
            // default value . No need to validate.
            return 0;
        }
        try {
            // A non-numeric value such as "abc" raises a WadmException with code 17; when the
            // option is absent the result is 0.
            return Integer.parseInt(code);
        } catch (NumberFormatException nfe) {
            throw new WadmException(message("logviewercommand.invalid_status_code"),
            17);
        }
    }

    private void validateNumRecords()
     throws Exception {

        int numRecords = 0;
        String num =  getOption(NUM_RECORDS);

        if (num == null) { 
            // default value . No need to validate.
            return;
        }

        try { 
            numRecords = Integer.parseInt(num);
            // The value must be a positive integer: "0" and "-5" fail here and "abc" fails in the
            // parse, each with the same message and code 17.
            if (numRecords <= 0)
                throw new WadmException(message("logviewercommand.invalid_no_of_records"),
                    17);
        } catch (NumberFormatException nfe) {
            // Simply input a integer number
            throw new WadmException(message("logviewercommand.invalid_no_of_records"),
            17);
        }
    }

    public void validate()
        throws Exception
    {
        // A third operation name skips both checks but still gets the record count and shared
        // checks.
        if (getOperationName().equals(OP_GET_ACCESS_LOG)) 
            validateStatusCode();
        else if (getOperationName().equals(OP_GET_ERROR_LOG)) 
            validateSeverity();

        validateNumRecords();
        super.validate();
    }

    /**
     * we print the header and then the rest of the records in the logs.
     *
     */
    public Message displayResult(Object result)
        throws Exception
    {
        // A null result prints nothing, and NoMessage is returned in every case.
        if (result != null) {
            List resList = (List)result;
            if (resList.size() > 1) { // first entry is header.
                super.displayResult(result);
            } else { 
                out(message("logviewercommand.no_record_found"));
            }
        }

        return Message.NoMessage;
     }

/**
 * Convert the string dates to longs having taken care of input formats.
 *
 */
    protected Object[] getParamsInfo() throws Exception {
        Object [] paramsInfo = super.getParamsInfo();

        String fmt =  EnvHolder.var("log_date_format");

        if (fmt == null) {
            fmt = DATE_FORMAT;
        } else {
            // An invalid pattern makes SimpleDateFormat throw
            // IllegalArgumentException.
            _sdf = new SimpleDateFormat(fmt);
        }

        // An absent date option gives 0, so 0 means that no bound was given.
        long start_date = getLongDate(getOption("start-date"));
        long end_date = getLongDate(getOption("end-date"));

        // The order check runs only when an end date was given; with a start date and no end date,
        // any start is accepted.
        if ( (end_date > 0) && (start_date > end_date)) {
            throw new WadmException(message("logviewercommand.invalid_date"),
                    17);
        }
        paramsInfo[START_DATE] = start_date;
        paramsInfo[END_DATE] = end_date;
        
        if (EnvHolder.tokenize()) {
            // The last parameter slot is used as the tokenize flag and is set only when tokenizing
            // is on; otherwise it keeps the value from the descriptor.
            paramsInfo[paramsInfo.length - 1] = Boolean.TRUE;
        }

        return paramsInfo; 
    }

    private long getLongDate(String sdate) throws Exception {
       
        if (sdate == null)
            return 0; 

        try {
            // With the default pattern the input must look like MM/dd/yyyy:HH:mm:ss; the parse
            // result is converted to milliseconds since the epoch.
            Date date = _sdf.parse(sdate);
            return date.getTime();
        } catch (IllegalArgumentException ie) {
            throw new WadmException(message("logviewercommand.invalid_date_format"), 17);
        } catch (ParseException pe) {
            // A string that does not match the pattern keeps the parser's own message and uses
            // code 44, not the date-format code 17.
            throw new WadmException(pe.getMessage(), 44);
        } 

    }

}
