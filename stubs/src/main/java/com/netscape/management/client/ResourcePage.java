package com.netscape.management.client;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Stand-in for the management console's ResourcePage: a tab showing the resource tree on the left
 * and, on the right, the panel of the selected node; selecting a node tells it (select/unselect)
 * and its menu entries join the window's menus.
 */
public class ResourcePage extends PageBase implements javax.swing.event.TreeWillExpandListener {
    protected JTree _tree;
    protected IResourceModel _model;
    private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private IResourceObject selected;

    public ResourcePage(IResourceModel model) {
        _model = model;
        _tree = new JTree(model);
        if (model instanceof ResourceModel) {
            ((ResourceModel) model).addPage(this);
        }
        _tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof IResourceObject && ((IResourceObject) value).getIcon() != null) {
                    setIcon(((IResourceObject) value).getIcon());
                }
                return this;
            }
        });
        _tree.addTreeWillExpandListener(this);
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                if (node instanceof IResourceObject) {
                    select((IResourceObject) node);
                }
            }
        });
        split.setLeftComponent(new JScrollPane(_tree));
        split.setRightComponent(new JLabel());
        add(split);
    }

    public IResourceModel getModel() {
        return _model;
    }

    public JTree getTree() {
        return _tree;
    }

    /** Shows the node's panel and tells it it is selected. */
    public void select(IResourceObject node) {
        if (selected instanceof ResourceObject) {
            ((ResourceObject) selected).unselect(this);
        }
        selected = node;
        if (node instanceof ResourceObject) {
            ((ResourceObject) node).select(this);
        }
        if (node instanceof IMenuInfo) {
            addMenus((IMenuInfo) node);
        }
        Component panel = node.getCustomPanel();
        split.setRightComponent(panel == null ? new JLabel() : panel);
        split.setDividerLocation(0.3);
    }

    public IResourceObject[] getSelection() {
        return selected == null ? new IResourceObject[0] : new IResourceObject[] { selected };
    }

    public IResourceModel getTreeModel() {
        return _model;
    }

    public void expandTreePath(javax.swing.tree.TreePath path) {
        _tree.expandPath(path);
    }

    /** Selects the tree's row (0 is the root). */
    public void selectTreeRow(int row) {
        _tree.setSelectionRow(row);
    }

    public void treeWillExpand(javax.swing.event.TreeExpansionEvent e) throws javax.swing.tree.ExpandVetoException {
    }

    public void treeWillCollapse(javax.swing.event.TreeExpansionEvent e) throws javax.swing.tree.ExpandVetoException {
    }
}
