package com.netscape.management.client;

import com.netscape.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stand-in for the management console's Framework: the console window of a server's plug-in. It
 * shows the banner text, one tab per page of the initializer (each page initialized with this
 * framework), the menus (File, Edit, View, Object, Help and those the pages add, by category id)
 * and a status line (a text item and the items added); closing asks okToClose.
 */
public class Framework extends JFrame implements IFramework {
    private static final ResourceSet resource = new ResourceSet("com.netscape.management.client.default");

    protected FrameworkInitializer _frameworkInitializer;
    private final JTabbedPane tabs = new JTabbedPane();
    private final JMenuBar menuBar = new JMenuBar();
    private final Map menus = new HashMap();
    private final JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final Map statusItems = new HashMap();
    private final StatusItemText statusText = new StatusItemText("StatusItemText");
    private URL helpAdminURL;

    public Framework(FrameworkInitializer initializer) {
        _frameworkInitializer = initializer;
        setTitle(initializer.getFrameTitle());
        if (initializer.getMinimizedImage() != null) {
            setIconImage(initializer.getMinimizedImage());
        }
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (okToClose()) {
                    closeFramework();
                }
            }
        });
        String[] names = { "FILE", "EDIT", "VIEW", "OBJECT", "HELP" };
        for (int k = 0; k < names.length; k++) {
            JMenu m = new JMenu(names[k].charAt(0) + names[k].substring(1).toLowerCase());
            menus.put(names[k], m);
            menuBar.add(m);
        }
        JMenuItem close = new JMenuItem("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (okToClose()) {
                    closeFramework();
                }
            }
        });
        ((JMenu) menus.get("FILE")).add(close);
        JMenuItem about = new JMenuItem("About");
        about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _frameworkInitializer.aboutInvoked(Framework.this);
            }
        });
        ((JMenu) menus.get("HELP")).add(about);
        setJMenuBar(menuBar);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(initializer.getBannerText()), BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        addStatusItem(statusText, "LF");
        for (int k = 0; k < initializer.getPageCount(); k++) {
            IPage page = initializer.getPageAt(k);
            page.initialize(this);
            tabs.addTab(page.getPageTitle(), (java.awt.Component) page);
        }
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                java.awt.Component c = tabs.getSelectedComponent();
                if (c instanceof IPage) {
                    ((IPage) c).pageSelected(Framework.this);
                }
            }
        });
        setSize(800, 600);
    }

    /** The console's text of key in the section. */
    public static String i18n(String section, String key) {
        String s = resource.getString(section, key);
        return s == null ? key : s;
    }

    public JFrame getJFrame() {
        return this;
    }

    public void setHelpAdminURL(URL url) {
        helpAdminURL = url;
    }

    public URL getHelpAdminURL() {
        return helpAdminURL;
    }

    public JTabbedPane getTabbedPane() {
        return tabs;
    }

    public void setStatusText(String text) {
        statusText.setState(text);
    }

    public void setBusyCursor(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void addStatusItem(IStatusItem item, Object constraints) {
        statusItems.put(item.getID(), item);
        statusBar.add(item.getComponent());
        statusBar.revalidate();
    }

    public IStatusItem getStatusItem(String id) {
        return (IStatusItem) statusItems.get(id);
    }

    public void changeStatusItemState(String id, Object state) {
        IStatusItem item = getStatusItem(id);
        if (item != null) {
            item.setState(state);
        }
    }

    /** Adds the entry to the menu of the category (a new menu for a category not yet there). */
    public void addMenuItem(String categoryID, IMenuItem item) {
        JMenu menu = (JMenu) menus.get(categoryID);
        if (menu == null) {
            menu = new JMenu(categoryID);
            menus.put(categoryID, menu);
            menuBar.add(menu);
        }
        for (int k = 0; k < menu.getMenuComponentCount(); k++) {
            if (menu.getMenuComponent(k) == item.getComponent()) {
                return;
            }
        }
        menu.add(item.getComponent());
        if (item instanceof MenuItemCategory) {
            menus.put(item.getID(), item);
        }
    }

    protected boolean okToClose() {
        return true;
    }

    protected void closeFramework() {
        dispose();
    }
}
