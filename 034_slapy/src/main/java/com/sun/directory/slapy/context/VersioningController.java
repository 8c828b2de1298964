package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

class VersioningController {
 
 // ----------------- single instance  ---------------------------------
 
 
 private static final VersioningController _versioningCtl = 
	new VersioningController();
 
  // Return the single instance of this class
  // @return an instance of this class
  protected static VersioningController getInstance() {
      return _versioningCtl;
  }
 
 // ----------------- special configuration attributes  ---------------------------------
 
  private static final String MAGIX_NUMBER_ATTR_NAME = "nsslapd-config-magic";
  private static final String VENDOR_VERSION_ATTR_NAME = "vendorversion";
 
  // ------------------------ magic number value supported for this server version   -----------------------
 
  /*  a magic number is : prefix "D-" followed by a 3 character version value.
   *  Only this exact magic number is accepted.
   */
  private static final String SUPPORTED_MAGIC_NUMBER = "D-A00";
  // ------------------------ methods   -----------------------
 
  protected String readMagicNumber( DirContext ctx, String baseDN )
      throws SlapyException, NamingException {

    String magicNumber = null;

    // search for the MAGIX_NUMBER_ATTR_NAME attribute value
    try {
 
        Name jndiName = com.sun.directory.common.DN.getJNDIName(baseDN);
        
	Attributes attributes = ctx.getAttributes(jndiName,
	    new String[] { MAGIX_NUMBER_ATTR_NAME } );
		  
	NamingEnumeration enumAttr = attributes.getAll();

	// there is only one attribute
	if ( enumAttr.hasMore() ) {
	    Attribute attr = (Attribute) enumAttr.next();
	    NamingEnumeration enumValues = attr.getAll();
	    if (  enumValues.hasMore() ) {
		magicNumber = (String)enumValues.next() ;
	    }
	    enumValues.close();
	    
	}
	else {
	    // Without the attribute the result is an empty string, which checkConfigMagicNumber
	    // rejects. An attribute with no values leaves null instead.
	    magicNumber = "";
	}

	enumAttr.close();
 
    } catch (NameNotFoundException nnfe) {
	SlapyException se = new SlapyUnexpectedException( "Internal: BaseDN (" +
	    baseDN + ") entry cannot be found" );
	se.setAssociatedException( nnfe );
	throw se;
    }

    return magicNumber;

  }

  protected String readVendorVersion( DirContext ctx )
      throws SlapyException, NamingException { 

    String vendorVersion = null;

    // search for the VENDOR_VERSION_ATTR_NAME attribute value
    try {

        //search from root of directory 
        String baseSearchDn = "";   

        Name jndiName = com.sun.directory.common.DN.getJNDIName(baseSearchDn);
 
	Attributes attrs = ctx.getAttributes(jndiName,
	    new String[] { VENDOR_VERSION_ATTR_NAME } );

	Attribute attr = attrs.get( VENDOR_VERSION_ATTR_NAME );

	if ( attr != null ) {
	    NamingEnumeration enumValues = attr.getAll();
	    if (  enumValues.hasMore() ) {
		vendorVersion = (String)enumValues.next() ;
	    }
	    enumValues.close();
	}else {
	    // A missing attribute gives an empty string, which matches none of the startsWith checks
	    // below.
	    vendorVersion = "";
	}
 
    } catch (NameNotFoundException nnfe) {
	SlapyException se = new SlapyUnexpectedException( "Internal Config Error: DseeRoot entry cannot be found" );
	se.setAssociatedException( nnfe );
	throw se;
    }

    return vendorVersion;

  }


