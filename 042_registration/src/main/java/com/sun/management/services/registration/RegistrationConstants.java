package com.sun.management.services.registration;

/**
 *
 * Interface RegistrationConstants.
 */
public interface RegistrationConstants {

    /**
      This is the category a console application can use to denote that it
      is the console application itself.
    */
    public static final String CONSOLE_CATEGORY = "Console";

    /**
      <LI>Key to the <CODE>authType</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>authType</CODE>
        element in the plugin descriptor file for authorization.
    */

    public static final String AUTH_TYPE = "authType";

    /**
      <LI>Key to the <CODE>authTypes</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>authTypes</CODE>
        element in the plugin descriptor file for authorization.
    */

    public static final String AUTH_TYPES = "authTypes";

    /**
      <LI>Key to the <CODE>bundle</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundle</CODE>
        element in the plugin descriptor file for authorized types.
    */

    public static final String BUNDLE = "bundle";

    /**
      <LI>Key to the <CODE>bundleJar</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundleJar</CODE>
        element in the plugin descriptor file for authorized types.
    */

    public static final String BUNDLE_JAR = "bundleJar";

    /**
      <LI>Key to the <CODE>nativeDir</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>nativeDir</CODE>
        element in the plugin descriptor file.
    */

    public static final String NATIVE_DIR = "nativeDir";

   /**
      <LI>Key to the <CODE>category</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>category</CODE>
        element in the plugin descriptor file for categorizing a Management
	application.
    */

    public static final String CATEGORY = "category";

   /**
      <LI>Key to the <CODE>classType</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>classType</CODE>
        element in the plugin descriptor file.
    */

    public static final String CLASS_TYPE = "classType";

   /**
      <LI>Key to the <CODE>description</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>description</CODE>
        element in the plugin descriptor file for the description of a
	Management application.
    */

    public static final String DESCRIPTION = "description";

   /**
      Key to the <CODE>fileName</CODE> element in a
      document object tree.
    */

    public static final String FILE_NAME = "fileName";

   /**
      <LI>Key to the <CODE>icon</CODE> element in a document object tree.
      <LI>Name of java properties associated with an <CODE>icon</CODE>
        element in the plugin descriptor file for the icon of a
	Management application.
    */

    public static final String ICON = "icon";

   /**
      <LI>Key to the <CODE>inflate</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>inflate</CODE>
        element in the plugin descriptor file.
    */

    public static final String INFLATE = "inflate";

   /**
      Key to the <CODE>isJar</CODE> element in a
      document object tree.
    */

    public static final String IS_JAR = "isJar";

   /**
      <LI>Key to the <CODE>localizable</CODE> element in a document object
      tree.
      <LI>Name of java properties associated with an <CODE>localizable</CODE>
        element in the plugin descriptor file for the description of a
	Management application.
    */

    public static final String LOCALIZABLE = "localizable";

   /**
      <LI>Key to the <CODE>location</CODE> element in a document object
      tree.
      <LI>Name of java properties associated with an <CODE>location</CODE>
        element in the plugin descriptor file for location of the
	Management application.
    */

    public static final String LOCATION = "location";

   /**
      <LI>Key to the <CODE>managementApp</CODE> element in a document object
      tree.
    */

    public static final String MANAGEMENT_APP = "managementApp";

   /**
      <LI>Key to the <CODE>name</CODE> element in a document object
      tree.
      <LI>Name of java properties associated with an <CODE>name</CODE>
        element in the plugin descriptor file for the name of the
	Management application.
    */

    public static final String NAME = "name";

   /**
      Key to the <CODE>package</CODE> element in a
      document object tree.
    */
    public static final String PACKAGE = "package";

   /**
      Key to the <CODE>parameter</CODE> element in a
      document object tree.
    */
    public static final String PARAMETER = "parameter";

    /**
     * Key to the <CODE>permissionParam</CODE> element in a
     * document object tree.
     */
    public static final String PERMISSION_PARAM = "permissionParam";

   /**
      Key to the <CODE>pluginName</CODE> element in a
      document object tree.
      <LI>Name of java properties associated with an <CODE>pluginName</CODE>
        element in the plugin descriptor file for the plugin name of
	a Management application.
    */

    public static final String PLUGIN_NAME = "pluginName";

   /**
      Key to the <CODE>registrationInfo</CODE> element in a
      document object tree.
    */

    public static final String REGISTRATION_INFO = "registrationInfo";

   /**
      <LI>Key to the <CODE>shortDescription</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an
        <CODE>shortDescription</CODE> element in the plugin descriptor file
	for the short description of a Management application.
    */

