/*
 * Runs the init-repl-dest subcommand, which starts a total initialisation of one or more replicas
 * of a suffix and, by default, follows it until it ends. initAndValidateOptionsAndOperands takes
 * the suffix from the first operand and the host:port operands from the rest, checks their syntax
 * and splits them into {host, port} pairs stored in _replHostPortSet. performSubCmd then connects
 * through performSlapyContext and lists the suffix's replication agreements. It checks that each
 * pair names an existing agreement that is enabled and not already initialising, then calls
 * initReplication for each pair in turn. Unless --async is given, followProcess polls the
 * agreement's properties after each start and prints progress until the init is no longer running.
 * Exit codes are 0 on success, 4 for a missing entity, 6 for a wrong state, 7 for a failed init
 * and 48 for an unimplemented case.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The command line utility to start the replication initialisation
 */
class CmdInitRemoteReplica extends CmdReplAgmt {
    /**
     * Suffix DN taken from the first operand, normalised when possible; set before any server call
     * and passed to every call on _slapyContext.
     */
    private String  _suffixDN           = null;  // <suffix>
    /**
     * Vector of String[] pairs, index 0 the host and index 1 the port, built by
     * buildReplAgmtHostPort. performSubCmd may replace it with the pairs of the existing
     * agreements.
     */
    private Vector  _replHostPortSet            = null;  // set  of <host:port>

	
	/**
	 * --async (alias -a) defaults to false. Two operands are the minimum: the suffix and at least
	 * one host:port.
	 */
	public CmdInitRemoteReplica() {
		registerBooleanOption("--async", false);
		registerAliasOption("-a", "--async");
		setOperandMinCount(2);
	}

   /**
    * The name also builds the verbose message key "slapy-op-init-repl-dest-running" in
    * performSubCmd.
    */
   public String getName() {
        return "init-repl-dest";
    }

    /**
     * Operand 1's help text is shown twice, the second time in brackets, to show that further
     * host:port operands are optional.
     */
    protected String getSynopsis() {
        return "[-a] " + getOperandHelpArgument(0)
            + " " + getOperandHelpArgument(1)
            + " [" + getOperandHelpArgument(1) +"...]";
    }


