/*
 * Parses one line at a time of an access log (type 0) or error log (type 1) into a LogData record
 * with a character-driven state machine. parseLine clears the shared field buffers and dispatches
 * to parseAccessLine or parseErrorLine. Each of these walks the line once, appending characters to
 * the current state's buffer and switching state at brackets, spaces and dashes. When the leading
 * seconds field is not a number, the header fields are copied from the previous parsed record.
 * Each record gets a running line number that reset() sets back to zero.
 */
package com.sun.web.admin.directory.dcc;

class DSLogParser implements ILogParser {
    /**
     * Record returned by the previous parseLine call; it supplies header fields for lines whose
     * seconds field does not parse, and reset() leaves it unchanged.
     */
    private LogData _lastLogData;
    /**
     * Scratch buffers, one per field, cleared at the start of every parseLine call; because every
     * call reuses them, calls on one instance must not overlap.
     */
    private StringBuffer _dateInSeconds = new StringBuffer();
    private StringBuffer _date = new StringBuffer();
    private StringBuffer _messageType = new StringBuffer();
    private StringBuffer _source = new StringBuffer();
    private StringBuffer _connectionNumber = new StringBuffer(8);
    private StringBuffer _operationNumber = new StringBuffer(8);
    private StringBuffer _messageId = new StringBuffer(8);
    private StringBuffer _detail = new StringBuffer(80);

    /**
     * Zero-based count of lines parsed since construction or the last reset; each record receives
     * the value before it is incremented.
     */
    private int _logLineNumber = 0;

    /**
     * Parser states; the access path never enters STATE_MESSAGE_TYPE or STATE_SOURCE, which only
     * error lines use.
     */
    private static final int STATE_START = 0;
    private static final int STATE_DATE_IN_SECONDS = 1;
    private static final int STATE_DATE = 2;
    private static final int STATE_MESSAGE_TYPE = 3;
    private static final int STATE_SOURCE = 4;
    private static final int STATE_CONN_NUMBER = 5;
    private static final int STATE_OP_NUMBER = 6;
    private static final int STATE_MSG_ID = 7;
    private static final int STATE_DETAIL = 8;

    /** Creates new DSLogParser */
    public DSLogParser() {
    }

     public void reset() {
        _logLineNumber = 0;
     }

    /**
     * Any logType other than 0 or 1 throws IllegalArgumentException before any buffer is cleared.
     */
    public LogData parseLine(String line, int logType, String serverID) {
        LogData logData = new LogData();

        StringBuffer buffer = new StringBuffer(line);

        if (logType == 0)
            logData.logType = 0;
        else if (logType == 1)
            logData.logType = 1;
        else
            throw new IllegalArgumentException("Unknown log type");

        logData.server = serverID;

        // Reset all StringBuffers.
        _dateInSeconds.delete(0, _dateInSeconds.length());
        _date.delete(0, _date.length());
        _messageType.delete(0, _messageType.length());
        _source.delete(0, _source.length());
        _connectionNumber.delete(0, _connectionNumber.length());
        _operationNumber.delete(0, _operationNumber.length());
        _messageId.delete(0, _messageId.length());
        _detail.delete(0, _detail.length());

        if (logType == 0)
            parseAccessLine(buffer, logData);
        else
            parseErrorLine(buffer, logData);

        // Kept even when this record inherited fields itself, so a run of lines without seconds
        // all carry the header of the last line whose seconds parsed.
        _lastLogData = logData;
        return logData;
    }

