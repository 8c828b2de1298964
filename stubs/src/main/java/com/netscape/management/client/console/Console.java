package com.netscape.management.client.console;

import com.netscape.management.client.Framework;
import com.netscape.management.client.IPage;
import com.netscape.management.client.IResourceObject;
import com.netscape.management.client.ResourcePage;
import com.netscape.management.client.TaskPage;
import com.netscape.management.client.topology.AbstractServerObject;
import com.netscape.management.client.util.UtilConsoleGlobals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import netscape.ldap.LDAPConnection;

/**
 * Stand-in for the management console's launcher, doing the console's part for one server plug-in:
 * it logs in to the configuration directory, makes the ConsoleInfo of the server instance entry
 * (SIE), loads the plug-in's server class, initializes it and opens it as a double click on the
 * server would; the plug-in's window then shows its pages. A password the plug-in asks for in a
 * dialog is typed into the dialog's password field from -q (as the user would). With -list the
 * pages, their task lists and view trees are printed and the window closed.
 *
 * java com.netscape.management.client.console.Console -h HOST -p PORT -D BINDDN -w PASSWORD
 *      -b SIE_DN -c SERVER_CLASS [-q PLUGIN_PASSWORD] [-select NODE] [-menu NODE/ITEM_ID] [-list]
 * (-select: selects the first tree node of that name, as a click would, and prints the view shown
 * with its tables' rows once it has loaded them; -menu: chooses the node's menu entry of that id and
 * prints the dialogs (wizards) it opens, then closes them; -press LABEL, repeatable: after those,
 * clicks the button of that label in the topmost window showing one, and prints the dialogs shown;
 * -type TEXT, in turn with -press: types the text into the empty password fields of the topmost dialog)
 */
public class Console {

    public static void main(String[] args) throws Exception {
        String host = "localhost", dn = null, pw = null, sie = null, cls = null, pluginPw = null, select = null, menu = null;
        java.util.List press = new java.util.ArrayList();
        int port = 389;
        boolean list = false;
        for (int k = 0; k < args.length; k++) {
            String a = args[k];
            if (a.equals("-list")) {
                list = true;
            } else if (k + 1 < args.length) {
                String v = args[++k];
                if (a.equals("-h")) host = v;
                else if (a.equals("-p")) port = Integer.parseInt(v);
                else if (a.equals("-D")) dn = v;
                else if (a.equals("-w")) pw = v;
                else if (a.equals("-b")) sie = v;
                else if (a.equals("-c")) cls = v;
                else if (a.equals("-q")) pluginPw = v;
                else if (a.equals("-select")) select = v;
                else if (a.equals("-menu")) menu = v;
                else if (a.equals("-press") || a.equals("-type")) press.add(new String[] { a, v });
            }
        }
        if (sie == null || cls == null) {
            System.err.println("usage: Console -h HOST -p PORT -D BINDDN -w PASSWORD -b SIE_DN -c SERVER_CLASS"
                               + " [-q PLUGIN_PASSWORD] [-list]");
            System.exit(2);
        }
        Framework framework = open(host, port, dn, pw, sie, cls, pluginPw);
        if (framework == null) {
            System.err.println("the plug-in opened no window");
            System.exit(1);
        }
        System.out.println("opened: " + framework.getTitle());
        if (select != null) {
            System.out.print(select(framework, select));
        }
        if (menu != null && menu.indexOf('/') > 0) {
            System.out.print(menu(framework, menu.substring(0, menu.indexOf('/')), menu.substring(menu.indexOf('/') + 1)));
        }
        for (int k = 0; k < press.size(); k++) {
            String[] action = (String[]) press.get(k);
            System.out.print(action[0].equals("-type") ? type(action[1]) : press(action[1]));
        }
        if (list) {
            System.out.print(describe(framework));
            framework.dispose();
            System.exit(0);
        }
    }

    /** Opens the server's plug-in; returns its window (null when it opened none). */
    public static Framework open(String host, int port, String dn, String pw, String sie, String cls,
                                 final String pluginPw) throws Exception {
        LDAPConnection ldc = new LDAPConnection();
        ldc.connect(3, host, port, dn, pw);
        ConsoleInfo info = new ConsoleInfo(host, port, dn, pw, "o=NetscapeRoot");
        info.setLDAPConnection(ldc);
        info.setCurrentDN(sie);
        info.put("ldapSecurity", "off");
        info.setAdminOS(System.getProperty("os.name")); // the administration server runs on this machine
        JFrame console = new JFrame("Console");
        UtilConsoleGlobals.setActivatedFrame(console);
        if (pluginPw != null) {
            typePasswordWhenAsked(pluginPw);
        }
        AbstractServerObject server = (AbstractServerObject) Class.forName(cls).newInstance();
        server.initialize(info);
        server.run(null, new IResourceObject[] { server });
        JFrame shown = UtilConsoleGlobals.getActivatedFrame();
        return shown instanceof Framework ? (Framework) shown : null;
    }

