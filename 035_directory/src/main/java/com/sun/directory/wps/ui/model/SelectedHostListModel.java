package com.sun.directory.wps.ui.model;

/**
 * This interface is implemented by models that have selected hosts, kept per host list.
 *
 * Implementors:
 * PrepareDirectoryServerWizardDataModel
 */
public interface SelectedHostListModel {

    /**
     * PRIMARY and SECONDARY differ only by number; that number becomes part of the property key.
     */
    public static final SelectedHostModelType PRIMARY = new SelectedHostModelType(1);
    public static final SelectedHostModelType SECONDARY = new SelectedHostModelType(2);

    /**
     * Returns the selected host of the given host list.
     *
     * @param whichone indicates which host model list to get
     */
    BasicHostModel getSelectedHost(final SelectedHostModelType whichone);


    /**
     * Returns the selected hosts of the given host list.
     *
     * @param whichone indicates which host model list to get
     */
    BasicHostModel[] getSelectedHosts(final SelectedHostModelType whichone);


    /**
     * Sets the selected host of the given host list.
     *
     * @param whichone indicates which host model list to set
     */
    void setSelectedHost(final SelectedHostModelType whichone, BasicHostModel hosts);


    /**
     * Sets the selected hosts of the given host list.
     *
     * @param whichone indicates which host model list to set
     */
    void setSelectedHosts(final SelectedHostModelType whichone, BasicHostModel hosts[]);


    /**
     * Identifies which of the host lists is meant.
     */
    class SelectedHostModelType {

        /**
         * The number alone defines identity: equals compares it and toString is used to build
         * property keys.
         */
        private int type = 1;

        public SelectedHostModelType(int t){
            type = t;
        }

        /**
         * hashCode is not overridden, so equal instances may hash differently in hash-based
         * collections.
         */
        public boolean equals(Object obj){
            if (obj instanceof SelectedHostModelType) {
                SelectedHostModelType t = (SelectedHostModelType) obj;
                if (t.type == type) return true;
                return false;
            }
            return false;
        }

        public String toString() {
            // For example, type 2 gives "2".
            return Integer.toString(type);
        }
    }
}
