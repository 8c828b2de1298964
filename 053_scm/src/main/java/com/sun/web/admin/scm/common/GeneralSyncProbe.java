/*
 * Turns an asynchronous probe connection into a blocking write-then-wait exchange. connect or
 * connectWithErr must run first, to install the listeners and start the reader. writeAndWait then
 * sends a command and waits on this object until each awaited stream has reported data or an
 * exception. The two inner listener objects, one per stream, append into separate buffers, set
 * their flag and call wakeup to notify the waiter. getData returns the stdout text followed by the
 * stderr text.
 */
package com.sun.web.admin.scm.common;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.probe.SMProbeConnection;
import com.sun.symon.base.client.probe.SMProbeListener;

/*
 * A General Purpose Synchronous Probe Class.
 */

class GeneralSyncProbe extends SMProbeConnection {

	private String result = null;

	static final int STDOUT = 1;
	static final int STDERR = 2;

	private StringBuffer resultBufStdout = null;
	private StringBuffer resultBufStderr = null;

	protected SCMProcessRetreiver request;

	int cnt = 0;
	private Object generalProbeResponse = null;
	private Object generalProbeErrResponse = null;

	/**
	 * These flags are shared between the listeners and writeAndWait, which keeps waiting until
	 * both are true.
	 */
	private boolean stdoutWakeup = false;
	private boolean stderrWakeup = false;
	private boolean withErr = false;

	GeneralSyncProbe(SCMProcessRetreiver req) throws SMAPIException { 
		super(req.RequestHandle);

		generalProbeResponse = new GeneralSyncProbeResponse(STDOUT);
		generalProbeErrResponse = new GeneralSyncProbeResponse(STDERR);

		resultBufStdout = new StringBuffer();
		resultBufStderr = new StringBuffer();
	}

	public void connect(String probeCmd, String[] args) throws SMAPIException {

		super.connect(probeCmd, args);
		setResponse((SMProbeListener)generalProbeResponse);

		startReader();
	}

	public void connectWithErr(String probeCmd, String[] args) throws SMAPIException {

		super.connectWithErr(probeCmd, args);
		withErr = true;
		setResponse((SMProbeListener)generalProbeResponse);
		setResponseStdErr((SMProbeListener)generalProbeErrResponse);

		startReader();
	}

	public synchronized void writeAndWait(Object data) throws SMAPIException {

		result = null;
		stdoutWakeup = false;
		// Without a stderr listener, the stderr flag starts out true, so only stdout is awaited.
		stderrWakeup = !withErr;
		write2probe(data.toString());

		// The loop ends after the first chunk on each awaited stream, not after all output
		// arrives. An interrupt ends the wait early.
		while (!stdoutWakeup || !stderrWakeup) {
			try {
				wait();
			} catch (InterruptedException	ie) {
				System.out.println(" writeAndWait(): " +
						"InterruptedException");
				break;
			}
		}
	}

	public String getData() {
		// The stdout data followed by the stderr data.

		StringBuffer tempString = new StringBuffer(resultBufStdout.toString());
		// The buffers are never cleared, so the result holds all output received since
		// construction.
		tempString.append(resultBufStderr);

		result = tempString.toString();

		return result;
	}

	public void write(Object data) throws SMAPIException {

		write2probe(data.toString());
	}

	public synchronized void wakeup() {
		// Synchronized on the probe itself, so notify holds the same monitor that writeAndWait
		// waits on.
		notify();
	}

	public void close() throws SMAPIException {
		super.close();
	}

	class GeneralSyncProbeResponse implements SMProbeListener {

		private int stdout_r_stderr;

		GeneralSyncProbeResponse (int fd) {
			if (fd == STDOUT )
				stdoutWakeup = false;
			else
				stderrWakeup = false;
			stdout_r_stderr = fd;
		}

		GeneralSyncProbeResponse ()
		{
			stdout_r_stderr = STDOUT;
			stdoutWakeup = false;
			stderrWakeup = true;
		}


		public synchronized void receiveData(String data) {
			if (stdout_r_stderr == STDOUT)  {
				resultBufStdout.append(data);
				stdoutWakeup = true;
			}
			else  {
				resultBufStderr.append(data);
				stderrWakeup = true;
			}

			wakeup();
		}

		public void receiveException(SMAPIException e) {
			// An exception still sets the flag, so a waiting writer is released even though no
			// data was appended.
			if (stdout_r_stderr == STDOUT)
				stdoutWakeup = true;
			else
				stderrWakeup = true;
			wakeup();
		}
	}
}
