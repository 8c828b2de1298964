/*
 * Gathers admin helpers around a UUID cached in one static field, a number for the detected
 * platform, a comma-separated product data string built from both, and service tag creation.
 * getUUID reads server.xml only while the cache is null, setUUID and generateUUID overwrite it,
 * and getProductDataString and createServiceTag read it through getUUID.
 */
package com.sun.web.admin.util;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configlib.Configuration;
import com.sun.web.admin.configurator.Constants;
import com.sun.web.admin.configurator.PlatformSupport;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.webserver.config.serverbeans.LifecycleModuleType;
import com.sun.webserver.config.serverbeans.PropertyType;
import com.sun.webserver.config.serverbeans.Server;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.misc.BASE64Encoder;

public class AdminServerUtil {
    private static Logger _logger = Util.getLogger();

    private static String _uuid = null;

    private static Map _platformIndex = constructPlatformIndex();

    private static final char PARAM_SEP =',';
    private static final String ST_PREFIX = "urn:st:";

    public static final String UUID_PROP = "uuid";

    private AdminServerUtil() {
    }

    /*
     * Reads the UUID from the admin lifecycle module of server.xml.
     */
    public static String getUUID() throws AdminException {
        // Only a call with a null cache reads server.xml; if no admin lifecycle module or no uuid
        // property is found, the field stays null, null is returned and the next call reads the
        // file again.
        if (_uuid == null) {
            Configuration cfg = new Configuration("admin-server");
            Server serverxmlHandle = cfg.getServerXmlHandle();
            LifecycleModuleType lm = getAdminLifeCycleModule(serverxmlHandle);

            if (lm != null) {
                getUUID(lm);
            }
        }
        return _uuid;
    }

    private static String getUUID(LifecycleModuleType lm) {
        // Takes the first property named uuid and stores it in the shared field; later duplicates
        // are ignored, and the field is left unchanged when none matches.
        for (PropertyType pt : lm.getElementProperty()) {
            if (pt.getName().equals(UUID_PROP)) {
                _uuid = pt.getValue();
                break;
            }
        }
        return _uuid;
    }

    public static void setUUID(String uuid) {
        _uuid = uuid;
    }

    public static void generateUUID(LifecycleModuleType lm) {
        // Replaces the cached UUID with a new random one and adds it to the module as a uuid
        // property without removing any existing one.
        _uuid = UUID.randomUUID().toString();
        PropertyType pt = new PropertyType();
        pt.setName(UUID_PROP);
        pt.setValue(_uuid);
        lm.addElementProperty(pt);
    }

    public static boolean checkIfRegisteredOnInstall() {
        boolean registered = false;
        File flagFile = new File(AdminEnvironment.getInstallRoot() +
            File.separator + "setup" + File.separator + ".registered");
        // The flag file is deleted once found, so a later call returns true only if the file
        // exists again.
        if (flagFile.exists()) {
            flagFile.delete();
            registered = true;
        }
        return registered;
    }

    /**
     * Get the AdminLifeCycleModule.
     *
     * @param server instance
     * @return AdminLifeCycleModule from server.xml, or null if there is none.
     * @throws AdminException
     */
    public static LifecycleModuleType getAdminLifeCycleModule(
        Server server) throws AdminException
    {
        LifecycleModuleType[] lmXml = server.getLifecycleModule();
        LifecycleModuleType lm = null;
        for (LifecycleModuleType temp : lmXml) {
            // Matching uses the first name of each module and is case-sensitive; the first match
            // wins, and null means none.
            if (temp.getName(0).equals("AdminLifecycleModule")) {
                lm = temp;
                break;
            }
        }
        return lm;
    }

    /*
     * map platform specific string to an int.
     */
    private static Map constructPlatformIndex() {
        Map m = new HashMap();
        m.put("SunOS", new Integer(1));
        m.put("SunOS_64", new Integer(2));
        m.put("SunOS_x86", new Integer(3));
        m.put("SunOS_x86_64", new Integer(4));
        m.put("Linux", new Integer(5));
        m.put("Linux_64", new Integer(6));
        m.put("Windows", new Integer(7));
        m.put("HP-UX", new Integer(8));
        m.put("AIX", new Integer(9));
        return m;
    }

    /*
     * 0 implies other platform.
     */
    public static int getPlatformIndex() {
        // Builds a key from the OS name, adding "_x86" only for SunOS with the x86 CPU flag set,
        // then "_64" when 64-bit support is installed; SunOS on x86 with 64-bit support gives
        // "SunOS_x86_64", index 4, while a key not in the map, such as "HP-UX_64", gives 0.
        HashMap index = new HashMap();
        PlatformSupport.determinePlatform(index);
        String nativeArch = Constants.OSNAME;
        if (PlatformSupport.isWindows(index)) {
            nativeArch = "Windows";
        }
        Boolean value = (Boolean)index.get("WS_CPU_x86");
        if ( value != null && value.booleanValue()) {
            if (nativeArch.equals("SunOS")) {
               nativeArch = nativeArch + "_x86";
            }
        }

        if (PlatformUtil.is64BitSupportInstalled(
            AdminEnvironment.getInstallRoot())) 
        {
            nativeArch = nativeArch + "_64";
        }
        Integer retVal = (Integer ) _platformIndex.get(nativeArch);
        return (retVal == null) ? 0 : retVal.intValue();
    }

    /*
     * product data string has following format:
     * UUID,base64 encoded local address,platform index,installation mode
     */
    public static String getProductDataString() throws AdminException {
      // Fields are joined with commas in the order UUID, Base64 of the local address bytes,
      // platform index, and 1 or 0 for a JES install; a null UUID is appended as the text "null".
      StringBuffer buffer = new StringBuffer();
      buffer.append(getUUID());
      byte bytes[] = null;

      try {
          bytes = NetUtil.getLocalAddress().getBytes("US-ASCII");
      } catch (UnsupportedEncodingException e) {
      }
      String encodedBytes =
              ((new BASE64Encoder()).encode(bytes));

      buffer.append(PARAM_SEP).append(encodedBytes);
      buffer.append(PARAM_SEP).append(getPlatformIndex());
      buffer.append(PARAM_SEP).append(AdminEnvironment.isJESInstall() ? 1 : 0);
      return buffer.toString();
    }

    public static void createServiceTag() {

        String jdsStr;
        String installHome = AdminEnvironment.getInstallRoot();
        try {
            // Failures, including an unavailable UUID, are logged at FINE with only the exception
            // message and not rethrown, so callers cannot tell whether the tag was made.
            jdsStr = getUUID();
            _logger.log(Level.FINEST, "creating service tag " + jdsStr);
            RegistrationUtil.getServiceTag(jdsStr, installHome,
                AdminEnvironment.isJESInstall() ? "JES" : "standalone");
            _logger.log(Level.FINEST, "created service tag");
        } catch (Exception e) {
            _logger.log(Level.FINE, "util.adminserverutil.error_creating_servicetag", e.getMessage());
        }
    }
}
