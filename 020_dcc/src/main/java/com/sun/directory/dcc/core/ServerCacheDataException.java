package com.sun.directory.dcc.core;

/**
 * Raised when the cache data itself is inconsistent instead of when a server fails; error codes
 * start at 200 so they stay apart from the parent's codes.
 */
public class ServerCacheDataException extends ServerCacheException {
  /**
   * Specified the element of the data structure that generated the error
   */
  private String _dataElement;
  /**
   * @see ServerCacheException
   */
  public final static int ERROR_SERVER_GROUP_MISSING_MEMBERS = 200;

  /**
   * Constructor for exceptions that are generated on the DCC client side
   * (i.e. not coming from a remote exception).
   * @param errorCode 
   */
  ServerCacheDataException(int errorCode) {
    // The cast picks the (int, Exception) constructor; a bare null would match both two-argument
    // constructors and not compile.
    this(errorCode,(Exception)null);
  }
  /**
   * A variant of the constructor that also sets the data element name. 
   * @param errorCode 
   * @param dataElement 
   */
  ServerCacheDataException(int errorCode, String dataElement) {
    this(errorCode, (Exception)null);
    _dataElement = dataElement;        
  }
  /**
   * Constructor for exceptions that are generated on the DCC side out of an embedded
   * exception.
   * @param errorCode 
   * @param x 
   */
  public ServerCacheDataException(int errorCode, Exception x) {
    super(errorCode, x);
  }

  /**
   * Get the data element for which the exception as been generated (if applicable).
   * @return 
   */
  public String getDataElement() {
    return _dataElement;
  }

  /**
   * Gives the code name, then ": element " if an element is set, then the embedded exception in
   * brackets, which are empty when there is none.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();

    switch(_errorCode) {
    case ERROR_SERVER_GROUP_MISSING_MEMBERS:
      result.append("ERROR_SERVER_GROUP_MISSING_MEMBERS");
      break;
    default:
      result.append("Unexpected error code "+_errorCode);
      break;
    }
    if (_dataElement != null) {
      result.append(": "+_dataElement+" ");
    }    
    if (_embeddedException != null) {
      result.append("["+_embeddedException.toString()+"]");
    } else {
      result.append("[]");
    }
    return result.toString();
  }

}
