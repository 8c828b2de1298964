/*
 * Defines two error constants on EnumSyntax and supplies the text and instance tables that
 * EnumSyntax looks up by each constant's integer value.
 */
package com.sun.directory.wps.ui.enum_;

import javax.print.attribute.EnumSyntax;

public class TaskError extends EnumSyntax {

    public static final TaskError INVALID_HOST = new TaskError(0);
    public static final TaskError INVALID_PORT = new TaskError(1);

    /**
     * The index equals the value, so 0 gives "Invalid Host" and 1 gives "Invalid Port"; a new
     * constant needs an entry at its index here and in enumValueTable.
     */
    private static final String[] stringTable = { "Invalid Host", 
																									"Invalid Port"} ;
    private static final TaskError[] enumValueTable = { INVALID_HOST, INVALID_PORT};

    protected TaskError(int i) {
		super(i);
    }
		/** returns the string table */
		protected String[] getStringTable(){
			return stringTable;
		}
		/** returns the enumvalue table*/
		protected EnumSyntax[] getEnumValueTable(){
			return enumValueTable;
		}
}
