package com.sun.mfwk.servicetag;

import com.sun.mfwk.MfAgentNode;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.util.log.MfLogService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * this class parse all availlable mfwk.metadatauuids.xxx.properties
 * files, and provide access to metadatauuids for all of the 
 * service tag object we read
 *
 */
public class MfSwordFishIdConfiguration {

    /** reference to logger */
    private static Logger logger = MfLogService.getLogger("MfServiceTag");

    /** class name */
    private static String className = "MfSwordFishIdConfiguration";

    /** our self */
    private static MfSwordFishIdConfiguration service = null;

    /** list of supported jes version */
    public static final String[] SUPPORTED_VERSIONS = new String[] {"R5","R5U1"};

    /** list of sunfish id configurations */
    private MfSwordFishIDParser[] PARSERS;

    /** the directory where mfwk.metadatauuids properties files are stored */
    private String confDir = null;

    /** private constructor */
    private MfSwordFishIdConfiguration() {
        // This local shadows the confDir field, which stays null.
        String confDir = MfConfig.getConfig().getConfDir();

        // On an OS other than SunOS or Linux, confDir stays null and the URLs below contain
        // "null".
        if (confDir == null) {
            if (MfAgentNode.getOSType().equals("SunOS")) {
                confDir = "/etc/opt/SUNWmfwk/config";
            } else if (MfAgentNode.getOSType().equals("Linux")) {
                confDir = "/etc/opt/sun/mfwk/config";
            }
        }

        List list = new ArrayList();
        // One parser per supported release; a file that is missing or unreadable is logged at
        // finest and skipped, so PARSERS can be empty.
        for (int i=0;i<SUPPORTED_VERSIONS.length;i++) {
            try {
                URL url = new URL("file:///"+confDir+
                                  "/mfwk.metadatauuids."
                                  +SUPPORTED_VERSIONS[i]+".properties");
                MfSwordFishIDParser p = new MfSwordFishIDParser(url);
                list.add(p);
            } catch (Throwable t) {
                logger.finest("Cannot load the metadatauuids properties "+t.getMessage());
            }
        }
        PARSERS = (MfSwordFishIDParser[]) list.toArray(new MfSwordFishIDParser[list.size()]);
    }

    /** return getInstance */
    public static MfSwordFishIdConfiguration getService() {
        // Lazy creation without synchronisation; concurrent first calls may build more than one
        // instance.
        if (service == null) {
            service = new MfSwordFishIdConfiguration();
        }
        return service;

    }

    /** find a sunfish id */
    public MfSwordFishID getSwordFishID(String codeName, String version) {
        MfSwordFishID res = null;

        // iterate on properties (from the last to the first)
        for (int i=PARSERS.length-1;
             i!=-1;
             i--) {
            MfSwordFishIDParser p = PARSERS[i];
            if (p==null) continue;
            String swordFishID =
                p.getSwordFishID(codeName, version);
            if (swordFishID!=null) {
                res = new MfSwordFishID(p.getRelease(),
                                        swordFishID);
                break;
            }
        }
        return res;
    }
}
