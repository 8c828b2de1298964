package com.sun.directory.wps.ui.gui.components;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.model.IModelListener;
import com.sun.directory.wps.ui.model.ModelEvent;
import com.sun.directory.wps.ui.model.UIModel;

import java.util.Enumeration;

import javax.swing.DefaultListModel;

/**
 * Contains PSW specific convenience for handling lists
 */
public class PSWListModel extends DefaultListModel implements IModelListener {

    /**
     * Placeholder row kept in the list whenever it holds no real items; isEmpty treats a list
     * holding only this row as empty.
     */
    private String NONE = PSWResourceSet.getString("general", "NONE_DEFINED");

    private boolean displayNoneWithItemsEnabled = false;

    /**
     * structural constructor
     * @param a boolean indicating whether the special nothing string should be added on the remove of
     * all existing elements
     */
    public PSWListModel(boolean displayNoneWithItemsEnabled) {
        super();
        // The list starts with the placeholder, so getSize is 1 even before anything is added.
        add(0,NONE);
        this.displayNoneWithItemsEnabled = displayNoneWithItemsEnabled;
    }

    /**
     * @see javax.swing.DefaultListModel#remove(int)
     */
    public Object remove(int i){

        Object o = get(i);

        // The placeholder is never really removed; asking to remove it returns null.
        if( !NONE.equals(o) ){
            o = super.remove(i);
        } else {
            o = null;
        }

        // if its a model remove me from the listeners
        if( o != null && o instanceof CROMModel ){
            ((CROMModel)o).removeModelListener(this);
        }

        // Refills the placeholder so the list never reaches size 0.
        if( super.isEmpty() ){
            add(0,NONE);
        }

        return o;

    }

    /**
     * @see javax.swing.DefaultListModel#removeAllElements()
     */
    public void removeAllElements(){

        // clean up listeners
        Enumeration enumeration = elements();
        while( enumeration.hasMoreElements() ){
            Object o = enumeration.nextElement();
            // if its a model remove me from the listeners
            if( o != null && o instanceof CROMModel ){
                ((CROMModel)o).removeModelListener(this);
            }
        }

        // Listeners are detached before clearing, while the elements can still be enumerated.
        super.removeAllElements();
        add(0,NONE);

    }

    /**
     * @see javax.swing.DefaultListModel#removeElement(java.lang.object)
     */
    public boolean removeElement(Object o){

        boolean ret = false;

        if( !NONE.equals(o) ){
            ret = super.removeElement(o);
            // if its a model remove me from the listeners
            if( o != null && o instanceof CROMModel ){
                ((CROMModel)o).removeModelListener(this);
            }
        }

        if( super.isEmpty() ){
            add(0,NONE);
        }

        return ret;

    }

    /**
     * @see javax.swing.DefaultListModel#removeElementAt(int)
     */
    public void removeElementAt(int i){

        Object o = get(i);

        if( !NONE.equals(o) ){
            super.removeElementAt(i);
            // if its a model remove me from the listeners
            if( o != null && o instanceof CROMModel ){
                ((CROMModel)o).removeModelListener(this);
            }
        }

        if( super.isEmpty() ){
            add(0,NONE);
        }

    }

    /**
     * @see javax.swing.DefaultListModel#removeRange(int,int)
     */
    public void removeRange(int from, int to){

        // Uses the overridden isEmpty, so a list holding only the placeholder skips removal
        // entirely.
        if( !isEmpty() ){
            // clean up listeners of the elements about to be removed
            for( int i = from; i <= to; i++ ){
                Object o = get(i);
                // if its a model remove me from the listeners
                if( o != null && o instanceof CROMModel ){
                    ((CROMModel)o).removeModelListener(this);
                }
            }
            super.removeRange(from, to);
        }

        if( super.isEmpty() ){
            add(0,NONE);
        }

    }

