/*
 * Copies an old instance's security files into the new instance while the new instance is stopped:
 * the pin file, the certificate database (falling back to a cert7 file), the key database, the
 * security module database and the certmap config. Each step runs only while result is 0, so the
 * first failure skips the rest and the new instance stays stopped. An unreadable old alias
 * directory returns 125 before anything is stopped. On success the new instance is restarted and
 * status 8 is recorded.
 */
package com.sun.directory.slapw.cli;

import java.io.File;

class CmdMigrateSecurity extends CmdSlapw {

    public CmdMigrateSecurity() {
        this(false);
    }

    public CmdMigrateSecurity(boolean allOptions) {
        registerOptions(allOptions);
        setOperandMinCount(2);
    }

    public String getName() {
        return "migrate-security";
    }

    protected String getSynopsisOptions() {
        return "[-v]";
    }

    protected String getSynopsisOperands() {
        return "OLD_INST_PATH NEW_INST_PATH";
    }

    protected void buildOldInstancePaths() throws Exception {
        super.buildOldInstancePaths();
        buildOldSecurityFiles();
        buildOldPidFile();
    }

    protected void buildNewInstancePaths() {
        super.buildNewInstancePaths();
        buildNewSecurityFiles();
    }

    protected int performSubCmd() throws Exception  {
        int result = 0;
        boolean dealingWithCert7;
        File oldFile;
        File newFile;
        File newAliasDir = getNewAliasDir();
        File defaultCertFile = null;

        try {
            String oldInstancePath = getOldInstancePath().getAbsolutePath();
            String migrateSecurityMsg = I18N.getString1("slapw-op-migrate-security", oldInstancePath) + " ..... ";
            displayNonVerboseMessage(migrateSecurityMsg, true, 0);

            // This check comes before stopNewInstance, so a failure here leaves the new instance
            // running and unchanged.
            if (!getOldAliasDir().canRead()) {
                String reason = I18N.getString1("slapw-error-cannot-access-directory", getOldAliasDir().getName());
                displayNonVerboseErrorMessage(reason, true, 1);
                String errorMsg = I18N.getString1("slapw-op-failed", getName());
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                result = 125;
                return result;
            }
            result = stopNewInstance();

            if (result == 0) {
                oldFile = getOldPinTxtFile();
                // The pin file is optional; extractPwdFromPinFile reads it before it is copied.
                if (oldFile.exists()) {
                    extractPwdFromPinFile(oldFile);
                    newFile = getNewPinTxtFile();
                    result = fileCopy(oldFile, newFile, true);
                }
            }

            if (result == 0) {
                dealingWithCert7 = false;
                oldFile = getOldCertDbFile();
                // Without a current certificate database, the cert7 file is copied under the name
                // slapd-cert7.db, and the flag picks the follow-up step below.
                if (!oldFile.exists()) {
                    oldFile = getOldCert7DbFile();
                    String newFileName = "slapd-cert7.db";
                    newFile = new File(newAliasDir, newFileName);
                    dealingWithCert7 = true;
                } else
                    newFile = getNewCertDbFile();
                if (oldFile.exists()) {
                    if (result == 0)
                        result = replaceKeyDbPin();
                    if (result == 0) {
                        // Exported under the alias defaultCert, the same alias the pk12 import
                        // below uses.
                        exportCert("defaultCert");
                        result = fileCopy(oldFile, newFile, true);

                        if (dealingWithCert7) {
                            // In the cert7 case fileBackUp is called on the new instance's
                            // certificate database file, whatever the copy result was.
                            String cert8 = getNewCertDbFile().getAbsolutePath();
                            File cert8File = new File(cert8);
                            fileBackUp(cert8File);
                        } else if (result == 0) {
                            File cert8dir = getOldCert8Dir();
                            // check if cert8dir exist
                            if (cert8dir != null && cert8dir.exists())
                                result = fileCopy(cert8dir, newAliasDir, true);
                        }
                    }
                }
            }

            if (result == 0) {
                oldFile = getOldKeyDbFile();
                if (oldFile.exists()) {
                    newFile = getNewKeyDbFile();
                    result = fileCopy(oldFile, newFile, true);
                }
            }

            // Import pk12 file if exists!
            defaultCertFile = getPk12File();
            // This import does not check result, so it runs whenever the pk12 file exists, even
            // after an earlier step failed.
            if (defaultCertFile != null && defaultCertFile.exists())
                importCert(defaultCertFile, "defaultCert");

            if (result == 0) {
                oldFile = getOldSecmodDbFile();
                // The security module database falls back to the secmodule file when the secmod
                // file is missing; if neither exists the step is skipped.
                if (!oldFile.exists())
                    oldFile = getOldSecmoduleDbFile();
                if (oldFile.exists()) {
                    newFile = getNewSecmodDbFile();
                    result = fileCopy(oldFile, newFile, true);
                }
            }

            if (result == 0) {
                oldFile = getOldCertmapConfFile();
                if (oldFile.exists()) {
                    newFile = getNewCertmapConfFile();
                    result = fileCopy(oldFile, newFile, true);
                }
            }
            if (result == 0) {
                result = startNewInstance();
            }
        } catch (Exception e) {
            throw e;
        }
        if (result == 0) {
            String infoMsg = I18N.getString1("slapw-op-complete", getName());
            displayNonVerboseMessage(infoMsg, true, 0);
            _migrationStatus.migrationDone(8);
        }
        if (result != 0) {
            String errorMsg = I18N.getString1("slapw-op-failed", getName());
            displayNonVerboseErrorMessage(errorMsg, true, 1);
        }
        return result;
    }
}
