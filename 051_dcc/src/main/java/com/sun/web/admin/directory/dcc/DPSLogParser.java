/*
 * Parses single lines of a DPS access or error log into LogData records, using a
 * character-by-character state machine that fills reusable per-field buffers. parseLine checks the
 * log type, empties the buffers and hands the line to parseAccessLine or parseErrorLine. Each of
 * these walks the STATE_* values from the leading seconds token through date, time, source and
 * message type to the free-text detail. State is kept between calls: a line counter that reset
 * restarts, and the previous result, from which a line without a numeric leading token takes its
 * header fields, so lines must be fed in file order through one instance.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * The parser for DPS log lines.
 */
class DPSLogParser implements ILogParser
{
    /**
     * The last performed parsing.
     */
    private LogData _lastLogData;

    /**
     * Per-field accumulators shared by both scanners; parseLine empties all of them before each
     * line. The capacities given to some are only initial sizes and do not limit field length.
     */
    private StringBuffer _dateInSeconds = new StringBuffer();
    private StringBuffer _date = new StringBuffer();
    private StringBuffer _time = new StringBuffer();
    private StringBuffer _messageType = new StringBuffer();
    private StringBuffer _source = new StringBuffer();
    private StringBuffer _connectionNumber = new StringBuffer(8);
    private StringBuffer _operationNumber = new StringBuffer(8);
    private StringBuffer _messageId = new StringBuffer(8);
    private StringBuffer _detail = new StringBuffer(80);

    /**
     * Zero-based index of the next line, copied into LogData.logLineNumber and advanced only when
     * a scanner runs to its end, so a line whose scan throws does not advance it.
     */
    private int _logLineNumber = 0;

    /**
     * States in the order a well-formed line visits them; the error-line scanner never enters
     * states 6 to 8 and goes from the message type straight to the detail.
     */
    private static final int STATE_START = 0;
    private static final int STATE_DATE_IN_SECONDS = 1;
    private static final int STATE_DATE = 2;
    private static final int STATE_TIME = 3;
    private static final int STATE_SOURCE = 4;
    private static final int STATE_MESSAGE_TYPE = 5;
    private static final int STATE_CONN_NUMBER = 6;
    private static final int STATE_OP_NUMBER = 7;
    private static final int STATE_MSG_ID = 8;
    private static final int STATE_DETAIL = 9;

    /**
     * Constructor.
     */
    public DPSLogParser()
    {
    }


    /**
     * Reset for new parsing.
     */
    public void reset()
    {
        // Only the counter restarts; _lastLogData is kept, so a first line without a numeric token
        // after reset still inherits header fields from the last line parsed before it.
        _logLineNumber = 0;
    }


    /**
     * Parse the line.
     * @param line the line to parse.
     * @param logType the type of the log.
     * @param serverID the id of the server that originated the log file.
     * @return data until parsed till now
     */
    public LogData parseLine(String line, int logType, String serverID)
    {
        LogData logData = new LogData();
        StringBuffer buffer = new StringBuffer(line);
        int bufferLength = buffer.length();

        // Fill in the log type (0: access, 1: error)
        if (logType == 0) {
            logData.logType = 0;
        } else if (logType == 1) {
            logData.logType = 1;
        } else {
            // Any other type is rejected before the buffers or _lastLogData are touched.
            throw new IllegalArgumentException("Unknown log type");
        }

        // Fill in the server
        logData.server = serverID;

        // Clear the old data
        _dateInSeconds.delete(0, _dateInSeconds.length());
        // Without this clearing, fields would concatenate across calls, because the buffers are
        // fields reused from the previous line.
        _date.delete(0, _date.length());
        _time.delete(0, _time.length());
        _messageType.delete(0, _messageType.length());
        _source.delete(0, _source.length());
        _connectionNumber.delete(0, _connectionNumber.length());
        _operationNumber.delete(0, _operationNumber.length());
        _messageId.delete(0, _messageId.length());
        _detail.delete(0, _detail.length());

        // Any runtime failure inside a scanner, for example charAt running past the end of a short
        // line during a look-ahead, is logged and swallowed. The LogData then holds only the log
        // type and server, since the fields are copied after the scan loop, and the counter does
        // not advance.
        try {
            // Parse the line depending on the type
            if (logType == 0) {
                parseAccessLine(buffer, logData);
            } else {
                parseErrorLine(buffer, logData);
            }
        } catch (Exception ex) {
	    ViewBeanUtils.debug("DPSLogParser.parseLine: error parsing " + line);
            ViewBeanUtils.debug(ex);
        }

        // Even a line that failed to scan becomes the template for following continuation lines.
        _lastLogData = logData;

        return logData;
    }


