package com.netscape.management.client;

import com.netscape.management.client.console.ConsoleInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Stand-in for the management console's TaskPage: a tab listing the model's tasks; a double
 * click (or the model's Open entry) runs the selected task.
 */
public class TaskPage extends PageBase {
    protected TaskModel _model;
    protected JTree _tree;
    private ITaskObject selection;

    public TaskPage(ConsoleInfo info) {
        this(info, new TaskModel(info));
    }

    public TaskPage(ConsoleInfo info, TaskModel model) {
        _model = model;
        _tree = new JTree(model);
        _tree.setRootVisible(false);
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                ITaskObject last = selection;
                selection = node instanceof ITaskObject ? (ITaskObject) node : null;
                _model.actionObjectSelected(TaskPage.this, selection, last);
            }
        });
        _tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && selection != null) {
                    _model.actionObjectRun(TaskPage.this, selection);
                }
            }
        });
        add(new JScrollPane(_tree));
    }

    public void initialize(IFramework framework) {
        super.initialize(framework);
        addMenus(_model);
    }

    public TaskModel getModel() {
        return _model;
    }

    public JTree getTree() {
        return _tree;
    }
}
