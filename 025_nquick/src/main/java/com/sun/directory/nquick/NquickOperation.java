/*
 * Runs an external command as a child process on its own thread. The argument list is built from a
 * command path, a subcommand and options, and some options are first written to temporary files.
 * Two CaptureThread instances read standard output and error and call back threadDidCaptureLine,
 * which appends each line to a buffer and emits a notification if a broadcaster was set. When the
 * process ends, the temporary files are removed and a return-code notification is sent; any
 * exception instead logs the buffers and sends an exception notification. Uids and notification
 * sequence numbers come from class-wide counters guarded by the class lock.
 */
package com.sun.directory.nquick;

import com.sun.cacao.invocation.InvocationStatus;
import com.sun.cacao.invocation.UserProcess;
import com.sun.directory.common.RuntimeUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.NotificationBroadcasterSupport;

public class NquickOperation implements Runnable {
    NquickModule _module;
    String _cmdPath;
    String _subcmd;
    String _options[];
    int _fileOptions[];
    String _input;
    UserProcess _process;
    String _processArgs[];
    Thread _outCaptureThread;
    Thread _errCaptureThread;
    StringBuffer _outBuffer = new StringBuffer();
    StringBuffer _errBuffer = new StringBuffer();
    NotificationBroadcasterSupport _broadcaster;
    int _uid;
    /**
     * Class-wide counter handed out in the constructor, so each operation gets a distinct id
     * starting at 0.
     */
    private static int __uid = 0;
    private static int __sequenceNumber = 0;
    private static Logger __logger = Logger.getLogger("com.sun.directory.nquick");

    public NquickOperation (NquickModule module, String cmdPath, String subcmd, String[] options, int[] fileOptions, String input) {
	_module = module;
	_cmdPath = cmdPath;
	_subcmd = subcmd;
	_options = options;
	_fileOptions = fileOptions;
	_input = input;
	// The counter is static, so it is locked on the class object to stay consistent when
	// operations are built from several threads.
	synchronized (NquickOperation.class) {
	    _uid = __uid++;
	}
    }

    public void setBroadcaster(NotificationBroadcasterSupport broadcaster) {
	_broadcaster = broadcaster;
    }

    public void run () {
	HashSet tmpFileSet = new HashSet();

	try {
	    // Two fixed slots hold the command path and the subcommand, then one slot per entry of
	    // _fileOptions, so _options must have at least that many entries. For example, fileOptions
	    // {0,1} yields 4 arguments, the last being a temporary file path.
	    _processArgs = new String[2 + _fileOptions.length];
	    _processArgs[0] = _cmdPath;
	    _processArgs[1] = _subcmd;

	    // 0: pass the option as is, 1: write the option value to a temporary file and pass its path
	    for (int i=0; i<_fileOptions.length; i++) {
		if (_fileOptions[i] == 0) {
		    _processArgs[i+2] = _options[i];
		} else if (_fileOptions[i] == 1) {
		    File tmpFile = _module.createTmpFile(_options[i]);
		    // Remembered so the files can be removed once the process has exited and its capture
		    // threads have finished.
		    tmpFileSet.add(tmpFile);
		    _processArgs[i+2] = tmpFile.getPath();
		} else {
		    _processArgs[i+2] = _options[i];
                    __logger.log (Level.SEVERE, "Ignored unexpected value " + _fileOptions[i] + " found in fileOptions[" + i + "]");
		}
	    }
            // Every argument, including temporary file paths, is checked against the command
            // charset before the process starts; any failure throws NquickException(2), which the
            // catch below turns into an exception notification.
            int encodeErrorCount = 0;
            for (int i = 0; i < _processArgs.length; i++) {
                if (!RuntimeUtils.canEncodeString(_processArgs[i], _module.getCommandCharset())) {
                    encodeErrorCount++;
                }
            }
            if (encodeErrorCount >= 1) {
                __logger.log (Level.SEVERE, "" + encodeErrorCount + " argument(s) cannot be encoded with charset " + _module.getCommandCharset());
                __logger.log (Level.SEVERE, "Operation is abandonned");
                throw new NquickException (2);
            }
	    _process = new UserProcess(_processArgs, _module.getCommandEnvironment());
	    // Input is written and the stream closed before capture starts; closing it signals end of
	    // input to the command.
	    if (_input != null) {
                byte[] inputBytes = _input.getBytes (_module.getCommandCharset().name());
		_process.getOutputStream().write(inputBytes);
		_process.getOutputStream().flush();
		_process.getOutputStream().close();
	    }
	    _outCaptureThread = new CaptureThread(this, _process.getInputStream(), _module.getCommandCharset());
	    _errCaptureThread = new CaptureThread(this, _process.getErrorStream(), _module.getCommandCharset());
	    _outCaptureThread.start();
	    _errCaptureThread.start();
	    // Waiting for the process and then joining both readers ensures the buffers are complete
	    // before the return-code notification reads them.
	    _process.waitFor();
	    _outCaptureThread.join();
	    _errCaptureThread.join();

	    // Delete tmp files
	    for (Iterator it = tmpFileSet.iterator(); it.hasNext();) {
		_module.deleteTmpFile((File) it.next());
	    }
	    sendNotification ("com.sun.directory.nquick.returnCode", null, null);
	} catch (Exception x) {
            __logger.log (Level.SEVERE, "Command " + _cmdPath + " did crash.");
            __logger.log (Level.SEVERE, "Command arguments: " + RuntimeUtils.makeStringFromArgArray (_processArgs));
            __logger.log (Level.SEVERE, "Command output stream {" + _outBuffer.toString() + "}");
            __logger.log (Level.SEVERE, "Command error stream {" + _errBuffer.toString() + "}");
            __logger.log (Level.SEVERE, "Exception: " + x);
	    sendNotification ("com.sun.directory.nquick.exception", x, null);
	}
    }