    /**
     * Parse an access line.
     * @param buffer this buffer contains the text from the file.
     * @param logData the structure that will hold the data.
     */
    private void parseAccessLine(StringBuffer buffer, LogData logData)
    {
        int bufferLength = buffer.length();
        char character;
        int state = STATE_START;

        // Example: for 100 [D:10:00:00 Z] - S - M - conn=5 op=2 msgid=3 text the scan gives
        // seconds 100, date D, time 10:00:00 Z, source S, type M, connection 5, operation 2,
        // message id 3 and detail text. Several states move index themselves, and the loop
        // increment then steps once more.
        for (int index=0; index < bufferLength; index++) {
            character = buffer.charAt(index);

            switch (state) {
                case STATE_START:
                    if (!Character.isWhitespace(character)) {
                        state = STATE_DATE_IN_SECONDS;
                        _dateInSeconds.append(character);
                    }
                    break;

                case STATE_DATE_IN_SECONDS:
                    // Whitespace inside the first token is dropped rather than ending it; only '['
                    // ends it, so a non-numeric first token is kept whole and later fails
                    // Integer.parseInt.
                    if (character == '[') {
                        state = STATE_DATE;
                    } else if (!Character.isWhitespace(character)) {
                        _dateInSeconds.append(character);
                    }
                    break;

                case STATE_DATE:
                    // Only the first colon ends the date; later colons stay in the time text.
                    if (character == ':') {
                        state = STATE_TIME;
                    } else {
                        _date.append(character);
                    }
                    break;

                case STATE_TIME:
                    // After ']' index skips to the next dash and one past it, so with the loop
                    // increment the source starts two characters after the dash.
                    if (character == ']') {
                        index++;
                        while(buffer.charAt(index) != '-') {
                            index++;
                        }
                        index++;
                        state = STATE_SOURCE;
                    } else {
                        _time.append(character);
                    }
                    break;

                case STATE_SOURCE:
                    if (character == '-') {
                        trimEnd(_source);
                        index++;
                        state = STATE_MESSAGE_TYPE;
                    } else {
                        _source.append(character);
                    }
                    break;

                case STATE_MESSAGE_TYPE:
                    if (character == '-') {
                        trimEnd(_messageType);
                        // index now sits on the space after the dash, so the look-ahead reads
                        // conn= at offsets 1 to 5; on a match index lands on '=' and the loop
                        // increment reaches the first digit.
                        index++;

                        // Check if conn exists
                        if (buffer.charAt(index+1) == 'c' &&
                            buffer.charAt(index+2) == 'o' &&
                            buffer.charAt(index+3) == 'n' &&
                            buffer.charAt(index+4) == 'n' &&
                            buffer.charAt(index+5) == '=' ) {
                            state = STATE_CONN_NUMBER;
                            index = index + 5;
                        } else {
                            // Without conn= index steps back onto the dash, so the detail starts
                            // with the space that follows it.
                            index--;
                            state = STATE_DETAIL;
                        }
                    } else {
                        _messageType.append(character);
                    }
                    break;

                case STATE_CONN_NUMBER:
                    // Whitespace ends the number, and only digits and '-' are kept, so 12a gives
                    // 12. If op= does not follow, the whitespace is consumed and the detail starts
                    // at the next character.
                    if (Character.isWhitespace(character)) {

                        // Check if op exists
                        if (buffer.charAt(index+1) == 'o' &&
                            buffer.charAt(index+2) == 'p' &&
                            buffer.charAt(index+3) == '=') {
                            state = STATE_OP_NUMBER;
                            index = index + 3;
                        } else {
                            state = STATE_DETAIL;
                        }
                    } else if ((character >= '0' && character <= '9') || character == '-') {
                        _connectionNumber.append(character);
                    }
                    break;

                case STATE_OP_NUMBER:
                    // Same look-ahead pattern as for conn=, here for msgid= at offsets 1 to 6.
                    if (Character.isWhitespace(character)) {

                        // Check if Msg ID
                        if (buffer.charAt(index+1) == 'm' &&
                            buffer.charAt(index+2) == 's' &&
                            buffer.charAt(index+3) == 'g' &&
                            buffer.charAt(index+4) == 'i' &&
                            buffer.charAt(index+5) == 'd' &&
                            buffer.charAt(index+6) == '=') {
                            state = STATE_MSG_ID;
                            index = index + 6;
                        } else {
                            state = STATE_DETAIL;
                        }
                    } else if ((character >= '0' && character <= '9') || character == '-') {
                        _operationNumber.append(character);
                    }
                    break;

                case STATE_MSG_ID:

                    // An optional dash after the message id is skipped: with one, the detail
                    // starts two characters after the dash; without one, index steps back so the
                    // detail starts right after the whitespace.
                    if (Character.isWhitespace(character)) {

                        // Check for "-"
                        index++;
                        character = buffer.charAt(index);
                        if (character == '-') {
                            index++;
                        } else {
                            index--;
                        }
                        state = STATE_DETAIL;
                    } else if ((character >= '0' && character <= '9') || character == '-') {
                        _messageId.append(character);
                    }
                    break;

                case STATE_DETAIL:
                    _detail.append(character);
                    break;
            }
        }

        // If the date in seconds cannot be parsed, the line is treated as a
        // continuation: the header data of the last parsed line is reused.
        try
        {
             // The fields are set before parseInt so a well-formed line takes all of them from
             // itself; parseInt fails on an empty, non-numeric or out-of-int-range token.
             logData.date = _date.toString() + " " + _time.toString();
            logData.messageType = _messageType.toString();
            logData.source = _source.toString();
            logData.connectionNumber = _connectionNumber.toString();
            logData.operationNumber = _operationNumber.toString();
            logData.messageId = _messageId.toString();
            logData.detail = _detail.toString();
            logData.dateInSeconds = Integer.parseInt(_dateInSeconds.toString());
        }
        catch (NumberFormatException nfe)
        {
             // A continuation line replaces every header field with the previous result's but
             // keeps its own detail; with no previous result only the seconds become 0 and this
             // line's parsed fields stay.
             if (_lastLogData != null)
             {
                  logData.dateInSeconds = _lastLogData.dateInSeconds;
                  logData.date = _lastLogData.date;
                  logData.messageType = _lastLogData.messageType;
                  logData.source = _lastLogData.source;
                  logData.connectionNumber = _lastLogData.connectionNumber;
                  logData.operationNumber = _lastLogData.operationNumber;
                  logData.messageId = _lastLogData.messageId;
             }
             else
             {
                  logData.dateInSeconds = 0;
             }
        }
        logData.logLineNumber = _logLineNumber;

        _logLineNumber++;
    }


