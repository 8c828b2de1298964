/*
 * The model of a file chooser over the server's file system: a folder's entries, filtered by a name pattern
 * ("*" and "?" wildcards, several separated by commas) and sorted by name, date or size ("alpha"/"alphd",
 * "lma"/"lmd", "sza"/"szd": ascending/descending).
 */
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps the chooser's settings between requests and answers the view's questions about a folder:
 * getFiles lists and sorts the entries, using whatever filter setFilterString or setFileFilter
 * last installed and the order setSortField last chose.
 */
public class CCFileChooserModel extends DefaultModel implements CCFileChooserModelInterface {
    /**
     * The home folder defaults to the JVM's user.home system property.
     */
    private String homeDirectory = System.getProperty("user.home");
    private String currentDirectory;
    private List selectedFiles;
    private String type = "file";
    private String filterString;
    private FileFilter fileFilter;
    /**
     * The last letter of a sort key picks the direction: "d" is descending and anything else is
     * ascending.
     */
    private String sortField = "alpha";
    private String alertChildView = "Alert";

    public String getHomeDirectory() { return homeDirectory; }
    public void setHomeDirectory(String dir) { homeDirectory = dir; }
    public String getCurrentDirectory() { return currentDirectory; }
    public void setCurrentDirectory(String dir) { currentDirectory = dir; }

    public boolean canRead(String dir) {
        return dir != null && new File(dir).canRead();
    }

    /** The folder's entries passing the filter (folders always pass), sorted; null if it is not a folder. */
    public File[] getFiles(String dir) {
        // File.listFiles itself returns null when the path is not a folder or cannot be read, and
        // so does this method.
        if (dir == null) return null;
        final FileFilter filter = getFileFilter();
        File[] files = new File(dir).listFiles(new FileFilter() {
            public boolean accept(File f) {
                // Folders pass even when they do not match the name pattern, so the user can still
                // open them.
                return f.isDirectory() || filter == null || filter.accept(f);
            }
        });
        // The comparator is built again on each call, so a later setSortField takes effect on the
        // next listing.
        if (files != null) Arrays.sort(files, comparator());
        return files;
    }

    private Comparator comparator() {
        final boolean desc = sortField.endsWith("d");
        // The key drops the direction letter, e.g. "lmd" gives "lm" descending and "alpha" gives
        // "alph" ascending.
        final String key = sortField.substring(0, sortField.length() - 1);
        return new Comparator() {
            public int compare(Object a, Object b) {
                File f = (File) a;
                File g = (File) b;
                int c;
                if (key.equals("lm")) c = Long.compare(f.lastModified(), g.lastModified());
                else if (key.equals("sz")) c = Long.compare(f.length(), g.length());
                else c = f.getName().compareToIgnoreCase(g.getName());
                // Negating the result reverses the order: for sizes 10 and 20, c is -1, and it
                // becomes 1 when descending, so the larger file comes first.
                return desc ? -c : c;
            }
        };
    }

    public String[] getSelectedFiles() {
        // Gives null, not an empty array, until a file is added after construction or after
        // clearFiles; otherwise it gives a new array in the order the files were added, duplicates
        // kept.
        return selectedFiles == null ? null : (String[]) selectedFiles.toArray(new String[selectedFiles.size()]);
    }

    public void addSelectedFile(String file) {
        if (selectedFiles == null) selectedFiles = new ArrayList();
        selectedFiles.add(file);
    }

    public void clearFiles() { selectedFiles = null; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public FileFilter getFileFilter() { return fileFilter; }
    public void setFileFilter(FileFilter filter) { fileFilter = filter; }
    public String getFilterString() { return filterString; }

    /** Sets the name filter, e.g. "*.txt,*.log". */
    public void setFilterString(String filter) {
        filterString = filter;
        // A null or blank filter removes the filter, so every entry passes.
        if (filter == null || filter.trim().length() == 0) {
            fileFilter = null;
            return;
        }
        StringBuilder re = new StringBuilder();
        String[] parts = filter.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) re.append('|');
            // Each part is quoted literally, then its wildcards are reopened as regex, e.g.
            // "*.txt" becomes \Q\E.*\Q.txt\E; the parts are joined with "|" into one alternation.
            re.append(Pattern.quote(parts[i].trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
        }
        final Pattern p = Pattern.compile(re.toString());
        fileFilter = new FileFilter() {
            public boolean accept(File f) {
                // matches() needs the whole name to fit the pattern, and the match is
                // case-sensitive, so "*.txt" accepts "a.txt" but neither "a.TXT" nor "a.txt.bak".
                return p.matcher(f.getName()).matches();
            }
        };
    }

    public String getSortField() { return sortField; }
    public void setSortField(String sortField) { this.sortField = sortField; }
    /** The name of the page's alert child the chooser reports errors in. */
    public String getAlertChildView() { return alertChildView; }
    public void setAlertChildView(String name) { alertChildView = name; }
}
