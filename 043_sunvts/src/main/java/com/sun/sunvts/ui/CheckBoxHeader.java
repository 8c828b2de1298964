package com.sun.sunvts.ui;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The select-all check box drawn in the header of a table's first column; a click on that header
 * toggles it and tells the item listener.
 */
public class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

    private final MouseListener clicks = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            JTableHeader header = (JTableHeader) e.getSource();
            int column = header.columnAtPoint(e.getPoint());
            // columnAtPoint gives -1 outside any column. The check compares the model index, so
            // the box follows the first model column even after columns are reordered.
            if (column >= 0 && header.getTable().convertColumnIndexToModel(column) == 0) {
                // doClick flips the selection and fires the item listener. The header is repainted
                // because a renderer is only drawn, never live.
                doClick();
                header.repaint();
            }
        }
    };
    private JTableHeader header = null;

    public CheckBoxHeader(ItemListener listener) {
        addItemListener(listener);
    }

    /** Listens on the table's header; a header drawn before by another instance stops listening. */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Hooks the header once per instance, on the first draw that has a header.
        if (header == null && table != null && table.getTableHeader() != null) {
            header = table.getTableHeader();
            for (MouseListener l : header.getMouseListeners()) {
                // The anonymous click listeners of every CheckBoxHeader have this class as their
                // enclosing class. Removing them keeps a replaced renderer from toggling a second
                // time.
                if (l.getClass().getEnclosingClass() == CheckBoxHeader.class) {
                    header.removeMouseListener(l);
                }
            }
            header.addMouseListener(clicks);
        }
        return this;
    }
}
