package com.sun.directory.dcc.cli.agent;

import com.sun.cacao.invocation.InvocationException;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.common.RuntimeUtils;
import com.sun.directory.nquick.SlapxNotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * The class for the <CODE>run</CODE> subcommand.
 */

class CmdRun
extends CmdBase
implements NotificationListener {

  /** Set when the agent reports an exception or an unexpected notification. */
  private volatile boolean asyncFailed = false;

  /** Creates a new instance of <CODE>CmdRun</CODE>. */
  public CmdRun() {
    // These options belong to the run subcommand only. The --verbose registered here is what
    // isVerboseOn in CmdBase reads.
    registerBooleanOption("--async", false);
    registerBooleanOption("--verbose", false);
    registerAliasOption("-a", "--async");
    registerAliasOption("-v", "--verbose");
  }

  /**
   * Gets the name of the command, as it should be referred to on the command
   * line.
   *
   * @return The name of the command, as it should be referred to on the command
   * line.
   */
  public String getName() {
    return "run";
  }
  /**
   * Runs the dsadm/dpadm command through the agent.  The parsing of the
   * parameters has already been done when this method is called.
   *
   * @return An exit code indicating whether the operation was successful.
   */
  protected int perform() {
    // The two operand checks run independently, so with no operands both the missing-command and
    // missing-subcommand messages print. Result 1 skips connecting.
    int result = 0;

    // First check and parse operands
    if(getOperands().size() < 1) {
      System.err.println("Command is missing");
      result = 1;
    } else if (getOperands().get(0).equals("dsadm") == false &&
      getOperands().get(0).equals("dpadm") == false) {
      System.out.println("Invalid command " + getOperands().get(0));
      System.err.println("Choose between 'dsadm' and 'dpadm'");
      result = 1;
    }
    if(getOperands().size() < 2) {
      System.out.println("Subcommand is missing");
      result = 1;
    }

    // Create client
    if (result == 0) {
      result = performCreateNquickConnector();
    }

    // Run command through agent
    if (result == 0) {
      final String command = (String)getOperands().get(0);
      final String subcommand = (String)getOperands().get(1);
      // Work on a copy so the parser's own operand list keeps command and subcommand. Removing
      // index 0 twice drops both, leaving only the arguments.
      final ArrayList operandList = (ArrayList)getOperands().clone();
      operandList.remove(0);
      operandList.remove(0);
      // Flags and arguments are built from the same list with the same test, so entry i of each
      // describes the same operand. A path to an existing non-directory gets flag 1 and is
      // replaced by its contents.
      final int[] fileOptions = makeFlagArray(operandList);
      try {
      final String[] options = makeArgArray(operandList);
        if (getBooleanOptionArg("--async")) {
          result = runAsynchronously(command, subcommand, options, fileOptions);
        } else {
          result = runSynchronously(command, subcommand, options, fileOptions);
        }
      } catch (IOException x) {
        // A file that cannot be read ends the run with 125 before anything is sent to the agent.
        result = 125;
      }
    }

    return result;
  }

  /**
   * Gets the description of the command, to be displayed in the help output.
   *
   * @return The description of the command, to be displayed in the help output,
   * or <CODE>null</CODE> if this command should not appear in the help output.
   */
  public String getHelpDescription() {
    return "Runs a dsadm/dpadm command through the DSCC agent";
  }

  /**
   * Gets a synopsis of the command, to be displayed in the help output.
   *
   * @param i The index of the synopsis, starting from 0.
   *
   * @return A synopsis of the command to be displayed in the help output, or
   * <CODE>null</CODE> if this command does not have a synopsis for the
   * specified index.
   */
  protected String getHelpSynopsis(final int i) {
    String result;
    if (i == 0) {
      result = getClipParser().getCommandName() + " " + getName() + " --" + " " + "dsadm command";
    } else if (i == 1) {
      result = getClipParser().getCommandName() + " " + getName() + " --" + " " + "dpadm command";
    } else {
      result = null;
    }
    return result;
  }

   /**
   * Gets the help description of the specified option.
   *
   * @param optionName The option for which to get the help description.
   *
   * @return The string to be displayed as the help description for the
   * specified option.
   */
  @Override
  protected String getOptionHelpDescription(final String optionName) {
    String result;
    if (optionName.equals("--async")) {
      result = "Runs the command in asynchronous mode";
    } else {
      result = super.getOptionHelpDescription(optionName);
    }
    return result;
  }

  /** Handles notifications sent by the agent. */
  public void handleNotification(final Notification notif,
    final Object handback) {
    // Only SlapxNotification is handled. Anything else is printed and ignored without interrupting
    // the waiting thread, so the wait goes on.
    final SlapxNotification notification;
    if (notif instanceof SlapxNotification) {
      notification = (SlapxNotification)notif;
    } else {
      notification = null;
      System.out.println("Ignored unexpected notification " + notif);
      return;
    }
    final String type = notification.getType();
    notification.getSequenceNumber();
    notification.getSlapxCommandId();
    // Output notifications only print. The return-code, exception and unknown-type branches
    // interrupt the thread passed as handback, which ends the wait in runAsynchronously. Only the
    // last two mark the run as failed, so a received return code gives result 0 whatever its
    // value.
    if(type.equals("com.sun.directory.nquick.stdout")) {
      System.out.print(quoteOutput(notification.getSlapxCommandoutputString(), "**** "));
    } else if(type.equals("com.sun.directory.nquick.stderr"))   {
      System.out.print(quoteOutput(notification.getSlapxCommandoutputString(), "**** "));
    } else if(type.equals("com.sun.directory.nquick.returnCode")) {
      System.out.print(quoteOutput("Exit code = " + notification.getSlapxCommandReturnCode(), "** "));
      ((Thread)handback).interrupt();
    } else if(type.equals("com.sun.directory.nquick.exception")) {
      System.out.print(quoteOutput("Exception = " + notification.getSlapxCommandException(), "** "));
      notification.getSlapxCommandException().printStackTrace();
      asyncFailed = true;
      ((Thread)handback).interrupt();
    } else {
      System.err.println("Unexpected type of notification :" + type);
      asyncFailed = true;
      ((Thread)handback).interrupt();
    }
  }

  /**
   * Tells if a command line operand is a file or not. Convenient for
   * determining which parameters are file names and which parameters
   * are plain strings.
   *
   * @param path the operand we wnat to check
   * @return <code>true</code> if the operand represents a file.
   */
  private boolean operandIsFile(final String path) {
    // Existing directories and missing paths count as plain strings.
    final File operandFile = new File(path);
    return operandFile.exists() && operandFile.isDirectory() == false;
  }
  
  /**
   * Transforms an array list of Strings into a string array. When an
   * operand corresponds to a file, this method will read the contents of the
   * file and replace the file name by the contents of the file.
   *
   * @param operandList the arraylist of String objects
   * @return the string array matching the array list
   * @exception java.io.IOException an I/O error occurred
   */
  private String[] makeArgArray(final ArrayList operandList)
  throws IOException {
    final String[] result = new String[operandList.size()];
    for (int i = 0; i < operandList.size(); i++) {
      final String operand = (String)operandList.get(i);
      if (operandIsFile(operand)) {
        try {
          result[i] = readStringFromFile(operand);
          System.out.println("Note : read contents of " + operand);
        } catch (IOException x) {
          System.err.println("Failed to read contents of " + operand);
          throw x;
        }
      } else {
        result[i] = operand;
      }
    }
    return result;
  }

  /**
   * Transforms an array list of Strings into an int array indicating,
   * for each position in the array list if the paramater is a file (1) or
   * not (0).
   *
   * @param operandList the arraylist of String objects
   * @return the flag array that matches the array list
   */
  private int[] makeFlagArray(final ArrayList operandList) {
    final int[] result = new int[operandList.size()];
    for (int i = 0; i < operandList.size(); i++) {
      final String operand = (String)operandList.get(i);
      if (operandIsFile(operand)) {
        result[i] = 1;
      } else {
        result[i] = 0;
      }
    }
    return result;
  }

  
  /**
   * Reads the entire contents of a file and returns it into a string.
   *
   * @param path the path pointing to the file we want to read
   * @return the String object holding the contents of the file
   * @exception java.io.IOException an I/O error occurred
   */  
  private String readStringFromFile(final String path)
  throws IOException {

    // The whole file is read in one call into a buffer sized by its length, and a short read
    // throws IOException. Bytes are decoded with the platform default charset.
    final File file = new File(path);
    InputStream inputStream = new FileInputStream(file);
    byte[] bytes = new byte[(int)file.length()];
    int count = inputStream.read(bytes);
    if (count < bytes.length) {
      throw new IOException("Expected " + bytes.length +
        " but read only " + count + " from " + path);
    }
    inputStream.close();
    return new String(bytes);
  }

  /**
   * The command line is echoed first. A remote failure still prints the first invocation status,
   * if any, but returns 125. Success returns 0 regardless of the remote exit value.
   */
  private int runSynchronously(final String command, final String subcommand,
    final String[] options, final int[] fileOptions) {
    InvocationStatus status;
    int result;
    try {
      System.out.print(quoteOutput(command + " " + subcommand + " " +
        RuntimeUtils.makeStringFromArgArray(options), "## "));
      if (command.equals("dsadm")) {
        status = getNquickConnector().getDSMBean().slapx_sync(subcommand,
          options, fileOptions, null, Locale.getDefault());
      } else {
        status = getNquickConnector().getDPSMBean().dpadm_sync(subcommand,
          options, fileOptions, null, Locale.getDefault());
      }
      result = 0;
    } catch (InvocationException x) {
      if (x.getInvocationStatusArray().length >= 1) {
        status = x.getInvocationStatusArray()[0];
      } else {
        status = null;
        x.printStackTrace();
      }
      result = 125;
    } catch (Exception x) {
      x.printStackTrace();
      result = 125;
      status = null;
    }
    if (status != null) {
      System.out.print(quoteOutput("Standard output", "## "));
      System.out.print(quoteOutput(status.getStdout(), "#### "));
      System.out.print(quoteOutput("Standard error", "## "));
      System.out.print(quoteOutput(status.getStderr(), "#### "));
      System.out.print(quoteOutput("Exit code = " + status.getExitValue(), "## "));
    }
    return result;
  }

  /**
   * The listener is registered, with this thread as handback, before the command starts. That way
   * notifications sent right after the start still reach it.
   */
  private int runAsynchronously(final String command, final String subcommand,
    final String[] options, final int[] fileOptions) {
    int result;
    try {
      System.out.print(quoteOutput(command + " " + subcommand + " " +
        RuntimeUtils.makeStringFromArgArray(options), "** "));
      if (command.equals("dsadm")) {
        getNquickConnector().getDSMBean().addNotificationListener(this, null,
          Thread.currentThread());
        getNquickConnector().getDSMBean().slapx_async(subcommand, options,
          fileOptions, null, Locale.getDefault());
      } else {
        getNquickConnector().getDPSMBean().addNotificationListener(this, null,
          Thread.currentThread());
        getNquickConnector().getDPSMBean().dpadm_async(subcommand, options,
          fileOptions, null, Locale.getDefault());
      }
      try {
        // Completion is signalled only by an interruption from handleNotification. Sleeping the
        // full 10000 ms means no final notification arrived, which yields 125.
        final int timeOut = 10000;
        Thread.sleep(timeOut);
        System.err.println("DSCC agent did not reply within " + timeOut + " ms");
        result = 125;
      } catch (InterruptedException x) {
        // That's the expected behavior, we were interrupted
        result = asyncFailed ? 125 : 0;
      }
    } catch (Exception x) {
      x.printStackTrace();
      result = 125;
    }
    return result;
  }

}
