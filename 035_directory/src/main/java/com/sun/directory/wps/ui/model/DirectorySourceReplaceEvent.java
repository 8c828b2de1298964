package com.sun.directory.wps.ui.model;

/** Class used for event notification.
  * <p>This event is used to notify that the whole directory source has been
  *  replaced.
  */
public class DirectorySourceReplaceEvent extends ModelEvent {

    /** Create a new model event with the given source.
     */
    public DirectorySourceReplaceEvent(CROMModel model) {
        // The model passed in is the event source for listeners that must reload the replaced
        // source.
        super(model);
    }
}
