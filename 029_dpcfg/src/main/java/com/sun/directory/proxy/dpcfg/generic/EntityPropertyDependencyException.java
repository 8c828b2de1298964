package com.sun.directory.proxy.dpcfg.generic;

/**
 * This exception is thrown when an entity violates one or more of its
 * write constraints.
 */
public class EntityPropertyDependencyException extends EntityException {

  static final private long serialVersionUID = 3216232075486304425L;

  /**
   * The constraint that was applied to the entity that
   * caused this exception
   */
  private EntityConstraint constraint;
  /**
   * The target entity that mandates this constraint.
   */
  private Entity entity;
  /**
   * Creating an exception for an entity might result in multiple
   * constraints failing. If this is the case then we need to associate
   * the next constraint exception with this one. The last exception
   * that is thrown will have this field set to null. Use the next()
   * accessor to get the next exception in the list.
   */
  private EntityPropertyDependencyException nextConstraintException;

   /**
   * Creates constraint failure exception for an entity.
   *
   * @param constraint The constraint that caused the exception (as identified in the registerWriteConstraint method)
   * @param entity The target of the in violation of the constraint.
   * @param exceptionMessage The reason for the failure
   */
  public EntityPropertyDependencyException(EntityConstraint constraint, Entity entity, String exceptionMessage) {
    super(exceptionMessage);
    this.constraint = constraint;
    this.entity = entity;
    this.nextConstraintException = null;
  }

  /**
   * Returns the constraint associated with this exception
   */
  public EntityConstraint getEntityConstraint() {
    return this.constraint;
  }

  /**
   * Returns the entity associated with this exception
   */
  public Entity getEntity() {
    return this.entity;
  }

  /**
   * Use this accessor to iterate through all the exceptions thrown when
   * checking the constraints.
   *
   * @return The next exception in the list or null of this is the last one.
   */
  public EntityPropertyDependencyException next() {
    return this.nextConstraintException;
  }

  /**
   * Used to append a property dependency exceptionn to this one.
   */
  public void append(EntityPropertyDependencyException exception) {
    // The chain is walked recursively to its tail, so the cost of an append grows with the length
    // of the chain and the order of appends is kept.
    if (this.nextConstraintException != null) {
      this.nextConstraintException.append(exception);
    } else {
      this.nextConstraintException = exception;
    }
  }
}
