/*
 * Splits an LDIF file into per-data-view output by replaying each entry as an add request through
 * the proxy's distribution logic. The constructor does all the work: it parses options, starts a
 * DistributionServer from the configuration, opens an import context for each enabled, routable
 * data view, then loops on nextEntry. Each entry is optionally run through pre-add plugins, routed
 * with the distribution tree to its matching views, and handed to each view's context, which
 * writes it under the output base. Afterwards contexts are released, the reader is closed, totals
 * are logged and status is set for main to use as the exit code.
 */
package com.sun.directory.proxy.util;

import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.extensions.NullClientConnection;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.DataView;
import com.sun.directory.proxy.server.DataViewOpContext;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.DistributionTree;
import com.sun.directory.proxy.server.LDAPError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SplitLDIF {

  /**
   * Exit codes returned through main; status starts at ERROR_STATUS and becomes SUCCESS_STATUS
   * only at the end of a run with no write failure.
   */
  public static final int SUCCESS_STATUS = 0;
  public static final int ERROR_STATUS   = 1;

  DataView[]           dataViews;
  LinkedList           dataViewList;
  boolean              debugExceptions;
  boolean              enablePlugins    = false;
  ByteBufferPool       bufferPool;
  DistributionTree     distributionTree;
  DistributionServer   distributionServer;
  int                  debugLevel;
  /**
   * Entries accepted by at least one data view; also drives the progress message every 1000
   * entries.
   */
  int                  entriesProcessed;
  /**
   * Entries rejected by plugins, routed to no view, or refused by at least one view; an entry can
   * count here and in entriesProcessed at once.
   */
  int                  entriesSkipped;
  /**
   * Count of physical lines read from the LDIF file so far, kept across calls to nextEntry.
   */
  int                  lineNumber;
  HashMap<String, String> logLevels       = null;
  int                  opID;
  /**
   * Line count before the current entry's first line, used only in parse error messages.
   */
  int                  startLineNumber;
  BufferedReader       ldifReader;
  NullClientConnection clientConnection;
  String               configFile         = "distribution.ldif";
  String               configHandlerClass = "com.sun.directory.proxy.extensions.ConfigFileHandler";
  String               passwordFile       = null;
  String               ldifFile           = null;
  String               outputFileBase     = null;
  StringBuffer         ldifBuffer;
  /**
   * Holds the logical line being built while continuation lines are unfolded.
   */
  StringBuffer         lineBuffer;
  /**
   * The unfolded logical lines of the current entry, handed to entryListToAddRequest.
   */
  ArrayList            entryLineList;
  String               serverRoot         = null;
  int                  status;

  /**
   * True until the first non-empty line of the file is read, so only that line can be dropped as a
   * "version:" line.
   */
  private boolean testVersionLine;

  /**
   * The constructor runs the whole split; a run that returns early leaves status at ERROR_STATUS,
   * so the process exits with 1.
   */
  public static void main(String[] args) {

    SplitLDIF sp = new SplitLDIF(args);

    System.exit(sp.status);
  }

  public SplitLDIF(String[] args) {

    entriesProcessed = 0;
    entriesSkipped   = 0;
    lineNumber       = 0;
    opID             = 0;
    distributionTree      = null;
    distributionServer    = null;
    entryLineList    = new ArrayList();
    ldifBuffer       = new StringBuffer();
    lineBuffer       = new StringBuffer();
    // Built while distributionServer is still null, so the pool receives null as its server; it is
    // used for Base64 decoding of "::" values.
    bufferPool       = new ByteBufferPool(distributionServer, 4096, "SplitLDIF main thread", "Split LDIF");
    // Every return before the last line of the constructor leaves this error status in place,
    // including -v and -h.
    status           = ERROR_STATUS;

    // Parse the command-line arguments.
    for (int i=0; i < args.length; i++)
    {
    if (args[i].equals("-c"))
      {
        // Each option that takes a value fails when it is the last argument, since there is
        // nothing to consume.
        if (i == (args.length - 1))
        {
          System.err.println("ERROR:  No value provided for the -c argument.");
          displayUsage();
          return;
        }
        else
        {
          // Pre-increment consumes the value, so the loop's own increment moves past it to the
          // next option.
          configFile = args[++i];
        }
      }
    else if (args[i].equals("-C"))
      {
        if (i == (args.length - 1))
        {
          System.err.println("ERROR:  No value provided for the -C argument.");
          displayUsage();
          return;
        }
        else
        {
          configHandlerClass = args[++i];
        }
      }
    else if (args[i].equals("-l"))
      {
        if (i == (args.length - 1))
        {
          System.err.println("ERROR:  No value provided for the -l argument.");
          displayUsage();
          return;
        }
        else
        {
          ldifFile = args[++i];
        }
      }
    else if (args[i].equals("-o"))
      {
        if (i == (args.length - 1))
        {
          System.err.println("ERROR:  No value provided for the -o argument.");
          displayUsage();
          return;
        }
        else
        {
          outputFileBase = args[++i];
        }
      }
    else if (args[i].equals("-s"))
      {
        if (i == (args.length - 1))
        {
          System.err.println("ERROR:  No value provided for the -s argument.");
          displayUsage();
          return;
        }
        else
        {
          serverRoot = args[++i];
        }
      }
    else if (args[i].equals("-K"))
     {
       if (i == (args.length - 1))
       {
         System.err.println("ERROR:  No value provided for the -K argument.");
         displayUsage();
         return;
       }
       else
       {
         passwordFile= args[++i];
       }
     }
    else if (args[i].equals("-p"))
       {
         // A flag with no value; it turns on the pre-add plugin call for each entry.
         enablePlugins = true;
       }
    else if (args[i].equals("-L"))
    {
      if (i == (args.length - 1))
      {
        System.err.println("ERROR:  No value provided for the -L argument.");
        displayUsage();
        return;
      }
      else {
        try {
          // Levels are handed straight to Log; the logLevels field is not set here and stays null
          // when passed to the server below.
          Log.parseLogLevels(args[++i]);
        } catch (ConfigException ce) {
          System.err.println("ERROR:  Parse of log levels failed - "
                              + ce.getMessage());
          displayUsage();
          return;
        }
      }
    }
    else if (args[i].equals("-v"))
      {
        printVersion();
        return;
      }
    else if (args[i].equals("-h"))
      {
        displayUsage();
        return;
      }
    else
      {
        System.err.println("ERROR:  Unrecognized argument " + args[i]);
        displayUsage();
        return;
      }
    }

    if (ldifFile == null)
    {
      System.err.println("ERROR:  No LDIF file specified (use -l)");
      displayUsage();
      return;
    }

    if (outputFileBase == null)
    {
      // With no -o, output goes beside the input: "data/in.ldif" gives "data", while a bare
      // "in.ldif" has no parent and ends the run with an error.
      outputFileBase = new File(ldifFile).getParent();
      if (outputFileBase == null)
      {
        System.err.println("ERROR:  No output base specified (use -o)");
        displayUsage();
        return;
      }
    }

    // Initialize server components
    try {
        distributionServer = new DistributionServer(serverRoot, configFile,
              configHandlerClass, passwordFile, logLevels, false);
    } catch (ConfigException ce) {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ce);
      }
      System.err.println("ERROR:  Unable to initialize the ldif tool -- " +
                          ce.getMessage());
      return;
    }
    // The tree is used both to list data views and to route each entry.
    distributionTree = distributionServer.getDistributionTree();

    // Open an import context for every enabled, routable data view.
    dataViews = distributionTree.getDataViews();
    dataViewList = new LinkedList();
    LDAPError ldapError = new LDAPError();
    HashMap contexts = new HashMap();
    for (int i=0; i < dataViews.length; i++)
      {
        dataViewList.add(dataViews[i]);
        // Only enabled and routable views get an import context; other views are absent from the
        // map.
        if (dataViews[i].isEnabled() && dataViews[i].isRoutable()) {
          DataViewOpContext ctx = dataViews[i].getImportContext(null,
                                                          ldapError, null);
          if (ctx == null) {
              System.err.println("WARNING:  Unable to initialize data view " +
                                  dataViews[i].getName() + " (" +
                                  ldapError.toString() + "). Ignored.");
          }
          // A null context is stored too, so entries routed to that view are later logged as
          // skipped rather than written.
          contexts.put(dataViews[i], ctx);
        }
    }

    clientConnection = new NullClientConnection(distributionServer);

    try
    {
      ldifReader = new BufferedReader(new FileReader(ldifFile));
    }
    catch (IOException ioe)
    {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ioe);
      }
      System.err.println("ERROR:  Unable to open " + ldifFile +
                          " for reading -- " + ioe);
      return;
    }

    // Lets nextEntry drop a leading "version:" line of the file.
    testVersionLine = true;
    // Set only when a data view throws while importing; decides the final status.
    boolean writeFailed = false;
    // Label lets the per-view loop below stop the whole entry loop on a write failure.
    entryLoop:
    while (true)
      {
        AddRequest addRequest;
        try
        {
          addRequest = nextEntry();
        }
        catch (IOException ioe)
        {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug(Category.EXCEPTION, "", ioe);
          }
          // A read error ends the run immediately with status still ERROR_STATUS.
          return;
        }
        catch (ParseException pe)
        {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug(Category.EXCEPTION, "", pe);
          }
          Log.error(Category.INTERNAL, ErrorId.UNDEFINED, pe.getMessage());
          // The bad entry's lines were already consumed by nextEntry, so continuing moves on to
          // the next entry; it is not counted as skipped.
          continue;
        }
        catch (Exception e)
        {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug(Category.EXCEPTION, "", e);
          }
          Log.error(Category.INTERNAL, ErrorId.UNDEFINED,
                    "Uncaught exception while trying to parse entry starting "
                    + "at line " + startLineNumber + " -- " + e);
          continue;
        }

        // nextEntry returns null only when no lines of a further entry remain.
        if (addRequest == null)
        {
          break;
        }

        // Construct an AddOperation to pass through the plugin layer if
        // plugins are enabled. Also, skip entry if any of the plugins
        // reject it.
        //
        // Plugins are only called when -p is given.
        LDAPMessage requestMessage = new LDAPMessage(1,
                                                     addRequest);
        AddOperation addOperation =
                new AddOperation(clientConnection, requestMessage, opID++);
        if (enablePlugins) {
          PluginResult pluginResult =
                        distributionServer.callPreAddPlugins(addOperation);
          // A null plugin result is treated as permission to continue.
          if ((pluginResult != null) && !pluginResult.continueProcessing()) {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                     "Skipping entry " + addRequest.getEntryDN() + " because " +
                         "it was rejected during plugin processing.");
            entriesSkipped++;
            continue;
          }
        }

        // The zero check keeps the message from firing before anything is processed; it fires
        // whenever the count sits on a multiple of 1000.
        if (entriesProcessed != 0)
        {
          if (entriesProcessed % 1000 == 0)
          {
            Log.info(Category.PROCESSING, 
                      "Processed " + entriesProcessed + " entries.");
          }
        }

        addRequest.toLDIF(ldifBuffer);
        ldifBuffer.setLength(0);

        // Asks the distribution tree which data views this entry belongs to; an entry can match
        // several.
        DataView[] matchingSets = distributionTree.getDataViews(null, addRequest,
                                                                null);
        if ( (matchingSets == null) || (matchingSets.length == 0))
          {
            Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                     "Skipping entry " + addRequest.getEntryDN() + " because "  +
                        "it does not belong to any data view.");
            entriesSkipped++;
            continue;
          }

        // Both flags are tracked per entry, so an entry matched to two views where one accepts and
        // one fails adds one to both counters.
        boolean processedInAtleastOneDV = false;
        boolean skippedByAtleastOneDV   = false;
        for(int i = 0; i < matchingSets.length; i++)
          {
          try {
            DataViewOpContext ctx = (DataViewOpContext)contexts.get(matchingSets[i]);
            if (ctx == null) {
                Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                         "Skipping entry " + addRequest.getEntryDN() +
                         " because it can't be added to data view " +
                         matchingSets[i].getName());
                skippedByAtleastOneDV = true;
            } else {
              // A fresh message wraps the same request for each view; the context writes the entry
              // under outputFileBase and replies with an add response.
              LDAPMessage result = ctx.processImportRequest(
                                     new LDAPMessage(1,
                                                        addRequest), outputFileBase);
              if (result.getAddResponse().getResultCode() != LDAPResultCode.SUCCESS) {
                  Log.warn(Category.INTERNAL, ErrorId.UNDEFINED,
                      "Skipping entry " + addRequest.getEntryDN() +
                      " because it can't be added to data view " +
                      matchingSets[i].getName() + " -- error " +
                      result.getAddResponse().getResultCode()  +
                      " ( " + result.getAddResponse().getErrorMessage() + ")");
                  skippedByAtleastOneDV = true;
              } else {
                processedInAtleastOneDV = true;
              }
            }
          } catch(Exception ioe) {
            if (Category.EXCEPTION.logsAtDebug()) {
              Log.debug(Category.EXCEPTION, "", ioe);
            }
            Log.error(Category.INTERNAL, ErrorId.UNDEFINED,
                 "SplitLDIF failed -- I/O error writing to output file -- " +
                  ioe);
            writeFailed = true;
            break entryLoop;
          }
        }
        if (processedInAtleastOneDV) {
          entriesProcessed++;
        }
        if (skippedByAtleastOneDV) {
          entriesSkipped++;
        }
      }

    // Release DataViewOpContext opened for import.
    for (int i=0; i<dataViews.length; i++) {
      DataViewOpContext ctx = (DataViewOpContext)contexts.get(dataViews[i]);
      if (ctx != null) {
        ctx.release();
      }
    }

    // Close LDIF file.
    try
    {
      ldifReader.close();
    }
    catch (IOException ioe)
    {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ioe);
      }
    }

    Log.info(Category.INTERNAL,
             "SplitLDIF processing complete.  Processed " + entriesProcessed +
                 " entries.");
    Log.info(Category.INTERNAL,
             "SplitLDIF processing complete.  Skipped " + entriesSkipped +
                 " entries.");
    status = writeFailed ? ERROR_STATUS : SUCCESS_STATUS;
  }

  /**
   * Reads physical lines until a blank line ends an entry, unfolding lines that begin with a space
   * onto the previous one: "cn: ab" followed by " cd" becomes "cn: abcd". Reading stops when the
   * reader reports it is not ready, and a final entry without a trailing blank line is still
   * returned. Returns null when no entry lines are left.
   */
  public AddRequest nextEntry()
    throws IOException, ParseException
  {
    startLineNumber = lineNumber;
    lineBuffer.setLength(0);
    entryLineList.clear();
    while (ldifReader.ready())
    {
      String line = ldifReader.readLine();
      lineNumber++;
      // The version check applies to the first non-empty line of the whole file only, because
      // testVersionLine outlives this call.
      if(testVersionLine && line.length() != 0) {
        testVersionLine = false;
        if(line.startsWith("version:")) {
          continue;
        }
      }
      if (line.length() == 0)
      {
        // A blank line closes the pending logical line before the entry is checked for content.
        if (lineBuffer.length() != 0)
        {
          entryLineList.add(lineBuffer.toString());
          lineBuffer.setLength(0);
        }

        if (entryLineList.size() > 0)
        {
          return entryListToAddRequest(startLineNumber);
        }
        else
        {
          // Blank lines before an entry move its reported start forward, so consecutive blank
          // lines never produce an empty entry.
          startLineNumber++;
          continue;
        }
      }
      else if (line.startsWith(" "))
      {
        // Exactly one leading space is removed from a continuation line; any further spaces stay
        // part of the value.
        lineBuffer.append(line.substring(1));
      }
      else if (lineBuffer.length() > 0)
      {
        // A new non-continuation line completes the previous logical line, which is stored before
        // the buffer is reused for this one.
        entryLineList.add(lineBuffer.toString());
        lineBuffer.replace(0, lineBuffer.length(), line);
      }
      else
      {
        lineBuffer.append(line);
      }
    }

    // Flushes the last logical line when the file ends without a blank line.
    if (lineBuffer.length() > 0)
    {
      entryLineList.add(lineBuffer.toString());
      lineBuffer.setLength(0);
    }

    if (entryLineList.size() > 0)
    {
      return entryListToAddRequest(startLineNumber);
    }
    else
    {
      return null;
    }
  }

  /**
   * Turns the collected logical lines into an add request: leading "#" lines are skipped, the
   * first remaining line must be the DN, and each later line is split at its first colon into name
   * and value. If every line is a comment, the list runs out and the resulting exception reaches
   * the constructor's general catch.
   */
  private AddRequest entryListToAddRequest(int startLineNumber)
    throws ParseException
  {
    String line;
    int j = 0;
    do {
      line = (String)entryLineList.get(j++);
    } while(line.startsWith("#"));
    // The "dn:" check ignores case, so "DN:" is accepted.
    if (! line.toLowerCase().startsWith("dn:"))
      {
        throw new ParseException( "Entry starting at line " +
                            startLineNumber +
                            " does not start with a DN",
                            startLineNumber);
      }
    // Takes the DN as text after "dn:". A base64 "dn::" form is decoded as UTF-8.
    String dn = line.substring(3).trim();
    if (dn.startsWith(":")) {
      dn = new String(Base64.decode(dn.substring(1).trim(), bufferPool),
                      Charset.forName("UTF-8"));
    }

    AttributeList attributeList = new AttributeList();
    // Starts after the DN line, so comment lines before the DN are never read as attributes.
    for (int i = j; i < entryLineList.size(); i++)
    {
      line = (String)entryLineList.get(i);
      // Only the first colon splits, so values may contain colons: "description: a:b" gives name
      // "description" and value "a:b".
      int colonPos = line.indexOf(':');
      if (colonPos < 0)
      {
        throw new ParseException("Unable to parse line \"" + line +
                                    "\" of entry \"" + dn + "\" starting at " +
                                    "line " + startLineNumber + " as an "+
                                    "attribute/value pair -- no colon " +
                                    "found.", startLineNumber);
      }

      try
      {
        String name = line.substring(0, colonPos);
        char nextChar = line.charAt(colonPos+1);
        // A second colon right after the first marks a Base64 value, stored as raw bytes instead
        // of text.
        if (nextChar == ':')
        {
          String valueStr = line.substring(colonPos+2).trim();
          byte[] value = Base64.decode(valueStr, bufferPool);
          attributeList.addAttribute(new Attribute(name, value));
          }
        else
          {
            // Plain values are trimmed, so spaces after the colon and at the end of the line are
            // dropped.
            attributeList.addAttribute(new Attribute(name,
        line.substring(colonPos+1).trim()));
          }
      }
      catch (IndexOutOfBoundsException eee)
      {
        // The line ends right after the colon; it is ignored.
      }
    }

    return new AddRequest(dn, attributeList);
  }

  /**
   * Writes the option summary to standard error; it is shown on every argument error as well as
   * for -h.
   */
  public static void displayUsage() {
    String eol = Constants.EOL;
    System.err.println(eol +
"USAGE:  java com.sun.directory.proxy.util.SplitLDIF [-s <serverRoot>] "
+"[-c <configFilePath>]" +
eol +
"        [-C <configHandlerClassname>] [-K <passwordFilePath] "
+"[-L <logLevel] -l <inputFile>" + eol +
"        [-v] [-h]" + eol + "" + eol +
"  options:" + eol +
"  -v                       -- Prints version information" + eol +
"  -h                       -- Displays this usage information" + eol +
"  <serverRoot>             -- Specifies the path to the server root" +
eol +
"  <configFilePath>         -- Specifies the path to the configuration file" +
eol +
"  <configHandlerClassname> -- Specifies the config handler class name" + eol +
"  <passwordFilePath>       -- Specifies the path to the password file" + eol +
"  <logLevel>               -- Specifies the log level" + eol + "" + eol +
"  <logLevel> = <logger>=<level>[,<logger>=<level>]" + eol + "" + eol +
"  <level>  = ERROR | WARN | INFO | DEBUG | ALL | OFF" + eol +
"  <logger> = <type> | <category>" + eol +
"  <type> = ERROR | ACCESS | ALERT" + eol +
"  <category> = DISCONNECT    STARTUP    SHUTDOWN  CONFIG  ASN1" + eol +
"               PROCESSING    INTERNAL   CONNECT   DECODE  LDAP"   + eol +
"               ENTER_EXIT    SERVER_OP  BACKEND   PLUGIN  CONN"   + eol +
"               DECODED_DATA  OPERATION  PROFILE   MEMORY  EXCEPTION" + eol +
"" + eol);
    System.err.println();
  }

  /**
   * Writes the product name, build and notice lines to standard output for -v.
   */
  public static void printVersion() {
    System.out.println("Sun Directory Proxy Server 11.1.1.3.0");
    System.out.println("SplitLDIF Initialization Utility.");
    System.out.println("Build 11.1.1.3.0 (2010.0630.2146)");
    System.out.println("Copyright 2006 Sun Microsystems, Inc.  All Rights " +
                       "Reserved.");
    System.out.println("Use of this product is subject to license terms.");
    System.out.println();
  }
}
