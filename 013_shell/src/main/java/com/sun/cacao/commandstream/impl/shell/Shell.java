package com.sun.cacao.commandstream.impl.shell;

import com.sun.cacao.agent.audit.impl.Audit;
import com.sun.cacao.agent.audit.impl.AuditRecord;
import com.sun.cacao.commandstream.Command;
import com.sun.cacao.commandstream.builtin.LastCommand;
import com.sun.cacao.commandstream.builtin.SetEncoding;
import com.sun.cacao.commandstream.builtin.SetLocale;
import com.sun.cacao.commandstream.impl.CommandInputStream;
import com.sun.cacao.commandstream.impl.CommandOutputMutex;
import com.sun.cacao.commandstream.impl.CommandOutputStream;
import com.sun.cacao.commandstream.impl.CommandStreamUtils;
import com.sun.cacao.commandstream.impl.Registry;
import com.sun.cacao.common.instrum.impl.InstrumConfiguration;
import com.sun.cacao.common.instrum.impl.InstrumForwarderStats;
import com.sun.cacao.common.instrum.impl.InstrumTimes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.security.auth.Subject;

/**
 *        defines the command shell to be used by the command stream adaptor.<br>
 *        The shell is where commands are interpreted. We define here a shell<br>
 *        that will receive command text lines to be executed and will send back<br>
 *        results to the client.
 */
public class Shell {
    /**
     * Character terminating a command line.
     */
    public static final char END_OF_COMMAND_LINE = '\n';

    //
    // The logger
    //
    private static Logger logger =
	Logger.getLogger("com.sun.cacao.commandstream.shell");

    //
    // The command registry
    //
    private Registry cmdReg = null;

    //
    // The instrumentation support
    //
    private InstrumForwarderStats stats = null;
    private Logger iLogger = null;

    //
    // The client key
    //
    private String clientKey = null;