    /**
     * returns the Srefix name determine by the command line
     * @return the suffix name as a JDNI form
     */
    protected String getSuffixDN() {
        // Operand 0 is always the suffix; the cast assumes operands are held as Strings.
        String suffixDN = (String) getOperands().get(0);
        // The 0 selects operand 0 for normalisation; when normalisation yields null the raw
        // operand text is returned unchanged.
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN,
                0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }
        return suffixDN;
    }

    /**
     * returns the list of <host>:<port> determine by the command line
     * @return the  list of <host>:<port>
     */
    protected ArrayList getHostPorts() {
       // The start index 1 stays in range because the constructor requires at least two operands.
       ArrayList operandList =  getOperands();

       // first operand is suffix, second host port ...
       ArrayList hostPorts = new ArrayList(operandList.subList(1, operandList.size()));
       // For operands ["dc=x", "h1:389", "h2:389"] this returns a new list ["h1:389", "h2:389"],
       // so callers can change it without touching the operand list.
       return hostPorts;
    }


    /**
     * Initialize and check the list of option and operands.
     * @return an int value indicating the exit code of the validation step
     */
    protected int initAndValidateOptionsAndOperands() {
        // Each step runs only while result is still 0, so the code of the first failing step is
        // the one returned.
        int result = 0;
        // Step 0: get values for the operands
        _suffixDN = getSuffixDN();
        ArrayList hostPorts = getHostPorts();


        // Step 1: check the syntax of the operand values
        if (result == 0) {
           // Syntax is checked before splitting, because buildReplAgmtHostPort splits each entry
           // into a host and a port.
           result = validateHostPortSyntax(hostPorts);
        }

        // Step 2: split each host:port into a host and port pair
        if (result == 0) {
            // From here on, every method reads the pairs from _replHostPortSet rather than the raw
            // strings.
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);
        }

        // Step 3: check the type of values for the operands
        if (result == 0) {
           // Type checking works on the split pairs, so it must come after step 2.
           result = validateOperandsValuesType();
        }

        return result;
    }


    /**
     * Realized the asubcommand execution
     * @exception  Exception 
     */
    protected int performSubCmd() throws Exception {
        // Same pattern as validation: a nonzero result skips every later step, and that code is
        // returned.
        int result = 0;
        // Step 1: perform a slapycontext run to initialize the connection with the
        // server use for the command line
        if (result == 0) {
            // Sets up the connection held in _slapyContext; every later server call depends on
            // this.
            result = performSlapyContext();
        }
        String    hostPort = null;
        Map          replagmtsInfoMap = null;
        if (result == 0) {
             try {
                 // Only these two properties are fetched;
                 // validateOptionOperandCoupleRegardingCnConfig reads exactly these keys for each
                 // agreement.
                 HashSet  returnedPropertyNames = new HashSet();
                 returnedPropertyNames.add("enabled");
                 returnedPropertyNames.add("init-in-progress");
                 // The map is keyed by host:port strings; each value is a property map from name
                 // to String[].
                 replagmtsInfoMap= _slapyContext.listReplAgmt(_suffixDN,
                        returnedPropertyNames);
             } catch (SlapyException pe) {
                  // Listing errors map to exit codes: id 6 (suffix missing) gives 4, ids 12 (not
                  // replicated) and 14 (not a supplier) give 6, and any other id goes to
                  // manageSlapyException.
                  int exceptionId = pe.getExceptionId();
                  switch (exceptionId) {
                    case 6:
                             displayNonVerboseErrorMessage(I18N.getString1(
                                         "slapy-entity-does-not-exist-suffix",
                                         _suffixDN));
                             result = 4;
                             break;

                     case 12:
                             displayNonVerboseErrorMessage(I18N.getString1(
                                         "slapy-state-suffix-not-replicated",
                                         _suffixDN));
                             result = 6;
                             break;

                     case 14:
                             displayNonVerboseErrorMessage(I18N.getString1(
                                         "slapy-state-suffix-not-supplier",
                                         _suffixDN));
                             result = 6;
                             break;

                     default:
                             result = manageSlapyException(pe);
                    }
             }
        }
 
        if (result == 0) {
           // This branch runs only when the listing succeeded and no pairs were built. The
           // agreement keys found on the server are then turned into pairs, so every existing
           // agreement is initialised.
           if ((replagmtsInfoMap != null) && 
               ((_replHostPortSet == null)||(_replHostPortSet.size() == 0)) ) {
             //  there is no operands so take existed replication agreement on server
             // that are given in cn=config
              ArrayList existingReplAgmts = new ArrayList(replagmtsInfoMap.keySet());
             _replHostPortSet = buildReplAgmtHostPort(existingReplAgmts);
           }  
        }

        // Step 2: validate the list of host:port parameter  in regards with the
        // cn=config datas 
        if (result == 0) {
          // Each pair must match an agreement key, otherwise the result is 4. This also guarantees
          // the lookups in the next step find a property map.
          result = validateOperandsRegardingCnConfig(replagmtsInfoMap);
        }

        // Step 3: validate the list of operands in regards with the cn=config datas
        // that are given this time for each values of the list.
        if (result == 0) {
   	  	    // Runs only after the existence check passed. It rejects disabled agreements and
   	  	    // agreements whose init is already "start", both with 6.
   	  	    result = validateOptionOperandCoupleRegardingCnConfig(replagmtsInfoMap);
        }

        // Step 4: for each replication agreement in the list perform the init
        if (result == 0) {
            String replHostPort = null;
            // pos is advanced at the end of the body rather than in the header, so the separator
            // check below can see whether another agreement follows. The loop stops at the first
            // nonzero result.
            for (int pos = 0; ((pos < _replHostPortSet.size())
                               && (result  == 0)); ) {
                String[] hostPortArray = (String[]) _replHostPortSet.elementAt(pos);
                String replAgmtHost = hostPortArray[0];
                String replAgmtPort = hostPortArray[1];
                // hostPort is built for the messages only; initReplication takes the host and port
                // separately.
                hostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);
                 try {
                    displayVerboseMessage(I18N.getString3(
                                                     "slapy-op-" + getName() + "-running",
                                                     _suffixDN,
                                                     hostPort,
                                                     getHostName()+":"+getPortNumber()));
                     // Starts the init on the server. In synchronous mode followProcess then
                     // blocks until this agreement's init ends, so agreements are initialised one
                     // after another.
                     _slapyContext.initReplication(_suffixDN,
                                                           replAgmtHost,
                                                           replAgmtPort);
                     if (!isAsynchrounousModeRequired()) {
                         String actionName="start";
                         // "start" is the init-in-progress value that followProcess treats as
                         // still running.
                         result = followProcess(_slapyContext,actionName, _suffixDN, replAgmtHost,replAgmtPort);
                     }
                } catch (SlapyException pe) {
                         // Init errors map to exit codes: id 6 gives 4, ids 14 and 15 (agreement
                         // missing) give 6, id 9 (not implemented) gives 48, and any other id goes
                         // to manageSlapyException.
                         int exceptionId = pe.getExceptionId();
                         switch (exceptionId) {
                             case 6:
                                     displayNonVerboseErrorMessage(I18N.getString1(
                                                 "slapy-entity-does-not-exist-suffix",
                                                 _suffixDN));
                                     result = 4;
                                     break;

                             case 14:
                                     displayNonVerboseErrorMessage(I18N.getString1(
                                                 "slapy-state-suffix-not-supplier",
                                                 _suffixDN));
                                     result = 6;
                                     break;

                             case 15:
                                     displayNonVerboseErrorMessage(I18N.getString2(
                                                 "slapy-entity-does-not-exist-repl-agmt",
                                                 hostPort,
                                                 _suffixDN));
                                     result = 6;
                                     break;

                              case 9:
                                     displayNonVerboseErrorMessage(I18N.getString2(
                                                 "slapy-not-yet-implemented-two-param",
                                                 hostPort, _suffixDN));
                                     result = 48;
                                     break;

                             default:
                                     result = manageSlapyException(pe);
                             }
                }
                // A blank verbose line separates agreements; none is printed after the last one.
                pos = pos + 1;
                if (pos < _replHostPortSet.size()) {
                    displayVerboseMessage("");
                }
            }
            // Printed once after the loop, whatever result the loop left. It points the user to
            // show-repl-agmt-status, since progress was not followed.
            if (isAsynchrounousModeRequired()) {
                displayNonVerboseMessage(I18N.getString1(
                                               "slapy-use-cmd-get-repl-agmt-status",
                                                getClipParser().getCommandName() +
                                                     " " +
                                                     "show-repl-agmt-status"));
            }
        }

        return result;     
    }

     /**
      * Polls the agreement until its init-in-progress value no longer equals actionName, and
      * returns 0, 1 or 7. The first poll always happens. The parameter _suffixDN hides the field
      * of the same name, and the server calls go through the _slapyContext field.
      */
     protected int followProcess(SlapyContext slapyCtx, 
                                       String actionName,
                                       String _suffixDN, 
                                       String host, String port) 
                                               throws SlapyException {
        // time to sleep between each call of getProperties
        int timeToSleep = 1000; // in millisecond
        // timeToSleep grows by 1000 ms on each later in-progress poll while the sum stays below
        // 4000. The waits are therefore 1000, 2000, 3000, then 3000 for every further poll.
        int timeToSleepMax = 4000; // in millisecond
        // Stays 1 unless completion sets it to 0 or 7. An interrupted init or an error while
        // polling therefore ends with 1.
        int exitCodeStatus = 1;
        String lastInitMessage="";
        String lastInitStart ="";
        boolean actionInProgress=false;
        boolean actionInterrupted=false;
        HashSet propertyNames = new HashSet();
        propertyNames.add("init-in-progress");
        propertyNames.add("last-init-message");
        propertyNames.add("last-init-start");
        propertyNames.add("last-init-end");
        propertyNames.add("init-entry-count");
        Map resultMap = null;
        boolean first=true;
        boolean totalUpdateStarted=false;
        String initEntryCountSent="";
        String initEntryTotalCount="";
        String hostPort = SlapyUtils.makeHostPortString(host, port);
        int index=0;
        String previousInitEntryCountSent="";

        /* try to retrieve the total number of entries maintained by the suppllier */
        HashSet supplierPropNames = new HashSet();
        supplierPropNames.add("db-entry-count");
        // Total entry count of the suffix on the supplier, used to size the progress step and
        // printed as the total on success.
        Map supplierResultMap = _slapyContext.getSuffixCounters(_suffixDN,supplierPropNames);
        // Progress is printed only when the sent count grows by more than delta, which is a tenth
        // of the total clamped to 50..5000.
        int minDelta = 50;
        int maxDelta = 5000;
        int delta = minDelta;
        String totalNumEntries = (((String[])supplierResultMap.get(
                                                           "db-entry-count"))[0]);
        try {
            // Integer division. 12000 entries give 1200; 300 give 30, raised to 50; 100000 give
            // 10000, lowered to 5000. Non-numeric text leaves delta at 50 through the empty catch.
            int n = Integer.parseInt(totalNumEntries)/10;
            if ((n >= minDelta)&&(n <= maxDelta)) {
                delta = n;
            } else { 
               if (n > maxDelta) {
                            delta = maxDelta;
               }
               if (n < minDelta) {
                            delta = minDelta;
               }
            }
        }
        catch (NumberFormatException nfe) {
        }
        // The first flag makes this loop act like do-while: one poll runs even if the init has
        // already finished.
        while (first ||
               actionInProgress) {
            try {
                resultMap = _slapyContext.getReplAgmtProperties(_suffixDN,
                                                   host, port,
                                                   propertyNames);
                // Running means the value equals actionName, ignoring case. For "start", a value
                // of "stop" marks the init interrupted. A missing key keeps the previous state,
                // while a null or multi-valued entry ends polling.
                if (resultMap.containsKey("init-in-progress")) {
                    String[]values = (String[])resultMap.get(
                                                 "init-in-progress");
                    if ((values != null) && (values.length ==1)) {
                        actionInProgress = values[0].equalsIgnoreCase(actionName);
                        if ((actionName.equalsIgnoreCase("start")) && (values[0].equalsIgnoreCase("stop"))) {
                            actionInterrupted=true;
                        } else 
                            if ((actionName.equalsIgnoreCase("start")) && (!(values[0].equalsIgnoreCase("start")))) {
                            actionInProgress = false;              
                        }
                    } else {
                        actionInProgress = false;
                    }
                }

                // The last message is kept because the server's exit code and text are parsed from
                // it once the init ends.
                if (resultMap.containsKey("last-init-message")) {
                    String[]values = (String[])resultMap.get(
                                                 "last-init-message");
                    if ((values != null) && (values.length ==1)) {
                        lastInitMessage = values[0];
                    } else {
                        lastInitMessage = "";
                    }
                }
              
                // The start line is printed the first time a nonzero start value follows an empty
                // or "0" one. Later polls see a nonzero previous value and stay silent. Seeing
                // this also enables the progress counts.
                if ((actionInProgress)&&(resultMap.containsKey("last-init-start"))) {
                    String[]values = (String[])resultMap.get(
                                                 "last-init-start");
                    if ((values != null) && (values.length ==1)) {
                        String previousVal = lastInitStart;
                        lastInitStart = values[0];
                        if (!(
                              (
                               lastInitStart.equals("0")
                               ) ||
                              (
                               !(previousVal.equals("")) && !(previousVal.equals("0"))))
                              ) {
                              totalUpdateStarted = true;
                              displayNonVerboseMessage(I18N.getString2(
                                           "slapy-header-init-repl-dest-start-init",
                                           hostPort,
                                           convertDate(lastInitStart)));
                         }
                    } else {
                        lastInitStart = "";
                    }
                }
              

                // The sent count is recorded only while the init runs; a null or multi-valued
                // entry clears it, which stops progress output.
                if ((actionInProgress)&&(resultMap.containsKey("init-entry-count"))) {
                    String[]values = (String[])resultMap.get(
                                                 "init-entry-count");
                    if ((values != null) && (values.length ==1)) {
                        String previousVal = initEntryCountSent;
                        initEntryCountSent = values[0];

                    } else {
                        initEntryCountSent = "";
                    }
                }                


                // Only polls after the first one lengthen the wait and report counts, so the first
                // poll never prints a count.
                if ((actionInProgress) && (!first)) {
                        if (timeToSleep +1000 < timeToSleepMax) {
                            timeToSleep = timeToSleep + 1000;
                        }
                        if (!(initEntryCountSent.equals(""))&&(totalUpdateStarted)) {
                             // Parsing non-numeric text throws NumberFormatException, which the
                             // catch below reports; polling then goes on.
                             int val = new Integer(initEntryCountSent); 
                             if (!(previousInitEntryCountSent.equals("")))  {
                                 int prevval = new Integer(previousInitEntryCountSent);
                        
                                 // With delta 1200 and a baseline of 500, a count of 1800 passes
                                 // (1800 > 1700), is printed and becomes the baseline. A count of
                                 // 1600 is skipped and the baseline stays 500.
                                 if (val > prevval + delta) {  
                                    previousInitEntryCountSent=initEntryCountSent;
                                    if (val > 0) {
                                          displayNonVerboseMessage(I18N.getString1(
                                          "slapy-header-init-repl-dest-number-of-entries-performed",
                                          initEntryCountSent));
                                    }
                                 }
                             } else {
                                // The first count seen becomes the baseline; it is printed if
                                // above zero.
                                previousInitEntryCountSent = initEntryCountSent;
                                if (val > 0) {
                                      displayNonVerboseMessage(I18N.getString1(
                                         "slapy-header-init-repl-dest-number-of-entries-performed",
                                          initEntryCountSent));
                                }                               
                             }
                        }  
                 }

                 // The flag is cleared after the first poll whether or not the init is running.
                 if (first==true) {
                     first = false;
                 }

                 // Parsed on every poll but used only after the init has stopped.
                 int exitSlapdCode = SlapyUtils.extractReplAgmtLastMessageExitCode(lastInitMessage);
                 String exitSlapdMsg = SlapyUtils.extractReplAgmtLastMessage(lastInitMessage);
                 // Runs once, on the poll that finds the init no longer running; the loop then
                 // exits because actionInProgress is false.
                 if (!actionInProgress) {
                           if (actionInterrupted) {
                                 displayNonVerboseErrorMessage("\n\n"+I18N.getString1("slapy-task-interrupted",
                                                          lastInitMessage));
                           } else {
                                    // The end date stays "unknown" unless last-init-end holds a
                                    // single value other than "0" or empty.
                                    String endDateString=I18N.getString(
                                                                                  "slapy-header-init-repl-dest-unknown-date");
                                     if (resultMap.containsKey("last-init-end")) {
                                          String[]values = (String[])resultMap.get(
                                                 "last-init-end");
                                          if ((values != null) && (values.length ==1)) {
                                              String lastInitEnd = 
                                                     values[0];
                                              if ((!(lastInitEnd.equals("0"))) && !(lastInitEnd.equals(""))) {
                                                  endDateString=convertDate(lastInitEnd);
                                              }
                                          }
                                     }
                                                       
                                     // Server exit code 0 means success. The total printed is the
                                     // raw supplier db-entry-count text, not the last count sent.
                                     if (exitSlapdCode == 0) {
                                        displayNonVerboseMessage(I18N.getString1(
                                                                 "slapy-header-init-repl-dest-total-number-of-entries-performed",
                                                                  totalNumEntries));
                                        displayNonVerboseMessage(I18N.getString2(
                                                                  "slapy-header-init-repl-dest-completed-init",
                                                                  hostPort,
                                                                  endDateString));
                                        exitCodeStatus = 0;
                                     } else {
                                              displayNonVerboseErrorMessage(I18N.getString1(
                                                                   "slapy-header-init-repl-dest-failed-init",
                                                                   hostPort));
                                             displayNonVerboseErrorMessage(I18N.getString1(
                                                                   "slapy-header-init-repl-dest-server-exit-code",
                                                                   exitSlapdCode+""));
                                             displayNonVerboseErrorMessage(I18N.getString1(
                                                                   "slapy-header-init-repl-dest-server-exit-msg",
                                                                   exitSlapdMsg));
                                              exitCodeStatus = 7;
                                     }
                        }
                }

                index++;
            } catch (NumberFormatException nfe) {
                       displayNonVerboseErrorMessage(nfe);
                       exitCodeStatus = 1;
            }

            // Sleeps only while the init runs, so no wait follows the final poll. An interrupt
            // only records exit code 1, and polling goes on.
            if (actionInProgress) {
                try {
                 Thread.sleep(timeToSleep);
                }
                catch (InterruptedException ie) {
                   displayNonVerboseErrorMessage(ie);
                   exitCodeStatus = 1;
                }
            }
         }
         return exitCodeStatus;
     }
    
   
  /**
   * Splits a multi-line server message and prints each non-blank line with a "## " prefix;
   * "a\n\nb" prints "## a" and "## b". A single-line message is printed as is, even if blank.
   */
  private void displayServerMessage(String msgServer) {
	      	 if (msgServer.indexOf("\n") != -1) {
			  String[] splitedMsgs = msgServer.split("\n");			
			  for (int pos = 0; pos < splitedMsgs.length; pos++) {
			     if (!(splitedMsgs[pos].trim().equals(""))) {
			  	      displayNonVerboseMessage("## "+ splitedMsgs[pos]);	
			      }					
		}
             } else {
		       displayNonVerboseMessage("## "+msgServer);	
             }
     }


  /**
   * Parses a yyyyMMddHHmmss value in the default time zone, adds that zone's offset at that
   * instant, and formats the result in the default date-time style. At offset +1h, 12:00 in the
   * input is shown as 13:00 local, which treats the input as UTC. Returns null after printing an
   * error when parsing fails.
   */
  protected String convertDate(String dateMilliSecond) {
    String convertedDate = null;
    try {
        DateFormat df = DateFormat.getDateTimeInstance();
        TimeZone currentTimeZone = df.getTimeZone();
        SimpleDateFormat dsf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Text that does not match the pattern throws ParseException.
        Date date = dsf.parse(dateMilliSecond);
        TimeZone tz = df.getTimeZone();
        long localtime = date.getTime()+currentTimeZone.getOffset(date.getTime());
        Date localdate = new Date(localtime);
        if (localdate != null) {
            convertedDate = df.format(localdate);
        }     
    } catch (ParseException pe) {       
        displayNonVerboseErrorMessage("Cannot parser date "+dateMilliSecond);        
    } catch (NumberFormatException nfe) {
       displayNonVerboseErrorMessage("Cannot identify date "+dateMilliSecond);
    } 
    return convertedDate;
  }



   /**
    * Validate the syntax of the list of operands
    * @param hostPorts the list of host:port
    * @return an int value indicating the exit code of the validation step
    */
   protected int validateOperandsValuesSyntax(ArrayList hostPorts) {
       // Each entry must contain a colon, and the text after the last colon must pass
       // validateIntValue. Because the last colon is used, "::1:389" gives port "389". Stops at
       // the first bad entry and returns 1.
       int result = 0;
       // first check the syntax on the given vbalues;
       for (int pos = 0; result == 0 && pos < hostPorts.size(); pos++) {
          String hostPort = (String) hostPorts.get(pos);
          // check syntax is host:port
          int colunPos = hostPort.lastIndexOf(":");
          if (colunPos == -1) {
                  displayNonVerboseErrorMessage(I18N.getString2(
                                              "slapy-invalid-type-value",
                                              hostPort,
                                              OPERAND_HOST_PORT));
                   result = 1;
           } else {
                   String port = hostPort.substring(colunPos + 1);
                   if (!(validateIntValue(port))) {
                             displayNonVerboseErrorMessage(I18N.getString2(
                                              "slapy-invalid-type-value",
                                              hostPort,
                                             OPERAND_HOST_PORT));
                             result = 1;
                   }
            }
        }
        return result;
   }

   /**
    * Validate the syntax of the type for the operand host:port
    * @return an int value indicating the exit code of the validation step
    */
   protected int validateOperandsValuesType() {
        // Delegates to the inherited overload with the suffix and the split pairs, so it is only
        // meaningful after _replHostPortSet is built.
        return validateOperandsValuesType(_suffixDN,
                                                                 _replHostPortSet);
   }

   /**
    * Validate that the list of operands in regards with the cn=config datas
    * @param replagmtsInfoMap a map indicated the list of host:port reagarding
    * cn=config operation
    * @return an int value indicating the exit code of the validation step
    */
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {
        // Returns 4 for the first pair whose host:port string, rebuilt by makeHostPortString, is
        // not a key of the listing map; later pairs are not checked.
        int result = 0;
        for (int pos = 0; ((pos <_replHostPortSet.size())&&
                           (result == 0)); pos++) {
            String[] hostportArray = (String[]) _replHostPortSet.get(pos);
            String host = hostportArray[0];
            String port = hostportArray[1];
            String hostport = SlapyUtils.makeHostPortString(host, port);
            // at the end check if mapReplAgmt contains the entry
            if ((result == 0) &&
                !(checkMapContainsKey(replagmtsInfoMap , hostport))) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                                 "slapy-entity-does-not-exist-repl-agmt",
                                 hostport,
                                 _suffixDN));
                    result = 4;
            }
        }
        return result;
    }


    /**
     * Validate that the list of operands in regards with the cn=config datas
     * regarding a couple of option operand.
     * @param replagmtsInfoMap a map indicated the list of host:port reagarding
     * cn=config operation
     * @return an int value indicating the exit code of the validation step
     */
    protected int validateOptionOperandCoupleRegardingCnConfig(Map replagmtsInfoMap) {
        // Reads element 0 of "enabled" and "init-in-progress" for each pair. The lookups rely on
        // validateOperandsRegardingCnConfig having confirmed each key exists. Both checks run for
        // the same pair, so both messages can appear before the loop stops.
        int result = 0;
        for (int pos = 0; ((pos < _replHostPortSet.size())&&(result == 0)); pos++) {
            String[] hostPortArray = (String[]) _replHostPortSet.elementAt(pos);
            String replAgmtHost = hostPortArray[0];
            String replAgmtPort = hostPortArray[1];
            String hostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);
            Map hostportpropertiesInfo = (Map) getMapKeyValue(replagmtsInfoMap, hostPort);
            String enableStateValue = (((String[])hostportpropertiesInfo.get("enabled"))[0]);
            // A disabled agreement cannot be initialised, so the result is 6.
            if (enableStateValue.equalsIgnoreCase("off")) {
                displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-state-repl-agmt-disable",
                            hostPort,
                            _suffixDN));
                result = 6;
            }
            String initStateValue = (((String[])hostportpropertiesInfo.get("init-in-progress"))[0]);
            // An init still in the "start" state is reported as already running, and the result is
            // 6.
            if (initStateValue.equalsIgnoreCase("start")) {
                displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-op-already-done-init-replication",
                            _suffixDN,
                            hostPort));
                result = 6;
            }
        }
        return result;
    }
}
