/*
 * Modal dialog, shared as one static instance, that lists each attribute an alarm event reports as
 * a name and value row. setAlarmEvent copies the event's attribute names and values into two
 * parallel arrays, sets the title from the event type and tells the table to reload. The inner
 * table model reads those arrays directly. Acknowledgement state, severity and probable cause are
 * shown as matching constant names through the monitor Util lookups, and comment arrays are
 * rendered as one HTML cell.
 */
package contrib.wsgui.monitor;

import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.CommentValue;

import contrib.wsgui.monitor.notification.NotificationPanel;

import javax.swing.JDialog;
import javax.swing.table.AbstractTableModel;

public class AlarmViewer extends JDialog {

    /**
     * Parallel arrays in which values[i] belongs to names[i]. Both are null until the first
     * setAlarmEvent, which the row count treats as zero rows.
     */
    private String[] names;
    private Object[] values;

    private PropertiesTableModel tableModel;

    /**
     * Created when the class loads, modal and without a parent frame. Every caller gets this same
     * dialog, so setting a new event replaces the previous event's rows.
     */
    private static AlarmViewer thisDialog = new AlarmViewer(null, true);

    public static AlarmViewer getAlarmViewer() {
	return thisDialog;
    }

    /** Creates new form AlarmViewer */
    private AlarmViewer(java.awt.Frame parent, boolean modal) {
	super(parent, modal);
	initComponents();

	// Keeps the inner model so that setAlarmEvent can fire its change event.
	tableModel = (PropertiesTableModel)propertiesTable.getModel();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        propertiesTable = new javax.swing.JTable();
        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        closeAlarmButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alarm event viewer");
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)), new javax.swing.border.TitledBorder("Event properties")));
        propertiesTable.setModel(new PropertiesTableModel());
        jScrollPane1.setViewportView(propertiesTable);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        closeAlarmButton.setText("Close");
        closeAlarmButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeAlarmButtonActionPerformed(evt);
            }
        });

        jPanel2.add(closeAlarmButton);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void closeAlarmButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeAlarmButtonActionPerformed
        // Hides rather than disposes, so the shared instance can be shown again.
        setVisible(false);
    }//GEN-LAST:event_closeAlarmButtonActionPerformed

    public void setAlarmEvent(AlarmEvent alarmEvent) {
	names = alarmEvent.getAttributeNames();
	values = new Object[names.length];

	for (int i = 0; i < names.length; i++)
	    try {
		// A failing lookup is swallowed and leaves that slot null, so the row still appears with
		// an empty value and stays aligned with its name.
		values[i] = alarmEvent.getAttributeValue(names[i]);
	    } catch (Exception e) {}

	this.setTitle("Alarm event viewer : " + NotificationPanel.getEventType(alarmEvent));

	// Fires only after both arrays are filled, so the table reads a values array as long as names.
	tableModel.fireTableDataChanged();
    }

    private class PropertiesTableModel extends AbstractTableModel {
	String[] columnNames = {"Attribute",
	"Value"};

	public int getColumnCount() {
	    return columnNames.length;
	}

	public String getColumnName(int columnIndex) {
	    return columnNames[columnIndex];
	}

	public int getRowCount() {
	    // Row count follows names, giving zero before any event is set.
	    return (names == null ? 0 : names.length);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    switch (columnIndex) {
		case 0 : // names
		    return names[rowIndex];
		case 1 : // values
		    // These three attributes are cast to Integer or Short and shown as the name of the
		    // constant with that value, or null when none matches. Any other attribute is returned
		    // as is, for the table's default renderer.
		    if (names[rowIndex].equals("alarmAckState"))
			return Util.getAlarmAckStateFieldName(((Integer)values[rowIndex]).intValue());
		    else if (names[rowIndex].equals("perceivedSeverity"))
			return Util.getPerceivedSeverityFieldName(((Short)values[rowIndex]).shortValue());
		    else if (names[rowIndex].equals("probableCause"))
			return Util.getProbableCauseFieldName(((Short)values[rowIndex]).shortValue());
		    else if (names[rowIndex].equals("comments")) {
			// Builds one HTML string covering all comments. Within a comment, each non-null part
			// is joined to the one before it by "; ", giving for example SystemID 'a'; Comment
			// 'b'; Time 't'.
			StringBuffer msg = new StringBuffer("<html>");
			CommentValue[] commentValues = (CommentValue[])values[rowIndex];
			for (int i = 0; i < commentValues.length; i++) {
			    boolean newLine = false;
			    String tmpVal = commentValues[i].getCommentSystemId();
			    if (tmpVal != null) {
				msg.append("<b>SystemID :</b> '").append(tmpVal).append("'");
				newLine = true;
			    }

			    tmpVal = commentValues[i].getCommentUserId();
			    if (tmpVal != null) {
				msg.append((newLine ? "; " : "")).append("<b>UserID :</b> '").append(tmpVal).append("'");
				newLine = true;
			    }

			    tmpVal = commentValues[i].getCommentText();
			    if (tmpVal != null) {
				msg.append((newLine ? "; " : "")).append("<b>Comment :</b> '").append(tmpVal).append("'");
				newLine = true;
			    }

			    tmpVal = commentValues[i].getCommentTime().toString();
			    if (tmpVal != null)
				msg.append((newLine ? "; " : "")).append("<b>Time :</b> '").append(tmpVal).append("'");
			}
			return msg.append("</html>").toString();
		    }
		    return values[rowIndex];
	    }
	    // Any column index other than 0 or 1 yields null.
	    return null;
	}
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton closeAlarmButton;
    private javax.swing.JTable propertiesTable;
    // End of variables declaration//GEN-END:variables

}
