/*
 * Builds a three-column table of directory server counters: a label key, the counter's value and
 * its average per minute since the server started. repopulateData first derives the elapsed
 * minutes from the start-time and current-time properties. For each entry of ATTRIBUTES, paired by
 * index with LABELS, it then fills the value through getValue and the average through getAverage.
 * bytes-sent is converted to megabytes in both columns. A missing value or an unknown elapsed time
 * shows the not-available message.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Date;

import javax.servlet.ServletContext;

/**
 * Table model showing summary statistics of a directory server.
 */
public class DSStatisticsSummaryTableModel
    extends ActionTableModel
{ 
     private DSServerCacheEntry _server;

     private static final String CHILD_COLUMN = "StatisticsSummaryCol";
     private static final String CHILD_COLUMN_TEXT = CHILD_COLUMN + "Text";
     /**
      * Must stay the same length and order as LABELS, because repopulateData pairs them by index.
      */
     private static final String[] ATTRIBUTES = {
         "total-connections",
         "ops-initiated",
         "ops-completed",
         "entries-sent",
         "bytes-sent"
     };

     private static final String[] LABELS = {
         "dsstatisticssummary.connections",
         "dsstatisticssummary.operationsinitiated",
         "dsstatisticssummary.operationscompleted",
         "dsstatisticssummary.entriessent",
         "dsstatisticssummary.megabytessent"
     };

    /**
     * Constructs a <code>DSStatisticsSummaryTableModel</code> object.
     */
    public DSStatisticsSummaryTableModel() 
    {
        this( RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/dsstatisticssummarytable.xml" );
    }

    public DSStatisticsSummaryTableModel( ServletContext sc, String fileName )
    {
        super( sc, fileName );
        initModel();
    }

    public void setInstance( DSServerCacheEntry server )
    {
        _server = server;
    }

    protected void initModel() 
    {
        int nCols = 3;
        for( int i=1; i <= nCols; i++ ) {
            setActionValue( CHILD_COLUMN + i, "dsstatisticssummary.heading" + i );
        }
    }

    @Override
    public void repopulateData() 
    {
        clearModelData();
        // Stays -1 when no server is set, which makes every average not available.
        long timeToDivide = -1;

        if ( _server != null ) {
            timeToDivide = getTimeToDivide( _server );
        }
        
        for( int i = 0; i < ATTRIBUTES.length; i++ ) {            
            if ( i != 0 ) {
                appendRow();
            }
            setValue( CHILD_COLUMN_TEXT + '1', LABELS[i] );
            setValue( CHILD_COLUMN_TEXT + '2', getValue( _server, ATTRIBUTES[i] ) );
            setValue( CHILD_COLUMN_TEXT + '3', getAverage( _server, ATTRIBUTES[i], timeToDivide ) );
        }
    }

    private String getValue( DSServerCacheEntry server, String attrName )
    {
        String value = null;

        if ( _server != null  ) {
            value = (String)ViewBeanUtils.getFirstValue( server.getProperties(), attrName );
        }

        if ( value == null || value.length() == 0 ) {
            value = getI18n().getMessage( "general.notavailable" );
        } else {
            // bytes-sent is shown in megabytes, matching the megabytessent label.
            if ( attrName.equals( "bytes-sent" ) ) {
                value = ViewBeanUtils.convertByteToMegabyte( value );
            }
        }

        return value;
    }

    private String getAverage( DSServerCacheEntry server, String attrName, long timeToDivide )
    {
        String value;

        // A time of zero or less means the elapsed minutes could not be found, so no average is
        // computed.
        if ( timeToDivide > 0 && server != null  ) {

            value = (String)ViewBeanUtils.getFirstValue( server.getProperties(), attrName );

            if ( value == null || value.length() == 0 ) {
                value = getI18n().getMessage( "general.notavailable" );
            } else {

                if ( attrName.equals( "bytes-sent" ) ) {
                    value = ViewBeanUtils.convertByteToMegabyte( value );
                }

                // Divides by the minutes and rounds half up to one decimal by adding 0.05, scaling
                // by 10 and truncating. Example: 45 operations over 30 minutes give 1.5. A
                // quotient of 2.36 becomes 2.41, then 24.1, which truncates to 24 and so to 2.4.
                float v = Float.valueOf( value ) / timeToDivide;
                // round to one decimal place
                v = (float)( (float)(long)( ( v + .05 ) * 10 ) / 10.0 );
                value = Float.toString( v );
            }

        } else {
            value = getI18n().getMessage( "general.notavailable" );
        }

        return value;
    }

    private long getTimeToDivide ( DSServerCacheEntry server )
    {
        long timeToDivide = -1;
        String startTime = getValue( server, "start-time" );
        String currentTime = getValue( server, "current-time" );

        // Any exception from parsing or subtracting the times leaves the result at -1, so the
        // averages show not available.
        try {
            Date start = ViewBeanUtils.getDateTime( startTime );
            Date now = ViewBeanUtils.getDateTime( currentTime );
            // Elapsed milliseconds divided by 60000 give whole minutes; a start at 10:00 and a
            // current time of 10:30 give 1800000 / 60000 = 30. Anything under one minute is raised
            // to 1, so getAverage never divides by zero.
            timeToDivide = (now.getTime() - start.getTime())/60000;
            if ( timeToDivide < 1 ) {
                timeToDivide = 1;
            }   
        } catch ( Exception ex ) {
            // Error getting time here means
            // we won't show the average per minute.
            // It should be displayed "not available".
        }

        return timeToDivide;
    }  
}
