package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This parser keeps a line counter, so one instance handles one log at a time; call reset between
 * files.
 */
class DSAuditLogParser implements ILogParser {

    private int _logLineNumber = 0;

    private final String DN_TAG = "dn:";

    private final String MOD_NAME_TAG = "modifiersname:";


    public DSAuditLogParser( ) {
    }


    /**
     * Resets parser to prepare to parse a new log file.
     *
     */
    public void reset() {
	_logLineNumber = 0;
    } // reset()


  /**
   * Parse a directory server audit log line.
   *
   * An audit log line is a set of lines that is a LDIF representation of the peration performed:
   *
   * # 1161170108:dn: target=uid ,ou=people,o=isp
   * changetype: modify
   * add: sunCertPfxBlob
   * sunCertPfxBlob: MIIRBwIBAzCCEMMGCSqGSIb3D...
   * -
   * add: sunCertNickName
   * sunCertNickName: SuntoBoltTest
   * -
   * add: sunCertPfxKey
   * sunCertPfxKey: MHQwZjBgCSqGSIb3DQENAQUwU...
   * -
   * modifiersname: cn=Directory Manager
   * #
   *
   * @param  line  The log line to parse.
   * @param logType The type of log to parse.
   * @param serverID The server id of the server whose log we are parsing.
   *
   * @return The parsed log result.
   */
    public LogData parseLine( String line, int logType, String serverID  ) {
	LogData logData = new LogData();

	int dnIndex = line.indexOf( DN_TAG );

	// A tag at index 0 is ignored, because the timestamp prefix must come before "dn:".
	if ( dnIndex > 0 ) {
	    // date in seconds
	    int colonIndex = line.indexOf( ":" );
	    if ( colonIndex != -1 && colonIndex < dnIndex ) {
		try {
		    // The text between the first colon and "dn:" is parsed as epoch seconds. Example: "#
		    // 1161170108:dn:" gives 1161170108. If parsing fails, the date stays at its default.
		    logData.dateInSeconds =
		    Long.parseLong( line.substring( colonIndex + 1,
						    dnIndex ).trim() );

		} catch ( Exception ex ) {
		    ViewBeanUtils.debug( ex );
		}
	    }

	    int newlineIndex = line.indexOf( "\n", dnIndex );

	    // Target and detail are only set when a newline follows the DN. The detail's newlines
	    // become <br/> so they show as HTML.
	    if ( newlineIndex != -1 ) {
		String target =
		line.substring( dnIndex + DN_TAG.length(), newlineIndex ).trim();
		logData.target = target;
		logData.detail =
		line.substring( newlineIndex + 1  ).replaceAll( "\n", "<br/>" );
	    }



	    int modIndex = line.indexOf( MOD_NAME_TAG );
	    if ( modIndex == -1 ) {
		// A second case spelling is tried as well. Both tags are 14 characters long, so the same
		// offset works for either.
		modIndex = line.indexOf( "modifiersName:" );
	    }
	    if ( modIndex != -1 ) {
		int modEndIndex = line.indexOf( "\n", modIndex );
		String source;
		if ( modEndIndex != -1 ) {
		    source =
		    line.substring( modIndex + MOD_NAME_TAG.length(),
					    modEndIndex )
			    .trim();
		} else {
		    source =
		    line.substring( modIndex + MOD_NAME_TAG.length(),
				    line.length() )
			    .trim();
		}
		logData.source = source;

	    }
	}

	// Every call uses up a line number, even for lines that do not parse.
	logData.logLineNumber = _logLineNumber;
	_logLineNumber++;

  	return logData;
    } // parseLine()



} // DSAuditLogParser