    /**
     * Example: "1234 [d] conn=5 op=2 msgId=3 - SRCH base" yields seconds 1234, date d, connection
     * 5, operation 2, message ID 3 and detail SRCH base, while message type and source stay
     * NotApplicable.
     */
    private void parseAccessLine(StringBuffer buffer, LogData logData) {
        int bufferLength = buffer.length();
        int state = STATE_START;
        logData.source = "NotApplicable";
        logData.messageType = "NotApplicable";

        int index = 0;

        while (index < bufferLength) {
            char character = buffer.charAt(index);

            switch (state) {
                case STATE_START:
                    if (character == ' ') {
                        // do nothing...
                    } else {
                        state = STATE_DATE_IN_SECONDS;
                        _dateInSeconds.append(character);
                    }
                    break;
                case STATE_DATE_IN_SECONDS:
                    // Spaces inside the seconds field are ignored, and '[' ends the field.
                    if (character == '[')
                        state = STATE_DATE;
                    else if (character == ' ') {
                        // do nothing...
                    } else {
                        _dateInSeconds.append(character);
                    }
                    break;
                case STATE_DATE:
                    if (character == ']') {
                        state = STATE_CONN_NUMBER;
                        // Skips the character right after ']'; the connection state then keeps
                        // only digits and '-', so a conn= label is filtered out.
                        index++; // extra char. no data.
                        break;
                    }
                    _date.append(character);
                    break;
                case STATE_CONN_NUMBER:
                    if (character == ' ') {
                        state = STATE_OP_NUMBER;
                        // The character after the separating space is skipped too; in the sample
                        // line that drops the o of op=, and the digit test filters the remaining
                        // label characters.
                        index++; // = ' ' here. extra.
                    } else {
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _connectionNumber.append(character);
                    }
                    break;
                case STATE_OP_NUMBER:
                    if (character == ' ') {
                        state = STATE_MSG_ID;
                        index++; // = ' ' here
                    } else {
                        // only digits and '-' belong to the operation number
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _operationNumber.append(character);
                    }
                    break;
                case STATE_MSG_ID:
                    // At the space after the message ID the next character is inspected directly:
                    // a '-' is dropped together with the character after it, through the loop's
                    // own increment; anything else becomes the first detail character.
                    if (character == ' ') {
                        index++;
                        character = buffer.charAt(index);
                        if (character == '-') {
                            // empty messageId field, pass the operation name.
                            index++;
                        } else {
                            _detail.append(character);
                        }
                        state = STATE_DETAIL;
                    } else {
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _messageId.append(character);
                    }
                    break;
                case STATE_DETAIL:
                    // From here to the end of the line every character goes into the detail
                    // unchanged.
                    _detail.append(character);
                    break;
            }

            index++;
        }

        try {
            // Number format exceptions bite here, hence the try block, and the
            // blank data that we use for the error lines.
            logData.date = _date.toString();
            logData.connectionNumber = _connectionNumber.toString();
            logData.operationNumber = _operationNumber.toString();
            logData.messageId = _messageId.toString();
            logData.detail = _detail.toString();
            logData.logLineNumber = _logLineNumber;
            // Parsed last, so the string fields above are already set when it throws; an empty or
            // non-numeric seconds field, e.g. a line not starting with a number, lands in the
            // catch.
            logData.dateInSeconds = Integer.parseInt(_dateInSeconds.toString());
        } catch (NumberFormatException nfe) {
            // Header fields come from the previous record while the detail keeps this line's text;
            // with no previous record the seconds become 0 and the other fields keep what this
            // line produced.
            if (_lastLogData != null) {
                logData.dateInSeconds = _lastLogData.dateInSeconds;
                logData.date = _lastLogData.date;
                logData.messageType = _lastLogData.messageType;
                logData.source = _lastLogData.source;
                logData.connectionNumber = _lastLogData.connectionNumber;
                logData.operationNumber = _lastLogData.operationNumber;
                logData.messageId = _lastLogData.messageId;
            } else {
                logData.dateInSeconds = 0;
            }
            logData.logLineNumber = _logLineNumber;
        }

        // Incremented whether or not the seconds parsed.
        _logLineNumber++;
    }

