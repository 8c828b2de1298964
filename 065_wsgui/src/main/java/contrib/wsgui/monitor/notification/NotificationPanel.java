package contrib.wsgui.monitor.notification;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.ws.fm.monitor.notif.client.WSAlarmEventsNotifier;
import com.sun.management.oss.ws.fm.monitor.notif.common.AlarmMonitorNotifClientIf;

import contrib.wsgui.monitor.AlarmViewer;
import contrib.wsgui.monitor.Util;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the alarm events the AlarmMonitorNotifServer web service sends to this console. The
 * panel publishes its own notification client service on a free local port, on the address it
 * reaches the server from, and subscribes it to the server; a double click shows an event in the
 * alarm viewer.
 */
public class NotificationPanel extends javax.swing.JPanel implements AlarmMonitorNotifClientIf {

    private static final String LOCAL_URL_SUFFIX = "/wsgui/AlarmMonitorNotifClient";

    private final ArrayList events = new ArrayList();
    private final EventsTableModel tableModel = new EventsTableModel();
    private WSAlarmEventsNotifier notifier = null;

    public NotificationPanel(String wsdlUrl, String wsUrl) {
	initComponents();
	try {
	    URL serverUrl = new URL(wsUrl);
	    notifier = new WSAlarmEventsNotifier(new URL(wsdlUrl), serverUrl, freePort(),
		    localAddressTowards(serverUrl), LOCAL_URL_SUFFIX, 3);
	    notifier.addListener(this);
	    notifier.start();
	    statusLabel.setText("Subscribed to " + wsUrl);
	} catch (Exception e) {
	    // Any failure leaves notifier null, so unsubscribeToNotif does nothing and the panel only
	    // shows the reason.
	    notifier = null;
	    statusLabel.setText("Not subscribed: " + e.getMessage());
	}
    }

    /** The address of this host on the route to the server, which the server calls back. */
    private static String localAddressTowards(URL serverUrl) throws java.io.IOException {
	// A URL without a port gives -1, and the scheme's default is used instead, e.g. 80 for http.
	int port = serverUrl.getPort() == -1 ? serverUrl.getDefaultPort() : serverUrl.getPort();
	// Connecting shows which local interface routes to the server. The socket is closed as soon as
	// the address is read.
	Socket s = new Socket(serverUrl.getHost(), port);
	try {
	    InetAddress local = s.getLocalAddress();
	    return local.getHostAddress();
	} finally {
	    s.close();
	}
    }

    private static int freePort() throws java.io.IOException {
	// Port 0 lets the system pick any free port. The socket is closed so that the notifier can
	// bind that port.
	ServerSocket ss = new ServerSocket(0);
	try {
	    return ss.getLocalPort();
	} finally {
	    ss.close();
	}
    }

    /** Stops the subscription; called when the console window closes. */
    public void unsubscribeToNotif() {
	if (notifier != null) {
	    try {
		notifier.stop();
	    } catch (Exception e) {
		System.out.println("NotificationPanel: could not unsubscribe: " + e.getMessage());
	    }
	    // This is cleared even when stop fails, so a second call does nothing.
	    notifier = null;
	}
    }

    /** Called by the notifier, on one of its threads, for each event received. */
    public void sendAlarmEvent(final AlarmEvent alarmEvent) {
	// Events are added on the Swing event thread, where the table also reads them.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		events.add(alarmEvent);
		// The new row is always the last one; e.g. the third event fires rows 2 to 2.
		tableModel.fireTableRowsInserted(events.size() - 1, events.size() - 1);
	    }
	});
    }

    /** Events received so far, oldest first. */
    public AlarmEvent[] getAlarmEvents() {
	return (AlarmEvent[]) events.toArray(new AlarmEvent[events.size()]);
    }

    /** The kind of notification, e.g. NotifyNewAlarmEvent, without its package. */
    public static String getEventType(AlarmEvent alarmEvent) {
	String type = alarmEvent.getEventType();
	if (type == null)
	    type = alarmEvent.getClass().getName();
	// A name without a dot gives -1 from lastIndexOf, so the whole name is kept. For example,
	// a.b.NotifyX gives NotifyX.
	return type.substring(type.lastIndexOf('.') + 1);
    }

    private void initComponents() {
	javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
	eventsTable = new javax.swing.JTable(tableModel);
	statusLabel = new javax.swing.JLabel();

	setLayout(new java.awt.BorderLayout());
	eventsTable.addMouseListener(new java.awt.event.MouseAdapter() {
	    public void mouseClicked(java.awt.event.MouseEvent evt) {
		int row = eventsTable.getSelectedRow();
		// getSelectedRow gives -1 when no row is selected.
		if (evt.getClickCount() == 2 && row >= 0) {
		    AlarmViewer viewer = AlarmViewer.getAlarmViewer();
		    viewer.setAlarmEvent((AlarmEvent) events.get(row));
		    viewer.setVisible(true);
		}
	    }
	});
	scrollPane.setViewportView(eventsTable);
	add(scrollPane, java.awt.BorderLayout.CENTER);
	add(statusLabel, java.awt.BorderLayout.SOUTH);
    }

    private class EventsTableModel extends AbstractTableModel {
	String[] columnNames = {"Event", "Time", "Managed object", "Severity", "Alarm type"};

	public int getColumnCount() {
	    return columnNames.length;
	}

	public String getColumnName(int columnIndex) {
	    return columnNames[columnIndex];
	}

	public int getRowCount() {
	    return events.size();
	}

	public Object getValueAt(int row, int column) {
	    AlarmEvent e = (AlarmEvent) events.get(row);
	    try {
		switch (column) {
		case 0:
		    return getEventType(e);
		case 1:
		    return e.getEventTime();
		case 2:
		    return e.getManagedObjectInstance();
		case 3:
		    return Util.getPerceivedSeverityFieldName(e.getPerceivedSeverity());
		default:
		    // Column 4, and any higher index, shows the alarm type.
		    return e.getAlarmType();
		}
	    } catch (IllegalStateException x) {
		// the field was never set on this event
		return null;
	    }
	}
    }

    private javax.swing.JTable eventsTable;
    private javax.swing.JLabel statusLabel;
}