    /**
     * @see javax.swing.DefaultListModel#add(java.lang.Object)
     */
    public void add(Object o){

        Debug.println(9, "add o="+o);

        // Null is ignored, so this add never puts a null row in the list.
        if( o != null ){

            if (o instanceof CROMModel) {
                ((CROMModel)o).addModelListener(this);
            }

            // The first real item overwrites the placeholder in slot 0, after which the loop below
            // finds it equal to itself and adds nothing more.
            if( isEmpty() ){
                set( 0, o );
            }

            // sort
            Object[] objects = toArray();
            String oString = o.toString();
            // Inserts before the first entry whose toString sorts after o; with entries "b","d",
            // adding "c" lands at index 1.
            for(int i=0;i<objects.length;i++){
                String currentString = objects[i].toString();
                // if we find someone who appears after us, enter before him, and return
                if( oString.compareTo(currentString) < 0 ){
                    super.add(i,o);
                    return;
                }
                // if we get to the end of the list and still have not been added, lets add
                // but make sure its not us
                else if( i == objects.length-1 && oString.compareTo(currentString) != 0 ){
                    super.add(i+1,o);
                }
            }

        }

    }

    /**
     * @see javax.swing.DefaultListModel#add(int,java.lang.Object)
     */
    public void add(int i, Object o){

        Debug.println(9, "add i="+i+" o="+o);

        // Unless items may coexist with the placeholder, it is removed before the first real item
        // goes in.
        if( !displayNoneWithItemsEnabled ){
            // clean out the none defined entry
            checkForAndPossiblyRemoveNoneEntry();
        }

        super.add(i,o);

        // register cast models
        if( o != null && o instanceof CROMModel ){
            ((CROMModel)o).addModelListener(this);
        }

    }

    /**
     * @see javax.swing.DefaultListModel#addElement(java.lang.Object)
     */
    public void addElement(Object o){

        Debug.println(9, "add element o="+o);

        if( !displayNoneWithItemsEnabled ){
            // clean out the none defined entry
            checkForAndPossiblyRemoveNoneEntry();
        }

        super.addElement(o);

        // register cast models
        if( o != null && o instanceof CROMModel ){
            Debug.println(9, "adding listener");
            ((CROMModel)o).addModelListener(this);
        }

    }

    /**
     * Determine if the model is empty
     * @return is this collection empty
     */
    public boolean isEmpty() {
        boolean empty = false;
        // Empty means exactly one row and that row is the placeholder; a real zero-size list
        // reports false.
        if( getSize() == 1 ){
            Object o = get(0);
            empty = NONE.equals(o);
        }
        return empty;
    }

    private void dump(){
        Object[] o = super.toArray();
        for(int i=0;i<o.length;i++){
            Debug.println(5, "dump: "+o[i]);
        }
    }

    public void modelDeleted(ModelEvent event) {
        // noop
    }

    public void modelChanged(ModelEvent event) {
        // call change methods
        Debug.println(9, "evt="+event);
        if(event != null) {
            UIModel model = event.getModel();
            if(model != null) {
                // indexOf is -1 if the model is no longer listed.
                int index = indexOf(model);
                fireContentsChanged(this, index, index);
            }
        }
    }

    public void modelAdded(ModelEvent event) {
        // noop
    }

    public void modelRenamed(ModelEvent event) {
        // noop
    }

    /**
     * Check the model for existence of the none defined entry.  If found, and only it exists, remove it.
     */
    protected void checkForAndPossiblyRemoveNoneEntry(){
        // Removes the placeholder through super so the overridden removal guards are bypassed.
        if( isEmpty() ){
            super.removeElementAt(0);
        }
    }

    /**
     * Blank method to fire our change which is protected in the superclass
     */
    void fireContentsChanged(){
        // Indices -1,-1 tell listeners a change without naming rows.
        super.fireContentsChanged(this, -1, -1);
    }

    public boolean isDisplayNoneWithItemsEnabled(){
        return displayNoneWithItemsEnabled;
    }

}
