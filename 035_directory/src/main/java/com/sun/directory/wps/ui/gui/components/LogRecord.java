/*
 * Splits one log line into six text fields by fixed offsets and delimiters, and names each field
 * with a localized label. parseRecord logs any parse failure instead of throwing, and returns
 * whatever it read before the failure. A LogRecord keeps such an array, and callers reach each
 * field through the INDEX_ constants.
 */
package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;

/**
 *
 * Describes a Log Record.
 *
 */

public class LogRecord {
                    
    /**
     * Labels are looked up from the resource set once, when the class is initialised.
     */
    public static final String FIELD_TIME =PSWResourceSet.getString("logStatus", "TIME"); 
    public static final String FIELD_LEVEL =PSWResourceSet.getString("logStatus", "LEVEL");                                    
    public static final String FIELD_PROCESS = PSWResourceSet.getString("logStatus", "PROCESS");        
    public static final String FIELD_CONN_ID = PSWResourceSet.getString("logStatus", "ID");                                    
    public static final String FIELD_HOST = PSWResourceSet.getString("logStatus", "HOST");                    
    public static final String FIELD_MESSAGE = PSWResourceSet.getString("logStatus", "MESSAGE");
                    
    public static final int INDEX_TIME = 0;
    public static final int INDEX_LEVEL = 1;
    public static final int INDEX_PROCESS = 2;
    public static final int INDEX_CONN_ID = 3;
    public static final int INDEX_HOST = 4;
    public static final int INDEX_MESSAGE = 5;
    
    /**
     * The order matches the INDEX_ constants, so FIELD_NAMES[INDEX_HOST] is the host label and
     * every parsed array has six slots.
     */
    public static final String[] FIELD_NAMES = {FIELD_TIME, FIELD_LEVEL, FIELD_PROCESS, 
                                         FIELD_CONN_ID, FIELD_HOST, FIELD_MESSAGE};
    
    String[] fields;

    /**
     * Takes the time up to and including the first ']', then seven characters of level from two
     * past it, skips one character and takes two for process, skips two and reads the connection
     * id up to the next space, and skips one and reads the host up to the following space. For
     * example, with ']' at 10, time covers 0-10, level 12-18, process 20-21 and the connection id
     * starts at 24.
     */
    public static String[] parseRecord( String recordString ) {
        Debug.println( 7, "LogRecord.parseRecord: " + recordString);

        //provide space for a field for over each field name and set it to be empty
        String[] record = new String[ FIELD_NAMES.length ];
        // A null string or an early failure leaves the remaining fields as empty strings, never
        // null.
        for( int i=0; i<record.length; i++ ) {
            record[i] = "";
        }
        int start = 0;
        int end = 0;

        try {
            if( recordString != null ) {
                try {
                    end = recordString.indexOf( ']', start );
                    record[ INDEX_TIME ] = recordString.substring( start, end + 1 );
                    Debug.println( 9, " data/time:" + record[ INDEX_TIME ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_TIME ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    // Each inner catch only logs the failing field and its offsets, then rethrows
                    // to the outer handler, which ends parsing.
                    throw iobe;
                }
                try {
                    start = end + 2; //skip over "] "
                    end = start + 7;
                    record[ INDEX_LEVEL ] = recordString.substring( start, end );
                    Debug.println( 9, " level:" + record[ INDEX_LEVEL ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_LEVEL ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    throw iobe;
                }
                try {
                    start = end + 1;
                    end = start + 2;
                    record[ INDEX_PROCESS ] = recordString.substring( start, end );
                    Debug.println( 9, " process/thread:" + record[ INDEX_PROCESS ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_PROCESS ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    throw iobe;
                }
                try {
                    start = end + 2;
                    end = recordString.indexOf( ' ', start );
                    record[ INDEX_CONN_ID ] = recordString.substring( start, end );
                    Debug.println( 9, " conn id:" + record[ INDEX_CONN_ID ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_CONN_ID ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    throw iobe;
                }
                try {
                    start = end + 1;
                    end = recordString.indexOf( ' ', start );
                    record[ INDEX_HOST ] = recordString.substring( start, end );
                    Debug.println( 9, " host:" + record[ INDEX_HOST ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_HOST ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    throw iobe;
                }
                start = end + 2;
                // The message starts at the first double quote found at or after this point and
                // runs to the end of the line, so it keeps the quotes.
                end = recordString.indexOf( "\"", start );
                try {
                    // When there is no quote, indexOf gives -1, the substring below throws, and
                    // the message stays empty.
                    start = end;
                    end = recordString.length();
                    record[ INDEX_MESSAGE ] = recordString.substring( start, end );
                    Debug.println( 9, " message:" + record[ INDEX_MESSAGE ] );
                } catch( IndexOutOfBoundsException iobe ) {
                    Debug.println( "Error reading log record field [" + FIELD_NAMES[ INDEX_MESSAGE ] + "]" );
                    Debug.println( "Error trying to access start position [" + start + "] to end position [" + end + "]" );
                    throw iobe;
                }

            }

        } catch( StringIndexOutOfBoundsException sioobe ) {
            Debug.println( "Failed to read log record [" + sioobe.getLocalizedMessage() + "]" );
            Debug.println( "Log record should read [" + recordString + "]" );
        } catch( Exception e ) {
            Debug.println( "Failed to read log record [" + e.getLocalizedMessage() + "]" );
            Debug.println( "Log record should read [" + recordString + "]" );
        }

        return record;
    }

    
    /**
     * Starts with six empty fields, the same state as parsing a null line.
     */
    public LogRecord(){
	fields = new String[FIELD_NAMES.length];
        for( int i=0; i<fields.length; i++ ) fields[i] = "";
    }
    
    
    public LogRecord( String recordString ) {
        fields = parseRecord( recordString );        
    }

   public String getFieldValue( int index ) {
        String s = null;
        // An index past the last field gives null, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        if( index < fields.length ) s = fields[ index ];        
        return s;
    }
    
    public void setFieldValue( int index, String value ) {
        // Writes to an index past the last field are silently ignored.
        if( index < fields.length ) fields[ index ] = value;        
    }

    public void dumpRecord() {
        for( int i=0; i< FIELD_NAMES.length;i++) {
            Debug.println( FIELD_NAMES[i] + ":" + getFieldValue( i ) );
        }
    }


}