    public static final String SHORT_DESCRIPTION = "shortDescription";

   /**
      <LI>Key to the <CODE>url</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>url</CODE>
        element in the plugin descriptor file for the URL of a
	Management application.
    */

    public static final String URL = "url";

   /**
      <LI>Key to the <CODE>urlDesc</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>urlDesc</CODE>
        element in the plugin descriptor file for the URL description of a
	Management application.
    */
    public static final String URL_DESC = "urlDesc";

   /**
      Key of the <CODE>value</CODE> element in a
      document object tree.
    */

    public static final String VALUE = "value";

   /**
      <LI>Key to the <CODE>version</CODE> attribute in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>version</CODE>
        tag in the plugin descriptor file for the version of a
	Management application.
    */

    public static final String VERSION = "version";

    /**
      <LI>Key to the <CODE>masthead</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>masthead</CODE>
        element in the plugin descriptor file.
    */

    public static final String MASTHEAD = "masthead";


   /**
      <LI>Key to the <CODE>bundle</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundle</CODE>
        element in the plugin descriptor file for masthead title.
    */

    public static final String MASTHEAD_BUNDLE = "bundle";

   /**
      <LI>Key to the <CODE>bundleJar</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundleJar</CODE>
        element in the plugin descriptor file for masthead title.
    */

    public static final String MASTHEAD_BUNDLEJAR = "bundleJar";

   /**
      <LI>Key to the <CODE>logo</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>logo</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_LOGO = "logo";

   /**
      <LI>Key to the <CODE>logoAltText</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>logoAltText</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_LOGO_ALTTEXT = "logoAltText";

   /**
      <LI>Key to the <CODE>logoBorder</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>logoBorder</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_LOGO_BORDER = "logoBorder";

   /**
      <LI>Key to the <CODE>logoHeight</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>logoHeight</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_LOGO_HEIGHT = "logoHeight";

   /**
      <LI>Key to the <CODE>logoWidth</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>logoWidth</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_LOGO_WIDTH = "logoWidth";

   /**
      <LI>Key to the <CODE>showUserRole</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>showUserRole</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_SHOW_USERROLE = "showUserRole";

   /**
      <LI>Key to the <CODE>showServer</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>showServer</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_SHOW_SERVER = "showServer";

   /**
      <LI>Key to the <CODE>showClose</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>showClose</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_SHOW_CLOSE = "showClose";

   /**
      <LI>Key to the <CODE>showHelp</CODE>  element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>showHelp</CODE>
        element in the plugin descriptor file for masthead banner logo.
    */

    public static final String MASTHEAD_SHOW_HELP = "showHelp";

   /**
      <LI>Key to the <CODE>help</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>help</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP = "help";

   /**
      <LI>Key to the <CODE>bundle</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundle</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_BUNDLE = "bundle";

   /**
      <LI>Key to the <CODE>bundleJar</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>bundleJar</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_BUNDLEJAR = "bundleJar";

   /**
      <LI>Key to the <CODE>anchor</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>anchor</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_ANCHOR = "anchor";

   /**
      <LI>Key to the <CODE>pathPrefix</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>pathPrefix</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_PATHPREFIX = "pathPrefix";

   /**
      <LI>Key to the <CODE>helpFileName</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>helpFileName</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_HELPFILENAME = "helpFileName";

   /**
      <LI>Key to the <CODE>versionFileName</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>versionFileName</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_VERSIONFILENAME = "versionFileName";

   /**
      <LI>Key to the <CODE>status</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>status</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_STATUS = "status";

   /**
      <LI>Key to the <CODE>helpTooltip</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>helpTooltip</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_HELPTOOLTIP = "helpTooltip";

   /**
      <LI>Key to the <CODE>versionTooltip</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>versionTooltip</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_VERSIONTOOLTIP = "versionTooltip";

   /**
      <LI>Key to the <CODE>mastheadTitle</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>mastheadTitle</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_MASTHEADTITLE = "mastheadTitle";

   /**
      <LI>Key to the <CODE>windowTitle</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>windowTitle</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_WINDOWTITLE = "windowTitle";

   /**
      <LI>Key to the <CODE>height</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>height</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_HEIGHT = "height";

   /**
      <LI>Key to the <CODE>width</CODE> element in a
        document object tree.
      <LI>Name of java properties associated with an <CODE>width</CODE>
        element in the plugin descriptor file for the help system.
    */

    public static final String HELP_WIDTH = "width";


}
