/*
 * The model of a wizard window (see CCWizardWindowModelInterface). Its window settings travel to the wizard
 * window's page as request parameters "<page>.<name>=<value>".
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CCWizardWindowModel extends DefaultModel implements CCWizardWindowModelInterface {
    /**
     * The ten window settings. toRequestParametersString writes only these keys and
     * toExtraRequestParameters skips them, so every non-null model value lands in exactly one of
     * the two strings. Adding a key here moves it from the extra parameters to the page-prefixed
     * ones.
     */
    private static final String[] WINDOW_KEYS = { "wizName", "wizClassName", "wizWinMsthdSrc", "wizWinMsthdAlt",
        "wizWinBaseName", "wizWinBundleId", "wizWinTitle", "wizWinName", "wizBtnForm", "wizRefreshCmdChild" };
    /**
     * Kept apart from the model's value map, so the data the wizard's pages share never appears in
     * either parameter string.
     */
    private Map wizardData = new HashMap();

    public CCWizardWindowModel() {
    }

    /** The window settings as "<page>.<name>=<value>" pairs joined by "&", not URL-encoded (the caller encodes). */
    public String toRequestParametersString(String pageName) {
        StringBuilder b = new StringBuilder();
        // Keys come out in array order, and null values are skipped. Example: with page "P",
        // wizName "w" and wizWinTitle "T" set and the rest null, the result is
        // "P.wizName=w&P.wizWinTitle=T".
        for (int i = 0; i < WINDOW_KEYS.length; i++) {
            Object v = getValue(WINDOW_KEYS[i]);
            if (v == null) continue;
            // The '&' goes only before the second and later pairs. When every setting is null the
            // result is "".
            if (b.length() > 0) b.append('&');
            b.append(pageName).append('.').append(WINDOW_KEYS[i]).append('=').append(v);
        }
        return b.toString();
    }

    public String toExtraRequestParameters() {
        StringBuilder b = new StringBuilder();
        java.util.List window = java.util.Arrays.asList(WINDOW_KEYS);
        for (Iterator i = getValueMap().entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            // Example: with values wizName=w and step=3, only "step=3" is written. Pairs follow
            // the order of the value map's iterator.
            if (window.contains(e.getKey()) || e.getValue() == null) continue;
            if (b.length() > 0) b.append('&');
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }

    public Object getWizardValue(String name) { return wizardData.get(name); }
    public void setWizardValue(String name, Object value) { wizardData.put(name, value); }
    /**
     * Swaps in a new empty map rather than emptying the old one. An iterator that wizardKeys
     * handed out earlier still walks the old map's keys.
     */
    public void clearWizardData() { wizardData = new HashMap(); }
    public Iterator wizardKeys() { return wizardData.keySet().iterator(); }
}
