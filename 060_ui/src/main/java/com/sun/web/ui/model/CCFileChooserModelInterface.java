/*
 * The model of a file chooser: the folder shown, the files chosen, which kinds of entries may be chosen
 * ("file", "folder" or "fileAndFolder"), the name filter and the sort order of the listing.
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import java.io.File;
import java.io.FileFilter;

public interface CCFileChooserModelInterface extends Model {
    String getHomeDirectory();
    String getCurrentDirectory();
    void setCurrentDirectory(String dir);
    boolean canRead(String dir);
    File[] getFiles(String dir);
    /**
     * CCFileChooserModel returns null, not an empty array, when no file was added since
     * clearFiles.
     */
    String[] getSelectedFiles();
    void addSelectedFile(String file);
    void clearFiles();
    String getType();
    void setType(String type);
    FileFilter getFileFilter();
    String getFilterString();
    void setFilterString(String filter);
    /**
     * A key (alph, lm or sz) followed by "a" for ascending or "d" for descending.
     */
    void setSortField(String sortField);
    String getAlertChildView();
}