    /**
     * Parse an error line.
     * @param buffer this buffer contains the text from the file.
     * @param logData the structure that will hold the data.
     */
    private void parseErrorLine(StringBuffer buffer, LogData logData)
    {
        int bufferLength = buffer.length();
        char character;
        int state = STATE_START;

        // Same scanner as for access lines up to the message type; the dash after the message type
        // leads straight to the detail.
        for (int index=0; index < bufferLength; index++) {
            character = buffer.charAt(index);

            switch (state) {
                case STATE_START:
                    if (!Character.isWhitespace(character)) {
                        state = STATE_DATE_IN_SECONDS;
                        _dateInSeconds.append(character);
                    }
                    break;

                case STATE_DATE_IN_SECONDS:
                    if (character == '[') {
                        state = STATE_DATE;
                    } else if (!Character.isWhitespace(character)) {
                        _dateInSeconds.append(character);
                    }
                    break;

                case STATE_DATE:
                    if (character == ':') {
                        state = STATE_TIME;
                    } else {
                        _date.append(character);
                    }
                    break;

                case STATE_TIME:
                    if (character == ']') {
                        index++;
                        while(buffer.charAt(index) != '-') {
                            index++;
                        }
                        index++;
                        state = STATE_SOURCE;
                    } else {
                        _time.append(character);
                    }
                    break;

                case STATE_SOURCE:
                    if (character == '-') {
                        trimEnd(_source);
                        index++;
                        state = STATE_MESSAGE_TYPE;
                    } else {
                        _source.append(character);
                    }
                    break;

                case STATE_MESSAGE_TYPE:
                    if (character == '-') {
                        trimEnd(_messageType);
                        index++;
                        state = STATE_DETAIL;
                    } else {
                        _messageType.append(character);
                    }
                    break;

                case STATE_DETAIL:
                    _detail.append(character);
                    break;
            }
        }

        try
        {
                 logData.date = _date.toString() + " " + _time.toString();
            logData.messageType = _messageType.toString();
            logData.source = _source.toString();
            logData.detail = _detail.toString();
            logData.dateInSeconds = Integer.parseInt(_dateInSeconds.toString());
        }
        catch (NumberFormatException nfe)
        {
             // Here only seconds, date, message type and source are inherited.
             if (_lastLogData != null)
             {
                  logData.dateInSeconds = _lastLogData.dateInSeconds;
                  logData.date = _lastLogData.date;
                  logData.messageType = _lastLogData.messageType;
                  logData.source = _lastLogData.source;
             }
             else
             {
                  logData.dateInSeconds = 0;
             }
        }
        // Set after the fallback, so these fields never inherit values, even when the previous
        // result came from an access line.
        logData.connectionNumber = "NotApplicable";
        logData.operationNumber = "NotApplicable";
        logData.messageId = "NotApplicable";

        logData.logLineNumber = _logLineNumber;

        _logLineNumber++;
    }


    /**
     * Deletes the white spaces from the end of the buffer.
     * @param buffer the buffer to trim in place.
     */
    private void trimEnd(StringBuffer buffer)
    {
        while ( Character.isWhitespace(buffer.charAt(buffer.length()-1)) ) {
            buffer.deleteCharAt(buffer.length()-1);
        }
    }
}
