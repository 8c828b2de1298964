package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.TimeThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This class contains all the method to log
 * according to the syslog protocol.
 * Log messages are sent as UDP datagrams to
 * the configured host and port
 */
public class SyslogLogger extends Logger {

    private InetSocketAddress address = null;
    /**
     * The facility is stored already shifted left by 3 so that adding the severity gives the PRI
     * value.
     */
    private int facility = 8; // user 1 << 3
    private String tag = "DPS";
    private DatagramSocket socket = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss ", Locale.US);
    private String workingDate = null;
    private long workingTime = 0;

    /**
     * This method recovers hostname and port in the configuration
     * and saves them to properly configure the UDP datagram connection
     *
     * @param configEntry the attribute supposed to be read
     * @param checkOnly when <code>true</code>, will only verify the configuration
     * is valid, but will not perform it.
     *
     * @exception com.sun.directory.proxy.config.ConfigException a parse error
     */
    @Override
    public void configure(ConfigEntry configEntry, boolean checkOnly)
						    throws ConfigException {
	String value;
	InetSocketAddress newAddress;
	int port;

	// The facility is read first, so an invalid facility aborts before the address is touched. It
	// is assigned even in check mode.
	confFacility(configEntry);
	String server = readOptionalAttribute(configEntry, "syslog_hostname", "localhost");
	// The default syslog UDP port is 514.
	value = readOptionalAttribute(configEntry, "syslog_port", "514");
	try {
	    port = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	    throw new ConfigException("Entry " + configEntry.getDN() + ", attribute [" +
					"syslog_port" + "] has an invalid value.");
	}

	newAddress = new InetSocketAddress(server, port);
	if (!checkOnly) {
	    try {
		this.address = newAddress;
	    } catch (IllegalArgumentException iae) {
		throw new ConfigException(server + ":" + port + ": " + iae);
	    }

	    try {
		// If the socket cannot be opened it stays null, and log() then drops every message without
		// error.
		socket = new DatagramSocket();
	    } catch (SecurityException se) {
		// run afoul of security manager?
	    } catch (IOException se) {
		// generic IO error
	    }
	}
    }

    /**
     * Accessor to the logger type
     *
     * @return the logger type
     */
    @Override
    public LoggerType getLoggerType() {
	return LoggerType.SYSLOG;
    }

