package com.netscape.management.client;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Part of the management console stand-in: what a tab of the console window shares (its title,
 * framework, status progress item and menu entries).
 */
abstract class PageBase extends JPanel implements IPage {
    protected IFramework _framework;
    protected String _pageTitle;
    protected StatusItemProgress _statusItemProgress = new StatusItemProgress("StatusItemProgress", 0);

    PageBase() {
        super(new BorderLayout());
    }

    public void initialize(IFramework framework) {
        _framework = framework;
    }

    public IFramework getFramework() {
        return _framework;
    }

    public String getPageTitle() {
        return _pageTitle;
    }

    public void setPageTitle(String title) {
        _pageTitle = title;
    }

    public Object clone() {
        return this;
    }

    public void pageSelected(IFramework framework) {
    }

    public void pageUnselected(IFramework framework) {
    }

    /** Adds a menu entry of the category to the framework's menus. */
    protected void addMenuItem(String categoryID, IMenuItem menuItem) {
        if (_framework != null) {
            _framework.addMenuItem(categoryID, menuItem);
        }
    }

    /** Adds the entries the menu information gives for each of its categories. */
    protected void addMenus(final IMenuInfo info) {
        String[] ids = info.getMenuCategoryIDs();
        for (int k = 0; ids != null && k < ids.length; k++) {
            IMenuItem[] items = info.getMenuItems(ids[k]);
            for (int j = 0; items != null && j < items.length; j++) {
                final IMenuItem item = items[j];
                if (item.getComponent() instanceof javax.swing.AbstractButton
                    && !(item instanceof MenuItemCategory)) {
                    ((javax.swing.AbstractButton) item.getComponent()).addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                info.actionMenuSelected(PageBase.this, item);
                            }
                        });
                }
                addMenuItem(ids[k], item);
            }
        }
    }
}
