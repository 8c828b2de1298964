package com.sun.ichange.client.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the change-manager server (com.sun.ichange): its two trees of objects by path, held in memory in
    this process: the file store (folders, archives, media, rules, templates, inventories, reports) and the hosts'
    topology (domains and groups, hosts). "/" is each tree's root; an object's parent must be a container. */
public class ICObjectStore {
    public static final ICObjectStore FILES = new ICObjectStore();
    public static final ICObjectStore TOPOLOGY = new ICObjectStore();

    private final Map objects = new TreeMap();

    /** Whether an object holds others (a folder, a domain or group). */
    public interface Container {
    }

    public synchronized ICObjectInfo get(String path) throws ICSoftException {
        ICObjectInfo o = (ICObjectInfo) objects.get(path);
        if (o == null) throw new ICSoftException("No such object: " + path);
        return o;
    }

    public synchronized boolean exists(String path) {
        return path.equals("/") || objects.containsKey(path);
    }

    public synchronized void add(ICObjectInfo o) throws ICSoftException {
        String path = o.getPath();
        if (o.getName().length() == 0) throw new ICSoftException("A name is needed: " + path);
        if (objects.containsKey(path)) throw new ICSoftException("Object exists: " + path);
        String parent = parentOf(path);
        if (!parent.equals("/") && !(objects.get(parent) instanceof Container))
            throw new ICSoftException("No such container: " + parent);
        objects.put(path, o);
    }

    /** The objects right under a container, by name. */
    public synchronized ICObjectInfo[] getChildren(String path) throws ICSoftException {
        if (!path.equals("/") && !(get(path) instanceof Container))
            throw new ICSoftException("Not a container: " + path);
        List l = new ArrayList();
        for (Iterator i = objects.values().iterator(); i.hasNext();) {
            ICObjectInfo o = (ICObjectInfo) i.next();
            if (parentOf(o.getPath()).equals(path)) l.add(o);
        }
        return (ICObjectInfo[]) l.toArray(new ICObjectInfo[l.size()]);
    }

    /** Removes an object and all it holds. */
    public synchronized void remove(String path) throws ICSoftException {
        get(path);
        for (Iterator i = objects.keySet().iterator(); i.hasNext();) {
            String p = (String) i.next();
            if (p.equals(path) || p.startsWith(path + "/")) i.remove();
        }
    }

    /** Moves (renames) an object and all it holds to another path. */
    public synchronized void move(String from, String to) throws ICSoftException {
        ICObjectInfo o = get(from);
        if (to.startsWith(from + "/")) throw new ICSoftException("Cannot move " + from + " into itself");
        Map moved = new TreeMap();
        for (Iterator i = objects.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String p = (String) e.getKey();
            if (p.equals(from) || p.startsWith(from + "/")) {
                moved.put(to + p.substring(from.length()), e.getValue());
                i.remove();
            }
        }
        try {
            o.setPath(to);
            add(o);
        } catch (ICSoftException ex) {
            o.setPath(from);
            for (Iterator i = moved.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                objects.put(from + ((String) e.getKey()).substring(to.length()), e.getValue());
            }
            objects.put(from, o);
            throw ex;
        }
        for (Iterator i = moved.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            ((ICObjectInfo) e.getValue()).setPath((String) e.getKey());
            objects.put(e.getKey(), e.getValue());
        }
    }

    /** Copies a single object (not a container) to another path. */
    public synchronized ICObjectInfo copy(String from, String to) throws ICSoftException {
        ICObjectInfo o = get(from);
        if (o instanceof Container) throw new ICSoftException("Cannot copy a container: " + from);
        ICObjectInfo c = o.copy(to);
        add(c);
        return c;
    }

    public static String parentOf(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }
}
