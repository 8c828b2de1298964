package com.sun.mfwk.servicetag;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class is in charge of parsing sword fish id from
 * mfwk.metadatauuids.R5U1.properties files
 *
 */
public class MfSwordFishIDParser {

    private static String className = "MfSwordFishIDParser";
    /** prefix in property file */
    private final static String PREFIX = "com\\.sun\\.mfwk\\.metadatauuid\\.";
    /** prefix for properties */
    private final static String PREFIX_FOR_PROPERTIES;
    /** pattern in property file */
    private final static String PATTERN =
            PREFIX+"([^\\.]*)\\.";

    /**
     * Captures the release between "mfwk.metadatauuids." and ".properties", so a path ending in
     * mfwk.metadatauuids.R5U1.properties yields "R5U1"; the release stays null when the path does
     * not match.
     */
    private final static Pattern RELEASE_PATTERN =
            Pattern.compile("\\.*mfwk\\.metadatauuids\\.([^\\.]*)\\.properties");

    /**
     * Maps each public field of SwordFishIDEntry to a regex that captures the sword fish id from
     * keys like PREFIX + "<id>." + fieldName; parse() sets the field by reflection, so adding a
     * public field to the entry adds a recognised key.
     */
    private final static Map PATTERNS = new HashMap();
    
    static {
        // initialize patterns
        final Field[] fields = SwordFishIDEntry.class.getFields();
        for (int i=0;i<fields.length;i++) {
            PATTERNS.put(fields[i],
                         Pattern.compile(PATTERN+fields[i].getName()));
        }

        // unescape properties prefix
        StringBuffer sb = new StringBuffer();
        // PREFIX is written as a regex with escaped dots; dropping the backslashes gives the
        // literal key prefix used when writing the file back, so PREFIX and PREFIX_FOR_PROPERTIES
        // must be kept in step.
        final int PK_PREFIX_LEN = PREFIX.length();
        for (int i=0;i<PK_PREFIX_LEN;i++) {
            char c = PREFIX.charAt(i);
            if (c!='\\') sb.append(c);
        }
        PREFIX_FOR_PROPERTIES = sb.toString();
        
    }

    /** map of [mfwk id, sword fish id entry] */
    private Map ids = new HashMap();

    private final URL url;
    private String JESRelease;

    /**
     * constructor
     * @param url the url of the properties file do parse
     */
    public MfSwordFishIDParser(URL url)
        throws IOException {
            this.url = url;

        final Matcher m = RELEASE_PATTERN.matcher(url.getPath());
        if (m.find()) {
            JESRelease = m.group(1);
        }

        final Properties p = new Properties();
        // The stream is not closed here; a failed open or load propagates as IOException and no
        // parser is built.
        p.load(url.openStream());
        parse(p);
    }

