package com.sun.directory.wps.ui.cli;

/** Internal exception for CLI parsing errors */
class CLIPException extends Exception {

    /**
     * Index of the argument that caused the parse failure, reported back through toString.
     */
    private int     _argumentNumber;



    public CLIPException( String msg, int argumentNumber ) {

	super( msg );
	_argumentNumber = argumentNumber;

    } // End of CLIPException()



    public int getArgumentNumber() {

	return( _argumentNumber );

    } // End of getArgumentNumber()



    /**
     * The message includes the argument index, so the failing position shows up in logs.
     */
    public String toString() {

	return( "CLIP exception - "
		+ getMessage() 
		+ ", argument index:  "
		+ _argumentNumber );

    } // End of toString()

} // End of Class CLIPException
