/*
 * Shared base for monitor view commands: it declares the option names and short aliases a view may
 * register, validates --period, resolves --suffix DNs into a scope set of suffix entries and then
 * calls the subclass's displayView once or repeatedly. perform builds the ADS and topology caches
 * before resolving the scope and deletes them when it finishes, whatever the result. The synopsis
 * and option help list only options that have been registered.
 */
package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.SuffixCacheEntry;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

abstract class CmdView
    extends CmdBase {
    /**
     * Long option names; each has a matching ALIAS_ short form below that getHelpSynopsis prints.
     */
    public static String OPTION_SUFFIX = "--suffix";
    public static String OPTION_SERVER = "--server";
    public static String OPTION_PERIOD = "--period";
    public static String OPTION_BRIEF = "--brief";
    public static String OPTION_IPATH = "--ipath";
    public static String OPTION_GENID = "--genid";
    public static String OPTION_ERROR = "--error";

    public static String ALIAS_SUFFIX = "-s";
    public static String ALIAS_SERVER = "-r";
    public static String ALIAS_PERIOD = "-d";
    public static String ALIAS_BRIEF = "-b";
    public static String ALIAS_IPATH = "-t";
    public static String ALIAS_GENID = "-G";
    public static String ALIAS_ERROR = "-E";

    /**
     * Views take no operands; --debug is the only option registered here.
     */
    public CmdView() {
	registerBooleanOption("--debug", false, true);
	setOperandMinCount(0);
	setOperandMaxCount(0);
    }

    boolean isHiddenSuffix(String dn) {
	return dn.equalsIgnoreCase(ADSContext.getRegistryBaseDN());
    }

    /**
     * Null until perform resolves it; afterwards it holds either the suffixes named by --suffix or
     * every suffix in the topology cache.
     */
    Set getScopeSuffixSet() {
	return _scopeSuffixSet;
    }

    /**
     * With --brief, builds a YYYYMMDDhhmmss stamp; otherwise gives the locale's medium time
     * format, which has no date part.
     */
    String currentDateString() {
        Date currentDate = new Date();
        String result;
	if (getBooleanOptionArg(OPTION_BRIEF)) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(currentDate);

	    NumberFormat numberFormat = NumberFormat.getInstance();
	    numberFormat.setMinimumIntegerDigits(2);

	    // YYYYMMDDhhmmss
	    String year = String.valueOf(calendar.get(Calendar.YEAR));
	    // Calendar.MONTH counts from 0, so 1 is added; numberFormat pads every field but the year
	    // to two digits, so month index 2 becomes 03 and second 7 becomes 07. The year uses
	    // String.valueOf rather than numberFormat, which could insert a grouping separator.
	    String month =
		numberFormat.format(calendar.get(Calendar.MONTH) + 1);
	    String day = numberFormat.format(calendar.get(Calendar.DAY_OF_MONTH));
	    String hours =
		numberFormat.format(calendar.get(Calendar.HOUR_OF_DAY));
	    String minutes =
		numberFormat.format(calendar.get(Calendar.MINUTE));
	    String seconds =
		numberFormat.format(calendar.get(Calendar.SECOND));
	    result = year + month + day + hours + minutes + seconds;
	} else {
	    result = DateFormat.getTimeInstance(DateFormat.MEDIUM).
		format(currentDate);
	}
        return result;
    }

    // CmdBase

    protected int perform() {
	// Steps run only while result is 0: parse --period, build caches, resolve the suffix scope,
	// display. Each validation failure returns 1, and a period of 0 means the option was absent so
	// the view is shown once.
	int period;
	int result;

	if (getRegularOptionArg(OPTION_PERIOD) != null) {
	    try {
		// For --period 5 the view is redrawn every 5 seconds, as period becomes 5000 ms below; 0
		// or negative values are rejected.
		period = Integer.parseInt(getRegularOptionArg(OPTION_PERIOD));
		result = 0;
		if (period < 1) {
		    System.err.println("Value for " + OPTION_PERIOD + " should " +
				       "be >= 1");
		    result = 1;
		}
	    } catch (NumberFormatException x) {
		System.out.println(OPTION_PERIOD +
				   " expects an integer value");
		result = 1;
		period = 0;
	    }
	} else {
	    result = 0;
	    period = 0;
	}

	if (result == 0) {
	    result = performCreateADSAndTopoCaches();
	}
	
	if (result == 0) {
	    // Every --suffix value must name a known suffix; the loop stops at the first unknown DN
	    // and returns 1.
	    List suffixDNs = getCollectOptionArg(OPTION_SUFFIX);
	    if (suffixDNs != null) {
		_scopeSuffixSet = new HashSet();
		Iterator it = suffixDNs.iterator();
		while (it.hasNext() && (result == 0)) {
		    String suffixDN = (String) it.next();
		    SuffixCacheEntry suffixEntry =
			getTopoCache().findSuffix(suffixDN);
		    if (suffixEntry != null) {
			_scopeSuffixSet.add(suffixEntry);
		    } else {
			System.out.println("Unknown suffix " + suffixDN);
			result = 1;
		    }
		}
	    } else {
		_scopeSuffixSet = getTopoCache().getAllSuffixes();
	    }
	}

	if (result == 0) {
	    // The periodic loop has no normal exit; only an interrupted sleep leaves it, after which
	    // result stays 0. No footer is printed in this mode.
	    if (period >= 1) {
		period *= 1000; // ms
		try {
		    while (true) {
			displayView();
			System.out.println();
			Thread.sleep(period);
		    }
		} catch (InterruptedException x) {
		    System.out.println("Note : sleep has been interrupted");
		}
	    } else {
		displayView();
		// The footer is dropped under --brief, like other nonessential output.
		if (!getBooleanOptionArg(OPTION_BRIEF)) {
		    displayFooter();
		}
	    }
	}
	// Reached on every return path, including failures before the caches were built.
	deleteADSAndTopoCaches();

        return result;
    }

    /**
     * Subclasses print their view here; the suffix scope from getScopeSuffixSet is already set
     * when it is called.
     */
    protected abstract void displayView();

    /**
     * Counts servers with a last load exception and warns on standard error; with 2 failures among
     * 5 servers it prints ## Warning : 2 servers of 5 did not reply.
     */
    protected void displayFooter() {
	System.out.println();

        int errorCount = 0;
        Iterator it = getTopoCache().getAllServers().iterator();
	while (it.hasNext()) {
	    ServerCacheEntry serverEntry = (ServerCacheEntry) it.next();
            if (serverEntry.getLastLoadException() != null) {
                ++errorCount;
            }
	}
        
        if (errorCount >= 1) {
            int serverCount = getTopoCache().getAllServers().size();
            System.err.println("## Warning : " + errorCount +
                               " servers of " + serverCount +
                               " did not reply.");
            System.err.println("## Above data might be incomplete " +
                               "or inaccurate...");
            System.err.println("##");
        }
    }

    // CmdBase

    protected String getHelpSynopsis(int index) {
	// Builds the synopsis from registered options only, always in the order server, period, brief,
	// ipath, genid, error, suffix. A view registering just --brief and --suffix gets the command
	// name and view name followed by [-b] [-s SUFFIX_DN]... with a trailing space.
	String result;
	
	if (index == 0) {
	    StringBuffer sb = new StringBuffer();
	    sb.append(getClipParser().getCommandName() + " " + getName());

	    if (getRegularOptionNames().contains(OPTION_SERVER)) {
		sb.append(" [");
		sb.append(ALIAS_SERVER);
		sb.append(" ");
		sb.append(getOptionHelpArgument(OPTION_SERVER));
		sb.append("]");
	    }
	    if (getRegularOptionNames().contains(OPTION_PERIOD)) {
		sb.append(" [");
		sb.append(ALIAS_PERIOD);
		sb.append(" ");
		sb.append(getOptionHelpArgument(OPTION_PERIOD));
		sb.append("]");
	    }
	    if (getBooleanOptionNames().contains(OPTION_BRIEF)) {
		sb.append(" [");
		sb.append(ALIAS_BRIEF);
		sb.append("]");
	    }
	    if (getBooleanOptionNames().contains(OPTION_IPATH)) {
		sb.append(" [");
		sb.append(ALIAS_IPATH);
		sb.append("]");
	    }
	    if (getBooleanOptionNames().contains(OPTION_GENID)) {
		sb.append(" [");
		sb.append(ALIAS_GENID);
		sb.append("]");
	    }
	    if (getBooleanOptionNames().contains(OPTION_ERROR)) {
		sb.append(" [");
		sb.append(ALIAS_ERROR);
		sb.append("]");
	    }
	    if (getCollectOptionNames().contains(OPTION_SUFFIX)) {
		sb.append(" [");
		sb.append(ALIAS_SUFFIX);
		sb.append(" ");
		sb.append(getOptionHelpArgument(OPTION_SUFFIX));
		sb.append("]... ");
	    }
	    result = sb.toString();
	} else {
	    result = null;
	}
	return result;
    }

    /**
     * Help text for the options known to views; any other name is passed to the superclass.
     */
    protected String getOptionHelpDescription(String optionName) {
	String result;
	
        if (optionName.equals(OPTION_SUFFIX)) {
	    result = "Display data for " + getOptionHelpArgument(OPTION_SUFFIX) +
		" suffix only";
	} else if (optionName.equals(OPTION_SERVER)) {
	    result = "Display data for " + getOptionHelpArgument(OPTION_SERVER) +
		" server only";
	} else if (optionName.equals(OPTION_PERIOD)) {
	    result = "Redisplay every " + getOptionHelpArgument(OPTION_PERIOD) +
		" seconds";
	} else if (optionName.equals(OPTION_BRIEF)) {
	    result = "Compact display by removing unessential data " +
		"(like headers or notes)";
	} else if (optionName.equals(OPTION_IPATH)) {
	    result = "Display instance path";
	} else if (optionName.equals(OPTION_GENID)) {
	    result = "Display generation ids and other low level numbers";
	} else if (optionName.equals(OPTION_ERROR)) {
	    result = "Display server error details";
	} else if (optionName.equals("--debug")) {
	    result = "Display debug information";
        } else {
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    /**
     * Placeholder words for the three options that take a value, used in the synopsis and in
     * descriptions such as Redisplay every SEC seconds.
     */
    protected String getOptionHelpArgument(String optionName) {
	String result;
	
        if (optionName.equals(OPTION_SUFFIX)) {
	    result = "SUFFIX_DN";
	} else if (optionName.equals(OPTION_SERVER)) {
	    result = "HOST:PORT";
	} else if (optionName.equals(OPTION_PERIOD)) {
	    result = "SEC";
        } else {
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    // Instance variable

    private Set _scopeSuffixSet;
}