    /**
     * Builds a snapshot from the arguments, the exit value and both captured buffers, so it needs
     * the process to have been started and to have exited.
     */
    public InvocationStatus getInvocationStatus () {
	return new InvocationStatus (_processArgs,
				     _module.getCommandEnvironment(),
				     _process.exitValue(),
				     _input,
				     _outBuffer.toString(),
				     _errBuffer.toString());
    }

    public int getUid () {
	return _uid;
    }

    // Callback from CaptureThread
    void threadDidCaptureLine(Thread t, String outputLine) {
	// The calling thread's identity selects the buffer and notification type; any thread other
	// than the stdout reader is treated as stderr.
	String notifType;
	if (t == _outCaptureThread) {
	    _outBuffer.append(outputLine);
	    _outBuffer.append('\n');
	    notifType = "com.sun.directory.nquick.stdout";
	} else {
	    _errBuffer.append(outputLine);
	    _errBuffer.append('\n');
	    notifType = "com.sun.directory.nquick.stderr";
	}
	sendNotification (notifType, null, outputLine);
    }

    /**
     * Does nothing until setBroadcaster has been called. When output is null, as for return-code
     * and exception notifications, it carries both buffers joined by a newline.
     */
    void sendNotification (String notifType, Exception x, String output) {
	if (_broadcaster != null) {
	    int sn;
	    synchronized (NquickOperation.class) {
		sn = __sequenceNumber++;
	    }
	    if (output == null) {
		output = _outBuffer.toString() + "\n" + _errBuffer.toString();
	    }
	    SlapxNotification notif =
		new SlapxNotification(_uid, notifType, _broadcaster, sn);
	    notif.setSlapxCommand (RuntimeUtils.makeStringFromArgArray (_processArgs));
	    // Only the return-code notification reads the exit value, because it is sent after waitFor
	    // has returned.
	    if (notifType.equals ("com.sun.directory.nquick.returnCode")) {
		notif.setSlapxCommandReturnCode (_process.exitValue());
	    }
	    notif.setSlapxCommandException (x);
	    notif.setSlapxCommandoutputString(output);
	    _broadcaster.sendNotification(notif);
	    System.out.println ("Sent notif " + notif);
	}

    }
}