    /**
     * parse properties
     */
    private void parse(Properties p) {
        // Non-string keys or values are skipped; every key is tried against every field pattern,
        // and each match creates or fills the entry for the captured id.
        for (Iterator i=p.entrySet().iterator();i.hasNext();) {
            final Map.Entry me = (Map.Entry) i.next();
            Object k = me.getKey();
            if (!(k instanceof String)) continue;
            Object v = me.getValue();
            if (!(v instanceof String)) continue;
            String key = (String) k;
            String value = (String) v;

            for (Iterator i2=PATTERNS.entrySet().iterator();i2.hasNext();) {
                final Map.Entry me2 = (Map.Entry) i2.next();
                final Field f = (Field) me2.getKey();
                final Matcher m = ((Pattern) me2.getValue()).matcher(key);
                while (m.find()) {
                    // The pattern has exactly one group, so this check always passes.
                    if (m.groupCount()!=1) continue;
                    String swordFish = m.group(1);
                    // do we have already an entry for this swordFish id
                    SwordFishIDEntry entry = (SwordFishIDEntry) ids.get(swordFish);

                    if (entry==null) {
                        // no : create new one
                        entry = new SwordFishIDEntry();
                        ids.put(swordFish, entry);
                    }

                    try {
                        // Later keys for the same id and field overwrite earlier ones; property
                        // order is not defined, but each key is unique in a Properties object.
                        f.set(entry, value);
                    } catch (Exception e) {
                        // must not occur
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * find sword fish id for given code name and version
     *
     * @param codeName the code name to find
     * @param version the version of the product
     */
    public String getSwordFishID(String codeName,
                                 String version) {
        SwordFishIDEntry entry =
            searchSwordFishID(codeName, version);
        
        return (entry==null ? null : entry.value);
    }

    /**
     * set the uuid for given code name and version
     *
     * @param codeName the code name to find
     * @param version the version of the product
     * @param uuid the uuid for this product
     */
    public boolean setUUID(String codeName,
                           String version,
                           String uuid) {
        
        SwordFishIDEntry entry =
            searchSwordFishID( codeName, version);

        if (entry!=null)
            entry.uuid = uuid;

        return (entry!=null);
    }

    /**
     * search sword fish id for given code name and version
     *
     * @param codeName the code name to find
     * @param version the version of the product
     */
    private SwordFishIDEntry searchSwordFishID(String codeName,
                                 String version) {
        SwordFishIDEntry res = null;

        // iterate over sword fishes
        for (Iterator i = ids.values().iterator();i.hasNext() && res==null;) {
            SwordFishIDEntry entry = (SwordFishIDEntry) i.next();

            if (entry.codename.equals(codeName)
                && entry.version.equals(version))
            {
                res = entry;
            }
        }

        return res;
    }

    /**
     * store data in original properties file
     */
    public boolean store() {
        // Rebuilds the file from the in-memory entries only, so keys that matched no field pattern
        // are lost on store.
        final Properties p = new Properties();

        // iterate over sword fishes
        for (Iterator i=ids.entrySet().iterator();i.hasNext();) {
            final Map.Entry me = (Map.Entry) i.next();
            final String swordFishId = (String) me.getKey();
            final SwordFishIDEntry entry = (SwordFishIDEntry) me.getValue();

            // store it
            entry.addToProperties(p, swordFishId);
        }
        boolean res = true;
        try {
            // Overwrites the file at the url's path; the stream is never closed explicitly.
            p.store(new FileOutputStream(url.getFile(), false),
                    "mfwk sword fish ids");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            res = false;
        }

        return res;
    }

    ///////////////////////////////////////////////////////////////
    // GENERAL
    ///////////////////////////////////////////////////////////////

    /**
     * @return Returns the release.
     */
    public String getRelease() {
        return JESRelease;
    }

    public String toString() {
        return ids.toString();
    }

    ///////////////////////////////////////////////////////////////
    // INNER CLASS /SwordFishIDEntry
    ///////////////////////////////////////////////////////////////
    private static class SwordFishIDEntry {
        public String codename;
        public String version;
        public String value;
        public String uuid;

        public void addToProperties(Properties p,
                                    String swordFishId) {
            final Field [] fields = SwordFishIDEntry.class.getFields();
            for (int i=0;i<fields.length;i++) {
                try {
                    // Writes one key per field, such as PREFIX_FOR_PROPERTIES + id + ".uuid";
                    // setProperty throws on a null value, so a field left unset is logged and
                    // skipped rather than written.
                    p.setProperty(PREFIX_FOR_PROPERTIES+
                                  swordFishId+"."+fields[i].getName(),
                                  (String) fields[i].get(this));
                } catch (Exception e) {
                    // must not occur
                    e.printStackTrace();
                }
            }
        }

        public String toString() {
            StringBuffer res = new StringBuffer(getClass().getName()).append("[");
            final Field [] fields = SwordFishIDEntry.class.getFields();
            for (int i=0;i<fields.length;i++) {
                try {
                    res.append(fields[i].getName())
                        .append("=").append(fields[i].get(this))
                        .append(i==fields.length-1?"":",");
                } catch (Exception e) {
                    // must not occur
                    e.printStackTrace();
                }
            }
            return res.append("]").toString();
        }
    }
}
