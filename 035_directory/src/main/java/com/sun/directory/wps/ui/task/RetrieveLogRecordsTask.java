/*
 * Fetches the last lines of a log file from the server and turns them into LogRecord objects.
 * doExecute builds the filename and line-count parameters, runs the viewlogfile HTTP task with
 * retries, then reads the numbered log attributes of the response from the highest index down and
 * wraps each one in a LogRecord. Callers read the outcome through getStatus and getRecords once
 * execution has finished.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.console.ConsoleInfo;
import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.gui.components.LogRecord;

import java.util.Vector;

public class RetrieveLogRecordsTask extends PSWTask {
    
    public static final int DEFAULT_NUMBER_LINES_TO_RETRIEVE = 25;
    
    public RetrieveLogRecordsTask( String fileLocation, ConsoleInfo consoleInfo )
    {
        super( consoleInfo );
        this.fileLocation = fileLocation;
    }
    
    public RetrieveLogRecordsTask( String fileLocation, ConsoleInfo consoleInfo,
            String userId, String password )
    {
        super( consoleInfo, userId, password );
        this.fileLocation = fileLocation;
    }
    
    public String getName()
    {
        return PSWResourceSet.getString( "taskRetrieveLogRecords", "NAME_SHORT" );
    }
    
    public String getDescription()
    {
        return PSWResourceSet.getString( "taskRetrieveLogRecords", "DESCRIPTION" );
    }
    
    public String getLogFileLocation()
    {
        Debug.println( 5 );
        return fileLocation;
    }
    
    /**
     * The count drives both the lines request parameter and how many log attributes doExecute
     * reads back; zero or a negative value makes the read loop skip, so the records end up empty.
     */
    public void setNumberOfLinesToRetrieve( int lines )
    {
        this.lines = lines;
    }
    public int getNumberOfLinesToRetrieve()
    {
        return lines;
    }
    protected TaskParameters getTaskParameters()
    {
        TaskParameters params = new TaskParameters();
        params.addParameter( "filename", getLogFileLocation() );
        params.addParameter( "lines", Integer.toString( lines ) );
        return params;
    }
    
    protected boolean shouldStatusChangesBeLogged()
    {
        return false;
    }
    /**
     * Returns 2 once records are parsed, otherwise 0, either because no HTTP task could be built
     * or because the last attempt ended with a non-zero status; in those cases records keeps
     * whatever value it had before.
     */
    public int doExecute() {
        Debug.println( 5 );
        int returnCode = 0;      
        fireTaskStatusChanged( PSWResourceSet.getString( "taskRetrieveLogRecords", "RETRIEVING" ) );
        TaskParameters params = getTaskParameters();
        PSWAdmTask task = getHttpTask( "tasks/operation/viewlogfile", getConsoleInfo(), params );
        if ( task != null )
        {
            task.setResponseTimeout(10);
            task.exec();
            status = task.getStatus();
            // The first exec plus up to five retries gives at most six requests, each retry
            // preceded by a one-second pause.
            int maxAttempts = 5;
            int numAttemptsTried = 0;
            // retry while the task reports an execution exception
            while ( status == 1 && numAttemptsTried < maxAttempts )
            {
                try
                {
                    Thread.sleep( 1000 );
                }
                catch ( InterruptedException e )
                {
                    // An interrupted sleep is only logged; the retry still runs straight away.
                    Debug.println( 6, "Trying RetrieveLogRecordsTask again...");
                }
                numAttemptsTried++;
                task.exec(); //Try again
                status = task.getStatus();
            }
            
            Debug.println( "Log retrieval status=" + status );
            // Any other status here, including 1 after the final retry, skips parsing and leaves
            // records unchanged.
            if ( status == 0 )
            {
                fireTaskStatusChanged( PSWResourceSet.getString( "taskRetrieveLogRecords", "ORDERING" ) );
                Vector v = new Vector();
                // Attributes are read from the highest index down: with lines = 25, i = 0 reads
                // log24 and i = 24 reads log0. Missing attributes are skipped, so the vector may
                // hold fewer than lines entries.
                for ( int i = 0; i < lines; i++ ) {
                    String tmp = task.getResponseAttributeValue("log"+(lines - i - 1));
                    if (tmp != null) {
                        v.add(tmp);
                    }
                }
                String [] r = new String[0];
                r = (String [])v.toArray(r);
                records = parseRecords( r );
                returnCode = 2;
            }
        }
        return returnCode;
    }
    
    public Vector getRecords()
    {
        return records;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    /**
     * A null array gives an empty Vector rather than null; otherwise there is one LogRecord per
     * string, in the same order.
     */
    private Vector parseRecords( String[] recordArray )
    {
        Vector v = null;
        if ( recordArray == null ) {
            v = new Vector( 0 );
        }
        else {
            v = new Vector( recordArray.length );
            for ( int i = 0; i < recordArray.length; i++ ) {
                v.add( new LogRecord( recordArray[i] ) );
            }
        }
        return v;
    }
    
    private int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE; //By default we retrieve 25 lines
    private Vector records = null;
    private int status;
    private String fileLocation = null;
}
