/*
 * Turns a command's raw return value into nested ArrayLists of display values and prints them as
 * an optional underlined header followed by one line per row. The constructor calls process.
 * process reads the verbose and long-listing flags from the command and picks a path by input
 * shape: a name/value Map, a List of Maps as multi-column rows, a List headed by an Object[] of
 * header keys, or AdminProperties. Every path ends in the recursive processObj conversion. Header
 * text is built only in verbose mode and kept in _meta until print. The _isProperty flag set
 * during processing later decides the separator and cell format that printList and collToString
 * use.
 */
package com.sun.web.admin.cli.commands;

import com.sun.enterprise.cli.framework.CommandValidationException;
import com.sun.enterprise.cli.framework.LocalStringsManagerFactory;
import com.sun.web.admin.cli.shelladapter.EnvHolder;
import com.sun.web.admin.util.AdminProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class WadmResult {

    /**
     * Placeholder cell written in long listings when a row's map has no value for a column key.
     */
    private static final String EMPTY_CELL = "-";
    /**
     * Joins the elements of a nested collection inside a single cell, as opposed to the separator
     * between cells.
     */
    private static final String LIST_SEP = ",";
    /**
     * Repeated once per visible header character to build the underline.
     */
    private static final String HEADER_LINE = "-";

    /**
     * Converted result: usually an ArrayList of rows or cells, otherwise the raw object itself,
     * such as a String.
     */
    private Object _processed = null;
    private boolean _verbose = false;
    private boolean _longlist = false;

    /**
     * Cache for toString, filled on its first successful call and returned as is afterwards.
     */
    private String _str = null;

    // list option metadata
    private String _meta = new String();
    /**
     * Stores the header text that print writes above the rows; an empty or blank value suppresses
     * the header.
     */
    private void meta(String meta) { _meta = meta;}

    /**
     * Used only by clone and skips process, so _verbose, _longlist and _isProperty keep their
     * false defaults and a copy prints rows with the field format rather than the property one.
     */
    private WadmResult(Object processed, String meta) {
        _processed = processed;
        _meta = meta;
    }
    /**
     * The copy shares the same _processed object and header text as this instance.
     */
    public WadmResult clone() {
        return new WadmResult(_processed, _meta);
    }

    // Set when a name/value list is processed
    // Used for displaying properties only
    private boolean _isProperty = false;

    /**
     * Conversion happens at construction, so a WadmException for an unknown named property
     * surfaces here.
     */
    public WadmResult(Object o, CommandBase base)
        throws WadmException {
        process(base, o);

    }

    private String rtrim(String str) {
        // Strips only trailing spaces, which padded header formats leave behind; for example "Name
        // " becomes "Name".
        return str.replaceAll(" +$", "");
    }

    /**
     * Only a Collection with no elements counts as empty; null, strings and other objects do not.
     */
    private boolean empty(Object o) {

        if (o instanceof Collection && ((Collection)o).size() == 0)
            return true;
        else
            return false;

    }

    /**
     * Trimming first makes the underline as long as the visible text; "Name" padded to 15, a space
     * and "Value" gives 21 characters and 21 dashes.
     */
    private void printHeader(String header) {

        header = rtrim(header);
        // This checks if the header is interesting
        if (header.trim().length() > 0) {

            ReturnHandler.cout(header);

            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < header.length(); i++)
                buff.append(HEADER_LINE);

            ReturnHandler.cout(rtrim(buff.toString()));
        }


    }

    /**
     * The header is skipped for an empty result collection; any exception while printing goes to
     * debug output instead of reaching the caller.
     */
    public void print() {
        try {

            if (!empty(_processed))
                printHeader(_meta);
            printList(_processed);

        } catch (Exception e) {
            ReturnHandler.debug(e);
        }
    }

    /**
     * If ScriptUtils throws, the cache stays unset and this returns null.
     */
    public String toString() {
        try {
            if (_str == null)
                _str = ScriptUtils.returnString(_processed);
        } catch (Exception e) {
            ReturnHandler.debug(e);
        }
        return _str;
    }

    /**
     *  This will process the raw data return into an ArrayList
     *  This allows us to modify the data between its inital storing
     *  in the WadmResult and its eventual usage in the print() method
     *
     *  Array -> ArrayList
     *  Enumeration -> ArrayList
     *  HashMap (list option) -> ArrayList<ArrayList<String>>
     *  AdminProperties (get option) -> ArrayList<ArrayList<String>>
     *  Date -> formatted String
     *  String -> String
     */
    public void process(CommandBase base, Object o)
        throws WadmException {
        // Flags are read before branching because the helpers consult verbose() and longListing()
        // during conversion.
        _verbose  = base.verboseListing();
        _longlist = base.longListing();

        // Reset so a repeated process call does not keep property formatting from an earlier map
        // result.
        _isProperty = false;

        Object processed = null;

        // An empty map makes processNameValueList return null, so the fallback below turns it into
        // an empty list via processMap.
        if (o instanceof Map) {
            Map map = (Map)o;
            processed = processNameValueList(base, map, getKeys(map, base));
        } else if (o instanceof List && ((List)o).size () > 0) {
            List list = (List)o;
            if (list.get(0) instanceof Map) {
                Collection keys = getKeys(list, base);
                if (verbose())
                    saveMultiColumnListHeader(list, keys, base);
                processed = processMultiColumnList(list, keys);
            } else if (list.get(0) instanceof Object[]) {
                // The header row is removed from the caller's list itself, and the remaining rows
                // are converted by the fallback below.
                Object[] header = (Object[])list.remove(0);
                if (verbose())
                    saveColumnHeaders(header);
            }
        } else if (o instanceof AdminProperties) {
            // Fixed localized header keys matching the three columns processAdminProperty builds;
            // the table itself comes from the fallback.
            if (verbose())
                saveColumnHeaders(new Object[] {
                    "header.name",
                    "header.value",
                    "header.description"
                });

        }

        // Every case not already handled, including empty maps and lists, goes through the generic
        // recursive conversion.
        if (processed == null)
            processed = processObj(o);
        _processed = processed;

    }

    /**
     * Example with the default field separator: elements a and "b,c" give a,"b,c", quoted because
     * the second contains the list separator.
     */
    private String collToString(Collection c) {
        String psep = _isProperty ? EnvHolder.propertySeparator() : EnvHolder.fieldSeparator();
        StringBuffer b = new StringBuffer();
        boolean first = true;
        for (Object o: c) {
            if (first)
                first = false;
            else
                b.append(LIST_SEP);
            String str = o.toString();
            if (str.contains(LIST_SEP) || str.contains(psep)) {
                str = "\"" + str + "\"";
            }
            b.append(str);
        }
        return b.toString();
    }

    /**
     * Each top-level element prints as one line; a row that is itself a collection has its cells
     * joined by the separator, each formatted. With defaults, property row [port, 8080] prints
     * "port=8080", while a plain row [a, b] prints a padded to 15, a space, then b padded to 15.
     */
    private void printList(Object o) {

        if (o instanceof Collection) {
            // An empty result prints the localized no-values message only in verbose mode.
            if (((Collection)o).size() == 0) {
                if (verbose())
                    ReturnHandler.cout(getLocalizedString("returnhandler.no_values_found", null));
                return;
            }

            // Property output uses "%s" so values are not padded into columns.
            String format = _isProperty ? "%s" : EnvHolder.fieldFormat();
            String psep = _isProperty ? EnvHolder.propertySeparator() : EnvHolder.fieldSeparator();

            for (Object row: (Collection)o) {
                StringBuffer buff = new StringBuffer();
                if (row instanceof Collection) {
                    boolean first = true;
                    for (Object cell: (Collection)row) {
                        if (first)
                            first = false;
                        else
                            buff.append(psep);
                        String str = null;
                        if (cell instanceof Collection) {
                                str = collToString((Collection)cell);
                        } else {
                            str = cell.toString();
                            // A cell that contains the separator is quoted so the line can be
                            // split back into cells.
                            if (str.contains(psep)) {
                                str = "\"" + str + "\"";
                            }
                        }
                        buff.append(String.format(format, str));
                    }
                }
                else {
                    buff.append(String.format(format, row.toString()));
                }

                ReturnHandler.cout(buff.toString());
            }
        }
        else {
            // Non-collection results print as one trimmed line; null prints the no-values message
            // only when verbose.
            if (o != null) {
                ReturnHandler.cout(rtrim(o.toString()));
            } else if (verbose())
                ReturnHandler.cout(getLocalizedString("returnhandler.no_values_found", null));
        }
    }

    /**
     * Operands on the command select keys; otherwise the display or map keys are used. With
     * exactly one operand only the value is kept, so operand port on {port=8080} yields [[8080]]
     * and prints 8080. With none or several, each row is [name, value].
     */
    private Object processNameValueList(CommandBase base, Map map, Collection keys)
        throws WadmException {
        _isProperty = true;

        if (map.size() == 0) {
            return null;
        }

        // Operands given on the command line switch from listing all keys to listing just the
        // requested ones.
        boolean specific = base.getOperands().size() > 0;

        Collection k = (specific) ? base.getOperands() : keys;
        ArrayList row = new ArrayList();
        for (String key: (Collection<String>)k) {
            Object val = map.get(key);

            if (val != null) {
                ArrayList nameValPair = new ArrayList();
                if (base.getOperands().size() == 1)
                    nameValPair.add(processObj(val));
                else {
                    nameValPair.add(processObj(key));
                    nameValPair.add(processObj(val));
                }
                row.add(nameValPair);
            } else {
                // Error 49 is raised only for an operand that is not among the known keys; a known
                // key with a null value is silently skipped.
                if (specific && !keys.contains(key))
                    throw new WadmException(
                        getLocalizedString(
                            "returnhandler.noproperty",
                            new Object[] { key, keys.toString() }
                        ),
                        49
                    );
            }
        }
        return row;
    }

    /**
     * Each key is localized, padded with the field format and joined by single spaces; the keys
     * must be Strings because of the cast.
     */
    private void saveColumnHeaders(Object[] keys) {
        StringBuffer buff = new StringBuffer();

        String format = EnvHolder.fieldFormat();

        boolean first = true;
        for (int i = 0; i < keys.length; i++) {
            if (first)
                first = false;
            else
                buff.append(" ");
            buff.append(String.format(format, getLocalizedString((String)keys[i], null)));

        }

        // For displaying headers later
        meta(buff.toString());

    }

    /**
     * Callers pass a non-empty list, since only its first map supplies the keys.
     */
    private Collection getKeys(List list, CommandBase base) {
        return getKeys((Map)list.get(0), base);
    }

    /**
     * The command's displayproperties Vector takes priority over the first map's key set; the
     * result is null only when neither exists.
     */
    private Collection getKeys(Map first, CommandBase base) {
        Collection keys = null;
        Vector displayProperties = (Vector)base.getProperty("displayproperties");
        if (displayProperties != null)
            keys = displayProperties;

        if (keys == null && first != null) {
            keys = (Collection)first.keySet();
        }

        return keys;
    }


    /**
     * Localization keys are the command name, a dot and the column key, with '-' replaced by '_';
     * for example list-foo with key config-name looks up list_foo.config_name.
     */
    private void saveMultiColumnListHeader(List list, Collection keys, CommandBase base) {
        StringBuffer buff = new StringBuffer();

        String format = EnvHolder.fieldFormat();

        boolean first = true;
        for (Object obj: keys) {
            if (first)
                first = false;
            else
                buff.append(" ");

            String key = base.getName() + "." + obj.toString();
            // localized header keys use '_' instead of '-'
            key = key.replace("-", "_");
            buff.append(String.format(format, getLocalizedString(key, null)));

            // Without long listing only the first column's header is kept, matching the
            // single-column rows of processMultiColumnList.
            if (!longListing())
                break;
        }

        // For displaying headers later
        meta(buff.toString());
    }

    /**
     * Long listing builds one row per map with a cell for every key, in key order. Otherwise each
     * map contributes just its first key's value, and a missing value becomes an empty list
     * through processObj(null).
     */
    private Object processMultiColumnList(List data, Collection k) {
        int end = (longListing()) ? k.size() : 1;
        ArrayList finished = new ArrayList();

        Object[] keys = k.toArray();

        // Elements are iterated as HashMap, so every list element must be a HashMap.
        for (HashMap element: (List<HashMap>)data) {
            if (longListing()) {
                ArrayList row = new ArrayList();
                for (int i = 0; i < end; i++) {
                    Object obj = element.get((String)keys[i]);
                    if (obj == null)
                        row.add(EMPTY_CELL);
                    else
                        row.add(processObj(obj));
                }
                finished.add(row);
            } else {
                finished.add(processObj(element.get((String)keys[0])));
            }
        }
        return finished;
    }

    private boolean verbose() {
        return _verbose;
    }

    private boolean longListing() {
        return _longlist;
    }

    /**
     * Recursive dispatch: null becomes an empty list, and maps, collections, enumerations and
     * arrays become ArrayLists of converted elements. Dates become strings, while anything else is
     * kept unchanged. Map is tested before Collection, so a map always becomes key/value pairs.
     */
    private Object processObj(Object raw) {
        if (raw == null)
            return new ArrayList();

        Object processed = null;
        if (raw instanceof Map) {
            processed = processMap((Map)raw);
        } else if (raw instanceof Collection) {
            processed = processCollection((Collection)raw);
        } else if (raw instanceof Enumeration) {
            processed = processEnumeration((Enumeration)raw);
        } else if (raw instanceof Object[]) {
            processed = processObjectArray((Object[])raw);
        } else if (raw instanceof AdminProperties) {
            processed = processAdminProperty((AdminProperties)raw);
        } else if (raw instanceof Date) {
            processed = processDate((Date)raw);
        }  else {
            processed = raw;
        }

        return processed;
    }

    /**
     * A missing resource key yields the literal text "Key not found" instead of an exception.
     */
    private String getLocalizedString(String key, Object[] values) {
        String localized = null;

        try {

            localized = LocalStringsManagerFactory.getCommandLocalStringsManager().getString(key, values);

        } catch (CommandValidationException e) {
            localized = "Key not found";
        }

        return localized;
    }

    /**
     * Each entry becomes a two-element list [key, value], both converted recursively, in the map's
     * iteration order.
     */
    private Object processMap(Map map) {

        ArrayList finished = new ArrayList();

        Iterator i = map.keySet().iterator();
        while(i.hasNext()) {
            ArrayList pair = new ArrayList();
            Object key = i.next();
            pair.add(processObj(key));
            pair.add(processObj(map.get(key)));
            finished.add(pair);
        }
        return finished;
    }

    private Object processCollection(Collection col) {
        ArrayList list = new ArrayList();
        Iterator i = col.iterator();
        while(i.hasNext())
            list.add(processObj(i.next()));
        return list;
    }

    private Object processEnumeration(Enumeration enumeration) {
        ArrayList list = new ArrayList();
        while(enumeration.hasMoreElements())
            list.add(processObj(enumeration.nextElement()));

        return list;
    }

    private Object processObjectArray(Object[] array) {
        ArrayList list = new ArrayList();
        for(int i = 0; i < array.length; i++)
            list.add(processObj(array[i]));

        return list;
    }

    /**
     * Keys are cast to String, and each row is [name, value, description].
     */
    private Object processAdminProperty(AdminProperties ap) {
        // This creates a three column list: name, value, description
        ArrayList table = new ArrayList();

        Iterator i = ap.keySet().iterator();

        while (i.hasNext()) {
            ArrayList row = new ArrayList();
            String key = (String)i.next();
            row.add(processObj(key));
            row.add(processObj(ap.getProperty(key)));
            row.add(processObj(ap.getDescription(key)));
            table.add(row);
        }

        return table;
    }

    /**
     * Uses the ::wadm::date_format variable as a SimpleDateFormat pattern in the default locale; a
     * missing or blank pattern falls back to the default date-time format.
     */
    private Object processDate(Date date) {
        String pattern = EnvHolder.var("date_format");

        if (pattern == null || pattern.trim().length() == 0) {
            // default format
            return DateFormat.getDateTimeInstance().format(date);
        }

        return (new SimpleDateFormat(pattern, Locale.getDefault())).format(date);
    }
}
