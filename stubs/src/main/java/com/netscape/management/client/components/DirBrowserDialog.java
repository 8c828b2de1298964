package com.netscape.management.client.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Stand-in for the management console's DirBrowserDialog: a tree of a directory's entries under a
 * base DN (children read as a node opens); the DN chosen with OK is given by getSelectedDN.
 */
public class DirBrowserDialog extends JDialog {
    private final LDAPConnection ldc;
    private final JTree tree;
    private String selectedDN;

    public DirBrowserDialog(JFrame parent, String title, LDAPConnection ldc, String base) {
        super(parent, title, true);
        this.ldc = ldc;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(base);
        root.add(new DefaultMutableTreeNode());
        tree = new JTree(new DefaultTreeModel(root));
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                load((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TreePath p = tree.getSelectionPath();
                selectedDN = p == null ? null : (String) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedDN = null;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(400, 400);
    }

    private void load(DefaultMutableTreeNode node) {
        node.removeAllChildren();
        try {
            LDAPSearchResults res = ldc.search((String) node.getUserObject(), LDAPConnection.SCOPE_ONE,
                                               "(objectclass=*)", new String[] { "1.1" }, false);
            while (res.hasMoreElements()) {
                LDAPEntry e = res.next();
                DefaultMutableTreeNode kid = new DefaultMutableTreeNode(e.getDN());
                kid.add(new DefaultMutableTreeNode());
                node.add(kid);
            }
        } catch (LDAPException e) {
            com.netscape.management.client.util.Debug.println("browse: " + e);
        }
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
    }

    public String getSelectedDN() {
        return selectedDN;
    }

    /** Whether the dialog was left without choosing an entry. */
    public boolean isCancel() {
        return selectedDN == null;
    }
}