    /** Types the password into the first dialog with a password field, and presses its OK. */
    private static void typePasswordWhenAsked(final String password) {
        Thread t = new Thread("console password typist") {
            public void run() {
                for (int tries = 0; tries < 300; tries++) {
                    Window[] windows = Window.getWindows();
                    for (int k = 0; k < windows.length; k++) {
                        if (windows[k] instanceof JDialog && windows[k].isShowing()) {
                            final JPasswordField field = (JPasswordField) find(windows[k], JPasswordField.class, null);
                            final AbstractButton ok = (AbstractButton) find(windows[k], AbstractButton.class, "OK");
                            if (field != null && ok != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        field.setText(password);
                                        ok.doClick();
                                    }
                                });
                                return;
                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static Component find(Component c, Class type, String text) {
        if (type.isInstance(c) && c.isShowing() && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return c;
        }
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int k = 0; k < kids.length; k++) {
                Component found = find(kids[k], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the first node of the name in the pages' trees; gives the view shown and its tables. */
    public static String select(final Framework framework, final String name) throws Exception {
        final Component[] shown = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int k = 0; k < framework.getTabbedPane().getTabCount() && shown[0] == null; k++) {
                    Component c = framework.getTabbedPane().getComponentAt(k);
                    if (c instanceof ResourcePage) {
                        ResourcePage page = (ResourcePage) c;
                        Object node = findNode(page.getTree().getModel(), page.getTree().getModel().getRoot(), name);
                        if (node instanceof IResourceObject) {
                            framework.getTabbedPane().setSelectedIndex(k);
                            page.select((IResourceObject) node);
                            shown[0] = ((IResourceObject) node).getCustomPanel();
                        }
                    }
                }
            }
        });
        if (shown[0] == null) {
            return "no node " + name + "\n";
        }
        Thread.sleep(Integer.getInteger("console.viewWaitMs", 5000).intValue());
        final StringBuffer sb = new StringBuffer("view: " + shown[0].getClass().getName() + "\n");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tables(shown[0], sb);
                views(framework, sb);
            }
        });
        return sb.toString();
    }

    /** Chooses the menu entry of the node; gives the dialogs that it opens. */
    public static String menu(final Framework framework, final String name, final String itemId) throws Exception {
        final Object[] found = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int k = 0; k < framework.getTabbedPane().getTabCount() && found[0] == null; k++) {
                    Component c = framework.getTabbedPane().getComponentAt(k);
                    if (c instanceof ResourcePage) {
                        ResourcePage page = (ResourcePage) c;
                        Object node = findNode(page.getTree().getModel(), page.getTree().getModel().getRoot(), name);
                        if (node instanceof com.netscape.management.client.IMenuInfo) {
                            page.select((IResourceObject) node);
                            com.netscape.management.client.IMenuInfo info = (com.netscape.management.client.IMenuInfo) node;
                            String[] ids = info.getMenuCategoryIDs();
                            for (int j = 0; ids != null && j < ids.length && found[0] == null; j++) {
                                com.netscape.management.client.IMenuItem[] items = info.getMenuItems(ids[j]);
                                for (int i = 0; items != null && i < items.length; i++) {
                                    if (itemId.equals(items[i].getID())) {
                                        found[0] = info;
                                        found[1] = items[i];
                                        final IPage shown = page;
                                        final com.netscape.management.client.IMenuInfo target = info;
                                        final com.netscape.management.client.IMenuItem item = items[i];
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                target.actionMenuSelected(shown, item);
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        if (found[0] == null) {
            return "no menu entry " + itemId + " on " + name + "\n";
        }
        Thread.sleep(Integer.getInteger("console.viewWaitMs", 5000).intValue());
        final StringBuffer sb = new StringBuffer();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int k = 0; k < windows.length; k++) {
                    if (windows[k] instanceof JDialog && windows[k].isShowing()) {
                        sb.append("dialog: ").append(((JDialog) windows[k]).getTitle()).append(" (")
                          .append(windows[k].getClass().getName()).append(")\n");
                        windows[k].dispose();
                    }
                }
            }
        });
        return sb.toString();
    }

    /** Clicks the button of the label in the topmost showing window holding one; gives the dialogs shown. */
    public static String press(final String label) throws Exception {
        final AbstractButton[] button = new AbstractButton[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int k = windows.length - 1; k >= 0 && button[0] == null; k--) {
                    if (windows[k].isShowing()) {
                        button[0] = (AbstractButton) find(windows[k], AbstractButton.class, label);
                    }
                }
                if (button[0] != null) {
                    final AbstractButton b = button[0];
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            b.doClick();
                        }
                    });
                }
            }
        });
        if (button[0] == null) {
            return "no button " + label + "\n";
        }
        Thread.sleep(Integer.getInteger("console.viewWaitMs", 5000).intValue());
        final StringBuffer sb = new StringBuffer("pressed: " + label + "\n");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int k = 0; k < windows.length; k++) {
                    if (windows[k] instanceof JDialog && windows[k].isShowing()) {
                        sb.append("dialog: ").append(((JDialog) windows[k]).getTitle()).append(" (")
                          .append(windows[k].getClass().getName()).append(")\n");
                        views(windows[k], sb);
                    }
                }
            }
        });
        return sb.toString();
    }

    /** Types the text into the empty password fields of the topmost showing dialog. */
    public static String type(final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int k = windows.length - 1; k >= 0; k--) {
                    if (windows[k] instanceof JDialog && windows[k].isShowing()) {
                        fill(windows[k], text);
                        return;
                    }
                }
            }
        });
        return "";
    }

    private static void fill(Component c, String text) {
        if (c instanceof JPasswordField && c.isShowing() && ((JPasswordField) c).getPassword().length == 0) {
            ((JPasswordField) c).setText(text);
        } else if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int k = 0; k < kids.length; k++) {
                fill(kids[k], text);
            }
        }
    }

    /** Names the plug-in's showing views in the window (the classes outside Java's and the console's). */
    private static void views(Component c, StringBuffer sb) {
        String name = c.getClass().getName();
        if (c.isShowing() && !name.startsWith("java") && !name.startsWith("com.netscape.") && name.indexOf("$") < 0
            && name.endsWith("View")) {
            sb.append("  view: ").append(name).append('\n');
        } else if (c instanceof javax.swing.text.JTextComponent && c.isShowing() && !((javax.swing.text.JTextComponent) c).isEditable()
                   && ((javax.swing.text.JTextComponent) c).getText().trim().length() > 0) {
            sb.append("  text: ").append(((javax.swing.text.JTextComponent) c).getText().trim().replace('\n', '|')).append('\n');
        }
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int k = 0; k < kids.length; k++) {
                views(kids[k], sb);
            }
        }
    }

    private static Object findNode(TreeModel model, Object node, String name) {
        if (name.equals(String.valueOf(node))) {
            return node;
        }
        for (int k = 0; k < model.getChildCount(node); k++) {
            Object found = findNode(model, model.getChild(node, k), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tables(Component c, StringBuffer sb) {
        if (c instanceof javax.swing.JTable) {
            javax.swing.JTable t = (javax.swing.JTable) c;
            for (int r = 0; r < t.getRowCount(); r++) {
                sb.append("  row:");
                for (int col = 0; col < t.getColumnCount(); col++) {
                    sb.append(' ').append(t.getValueAt(r, col));
                }
                sb.append('\n');
            }
        } else if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int k = 0; k < kids.length; k++) {
                tables(kids[k], sb);
            }
        }
    }

    /** The window's pages, each with the tasks or the view tree it shows. */
    public static String describe(Framework framework) {
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < framework.getTabbedPane().getTabCount(); k++) {
            Component c = framework.getTabbedPane().getComponentAt(k);
            sb.append("page: ").append(framework.getTabbedPane().getTitleAt(k)).append('\n');
            JTree tree = c instanceof ResourcePage ? ((ResourcePage) c).getTree()
                : c instanceof TaskPage ? ((TaskPage) c).getTree() : null;
            if (tree != null) {
                tree(tree.getModel(), tree.getModel().getRoot(), "  ", sb);
            }
        }
        return sb.toString();
    }

    private static void tree(TreeModel model, Object node, String indent, StringBuffer sb) {
        sb.append(indent).append(node).append('\n');
        for (int k = 0; k < model.getChildCount(node); k++) {
            tree(model, model.getChild(node, k), indent + "  ", sb);
        }
    }
}
