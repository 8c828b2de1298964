/*
 * Checks a registration descriptor in two steps. parse reads the named file as UTF-8 and hands it
 * to AppDescriptorParser, returning the RegistrationInfo or throwing a keyed WebUtilException.
 * check runs that info's validate and reports through the logger, returning a status. Parsing must
 * come first, since check works on its result.
 */
package com.sun.web.util;

import com.sun.management.services.registration.AppDescriptorParser;
import com.sun.management.services.registration.RegistrationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.xml.sax.InputSource;

/**
 * Checks a web application's registration descriptor (app.xml): it must parse, and its elements
 * must hold what the console's registration service needs.
 */
public class AppXmlChecker {
    private String console_home;
    private WebUtilLogger logger;

    public AppXmlChecker(String consolePath, WebUtilLogger logger) {
        this.console_home = consolePath;
        this.logger = logger;
    }

    /** Parses the descriptor. */
    public RegistrationInfo parse(boolean bValidate, String xmlfile) throws WebUtilException {
        // A null, empty or blank path is refused before the file system is touched.
        if ((xmlfile == null) || (xmlfile.trim().length() == 0)) {
            throw new WebUtilException("check_err_03");
        }
        File f = new File(xmlfile);
        if (!f.exists()) {
            throw new WebUtilException("check_err_04", xmlfile);
        }
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(new FileInputStream(f), "UTF-8");
            return new AppDescriptorParser().parse(new InputSource(in));
        } catch (Exception ex) {
            // Any read or parse failure becomes check_err_25, naming app.xml and carrying the
            // cause's localized message.
            throw new WebUtilException("check_err_25", "app.xml", ex.getLocalizedMessage());
        } finally {
            // A failure to close is swallowed so it cannot replace the returned result or the
            // error already thrown.
            try {
                if (in != null) in.close();
            } catch (Exception ex) {
            }
        }
    }

    /** Checks the parsed descriptor's elements: 0 when all are set right, else 2 (reported). */
    public int check(RegistrationInfo info) {
        try {
            info.validate();
        } catch (Exception ex) {
            // A validation failure is logged at level 0 (standard error) and gives status 2;
            // success logs check_err_27 at level 2 (standard output).
            logger.log(new WebUtilException("check_err_26", ex.getLocalizedMessage())
                .getLocalizedMessage(), 0);
            return 2;
        }
        logger.log(new WebUtilException("check_err_27", "app.xml").getLocalizedMessage(), 2);
        return 0;
    }
}