    /**
     * This method attempts to log the log message 
     * to the configured DatagramSocket
     *
     * @param cat the category (type)
     * @param level the level of this category
     * @param msg the message to log
     */
    @Override
    public void log(String cat, Level level, String msg) {

	if (socket != null) {
	    int sl_level;
	    // Only these levels are sent. Any other level is dropped.
	    switch (level) {
	    case ALL :
	    case DEBUG :
		sl_level = 7; // LOG_DEBUG
		break;
	    case INFO :
		sl_level = 6; // LOG_INFO
		break;
	    case WARN :
		sl_level = 4; // LOG_WARNING
		break;
	    case ERROR :
		sl_level = 3; // LOG_ERR
		break;
	    default :
		return;
	    }
	    // Worked example: user facility 8 plus LOG_ERR 3 gives PRI 11, sent as "<11>".
	    int pri = facility+sl_level;
	    // Line layout: <PRI>timestamp host tag: category - message.
	    String sl_msg = "<"+pri+">"+getCurrentDate() + hostname + " " + tag + ": " + cat + " - " + msg;

	    // Encoded with the platform default charset.
	    byte[] bytes = sl_msg.getBytes();

	    try {
		DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address);
		socket.send(packet);
	    } catch (IOException ioe) {
		// delivery failures are ignored
	    } catch (SecurityException se) {
		// delivery failures are ignored
	    }
	}
    }

    // normal flush - not needed
    /**
     * USelesse method here mentioned to satisfy inheritance
     * constraint
     */
    @Override
    public void flush() {}

    // housekeeping - not here...
    /**
     * Useless method here mentioned to satisfy inheritance
     * constraint
     */
    @Override
    public void maintenance() {}

    // shutdown
    /**
     * This method allow to close a DatagramSocket when closing the proxy for instance.
     */
    @Override
    public void close() {
	if (socket != null) {
	    socket.close();
	    // Cleared so later log calls see null and do nothing.
	    socket = null;
	}
    }

    /**
     * This method is called to get the current date
     * from a SimpleDateFormat instance
     *
     * @return the current date as a string with the format
     * "MMM dd HH:mm:ss "
     */
    @Override
    synchronized String getCurrentDate() {

        // The timestamp is recomputed at most once per second.
        long now = TimeThread.getTime() / 1000;

        if (workingTime != now) {
	    String date = dateFormat.format(TimeThread.getDate());
	    // Syslog pads the day with a space, not a zero, so "Mar 05 ..." becomes "Mar  5 ...".
	    if (date.charAt(4) == '0') {
		date = date.substring(0, 4) + ' ' + date.substring(5);
	    }
	    workingDate = date;
            workingTime = now;
        }

        return workingDate;
    }
	   
    /**
     * This method sets the facility supplied by the configuration
     * to the one from the syslog protocol specification
     *
     * @param configEntry the configuration entry to read the facility from
     *
     * @exception com.sun.directory.proxy.config.ConfigException the supplied facility is incorrect
     */
    private void confFacility(ConfigEntry configEntry)
						    throws ConfigException {
	// Matching ignores case. The default "user" gives 8, and an unknown name is rejected.
	String value = readOptionalAttribute(configEntry, "syslog_facility", "user");

	if (value.equalsIgnoreCase("kern")) {
	    facility = 0; // LOG_KERN << 3
	} else if (value.equalsIgnoreCase("user")) {
	    facility = 1 << 3; // LOG_USER << 3
	} else if (value.equalsIgnoreCase("mail")) {
	    facility = 2 << 3; // LOG_MAIL << 3
	} else if (value.equalsIgnoreCase("daemon")) {
	    facility = 3 << 3; // LOG_DAEMON << 3
	} else if (value.equalsIgnoreCase("auth")) {
	    facility = 4 << 3; // LOG_AUTH << 3
	} else if (value.equalsIgnoreCase("syslog")) {
	    facility = 5 << 3; // LOG_SYSLOG
	} else if (value.equalsIgnoreCase("lpr")) {
	    facility = 6 << 3; // LOG_LPR
	} else if (value.equalsIgnoreCase("news")) {
	    facility = 7 << 3; // LOG_NEWS
	} else if (value.equalsIgnoreCase("uucp")) {
	    facility = 8 << 3; // LOG_UUCP
	} else if (value.equalsIgnoreCase("cron")) {
	    facility = 9 << 3; // LOG_CRON
	} else if (value.equalsIgnoreCase("audit")) {
	    facility = 10 << 3; // LOG_AUDIT
	} else if (value.equalsIgnoreCase("local0")) {
	    facility = 16 << 3; // LOG_LOCAL0
	} else if (value.equalsIgnoreCase("local1")) {
	    facility = 17 << 3; // LOG_LOCAL1
	} else if (value.equalsIgnoreCase("local2")) {
	    facility = 18 << 3; // LOG_LOCAL2
	} else if (value.equalsIgnoreCase("local3")) {
	    facility = 19 << 3; // LOG_LOCAL3
	} else if (value.equalsIgnoreCase("local4")) {
	    facility = 20 << 3; // LOG_LOCAL4
	} else if (value.equalsIgnoreCase("local5")) {
	    facility = 21 << 3; // LOG_LOCAL5
	} else if (value.equalsIgnoreCase("local6")) {
	    facility = 22 << 3; // LOG_LOCAL6
	} else if (value.equalsIgnoreCase("local7")) {
	    facility = 23 << 3; // LOG_LOCAL7
	} else {
	    throw new ConfigException("Entry " + configEntry.getDN() + ", attribute [" +
				    "syslog_facility" + "] has an invalid value.");
	}
    }
}