  // Check that magicNumber is known
     //
     // @param magicNumber  the magic number read in the DS
     // @exception ServerConfigException   if the magic number is not accepted.
     // @exception SlapyException   if an internal error occurs
  //
  protected void checkConfigMagicNumber( String magicNumber )
      throws ServerConfigException, SlapyException {

      // exception if magic number is empty
      if ( magicNumber.equals("") ) {
	  // checkConfigMagicNumber does not accept null; a null value throws NullPointerException
	  // here.
	  throw new ServerConfigException( 30, "config-magic-number" );
      }

      // Must be exactly 5 characters, "D-" plus a three-character version, for example "D-A00".
      if (magicNumber.length() != "D-".length()+"A00".length()) {
        throw new ServerConfigException( 30, "config-magic-number" );
      }
 
      // exception if the magicNumber doesn't start with "D-"
      if ( !magicNumber.startsWith( "D-" ) ) {
	  throw new ServerConfigException( 39, "config-magic-number" );
      }

      // For "D-A00" this leaves "A00". The length check above already makes the next check always
      // pass.
      String studiedValue = magicNumber.substring("D-".length());

      if (studiedValue.length() != 3) {
        throw new ServerConfigException( 39, "config-magic-number" );
      }

      // exception if there is an unsupported magic number
      if (studiedValue.compareToIgnoreCase("A00") < 0) {
        // Code 31 means the value is below "A00"; checkProperties adds versioning detail for this
        // code only.
        throw new ServerConfigException( 31, "config-magic-number" );
      }

      if (studiedValue.compareToIgnoreCase("A00") > 0) {
        // Code 32 means the value is above "A00" and is passed on unchanged.
        throw new ServerConfigException( 32, "config-magic-number" );
      }

  }

  /**
   * Check that a task is compatible with the server version.
   */

  public void checkTask( int TaskID, String magicNumber, String vendorVersion )
          throws SlapyException {
          
 
     String requiredVendorVersion = null;
 
    // check task is allowed in version
    switch( TaskID ) {
        // Every TaskID takes this branch; requiredVendorVersion and vendorVersion are not used in
        // the check.
        default :
 
           /*
            * an existing task requires directory of version 6.0
            */

            requiredVendorVersion = "Sun-Java(tm)-System-Directory/6.0";

            // check the server version
            try {
               checkConfigMagicNumber( magicNumber );
            } catch ( ServerConfigException sce ) {
                throw sce;
            }
    }

  }


  /**
   * vendorVersion and requiredVendorVersion must not be null, since startsWith and equals are
   * called on them.
   */
  public void checkProperties( String propertyName, String magicNumber,
			       String vendorVersion, String requiredVendorVersion )
      throws SlapyException { 

      // check the server version
      try {
	  checkConfigMagicNumber( magicNumber );
      } catch ( ServerConfigException sce ) {

	  // Only code 31 is rebuilt with the read and supported magic numbers plus both versions;
	  // other codes are passed on as they were.
	  switch( sce.getExceptionId() )  {

          case 32:
	      // server version is not supported by LDO 
	      throw sce;
	  case 31:

	      ServerConfigException detailedSce =
			  new ServerConfigException( 31,
				                     "config-magic-number" );
		detailedSce.completeVersioningInfo( magicNumber, SUPPORTED_MAGIC_NUMBER,
                                        vendorVersion, requiredVendorVersion);
	      throw detailedSce;
	  default:
	      throw sce;
        
	  }
      }
 
      // special case vendor version 6.0
	  // we want LDO to be launched with the *new* version supported only.
      if ( vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") &&
	  requiredVendorVersion.equals( "Sun-Java(tm)-System-Directory/6.1") ) {
	  // server version is not supported by LDO for now
	  ServerConfigException sce =
		  new ServerConfigException( 31,
				                  "server-version" );
	      sce.completeVersioningInfo( magicNumber, SUPPORTED_MAGIC_NUMBER,
                                      vendorVersion, requiredVendorVersion);

	  throw sce;
      }
 
      // special case vendor version 6.0 and 6.1
      // we want LDO to be launched with the *new* version supported only.
      if ( (vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") ||
            vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1")) &&
            requiredVendorVersion.equals( "Sun-Java(tm)-System-Directory/6.2") ) {
          // server version is not supported by LDO for now
          ServerConfigException sce =
                  new ServerConfigException( 31,
                                          "server-version" );
              sce.completeVersioningInfo( magicNumber, SUPPORTED_MAGIC_NUMBER,
                                      vendorVersion, requiredVendorVersion);

          throw sce;
      }

      // special case vendor version 6.0 and 6.1 and 6.2
      // we want LDO to be launched with the *new* version supported only.
      if ( (vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") ||
            vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") ||
            vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2")) &&
      requiredVendorVersion.equals( "Sun-Java(tm)-System-Directory/6.3") ) {
          // server version is not supported by LDO for now
          ServerConfigException sce =
                  new ServerConfigException( 31,
                                          "server-version" );
              sce.completeVersioningInfo( magicNumber, SUPPORTED_MAGIC_NUMBER,
                                      vendorVersion, requiredVendorVersion);
 
          throw sce;
      }

  }
 
}
