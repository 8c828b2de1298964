package com.sun.directory.wps.ui.task;

/**
 * Defines an exception indicating that the a task could not be executed.
 *
 * This type of exception can be thrown from an executing Task to indicate 
 * that an error was encountered during an attempt to execute it.
 * <code>TaskExecutionException</code> contains information that can be used
 * to determine the type of exception and its source.
 */
public class TaskExecutionException extends Exception {
    /**
     * The type of exception is not known.
     */
    public final static int TYPE_UNKNOWN = 0;
    
    /**
     * The type of exception is related to the task being not executable.
     */
    public final static int TYPE_NOT_EXECUTABLE = 1;
    
    /**
     * The type of exception is related to the task being disabled.
     */
    public final static int TYPE_DISABLED = 2;
    
    /**
     * The type of exception is related to an error encountered while executing the 
     * {@link Task task}.
     */
    public final static int TYPE_TASK_DEFINED = 3;
    
    /**
     * Constructs a new instance of this exception with null as its detail 
     * message.
     */
    public TaskExecutionException() {
        // Delegates with a null message and TYPE_UNKNOWN.
        this( null, TYPE_UNKNOWN );
    }

    /**
     * Constructs a new instance of this exception with null as its detail 
     * message.
     * @param type the type associated with this exception.
     */
    public TaskExecutionException( int type ) {
        this( null, type );
    }

    /**
     * Constructs a new instance of this exception with the specified detail message.
     * @param message The detail message of the exception.
     */
    public TaskExecutionException( String message ) {
        this( message, TYPE_UNKNOWN );
    }
    
    /**
     * Constructs a new instance of this exception with the specified detail message.
     * @param message The detail message of the exception.
     * @param type The type associated with this exception.
     */
    public TaskExecutionException( String message, int type ) {
        super(message);
        setType(type);
    }
    
    /**
     * Keeps the cause only through getSource; it is not passed to the superclass, so the detail
     * message is null and the standard getCause does not return it, while the type stays
     * TYPE_UNKNOWN.
     */
    public TaskExecutionException(Throwable ex) {
        setSource(ex);
    }
    
    /**
     * Returns the type associated with this exception.
     * @return The type associated with this exception.
     */
    public int getType() {
        return type;
    }
    
    /**
     * Sets the type associated with this exception.
     * @param type The type to associate with this exception.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Returns the source throwable.
     * @return The source.
     */
    public Throwable getSource() {
        return source;
    }
    
    /**
     * Sets the source throwable.
     * @param source The source.
     */
    public void setSource(Throwable source) {
        this.source = source;
    }
    
    /**
     * The type associated with this exception.
     */
    private int type = TYPE_UNKNOWN;
    
    /**
     * The throwable that is the source of this exception.
     */
    private Throwable source = null;
}
