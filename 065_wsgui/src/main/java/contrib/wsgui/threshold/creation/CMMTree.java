package contrib.wsgui.threshold.creation;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.management.ObjectName;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * CMM tree.
 */
public class CMMTree extends JTree {

    /**
     * Selecting and unselecting through setObjectNameSelected prints to standard output while this
     * is true.
     */
    private boolean DEBUG = true;

    private final CMMNode root = new CMMNode("CMM");

    /**
     * Set only around setObjectNameSelected, so selection changes made on behalf of the value type
     * panel do not reopen the attribute dialog or drop threshold definitions.
     */
    private boolean ignoreEvent = false;

    /**
     * Forwarded to every AttributeDialog so it knows whether the tree allows several monitorable
     * instances at once.
     */
    private boolean multiple = false;

    private ValueTypePanel valueTypePanel = null;

    // icon shown for monitorable instances
    private static Icon icon;

    static {
        // The icon stays null when the resource is absent; the renderer then keeps the default
        // leaf or folder icon.
        URL url = CMMTree.class.getResource("/images/monitorable-icon.png");
        if (url != null) {
            icon = new javax.swing.ImageIcon(url);
        }
    }

    /**
     * The selection listener is installed last, after the custom selection model, so it listens to
     * the model that filters out non-monitorable nodes.
     */
    public CMMTree(ValueTypePanel valueTypePanel) {
        this.valueTypePanel = valueTypePanel;

        // create the tree and its model
        setModel(new CMMTreeModel(root));
        setCellRenderer(new CMMRenderer());
        setSelectionModel(new CMMSelectionModel());
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                if (!ignoreEvent) {
                    treeValueChanged(e);
                }
            }
        });
    }

    /**
     * Single selection is used for a simple threshold job; discontiguous selection lets several
     * instances be picked for trigger-on-all or trigger-on-any jobs.
     */
    public void setMultipleSelectionMode(boolean multiple) {
        this.multiple = multiple;
        if (multiple) {
            getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }

    public void unselectItem(TreePath treePath) {
        removeSelectionPath(treePath);
    }

    /**
     * Each added path opens a modal dialog asking for the attribute threshold; each removed path
     * drops the threshold definitions kept for that object. One event can carry several paths, for
     * example when a click replaces a previous selection.
     */
    private void treeValueChanged(TreeSelectionEvent tse) {
        TreePath[] treePaths = tse.getPaths();
        for (int i = 0; i < treePaths.length; i++) {
            ObjectName objectName = ((CMMNode) treePaths[i]
                    .getLastPathComponent()).getObjectName();
            if (tse.isAddedPath(treePaths[i])) // item selected
            {
                // get the candidate attributes of this object
                JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
                // The class name is looked up per object so the dialog can list the attributes of
                // that class.
                String className = valueTypePanel.getClassOfObject(objectName);
                AttributeDialog attributeDialog = new AttributeDialog(frame,
                        true, valueTypePanel, className, objectName, this,
                        treePaths[i], multiple);
                attributeDialog.show();
            } else // item unselected
            {
                valueTypePanel.removeThresholdDefinitions(objectName);
            }
        }
    }

    /**
     * Update the tree with the list of CMM monitorable instances.
     * 
     * @param objectsNames
     *            The list of monitorable instances.
     */
    public void update(ObjectName[] objectsNames) {
        // clean the tree
        root.removeAllNodes();
        // Clearing the selection fires removal events, so the threshold definitions of previously
        // selected objects are dropped too.
        clearSelection();

        // add each monitorable instance in the tree
        int nbNodes = 1;
        for (int i = 0; i < objectsNames.length; i++)// for each objectName
        {
            ObjectName objectName = objectsNames[i];
            if (objectName == null) {
                continue;
            }
            // split the type key property according to the '.' character
            String typeValue = objectName.getKeyProperty("type");
            if (typeValue == null) {
                continue;
            }
            StringTokenizer typeTokenizer = new StringTokenizer(typeValue, ".");

            // search the domain node into the CMM tree according to the domain
            // name, creating it if missing
            String tokenValue = null;
            String domain = objectName.getDomain();
            // Domains become first-level nodes, shared by every name with the same domain.
            CMMNode currentNode = root.getNode(domain);
            if (currentNode == null) {
                currentNode = new CMMNode(domain);
                nbNodes++;
                root.addNode(currentNode);
            }
            // for each type segment of the type of this objectName
            while (typeTokenizer.hasMoreTokens()) {
                tokenValue = typeTokenizer.nextToken();
                // Intermediate segments take their label from the key property named after the
                // segment itself; only the last segment uses the "name" key. A missing key shows
                // as "null(segment)".
                String compositeKey = objectName
                        .getKeyProperty(typeTokenizer.hasMoreTokens() ? tokenValue
                                : "name")
                        + "(" + tokenValue + ")";
                CMMNode n = currentNode.getNode(compositeKey);
                if (n == null) {
                    n = new CMMNode(compositeKey);
                    nbNodes++;
                    currentNode.addNode(n);
                }
                currentNode = n;
            }// while type node

            // Only the last node of a path carries an ObjectName, which makes it monitorable; if
            // two names map to the same path, the later one replaces the earlier one.
            currentNode.setObjectName(objectName);
        }// for each objectName

        ((CMMTreeModel) getModel()).fireStructureChanged();

        // expand all the tree
        for (int i = 0; i < nbNodes; i++) {
            expandRow(i);
        }
    }

    /**
     * The node is found by its visible label, built as in update from the "name" key and the last
     * type segment, and matched by prefix from row 0. The first matching visible row wins, so two
     * instances with the same name and last segment cannot be told apart.
     */
    public void setObjectNameSelected(ObjectName objectName, boolean b) {
        // Raised before the selection changes so the tree listener ignores them; it is reset on
        // every exit.
        ignoreEvent = true;
        String typeValue = objectName.getKeyProperty("type");
        if (typeValue == null) {
            ignoreEvent = false;
            return;
        }
        String tokenValue = typeValue
                .substring(typeValue.lastIndexOf(".") + 1);
        String compositeKey = objectName.getKeyProperty("name") + "("
                + tokenValue + ")";
        TreePath treePath = getNextMatch(compositeKey, 0, Position.Bias.Forward);
        // getNextMatch returns null when no row matches.
        if (treePath == null) {
            ignoreEvent = false;
            return;
        }
        TreeSelectionModel selectionModel = getSelectionModel();
        if (b) {
            if (DEBUG) {
                System.out.println("Selecting " + objectName.toString());
            }
            selectionModel.addSelectionPath(treePath);
        } else {
            if (DEBUG) {
                System.out.println("Unselecting " + objectName.toString());
            }
            selectionModel.removeSelectionPath(treePath);
        }
        ignoreEvent = false;
    }

    /***************************************************************************
     * Inner classes
     **************************************************************************/
    private class CMMRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, selected, expanded,
                    leaf, row, hasFocus);

            // Only monitorable nodes get the custom icon, whatever their leaf state.
            if (((CMMNode) value).getObjectName() != null) {
                if (icon != null) {
                    setIcon(icon);
                }
            }
            return this;
        }
    }

    /**
     * CMM model.
     */
    private class CMMTreeModel implements TreeModel {

        private CMMNode root = null;

        private ArrayList listeners = null;

        /**
         * Construct the model.
         */
        public CMMTreeModel(CMMNode pRoot) {
            root = pRoot;
            listeners = new ArrayList();
        }

        /**
         * Get the child of the indicated parent.
         * 
         * @param parent
         *            Parent.
         * @param index
         *            Index.
         * @return Child object.
         */
        public Object getChild(Object parent, int index) {
            return ((CMMNode) parent).getChild(index);
        }

        /**
         * Get the number of children.
         * 
         * @param parent
         *            Parent.
         * @return Number of children.
         */
        public int getChildCount(Object parent) {
            return ((CMMNode) parent).getChildCount();
        }

        /**
         * Get the index of a child.
         * 
         * @param parent
         *            Parent.
         * @param child
         *            Child object.
         * @return Index.
         */
        public int getIndexOfChild(Object parent, Object child) {
            return ((CMMNode) parent).getIndexOfChild(child);
        }

        /**
         * Get the root object.
         * 
         * @return root.
         */
        public Object getRoot() {
            return root;
        }

        /**
         * Returns <code>true</code> if <code>node</code> is a leaf.
         * 
         * @return true if node is a leaf
         */
        public boolean isLeaf(Object node) {
            return (getChildCount(node) == 0);
        }

        /**
         * Remove the given TreeModelListener.
         * 
         * @param l
         *            TreeModeListener to remove.
         */
        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

        /**
         * Ignores value changes.
         * 
         * @param path
         *            Node path.
         * @param newValue
         *            New value.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {

        }

        /**
         * Add the specified TreeModelListener.
         * 
         * @param l
         *            TreeModeListener to add.
         */
        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        private void fireStructureChanged() {
            TreeModelEvent e = new TreeModelEvent(this, new Object[] { root });
            for (int i = 0; i < listeners.size(); i++) {
                ((TreeModelListener) listeners.get(i)).treeStructureChanged(e);
            }
        }

    }// CMMTreeModel

    /**
     * Customized TreeSelectionModel.
     */
    private class CMMSelectionModel extends DefaultTreeSelectionModel {
        /**
         * Add a selection to the specified Tree path.
         * 
         * @param treePath
         *            Tree path.
         */
        public void addSelectionPath(TreePath treePath) {
            if (isMonitorable(treePath)) {
                super.addSelectionPath(treePath);
            }
        }

        /**
         * Set the selection to the specified Tree path.
         * 
         * @param treePath
         *            Tree path.
         */
        public void setSelectionPath(TreePath treePath) {
            if (isMonitorable(treePath)) {
                super.setSelectionPath(treePath);
            }
        }

        /**
         * Set a selection on the list of treePath.
         * 
         * @param treePaths
         *            tree paths.
         */
        public void setSelectionPaths(TreePath[] treePaths) {
            // Rejected paths are set to null in the caller's array rather than removed, and the
            // array is then passed on as is.
            for (int i = 0; i < treePaths.length; i++) {
                if (!isMonitorable(treePaths[i])) {
                    treePaths[i] = null;
                }
            }

            super.setSelectionPaths(treePaths);
        }

        /**
         * Tells if the given treepath holds a monitorable instance.
         * 
         * @param treePath
         *            tree path.
         */
        private boolean isMonitorable(TreePath treePath) {
            return ((CMMNode) treePath.getLastPathComponent()).getObjectName() != null;
        }

    }// CMMSelectionModel

    /**
     * CMM tree node.
     */
    private class CMMNode {

        ObjectName objectName = null;

        String value = null;

        ArrayList children = null;

        public CMMNode(String value) {
            this.value = value;
            this.objectName = null;
            children = new ArrayList();
        }

        public void addNode(CMMNode node) {
            children.add(node);
        }

        public ObjectName getObjectName() {
            return objectName;
        }

        public String getValue() {
            return value;
        }

        public Object getChild(int index) {
            return children.get(index);
        }

        public int getChildCount() {
            return children.size();
        }

        public int getIndexOfChild(Object child) {
            return children.indexOf(child);
        }

        /**
         * Linear search by exact label; returns null when no child matches.
         */
        public CMMNode getNode(String childValue) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                CMMNode node = (CMMNode) children.get(i);
                if (node.getValue().equals(childValue)) {
                    return node;
                }
            }

            return null;
        }

        public void removeAllNodes() {
            children.clear();
        }

        public void setObjectName(ObjectName objectName) {
            this.objectName = objectName;
        }

        public String toString() {
            return value;
        }

    }// CMMNode

}
