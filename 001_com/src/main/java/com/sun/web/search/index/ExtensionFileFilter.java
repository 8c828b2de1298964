package com.sun.web.search.index;

import com.sun.web.search.util.ExtensionChecker;

/**
 * ExtensionFileFilter - Skip any files whose extensions are in the "reject set".
 */


public class ExtensionFileFilter implements FileFilter {

    public ExtensionFileFilter() {
	setExtensions(null);
    }

    /**
     *  Constructor.
     *
     *  @param fileExtensionsToSkip comma-delimited list of file extensions to skip, e.g. "zip,gif,jpg,bmp"
     */
    public ExtensionFileFilter(String fileExtensionsToSkip) {
	setExtensions(fileExtensionsToSkip);
    }


    public void setExtensions(String fileExtensionsToSkip) {

	// Adds to the extensions parsed from the spec. Each call builds a fresh checker, so earlier
	// extensions are dropped.
	_extensions = new ExtensionChecker( fileExtensionsToSkip );

	// Script, image and archive types are skipped by default only when no list is given; an
	// explicit list replaces these defaults.
	if (fileExtensionsToSkip == null) {
	    // if none specified - skip script, image and archive content
	    _extensions.addExtension("ASA");
	    _extensions.addExtension("ASP");
	    _extensions.addExtension("BMP");
	    _extensions.addExtension("GIF");
	    _extensions.addExtension("JPG");
	    _extensions.addExtension("JS");
	    _extensions.addExtension("JSP");
	    _extensions.addExtension("TAR");
	}

	// these are automatically skipped
	_extensions.addExtension("SXC");  //star office zip archive
	_extensions.addExtension("SXG");  //star office zip archive
	_extensions.addExtension("SXI");  //star office zip archive
	_extensions.addExtension("SXM");  //star office zip archive
	_extensions.addExtension("SXW");  //star office zip archive
	_extensions.addExtension("JAR");  //jar
	_extensions.addExtension("WAR");  //jar
	_extensions.addExtension("ZIP");  //zip archive
    }    




    public boolean accept(String filePath) {

	// check filename extension

	if (_extensions.checkExtension(filePath)) {
	    return false;
	}

	return true;	// allow all files by default!
    }

    private ExtensionChecker _extensions = null;
}