    /**
     * Error lines may add a message type and source between the date and the connection number,
     * e.g. "1234 [d] - TYPE - SRC - conn=5 op=2 msgId=3 - text" yields type TYPE, source SRC,
     * connection 5, operation 2, message ID 3 and detail text.
     */
    private void parseErrorLine(StringBuffer buffer, LogData logData) {
        int bufferLength = buffer.length();
        int state = STATE_START;

        int index = 0;

        while (index < bufferLength) {
            char character = buffer.charAt(index);

            switch (state) {
                case STATE_START:
                    if (character == ' ') {
                        // do nothing...
                    } else {
                        state = STATE_DATE_IN_SECONDS;
                        _dateInSeconds.append(character);
                    }
                    break;
                case STATE_DATE_IN_SECONDS:
                    if (character == '[')
                        state = STATE_DATE;
                    else if (character == ' ') {
                        // do nothing...
                    } else {
                        _dateInSeconds.append(character);
                    }
                    break;
                case STATE_DATE:

                    // After ']' the scan moves just past the first '-'. If conn= starts one
                    // character later, as in "[d] - conn=5", the line has no type or source and
                    // the parser goes straight to the connection number. If conn= appears anywhere
                    // further on, a message type comes first. With no conn= at all, the rest of
                    // the line becomes the detail.
                    if (character == ']') {
                        index++;
                        // possible extra spaces between date and message type
                        // loop through this new string looking for a '-'
                        char temp = buffer.charAt(index);
                        while (temp != '-') {
                            index++;
                            temp = buffer.charAt(index);
                        }
                        index++;
                        int connIndex = buffer.indexOf("conn=", index);
                        // index += 5 leaves index on the '=' so that the loop's increment lands on
                        // the first digit of the connection number.
                        if (connIndex == index + 1) {
                            state = STATE_CONN_NUMBER;
                            // advance the pointer past the conn=
                            index += 5;
                        } else if (connIndex > 0) {
                            state = STATE_MESSAGE_TYPE;
                        } else {
                            // nowhere to go... so just drop down to detail.
                            state = STATE_DETAIL;
                        }
                        break;
                    }
                    _date.append(character);
                    break;

                case STATE_MESSAGE_TYPE:
                    // The character before the dash, the space in the sample, is removed from the
                    // type. If conn= starts two characters past the dash, the source is absent and
                    // the state jumps to the connection number with index on the '='.
                    if (character == '-') {
                        // back out 1 character, illegal char.
                        _messageType.deleteCharAt(_messageType.length() - 1);
                        // set new state
                        // check for conn= first to shortcut state_src
                        // also catch if the first letters of the connection number are 'conn='
                        index++;
                        if ((buffer.charAt(index + 1) == 'c')
                                && (buffer.charAt(index + 2) == 'o')
                                && (buffer.charAt(index + 3) == 'n')
                                && (buffer.charAt(index + 4) == 'n')
                                && (buffer.charAt(index + 5) == '=')) {
                            state = STATE_CONN_NUMBER;
                            // advance the pointer past the conn=
                            index += 5;
                        } else {
                            state = STATE_SOURCE;
                        }
                    } else {
                        _messageType.append(character);
                    }
                    break;
                case STATE_SOURCE:
                    // The source ends at the next dash and its trailing space is removed; the
                    // connection state then meets the conn= label and filters its letters out
                    // rather than skipping them.
                    if (character == '-') {
                        // back out 1 character, illegal char.
                        _source.deleteCharAt(_source.length() - 1);
                        // set new state
                        state = STATE_CONN_NUMBER;
                        // advance the pointer past the '-'
                        index++;
                    } else {
                        _source.append(character);
                    }
                    break;
                case STATE_CONN_NUMBER:
                    if (character == ' ') {
                        state = STATE_OP_NUMBER;
                        index++; // = ' ' here. extra.
                    } else {
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _connectionNumber.append(character);
                    }
                    break;
                case STATE_OP_NUMBER:
                    if (character == ' ') {
                        state = STATE_MSG_ID;
                        index++; // = ' ' here
                    } else {
                        // only digits and '-' belong to the operation number
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _operationNumber.append(character);
                    }
                    break;
                case STATE_MSG_ID:
                    if (character == ' ') {
                        index++;
                        character = buffer.charAt(index);
                        if (character == '-') {
                            // empty messageId field, pass the operation name.
                            index++;
                        } else {
                            _detail.append(character);
                        }
                        state = STATE_DETAIL;
                    } else {
                        if ((character >= '0' && character <= '9') || (character == '-'))
                            _messageId.append(character);
                    }
                    break;
                case STATE_DETAIL:
                    _detail.append(character);
                    break;
            }

            index++;
        }

        try {
            // Number format exceptions bite here, hence the try block, and the
            // blank data that we use for the error lines.
            logData.date = _date.toString();
            // Unlike the access path, message type and source come from the parsed buffers here; a
            // failed seconds parse replaces them with the previous record's values.
            logData.messageType = _messageType.toString();
            logData.source = _source.toString();
            logData.connectionNumber = _connectionNumber.toString();
            logData.operationNumber = _operationNumber.toString();
            logData.messageId = _messageId.toString();
            logData.detail = _detail.toString();
            logData.logLineNumber = _logLineNumber;
            logData.dateInSeconds = Integer.parseInt(_dateInSeconds.toString());
        } catch (NumberFormatException nfe) {
            if (_lastLogData != null) {
                logData.dateInSeconds = _lastLogData.dateInSeconds;
                logData.date = _lastLogData.date;
                logData.messageType = _lastLogData.messageType;
                logData.source = _lastLogData.source;
                logData.connectionNumber = _lastLogData.connectionNumber;
                logData.operationNumber = _lastLogData.operationNumber;
                logData.messageId = _lastLogData.messageId;
            } else {
                logData.dateInSeconds = 0;
            }
            logData.logLineNumber = _logLineNumber;
        }

        _logLineNumber++;
    }
}
