/*
 * Prints the suffix monitoring table, one row per replica in the topology cache whose suffix
 * passes the display filter, in one of two layouts chosen by the generation-id option. The
 * high-level layout shows role, entry and agreement counts, initialization state, NMC, AMC and a
 * status report. The low-level layout shows a catch-up flag, the generation id, max and top CSN,
 * and the RUV load time. Both layouts skip the table when the registry cache failed to load. While
 * rows are built, the role and agreement-count formatters increment two counters that the footer
 * later reads to decide which legend notes to print.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.dcc.core.AgreementCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ReplicaTopoCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;
import com.sun.directory.dcc.core.TaskCacheEntry;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CmdViewReplica
    extends CmdView
{
    /**
     * Incremented by extendedRoleString for each displayed replica whose topology holds exactly
     * one replica; a non-zero value adds the '*' note to the footer.
     */
    private int	_isolatedReplicaCount;
    /**
     * Accumulates disabled agreements across displayed replicas in agmtCountString; a non-zero
     * value adds the x/y note to the footer.
     */
    private int	_disabledAgmtCount;

    public CmdViewReplica()
    {
	registerCollectOption	(OPTION_SUFFIX, false);
	registerRegularOption	(OPTION_PERIOD,  false);
	registerBooleanOption	(OPTION_BRIEF,  false);
	registerBooleanOption	(OPTION_GENID,  false);

	registerAliasOption 	(ALIAS_SUFFIX, OPTION_SUFFIX); 		
	registerAliasOption 	(ALIAS_PERIOD, OPTION_PERIOD); 		
	registerAliasOption 	(ALIAS_BRIEF, OPTION_BRIEF); 		
	registerAliasOption 	(ALIAS_GENID, OPTION_GENID); 		
    }

    public String getName () 
    {
	return "view-suffixes";
    }

    /**
     * The generation-id option switches to the low-level CSN layout; otherwise the high-level
     * layout is printed.
     */
    protected void displayView()
    {
	if (getBooleanOptionArg (OPTION_GENID))
	{
	    displayLowLevelView();
	}
	else
	{
	    displayHighLevelView();
	}
    } 

    protected void displayHighLevelView()
    {
	String		currentDate	= currentDateString();
	boolean		periodic	= getRegularOptionArg(OPTION_PERIOD) != null;
	int		columnOffset	= periodic ? 1 : 0;	// used to display periodics views (which require a Time column)

	getTopoCache().computeReplStateInfos	( getScopeSuffixSet());

	if (getADSCache().lastLoadException() != null)
	{
	    System.out.println ("Failed to read the DSCC registry");
	    getADSCache().lastLoadException() .printStackTrace();	    
	}
	else
	{
	    TablePrinter	tp	= new TablePrinter	();
	    
	    // Column 0 is Role, so rows sort by Suffix and then by Server; with the periodic Time
	    // column both indexes shift by one. The aligned columns are Server, Entry#, Agmt#, NMC and
	    // AMC.
	    tp.setSortColumnIndex		(columnOffset + 1);
      	    tp.setSecondarySortColumnIndex	(columnOffset + 2);
	    tp.setAlignment			(columnOffset + 2, 1);
	    tp.setAlignment			(columnOffset + 3, 1);
	    tp.setAlignment			(columnOffset + 4, 1);
	    tp.setAlignment			(columnOffset + 6, 1);
	    tp.setAlignment			(columnOffset + 7, 1);
	    
	    Iterator 		it 	= getTopoCache().getAllReplicas ().iterator ();
	
	    if (! getBooleanOptionArg( OPTION_BRIEF ))
	    {
		tp.setHeaderSize	( 1 );

		if (periodic)
		{
		    tp.print	( "Time" 	);
		}
		tp.print	( "Role"			);
		tp.print	( "Suffix"		);
		tp.print	( "Server" 		);
		tp.print	( "Entry#" 		);
		tp.print	( "Agmt#" 		);
		tp.print	( "State" 		);
		tp.print	( "NMC" 			);
		tp.print	( "AMC" 			);
		tp.print	( "Status Details" 	);
		tp.println ();
	    }
	    
	    while (it.hasNext ())
	    {
		ReplicaCacheEntry 	replica 	= (ReplicaCacheEntry) it.next();
		ServerCacheEntry 	server 		= replica.getServer ();
		server.getADSEntry ();
		String			suffixDN	= replica.getSuffix ().getDN ();
		int			replicaState	= replica.getState ();
		
		if (replicaShouldBeDisplayed (replica))
		{
		    if (periodic)
		    {
			tp.print ( currentDate );
		    }

		    
		    tp.print ( extendedRoleString (replica) 				);
		    tp.print ( suffixDN 						);
		    tp.print ( server.getHostnameAndPort ()				);
		    tp.print ( String.valueOf (replica.getEntryCount ())		);
		    tp.print ( agmtCountString (replica)  				);
		    tp.print ( initStatusString (replica) 				);

		    // For states 0 and 1 the NMC, AMC and Status Details cells are dashes; exactly three
		    // prints keep the row matching the header's column count.
		    if (replicaState <= 1)
		    {
			tp.print ("-"); 
			tp.print ("-"); 
			tp.print ("-"); 
		    }
		    else
		    {
			Map	replStateInfos	= replica.getReplStateInfos ();
			Object	nmc		= replStateInfos.get ("repl-state-nmc");
			Object	amc		= replStateInfos.get ("repl-state-amc");

			// A missing NMC prints as empty text.
			tp.print ( nmc == null ? "" : nmc.toString ()			);
			tp.print ( amcString (amc)					); 
			tp.print ( statusReportString (replica)				);
		    }
		    
		    tp.println	();
                    
		} // if
	    } // while

	    tp.flush ();
	}
    } // displayHighLevelView


    protected void displayLowLevelView()
    {
	String		currentDate	= currentDateString();
	boolean		periodic	= getRegularOptionArg(OPTION_PERIOD) != null;
	int		columnOffset	= periodic ? 1 : 0;	// used to display periodics views (which require a Time column)

	getTopoCache().computeReplStateInfos	( getScopeSuffixSet());

	if (getADSCache().lastLoadException() != null)
	{
	    System.out.println ("Failed to read the DSCC registry");
	    getADSCache().lastLoadException() .printStackTrace();	    
	}
	else
	{
	    TablePrinter	tp	= new TablePrinter	();
	    
	    // Same sort as the high-level view, Suffix and then Server, shifted past Time when
	    // periodic; only Server is aligned here.
	    tp.setSortColumnIndex		(columnOffset + 1);
      	    tp.setSecondarySortColumnIndex	(columnOffset + 2);
	    tp.setAlignment			(columnOffset + 2, 1);
	    
	    Iterator 		it 	= getTopoCache().getAllReplicas ().iterator ();
	
	    if (! getBooleanOptionArg( OPTION_BRIEF ))
	    {
		tp.setHeaderSize	( 1 );

		if (periodic)
		{
		    tp.print	( "Time" 		);
		}
		tp.print	( "Role"			);
		tp.print	( "Suffix"		);
		tp.print	( "Server" 		);
		tp.print	( "Catchup"		);
		tp.print	( "Generation Id"	);
		tp.print	( "Max CSN" 		);
		tp.print	( "Top CSN" 		);
		tp.print	( "RUVLT"		);
		tp.println ();
	    }
	    
	    while (it.hasNext ())
	    {
		ReplicaCacheEntry 	replica 	= (ReplicaCacheEntry) it.next();
		ServerCacheEntry 	server 		= replica.getServer ();
		SuffixCacheEntry 	suffix 		= replica.getSuffix ();
		server.getADSEntry ();
		String			suffixDN	= replica.getSuffix ().getDN ();
		int			replicaState	= replica.getState ();

		if (replicaShouldBeDisplayed (replica))
		{
		    if (periodic)
		    {
			tp.print	( currentDate 						);
		    }

		    tp.print ( extendedRoleString (replica) 				);
		    tp.print ( suffixDN 						);
		    tp.print ( server.getHostnameAndPort () 				);
		    // Only state 0 gets five dashes, for Catchup through RUVLT; other states read the
		    // values and print "?" for any that are missing.
		    if (replicaState == 0)
		    {
			tp.print ("-"); 
			tp.print ("-"); 
			tp.print ("-"); 
			tp.print ("-"); 
			tp.print ("-"); 
		    }
		    else
		    {
			Map	replStateInfos	= replica.getReplStateInfos ();
			String	gid		= replica.getGenerationId ();
			String	maxCSN		= (String) replStateInfos.get ("repl-state-max-csn");
			String	topCSN		= (String) replStateInfos.get ("repl-state-top-csn");
			// The RUV load time is read from the suffix's state infos, not from the replica's.
			Long	ruvlt		= (Long) suffix.getReplStateInfos ().get ("repl-state-ruv-load-time");

			tp.print ( replica.isCatchingUp () ? "Yes" : "" 		);
			tp.print ( gid != null ? gid : "?"				);
			tp.print ( maxCSN != null ? maxCSN : "?"			);
			tp.print ( topCSN != null ? topCSN : "?"			);
			tp.print ( ruvlt != null ? ruvlt.toString ()  : "?"		);
		    }
		    
		    tp.println	();
                    
		} // if
	    } // while

	    tp.flush ();
	} // else
    } // displayLowLevelView

    /**
     * The notes explain the '*' and x/y markers and print only when the counters show that those
     * markers appeared in the table.
     */
    protected void displayFooter()
    {
	super.displayFooter ();
	
	if (_isolatedReplicaCount >= 1)
	{
	    System.out.println ("## Note: * denotes isolated replicas");
	    System.out.println ("##");
	}
	if (_disabledAgmtCount >= 1)
	{
	    System.out.println ("## Note: x/y indicates that only x of y agreements are enabled");
	    System.out.println ("##");
	}
    }

    public String getHelpDescription () 
    {
        return "Displays suffix monitoring view";
    }

    /**
     * Hidden suffixes need --all, and the replica's suffix must still be in the scope set.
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
     * Builds the Role cell from roleString; role 1 also gets its first repl-id value, or "?" when
     * absent. A replica whose topology has exactly one replica gets "*" and bumps the isolated
     * counter, while a non-zero role with no topology gets "**".
     */
    private String extendedRoleString (ReplicaCacheEntry replicaEntry)
    {
	int			replicaRole		= replicaEntry.getRole ();
	ReplicaTopoCacheEntry	replicaTopo		= replicaEntry.getReplicaTopo ();

	String result = roleString (replicaRole);

	// role 1 shows its replica id after the role name
	if (replicaRole == 1)
	{
	    String[]	replicaId	= (String[]) replicaEntry.getProperties ().get ("repl-id");

	    if ((replicaId == null) || (replicaId.length < 1))
	    {
		result	= result + "?";
	    }
	    else
	    {
		result	= result + replicaId[0];
	    }
	}

	if ((replicaTopo != null) && (replicaTopo.getReplicas ().size () == 1))
	{
	    result	= result + "*";

	    _isolatedReplicaCount++;
	}
	else 
	if ((replicaTopo == null) && (replicaRole != 0))
	{
	    result 	= result + "**";
	}

	return result;
    }

    private String entryCountString (ReplicaCacheEntry replicaEntry)
    {
	Object 	entryCount	= replicaEntry.getProperties ().get ("entry-count");
	String 	result;
	
	if ((entryCount == null) || (((String[]) entryCount).length == 0))
	{
	    result = "-";
	}
	else
	{
	    result = ((String[]) entryCount)[0];
	}

	return result;
    }

    /**
     * Shows a plain count when all agreements are enabled; with 3 agreements of which 2 are
     * enabled it shows "2/3" and adds 1 to the disabled counter.
     */
    private String agmtCountString (ReplicaCacheEntry replicaEntry)
    {
	StringBuffer 	result		= new StringBuffer ();
	int		agmtCount	= replicaEntry.getAgreements ().size ();
	int		enabledAgmtCount= replicaEntry.countEnabledAgreements ();

	if (agmtCount == enabledAgmtCount)
	{
	    result.append (agmtCount);
	}
	else
	{
	    result.append (enabledAgmtCount);
	    result.append ("/");
	    result.append (agmtCount);

	    _disabledAgmtCount	= _disabledAgmtCount + agmtCount - enabledAgmtCount;
	}

	return result.toString ();
    }

    /**
     * States 3 and 4 both display as Initializing, state 5 splits on the catching-up flag, and any
     * code outside 0 to 5 shows "?".
     */
    private String initStatusString (ReplicaCacheEntry replicaEntry)
    {
	String		result;

	switch (replicaEntry.getState ())
	{
	    case 0:
		result	= "Not-Replicated";
		break;

	    case 1:
		result	= "Not-Connected";
		break;

	    case 2:
		result	= "Not-Initialized";
		break;

	    case 3:
	    case 4:
		result	= "Initializing";
		break;

	    case 5:
		result	= replicaEntry.isCatchingUp () ? "Catching-Up" : "Initialized";
		break;
		
	    default:
		result	= "?";
		break;
	}

	return result;
    }

    /**
     * A null value prints as empty text, and a non-integer value is echoed unchanged. In brief
     * mode the raw seconds are shown; otherwise 3725 becomes 1h2m5s and 3605 becomes 1h5s, since
     * zero hours or minutes are left out but seconds always appear.
     */
    private String amcString (Object amcPropValue)
    {
	StringBuffer	result	= new StringBuffer ();
	
	if (amcPropValue != null)
	{
	    try
	    {
		int	amc	= Integer.parseInt (amcPropValue.toString ());
		
		if (getBooleanOptionArg (OPTION_BRIEF))
		{
		    result.append (amc);
		}
		else
		{
		    int seconds	= amc % 60;
		    amc 	= amc / 60;
		    int minutes	= amc % 60;
		    amc		= amc / 60;
		    int hours	= amc;
		    
		    if (hours >= 1)
		    {
			result.append (hours);
			result.append ("h");
		    }
		    if (minutes >= 1)
		    {
			result.append (minutes);
			result.append ("m");
		    }
		    
		    result.append (seconds);
		    result.append ("s");
		}
	    }
	    catch (NumberFormatException x)
	    {
		result.append (amcPropValue.toString ());
	    }
	}

	return result.toString ();
    }
			     
    /**
     * Builds the Status Details cell from the replica state; state 2 leaves it empty.
     */
    private String statusReportString (ReplicaCacheEntry replicaEntry)
    {
	StringBuffer	result	= new StringBuffer ();
	
	int		replicaState	= replicaEntry.getState ();
	
	switch (replicaState)
	{
	    case 0:
	    case 1:
		result.append ("-");
		break;
	    case 2:
		break;
	    case 3:
	    {
		// State 3 names the importer task's LDIF file when known; otherwise it shows the generic
		// "From LDIF".
		TaskCacheEntry	importerTask	= replicaEntry.getImporterTask ();

		if ((importerTask != null) && ((importerTask.getLdifFile ()) != null))
		{
		    result.append ("From ");
		    result.append(importerTask.getLdifFile ());
		}
		else
		{
		    result.append ("From LDIF");
		}
		break;
	    }		
	    case 4:
	    {
		// State 4 names the source server of the initializing agreement; with none, the cell stays
		// empty.
		AgreementCacheEntry	initializerAgmt	= replicaEntry.getInitializerAgreement ();

		if (initializerAgmt != null)
		{
		    result.append ("From ");
		    result.append (initializerAgmt.getReplica ().getServer ().getHostnameAndPort ());
		}
		break;
	    }
	    case 5:
	    {
		// State 5 counts the agreements reporting update failures in both directions.
		Set 	outgoingFailerSet	= replicaEntry.getAgreementsReportingUpdateFailure ();
		Set 	incomingFailerSet	= replicaEntry.getIncomingAgreementsReportingUpdateFailure ();
		int	failerCount		= outgoingFailerSet.size () + incomingFailerSet.size ();
		
		// With no failures the message depends on the catching-up and client-update flags: both
		// true gives the unsafe warning and both false the disabled note. A mixed pair checks the
		// repl-state-qix value and warns when it is present and not 1.
		if (failerCount == 0)
                {
		    boolean	replicaIsCatchingUp		= replicaEntry.isCatchingUp ();
		    boolean	replicaAcceptUpdate		= replicaEntry.isClientUpdateEnabled ();

		    if (replicaIsCatchingUp && replicaAcceptUpdate)
		    {
			result.append ("Client updates are enabled. This is unsafe.");
		    }
		    else if (!replicaIsCatchingUp && !replicaAcceptUpdate)
		    {
			result.append ("Client updates are disabled.");
		    }
		    else
		    { 
			Float	qix		= ((Float) replicaEntry.getReplStateInfos ().get ("repl-state-qix"));

			if ((qix != null) && (qix.floatValue () != 1f))
			{
			    result.append ("NMC/AMC may be not fully accurate");
			}
			else
			{
			    result.append ("-");
			}
			
		    }
                }
		else if (failerCount ==  1)
		{
		    // A single failing agreement is named: an outgoing one by its target server, an
		    // incoming one by its source replica's server.
		    if (outgoingFailerSet.size () == 1)
		    {
			AgreementCacheEntry 	failerAgmt	= (AgreementCacheEntry) outgoingFailerSet.iterator ().next ();
			
			result.append ("Error sending updates to " + failerAgmt.getTargetServer ().getHostnameAndPort ());
		    }
		    else
		    {
			AgreementCacheEntry 	failerAgmt	= (AgreementCacheEntry) incomingFailerSet.iterator ().next ();
		    
			result.append ("Error receiving updates from " + failerAgmt.getReplica ().getServer ().getHostnameAndPort ());
		    }
		}
		else if (outgoingFailerSet.size () == 0)
                {
		    // Several failures in one direction report only a count, so two failing incoming
		    // agreements print "from 2 servers".
		    result.append ("Errors while receiving updates from ");
		    result.append (incomingFailerSet.size ());
		    result.append (" servers");
		}
		else if (incomingFailerSet.size () == 0)
                {
		    result.append ("Errors while sending updates to ");
		    result.append (outgoingFailerSet.size ());
		    result.append (" servers");
		}
		else
                {
		    // Failures in both directions are summed into one count.
		    result.append ("Errors while receiving/sending updates from/to ");
		    result.append (outgoingFailerSet.size () + incomingFailerSet.size ());
		    result.append (" servers");
		}
		break;
	    }

	    default:
		result.append ("-");
		break;
	}
	
	return result.toString ();
    }

}
