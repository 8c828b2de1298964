/*
 * Backs the resource-pool table with one row per SCMResourcePool, showing the pool name, processor
 * count and available CPU. setData clears the model and rebuilds every row from the given array,
 * and keeps that array so getPool can map a row index back to its pool.
 */
package com.sun.web.admin.scm.hosts;

import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;

import javax.servlet.ServletContext;

class PoolTableModel extends CCActionTableModel {

    /**
     * Row-aligned copy of the last array passed to setData; clear() resets it to null, so getPool
     * then returns null.
     */
    SCMResourcePool[] pools = null;

    String textField = "Text";
    String CHILD_COLUMN = "Col";
    String CHILD_HREF = "Href";
    String createButton = "CreateButton";
    String deleteButton = "DeleteButton";
    String[] heading = {
        "poolPane.name", "poolPane.total", "poolPane.aviable"
    };

    public PoolTableModel(ServletContext servletContext, String m) {
        super(servletContext, m);
        setActionValue(createButton, "poolPane.create");
        setActionValue(deleteButton, "host.delete");

        for (int x = 0; x < heading.length; x++) {
            setActionValue(CHILD_COLUMN + x + 1, heading[x]);
        }
    }

    /**
     * The model starts with one row, so appendRow runs only from the second pool on; three pools
     * give two appendRow calls. A default pool gets the localized read-only text after its name
     * and HiddenDefault "true".
     */
    public void setData(SCMResourcePool[] pool, CCI18N i18n) {
        clear();
        pools = pool;
        if (pools == null)
            return;

        for (int x = 0; x < pools.length; x++) {
            if (x != 0)
                appendRow();
            String poolName = pools[x].getResourcePoolName();
            if (pools[x].isDefault())
                poolName = poolName + "  " + i18n.getMessage("rootPane.readOnly");
            setValue(textField + 1, poolName);
            setValue(textField + 2, "" + pools[x].getProcessors());
            setValue(textField + 3, "" + pools[x].getAvailableCPU());
            setValue(CHILD_HREF, pools[x].getResourcePoolName());
            if (pools[x].isDefault())
                setValue("HiddenDefault", "true");
            else
                setValue("HiddenDefault", "false");
        }
    }
    /**
     * Returns null when no data is loaded or idx is outside the array; with three pools, idx 3 or
     * -1 both give null.
     */
    public SCMResourcePool getPool(int idx) {
        if (pools == null)
            return null;
        if ((idx >= 0) && (idx < pools.length))
            return pools[idx];

        return null;
    }
    /**
     * Also drops the pool array so getPool cannot return pools from an earlier load.
     */
    public void clear() {
        super.clear();
        pools = null;
    }
}