    /**
     * Builds a shell object.
     */
    public Shell(MBeanServer mbs, Registry cmdReg,
		 InstrumForwarderStats stats, String clientKey) {
	
	//
	// Reference the registry of commands
	//
	this.cmdReg = cmdReg;

	//
	// Reference the client address, stats & iLogger
	//
	this.clientKey = clientKey;
	this.stats = stats;

	//
	// Create the instrumentation logger
	//
	iLogger = Logger.getLogger(InstrumConfiguration.getInstrumLoggerName(
			"Command Stream", "Shell"));
	// A null level makes this logger take its level from its parent.
	iLogger.setLevel(null);
    }

    
    /**
     * Starts the command shell interpreter.
     */
    public void run(InputStream in, OutputStream out) {

	//
	// The shell environment updated by the command after each execution
	//
	Map env = new HashMap();

	//
	// Loops as long as termination is not asked.
	//
	boolean exitSignal = false;
	// After a last request one more command line is still read and answered; only then does the
	// copy of lastSignal into exitSignal end the loop.
	boolean lastSignal = false;
	// env is created outside the loop, so what one command stores in it is seen by the later
	// commands of the same session.
	while (exitSignal == false) {
	    //
	    // Assume shell termination has been asked by the previous command.
	    //
	    exitSignal = lastSignal;

	    //
	    // Creates the internal command streams to/from which commands
	    // will have to interact in order to provide their desired
	    // functionality.
	    //
	    CommandInputStream cmdIn = new CommandInputStream(in);
	    // A new mutex and stream pair is made for every command line; out and err share one mutex
	    // and one underlying stream.
	    CommandOutputMutex outputMutex = new CommandOutputMutex();
	    CommandOutputStream cmdOut =
		new CommandOutputStream(out, false, outputMutex); 
	    CommandOutputStream cmdErr =
		new CommandOutputStream(out, true, outputMutex); 


	    String cmdLine = null;
	    // Each stage overwrites this code before it starts (3 read, 2 parse, 5 execute), so an
	    // exception escaping a stage sends that stage's code in the exit sequence.
	    int cmdExitCode = 191;
	    long cmdStartTime = 0;
	    long cmdStopTime = 0;
	    boolean readOK = false;
	    boolean parseOK = false;
	    boolean foundOK = false;
	    boolean runOK = false;
	    Exception lastExc = null;


	    try {

		if (logger.isLoggable(Level.FINER)) {
		    logger.finer("reading a command line...");
		}

		cmdExitCode = 3;
		try {
		    cmdLine = CommandStreamUtils.readEncoded(cmdIn,
				END_OF_COMMAND_LINE);
		} catch (Exception e) {
		    // ClosedByInterruptException is matched by exact class name; any other I/O error
		    // also ends the loop, as the stream cannot be read again. The exception is rethrown
		    // so the error and exit sequence are still sent before the loop ends.
		    if ((e instanceof InterruptedIOException) ||
		        (e.getClass().getName().
			    equals("java.nio.channels.ClosedByInterruptException"))) {
			if (logger.isLoggable(Level.FINER)) {
			    logger.finer("adaptor stopping -> send error & exit shell");
			}
			exitSignal = true;
		    } else if (e instanceof IOException) {
			exitSignal = true;
		    }
		    throw e;
		}

		// if cmdLine is null it means the client have closed the
		// streams before sending any exit command
		//
		if (cmdLine == null) {
		    //
		    // Simply exit the shell
		    //
		    if (logger.isLoggable(Level.FINER)) {
			logger.finer(
			    "input stream closed by client -> exit shell directly");
		    }
		    //
		    // count the aborted operation
		    //
		    stats.incrNumberOfAbortedOperations();
		    // Returning here skips the exit sequence and the instrumentation block below, so the
		    // aborted operation is counted just above, even when clientKey is null.
		    return;
		}
                readOK = true;

		// Start measuring execution time
		//
                cmdStartTime = InstrumTimes.getNsTime();
                cmdStopTime = 0;

		//
		// Parse the command line in order to extract the command to
		// load and the argument to execute it with
		//
		if (logger.isLoggable(Level.FINER)) {
		    logger.log(Level.FINER, "start executing command line[{0}]",
			    cmdLine);
		}

		//
		// The command will have to be identified with a unique domain
		// an name.
		//
		cmdExitCode = 2;
		CommandLineParser inputParser = new CommandLineParser(cmdLine);
		if (logger.isLoggable(Level.FINER)) {
		    logger.finer("parse ["+ cmdLine + "]...");
		}
		CommandLine cmdInput = inputParser.parse();
                parseOK = true;

		//
		// Get that command from the registry.
		//
		if (logger.isLoggable(Level.FINER)) {
		    logger.log(Level.FINER, "find command [{0}:{1}]...",
  			new Object[] { cmdInput.getDomain(), cmdInput.getName()});
		}

                // A null clientKey turns off all per-client instrumentation in this loop.
                if (clientKey != null && iLogger.isLoggable(Level.FINEST)) {
                    iLogger.log(Level.FINEST, "received : {0}:{1}<{2}> for <{3}>",
                                new Object[] {cmdInput.getDomain(),
                                              cmdInput.getName(),
                                              cmdInput.getArguments(),
                                              clientKey });
                }

		Command cmd = cmdReg.findCommand(cmdInput.getDomain(),
		    cmdInput.getName());
                foundOK = true;

		//
		// Fire command execution
		//
		env.put("cmddomain", cmdInput.getDomain());
		env.put("cmdname", cmdInput.getName());

		if (logger.isLoggable(Level.FINER)) {
		    logger.log(Level.FINER, "execute [{0}]", cmdInput);
		}



                // Retrieve Subject for audit trail
                final AccessControlContext acc = AccessController.getContext();
                // Null when no Subject is bound to the current access control context.
                Subject subject = Subject.getSubject(acc);

                // Not too verbose
                if ((cmd instanceof SetEncoding) ||
                    (cmd instanceof SetLocale) ||
                    (cmd instanceof LastCommand)) {
                }
                else {
                    // The audit record is written before execution, so commands that fail are
                    // audited too; SetEncoding, SetLocale and LastCommand are never audited.
                    AuditRecord record =
                        new CommandStreamAuditRecord(subject, true, cmdInput);
                    Audit.audit(record);
                }

		// Stays 5 only if execute throws; a normal return replaces it with the command's own code.
		cmdExitCode = 5;
		cmdExitCode = cmd.execute(cmdInput.getArguments(), cmdIn, cmdOut,
		    cmdErr, env);
                runOK = true;

		if (logger.isLoggable(Level.FINER)) {
		    logger.log(Level.FINER, "command line[{0}] returns [{1}]",
 			new Object[] { cmdLine, new Integer(cmdExitCode)});
		}

	    }

	    /*
	     * ----------------------------------------------------------
	     * Handle the expected shell exceptions
	     * ----------------------------------------------------------
	     */
	    catch (LastException lex) {
		//
		// No exit code but want to exit loop after last reply sent
		//
		if (logger.isLoggable(Level.FINER)) {
		    logger.finer("last request caught");
		}
		lastSignal = true;
		// The last request itself is answered with exit code 0.
		cmdExitCode = 0;
	    } catch (ExitException ex) {
		//
		// Exit code want to exit loop asap
		//
		if (logger.isLoggable(Level.FINER)) {
		    logger.finer("exit request caught");
		}
		exitSignal = true;
		// The exit code comes from the exception, and the loop ends once the exit sequence has
		// been written.
		cmdExitCode = ex.getExitCode();
	    } catch (Exception e) {
	        lastExc = e;
		//
		// Any exception (catched here as Exception) is send back as an
		// error with the corresponding message (detail is send
		// the log file).
		//
		logger.log(Level.FINE,
		    MessageFormat.format(
			"Exception thrown while executing [{0}]", cmdLine), e);
		try {
		    CommandStreamUtils.writeEncoded(cmdErr, e.toString());
		} catch (Exception ioe) {
		    // at this point of the call stack we do not care about
		    // Exceptions anymore
		    //
		    // Instead we have to reflect the Exception using the
		    // command exit sequence->the default exit code specifies
		    // that a major communication error has occured
		    //
		    logger.log(Level.FINE, "no way to send error to client", e);
		    // If even the error text cannot be written, the exit code falls back to 3, as for a
		    // failed read.
		    cmdExitCode = 3;
		}
	    }

	    /*
	     * --------------------------------------------------------
	     * send back to client the exit sequence or exception
	     * --------------------------------------------------------
	     */
	    String exitSeq = CommandStreamUtils.buildExitSequence(cmdExitCode);
	    if (logger.isLoggable(Level.FINER)) {
		logger.log(Level.FINER, "writing command exit sequence [{0}]...",
		    exitSeq);
	    }
	    try {
		// Written to the raw stream, not through cmdOut, so it comes after all output of the
		// command.
		CommandStreamUtils.writeEncoded(out, exitSeq);
		out.flush();
	    } catch (Exception e) {
		// at this point of the call stack we do not know how to
		// recover...but because the structure of the client we
		// assume no reply at all is ok for him and we begin with
		// the next command.
		logger.log(Level.FINE,
		    "no way to properly terminate the command line", e);
	    } finally {
                // Order matters: exit and last requests are checked first and are counted neither
                // as aborted nor as done. lastExc is set in each of the failure branches below,
                // because only the caught exceptions leave those flags false.
                if (clientKey != null) {
                    if (exitSignal) {
                        if (iLogger.isLoggable(Level.FINEST)) {
                            iLogger.log(Level.FINEST,
                                        "exit request from client <{0}>",
                                        clientKey);
                        }
                    } else if (lastSignal) {
                        if (iLogger.isLoggable(Level.FINEST)) {
                            iLogger.log(Level.FINEST,
                                        "last request from client <{0}>",
                                        clientKey);
                        }
                    } else if (!readOK) {
                        stats.incrNumberOfAbortedOperations();
                        if (iLogger.isLoggable(Level.WARNING)) {
                            iLogger.log(Level.WARNING,
                            "no way to read next command line from "+
                                "<{0}>:{1}",
                            new Object[] { clientKey, lastExc.getMessage() });
                        }
                    } else if (!parseOK) {
                        stats.incrNumberOfAbortedOperations();
                        if (iLogger.isLoggable(Level.WARNING)) {
                            iLogger.log(Level.WARNING,
                            "Exception thrown while initialising "+
                                "[{0}] from <{1}>:{2}",
                            new Object[] { cmdLine, clientKey,
                                           lastExc.getMessage() });
                        }
                    } else if (!foundOK) {
                        // A command that cannot be found counts as aborted, not as failed.
                        stats.incrNumberOfAbortedOperations();
                        if (iLogger.isLoggable(Level.FINEST)) {
                            iLogger.log(Level.FINEST,
                            "Unable to resolve command for <{0}>",
                            clientKey);
                        }
                    } else if (!runOK) {
                        // Only an exception thrown by execute counts as failed; a command
                        // returning a non-zero code still counts as done.
                        stats.incrNumberOfFailedOperations();
                        if (iLogger.isLoggable(Level.WARNING)) {
                            iLogger.log(Level.WARNING,
                            "Exception thrown while executing "+
                                "[{0}] from <{1}>:{2}",
                            new Object[] { cmdLine, clientKey,
                                           lastExc.getMessage() });
                        }
                    } else {
                        // Command executed successfully
                        // stop measuring execution time
                        //
                        cmdStopTime = InstrumTimes.getNsTime();
                        // The time covers parsing, lookup, audit, execution and writing the exit
                        // sequence, but not reading the line.
                        stats.updateTimes(cmdStopTime - cmdStartTime);
                        stats.incrNumberOfOperations();
                    }
                }
	    }
	}
    }

}
