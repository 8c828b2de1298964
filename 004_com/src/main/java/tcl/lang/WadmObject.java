package tcl.lang;

import com.sun.web.admin.cli.commands.WadmResult;

public final class WadmObject extends InternalRep {

    private Object _obj;

    private WadmObject(Object o) {
        _obj = o;
    }

    /**
     * The held object must be a WadmResult; it is cloned so the copy does not share it.
     */
    public InternalRep duplicate() {
        return new WadmObject(((WadmResult)_obj).clone());
    }

    public void dispose() {
       /*
        * Nothing to do, but we have to at least define this method
        * because we extend InternalRep.
        */
    }

    public String toString() {
        return _obj.toString();
    }

    public Object obj() { return _obj; }

    /**
     * Wraps any object as the internal representation of a new TclObject.
     */
    public static TclObject newInstance(Object o) {
        return new TclObject(new WadmObject(o));
    }

}
