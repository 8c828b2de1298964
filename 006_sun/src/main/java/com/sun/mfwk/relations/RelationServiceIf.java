/*
 * Declares the contract for a service that registers Relation objects under a relation id and
 * queries them by object name, relation type and direction. It extends RelationServiceImplMBean,
 * so every implementation must also provide that interface's operations. Callers add relations,
 * look them up, then invalidate or remove them.
 */
package com.sun.mfwk.relations;

public interface RelationServiceIf extends RelationServiceImplMBean {

        public static final String MF_PERMANENT_RELATION = "PERMANENT_RELATION";

        /**
         * Callers must handle CardinalityException and RelationAlreadyRegisteredException as the
         * declared failure cases of registration.
         */
        public void addRelation(Relation relation)
          throws IllegalArgumentException, CardinalityException,
                 RelationAlreadyRegisteredException;

        public Relation getRelation(String relationId)
          throws IllegalArgumentException;

        public Relation[] getRelations(String objectName)
          throws IllegalArgumentException;

        public Relation[] getRelations(String objectName, String relationTypeName)
          throws IllegalArgumentException;

        /**
         * The boolean overloads repeat the name-only and name-plus-type queries with an added
         * recursive flag.
         */
        public Relation[] getRelations(String objectName, boolean recursive)
          throws IllegalArgumentException;

        public Relation[] getRelations(String objectName, String relationTypeName, boolean recursive)
          throws IllegalArgumentException;

        public Relation[] getChildRelations(String objectName, String relationTypeName)
          throws IllegalArgumentException;

        public Relation[] getParentRelations(String objectName, String relationTypeName)
          throws IllegalArgumentException;

        public void invalidateRelation(String relationId)
          throws InvalidRelationIdException;

        public boolean isReferenced(String objectName)
          throws IllegalArgumentException;

        /**
         * Removal results are typed as Object[] rather than Relation[].
         */
        public Object[] removeRelation(Relation relation)
          throws InvalidRelationIdException;

        public Object[] removeRelations(Object referenced)
          throws InvalidRelationIdException;

        public Object[] removeRelations(String objectName);

        public Object[] removeRelations();

        public Relation[] getRelations();
}
