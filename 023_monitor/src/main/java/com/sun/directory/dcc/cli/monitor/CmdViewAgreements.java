/*
 * Prints a table of replication agreements, one row per agreement whose source replica's suffix
 * passes the display filter. Each row shows the suffix, the source server (the replica's host),
 * the destination server, a status label and a status detail. The table is built only when the
 * registry cache loaded without error. The status label and the detail both come from the same
 * status code, computed from the agreement properties. The detail path reads string-array
 * properties through getStringProp and parses UTC timestamps into local calendars.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.slapy.context.PropertyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

class CmdViewAgreements
    extends CmdView
{
    private int	_isolatedReplicaCount;
    private int	_disabledAgmtCount;

    /**
     * Registers the suffix, period and brief options and their aliases; a period value adds a
     * leading Time column, and brief suppresses the header row.
     */
    public CmdViewAgreements()
    {
	registerCollectOption	(OPTION_SUFFIX, false);
	registerRegularOption	(OPTION_PERIOD,  false);
	registerBooleanOption	(OPTION_BRIEF,  false);

	registerAliasOption 	(ALIAS_SUFFIX, OPTION_SUFFIX); 		
	registerAliasOption 	(ALIAS_PERIOD, OPTION_PERIOD); 		
	registerAliasOption 	(ALIAS_BRIEF, OPTION_BRIEF); 		
    }

    public String getName () 
    {
	return "view-repl-agmts";
    }

    protected void displayView()
    {
	// Computed once, so every row of one refresh carries the same Time value.
	String		currentDate	= DateFormat.getTimeInstance (DateFormat.MEDIUM).format(new Date());
	boolean		periodic	= getRegularOptionArg(OPTION_PERIOD) != null;
	int		columnOffset	= periodic ? 1 : 0;	// used to display periodics views (which require a Time column)

	getTopoCache().computeReplStateInfos	( getScopeSuffixSet());

	// On a registry load failure only the message and stack trace are printed, and no header or
	// rows are produced.
	if (getADSCache().lastLoadException() != null)
	{
	    System.out.println ("Failed to read the DSCC registry");
	    getADSCache().lastLoadException() .printStackTrace();	    
	}
	else
	{
	    TablePrinter	tp	= new TablePrinter	();
	    
	    // Rows sort by Suffix, then by Source; the offset shifts both past the Time column, so a
	    // periodic view sorts on column 1 (Suffix) and then column 2 (Source).
	    tp.setSortColumnIndex		(columnOffset + 0);
      	    tp.setSecondarySortColumnIndex	(columnOffset + 1);
	    tp.setAlignment			(columnOffset + 1, 1);
	    tp.setAlignment			(columnOffset + 2, 1);
 
	    Iterator 		it 	= getTopoCache().getAllAgreements ().iterator ();
	
	    if (! getBooleanOptionArg( OPTION_BRIEF ))
	    {
		tp.setHeaderSize	( 1 );

		if (periodic)
		{
		    tp.print	( "Time" 		);
		}
		tp.print	( "Suffix"		);
		tp.print	( "Source" 		);
		tp.print	( "Destination" 	);
		tp.print	( "Status" 		);
		tp.print	( "Status Details" 	);
		tp.println ();
	    }
	    
	    while (it.hasNext ())
	    {
		AgreementCacheEntry 	agreement	= (AgreementCacheEntry) it.next();

		ReplicaCacheEntry 	replica 	= agreement.getReplica();
		ServerCacheEntry 	sourceServer 	= replica.getServer ();
		
		ServerCacheEntry 	destServer 	= agreement.getTargetServer ();
		

		// All agreements are fetched, so filtering happens per row, on the suffix of the
		// agreement's source replica.
		if (replicaShouldBeDisplayed (replica))
		{
		    if (periodic)
		    {
			tp.print ( currentDate );
		    }

		    tp.print ( replica.getSuffix ().getDN ()			);
		    tp.print ( sourceServer.getHostnameAndPort () 		);
		    tp.print ( destServer.getHostnameAndPort ()			);
		    tp.print ( statusString (agreement)				);
		    tp.print ( detailedStatuString (agreement)			);
		    tp.println	();

		} // if
	    } // while

	    tp.flush ();
	}

    } // displayView

    public String getHelpDescription () 
    {
        return "Displays replication agreement monitoring view";
    }

    /**
     * Hidden suffixes appear only with --all, and in every case the suffix must belong to the
     * scope set, so --all never widens the scope itself.
     */
    private boolean replicaShouldBeDisplayed (ReplicaCacheEntry replicaEntry)
    {
	boolean	result;
	
	if (getBooleanOptionArg("--all"))
	{
	    result	= true;
	}
	else
	{
	    result	= ! isHiddenSuffix (replicaEntry.getSuffix ().getDN ());
	}
	
	result 	= result && getScopeSuffixSet ().contains (replicaEntry.getSuffix ());

	return result;
    }

    /**
     * Maps the computed status code to a short label; an unrecognised code such as 7 shows as
     * "Unknown (7)", and a property read failure also yields "Unknown" after printing the stack
     * trace.
     */
    private String statusString (AgreementCacheEntry agreementEntry)
    {
	String	result;

	try
	{
	    int	status		= SlapyUtils.computeReplAgmtStatus (agreementEntry.getProperties ());

	    switch (status)
	    {
		case 0:
		    result	= "OK";
		    break;
				
		case 1:
		    result	= "Unknown";
		    break;
				
		case 2:
		    result	= "Disabled";
		    break;
				
		case 3:
		    result	= "Initializing Dest.";
		    break;
				
		case 4:
		    result	= "Dest. not initialized";
		    break;

		case 5:
		    result	= "Error sending updates";
		    break;
		
		default:
		    result	= "Unknown (" + status + ")";
	    } // switch

	}
	catch (PropertyException x)
	{
	    result	= "Unknown";
	    x.printStackTrace ();
	}

	return result;
    }

    /**
     * Recomputes the same status code as statusString and picks the detail: the last update time
     * for code 0, the last init message for 4, the truncated last update error for 5, and empty
     * text for 2 and 3.
     */
    private String detailedStatuString (AgreementCacheEntry agreementEntry)
    {
	Map 	properties 	= agreementEntry.getProperties ();
	String	result;

	try
	{
	    int	status	= SlapyUtils.computeReplAgmtStatus (properties);
	    
	    switch (status)
	    {
		case 0:
		    result	= lastUpdateDateString (properties);
		    break;
		
		case 1:
		    result	= "Unknown";
		    break;
		
		case 2:
		case 3:
		    result	= "";
		    break;
				
		case 4:
		    result	= getStringProp (properties, "last-init-message", "");
		    break;

		case 5:
		    result	= lastUpdateErrorString (properties);
		    break;
		
		default:
		    result	= "Unknown (" + status + ")";
	    } // switch

	}
	catch (PropertyException x)
	{
	    result	= "Unknown";
	    x.printStackTrace ();
	}

	return result;
    }

    /**
     * Returns empty text when no message is present; otherwise it keeps only the last 30
     * characters of the extracted message, so a 42-character message becomes "..." plus its final
     * 30 characters, prefixed by the exit code in parentheses.
     */
    private String lastUpdateErrorString (Map agreementProperties)
    {
	final int	maxErrorLength	= 30;

	String		lastUpdateMsg	= getStringProp (agreementProperties, "last-update-message", null);
	String 		result;

	if (lastUpdateMsg == null)
	{
	    result	= "";
	}
	else 
	{
	    String 	msg      	= SlapyUtils.extractReplAgmtLastMessage (lastUpdateMsg);
	    int		exitCode	= SlapyUtils.extractReplAgmtLastMessageExitCode (lastUpdateMsg);

	    if (msg.length () > maxErrorLength)
	    {
		msg	= "..." + msg.substring (msg.length () - maxErrorLength);
	    }

	    result	= "(" + exitCode + ") " + msg;
	}

	return result;

    }

    /**
     * Shows only the short time when the update fell on the same year and day of year as now in
     * the default time zone; otherwise it shows the short date plus the time.
     */
    private String lastUpdateDateString (Map agreementProperties)
    {
	Calendar	updateDate	= getCalendarProp (agreementProperties, "last-update-end", null);
	Calendar	nowDate		= Calendar.getInstance ();
	DateFormat	hmsFormat	= DateFormat.getTimeInstance (DateFormat.SHORT);
	DateFormat	yyddFormat	= DateFormat.getDateInstance (DateFormat.SHORT);

	String      	result;

	if ((updateDate.get (Calendar.YEAR) == nowDate.get (Calendar.YEAR)) &&
	    (updateDate.get (Calendar.DAY_OF_YEAR) == nowDate.get (Calendar.DAY_OF_YEAR)))
	{
	    result	= "Last update: today at " + hmsFormat.format (updateDate.getTime ());
	}
	else
	{
	    result	= "Last update: " + yyddFormat.format (updateDate.getTime ()) + " at " + hmsFormat.format (updateDate.getTime ());
	}

	return result;
    }

    /**
     * Missing values and unparsable timestamps both fall back to defValue; the parse error is
     * swallowed here.
     */
    private static Calendar getCalendarProp (Map map, String propName, Calendar defValue)
    {
    	String			zDate	= getStringProp (map, propName, null);
	Calendar		result;

	if (zDate == null)
	{
	    result	= defValue;
	}
	else
	{
	    try
	    {
	    	result   	= convertFromZoulouDate (zDate);
	    }
	    catch (IllegalArgumentException x)
	    {
		result   	= defValue;
	    }
	}
	
	return result;
    }
    
    /**
     * Property values are string arrays and only the first element is used; an absent or empty
     * array, or a first value of "N/A", yields defValue.
     */
    private static String getStringProp (Map map, String propName, String defValue)
    {
	String[] 	valueArray	= (String[]) map.get (propName);
	String 		result;

	if ((valueArray == null) || (valueArray.length == 0))
	{
	    result	= defValue;
	}
	else
	{
	    if (valueArray[0].equals ("N/A"))
	    {
	    	result	= defValue;
	    }
	    else
	    {
		result	= valueArray[0];	
	    }
	}

	return result;
    }

    // parses a date of the form yyyyMMddHHmmssZ
    private static Calendar convertFromZoulouDate (final String 	zDate)
        throws IllegalArgumentException
    {
        final String 	exceptionMsg		= "Invalid universal date " + zDate;
        Calendar 	result;

	// Only 15 characters ending in 'Z' pass this check; any other length or terminator, or a
	// non-numeric field, raises IllegalArgumentException.
	if ((zDate.length () == 15) && (zDate.charAt (14) == 'Z'))
	{
	    String yearString    	= zDate.substring (0, 4);
	    String monthString   	= zDate.substring (4, 6);
	    String dayString     	= zDate.substring (6, 8);
	    String hourString    	= zDate.substring (8, 10);
	    String minuteString  	= zDate.substring (10, 12);
	    String secondString  	= zDate.substring (12, 14);

	    try
	    {
		 int year    	= Integer.parseInt (yearString);
		 int month   	= Integer.parseInt (monthString);
		 int day     	= Integer.parseInt (dayString);
		 int hour    	= Integer.parseInt (hourString);
		 int minute  	= Integer.parseInt (minuteString);
		 int second  	= Integer.parseInt (secondString);
		 
		 // The fields are set in UTC and the result is returned in the default time zone;
		 // milliseconds keep their current value.
		 Calendar	utcDate	= Calendar.getInstance (TimeZone.getTimeZone ("UTC"));
	    	 // Calendar months are zero-based, hence month - 1.
	    	 utcDate.set (year, month - 1, day, hour, minute, second);
		 result 	= Calendar.getInstance ();
		 result.setTime (utcDate.getTime ());
	    }
	    catch (NumberFormatException x)
	    {
		throw new IllegalArgumentException (exceptionMsg);
	    }
	}
	else
	{
	    throw new IllegalArgumentException (exceptionMsg);
	}

	return result;
    }
    
}
