/*
 * Singleton registry of relations keyed by relation ID. Additions and removals update the map
 * under the instance's lock, then send a notification after the lock is released. Every query goes
 * through select, which scans all relations in insertion order and filters by end, type name and
 * side, so lookups cost time in proportion to the number of relations. Bulk removals first collect
 * their targets and then remove them one by one, so each removal sends its own notification.
 */
package com.sun.mfwk.relations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * The relation service of a JVM: the one registry of the relations between CMM objects. It sends
 * a RelationNotification when a relation is added or removed. Relations are looked up by the
 * instance ID of one end, optionally by type name (which matches the names of the interfaces the
 * relation type extends), and by the side that ID stands on: with the boolean form, true means
 * the ID is the relation's source and false its destination.
 */
public class RelationServiceImpl extends NotificationBroadcasterSupport
        implements RelationServiceIf, RelationServiceInstrumIf {

    /**
     * This is the fixed name the service's notifications use as their source.
     */
    public static final ObjectName objectName;
    static {
        try {
            objectName = new ObjectName("com.sun.mfwk:type=RelationService");
        } catch (MalformedObjectNameException e) {
            // The name is a constant literal, so this path only turns a checked exception into an
            // unchecked one; if it did fail, class initialization would fail.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * The instance is created eagerly during class loading. The constructor is private, so
     * getRelationService always returns this one object.
     */
    private static final RelationServiceImpl RELATION_SERVICE = new RelationServiceImpl();

    /**
     * The keys are relation IDs of the form type:source->destination. The LinkedHashMap keeps
     * insertion order, so all returned arrays list relations in the order they were added.
     */
    private final Map relations = new LinkedHashMap();
    private long sequenceNumber = 0;

    private RelationServiceImpl() {
    }

    public static RelationServiceImpl getRelationService() {
        return RELATION_SERVICE;
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        return new MBeanNotificationInfo[] {
            new MBeanNotificationInfo(new String[] { RelationNotification.RELATION_ADDED, RelationNotification.RELATION_REMOVED },
                                      RelationNotification.class.getName(), "Relation added or removed")
        };
    }

    /**
     * The sequence number is taken under the lock so that concurrent callers get distinct,
     * increasing numbers. The notification is sent outside the lock, so listeners run without the
     * service's monitor held.
     */
    private void notify(String type, Relation relation) {
        long seq;
        synchronized (this) {
            seq = sequenceNumber++;
        }
        sendNotification(new RelationNotification(type, objectName, seq, relation));
    }

    public void addRelation(Relation relation)
            throws IllegalArgumentException, CardinalityException, RelationAlreadyRegisteredException {
        if (relation == null) {
            throw new IllegalArgumentException("null relation");
        }
        synchronized (this) {
            // Because the ID combines only the type and the two ends, a second relation with the
            // same type and ends is rejected even when its parameters or identifier differ.
            if (relations.containsKey(relation.getRelationID())) {
                throw new RelationAlreadyRegisteredException(relation.getRelationID());
            }
            // A negative maximum degree means no limit. Otherwise, the relations already leaving
            // this source whose type matches by name are counted. For example, with a maximum of 1
            // and one matching relation already present, the count of 1 is at least 1, so the add
            // fails.
            int max = relation.getRelationType().getDestinationRoleInfo().getMaxDegree();
            if (max >= 0 && select(relation.getSourceInstanceID(), relation.getRelationType().toString(), Boolean.TRUE).size() >= max) {
                throw new CardinalityException(relation.getRelationID());
            }
            relations.put(relation.getRelationID(), relation);
        }
        // The relation is already stored when listeners hear of it. A failed add sends nothing.
        notify(RelationNotification.RELATION_ADDED, relation);
    }

    /** The relations of objectName (null: any), of typeName (null: any), on the given side (null: either). */
    private synchronized List select(String objectName, String typeName, Boolean source) {
        List result = new ArrayList();
        for (Iterator it = relations.values().iterator(); it.hasNext(); ) {
            Relation r = (Relation) it.next();
            // With a null object name every relation qualifies. With a null side either end may
            // match. Otherwise only the end chosen by source is compared.
            boolean end = (objectName == null)
                || (source == null ? (r.hasEnd(objectName, true) || r.hasEnd(objectName, false))
                                   : r.hasEnd(objectName, source.booleanValue()));
            // Type filtering uses isOfType, so a name may match relations whose type only extends
            // the named interface.
            if (end && (typeName == null || r.getRelationType().isOfType(typeName))) {
                result.add(r);
            }
        }
        return result;
    }

    private static Relation[] array(List list) {
        return (Relation[]) list.toArray(new Relation[list.size()]);
    }

    private static void checkName(String objectName) {
        if (objectName == null) {
            throw new IllegalArgumentException("null object name");
        }
    }

    /**
     * This returns null when no relation has the ID, rather than throwing.
     */
    public synchronized Relation getRelation(String relationId) throws IllegalArgumentException {
        return (Relation) relations.get(relationId);
    }

    public Relation[] getRelations(String objectName) throws IllegalArgumentException {
        checkName(objectName);
        return array(select(objectName, null, null));
    }

    public Relation[] getRelations(String objectName, String relationTypeName) throws IllegalArgumentException {
        checkName(objectName);
        return array(select(objectName, relationTypeName, null));
    }

    public Relation[] getRelations(String objectName, boolean source) throws IllegalArgumentException {
        checkName(objectName);
        return array(select(objectName, null, Boolean.valueOf(source)));
    }

    public Relation[] getRelations(String objectName, String relationTypeName, boolean source)
            throws IllegalArgumentException {
        checkName(objectName);
        return array(select(objectName, relationTypeName, Boolean.valueOf(source)));
    }

    /** The relations of the type from sourceName to destinationName. */
    public Relation[] getRelations(String sourceName, String destinationName, RelationType type) {
        List result = new ArrayList();
        for (Iterator it = select(sourceName, null, Boolean.TRUE).iterator(); it.hasNext(); ) {
            Relation r = (Relation) it.next();
            if (r.hasEnd(destinationName, false) && r.getRelationType() == type) {
                result.add(r);
            }
        }
        return array(result);
    }

    /** The relations of the type whose source is objectName. */
    public Relation[] getChildRelations(String objectName, String relationTypeName) throws IllegalArgumentException {
        return getRelations(objectName, relationTypeName, true);
    }

    /** The relations of the type whose destination is objectName. */
    public Relation[] getParentRelations(String objectName, String relationTypeName) throws IllegalArgumentException {
        return getRelations(objectName, relationTypeName, false);
    }

    /**
     * The lookup and the removal are separate locked steps. If another thread removes the relation
     * in between, removeRelation throws InvalidRelationIdException.
     */
    public void invalidateRelation(String relationId) throws InvalidRelationIdException {
        Relation r = getRelation(relationId);
        if (r == null) {
            throw new InvalidRelationIdException(relationId);
        }
        removeRelation(r);
    }

    /**
     * The object counts as referenced when any registered relation has it at either end.
     */
    public boolean isReferenced(String objectName) throws IllegalArgumentException {
        return getRelations(objectName).length > 0;
    }

    public Object[] removeRelation(Relation relation) throws InvalidRelationIdException {
        synchronized (this) {
            // A null relation and an unregistered ID both raise InvalidRelationIdException; for
            // null the message is null.
            if (relation == null || relations.remove(relation.getRelationID()) == null) {
                throw new InvalidRelationIdException(relation == null ? null : relation.getRelationID());
            }
        }
        notify(RelationNotification.RELATION_REMOVED, relation);
        // The result always holds exactly the one relation removed.
        return new Object[] { relation };
    }

    /**
     * Removes the relations made under the given identifier (e.g. by one managed element server)
     * and returns the local objects at their ends that no other relation references any longer.
     */
    public Object[] removeRelations(Object identifier) throws InvalidRelationIdException {
        // Relations are selected by equals against each relation's identifier, so a relation
        // registered with a null identifier never matches.
        List removed = new ArrayList();
        synchronized (this) {
            for (Iterator it = relations.values().iterator(); it.hasNext(); ) {
                Relation r = (Relation) it.next();
                if (identifier.equals(r.getIdentifier())) {
                    removed.add(r);
                }
            }
        }
        // Each removal sends its own RELATION_REMOVED notification. Relations that another thread
        // removed in the meantime are skipped silently.
        removeAll(removed);
        List orphans = new ArrayList();
        for (Iterator it = removed.iterator(); it.hasNext(); ) {
            Relation r = (Relation) it.next();
            com.sun.cmm.CMM_Object[] ends = { r.getSourceReference(), r.getDestinationReference() };
            for (int i = 0; i < ends.length; i++) {
                // Only ends held as local references can be orphans, because remote ends have no
                // reference. The check runs after all removals, so an end still joined to any
                // other relation, by any identifier, is kept, and an end shared by several removed
                // relations appears once.
                if ((ends[i] != null) && !orphans.contains(ends[i])
                        && select(ends[i].getInstanceID(), null, null).isEmpty()) {
                    orphans.add(ends[i]);
                }
            }
        }
        return orphans.toArray();
    }

    public Object[] removeRelations(String objectName) {
        // This removes relations having objectName at either end. The returned array holds all
        // selected relations, including any that another thread removed first.
        return removeAll(select(objectName, null, null));
    }

    public Object[] removeRelations() {
        return removeAll(select(null, null, null));
    }

    /**
     * The list is removed in order, and an InvalidRelationIdException for one relation does not
     * stop the rest.
     */
    private Object[] removeAll(List list) {
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            try {
                removeRelation((Relation) it.next());
            } catch (InvalidRelationIdException e) {
                // removed meanwhile
            }
        }
        // The returned array is the whole input list, not only the relations this call actually
        // removed.
        return list.toArray();
    }

    public Relation[] getRelations() {
        return array(select(null, null, null));
    }

    /**
     * This is a second name for getRelations() and returns the same snapshot array.
     */
    public Relation[] listRelations() {
        return getRelations();
    }

    /**
     * The size is read under the lock, so the count is consistent with concurrent adds and
     * removals.
     */
    public int getRelationCount() {
        synchronized (this) {
            return relations.size();
        }
    }
}
