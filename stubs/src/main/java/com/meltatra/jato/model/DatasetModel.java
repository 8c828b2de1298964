/* Stand-in for the JATO web framework (com.meltatra.jato): a model of rows with a current row. */
package com.meltatra.jato.model;

public interface DatasetModel extends Model {
    int getSize() throws ModelControlException;
    int getLocation() throws ModelControlException;
    void setLocation(int location) throws ModelControlException;
    boolean first() throws ModelControlException;
    boolean next() throws ModelControlException;
    void beforeFirst() throws ModelControlException;
}
