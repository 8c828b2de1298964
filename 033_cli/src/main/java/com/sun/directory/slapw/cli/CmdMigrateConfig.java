package com.sun.directory.slapw.cli;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.ldif.LDIF;
import com.sun.directory.common.ldif.LDIFAttributeContent;
import com.sun.directory.common.ldif.LDIFRecord;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

/**
 * The class <CODE>CmdMigrateConfig</CODE> is a class used to migrate
 * the configuration data from the old instance to the new instance.
 *
 */
class CmdMigrateConfig extends CmdSlapw {
    protected static final String ROOT_DSE = "";
    protected static final String CONFIG_NODE = "cn=config";
    protected static final String ENCRYPTION_NODE =
                                                "cn=encryption,cn=config";
    protected static final String ENCRYPTION_RSA_CONFIG =
                               "cn=rsa,cn=encryption,cn=config";
    protected static final String MAPPING_TREE_NODE =
                                 "cn=mapping tree,cn=config";
    protected static final String REPLICATION_NODE =
                                  "cn=replication,cn=config";
    protected static final String REPLICATION_MANAGER_CONFIG =
                              "cn=replication manager,cn=replication,cn=config";
    protected static final String REPLICATION_MANAGER_PWP_CONFIG =
                              "cn=password policy,cn=replication manager" +
                              ",cn=replication,cn=config";
    protected static final String CHANGELOG5_CONFIG =
                                  "cn=changelog5,cn=config";
    protected static final String PASSWORD_POLICY_CONFIG =
                                  "cn=password policy,cn=config";
    protected static final String PLUGIN_NODE = "cn=plugins,cn=config";
    protected static final String LDBM_NODE = "cn=ldbm database,cn=plugins,cn=config";
    protected static final String LDBM_GLOBAL_CONFIG =
                              "cn=config,cn=ldbm database,cn=plugins,cn=config";
    protected static final String LDBM_GLOBAL_MONITOR =
                              "cn=monitor,cn=ldbm database,cn=plugins,cn=config";
    protected static final String CHAINING_DB_NODE =
                            "cn=chaining database,cn=plugins,cn=config";
    protected static final String SEVENBIT_CHECK_CONFIG =
                            "cn=7-bit check,cn=plugins,cn=config";
    protected static final String COS_CONFIG =
                            "cn=class of service,cn=plugins,cn=config";
    protected static final String DSML_CONFIG =
                            "cn=dsmlv2-soap-http,cn=frontends,cn=plugins" +
                            ",cn=config";
    protected static final String PTA_CONFIG =
                            "cn=pass through authentication,cn=plugins" +
                            ",cn=config";
    protected static final String PSWSYNC_CONFIG =
                            "cn=pswsync,cn=plugins,cn=config";
    protected static final String REF_INTEGRITY_CONFIG =
                            "cn=referential integrity postoperation,cn=plugins" +
                            ",cn=config";
    protected static final String RETRO_CHANGELOG_CONFIG =
                            "cn=retro changelog plugin,cn=plugins,cn=config";
    protected static final String UID_UNIQUENESS_CONFIG =
                            "cn=uid uniqueness,cn=plugins,cn=config";

    private static DN _rootDseDN = new DN(ROOT_DSE);
    private static DN _configNodeDN = new DN(CONFIG_NODE);
    private static DN _encryptionNodeDN = new DN(ENCRYPTION_NODE);
    private static DN _mappingTreeNodeDN = new DN(MAPPING_TREE_NODE);
    private static DN _replicationNodeDN = new DN(REPLICATION_NODE);
    private static DN _replicationManagerDN = new DN(REPLICATION_MANAGER_CONFIG);
    private static DN _changelog5DN = new DN(CHANGELOG5_CONFIG);
    private static DN _passwordPolicyDN = new DN(PASSWORD_POLICY_CONFIG);
    private static DN _ldbmNodeDN = new DN(LDBM_NODE);
    private static DN _ldbmGlobalConfigDN = new DN(LDBM_GLOBAL_CONFIG);
    private static DN _ldbmGlobalMonitorDN = new DN(LDBM_GLOBAL_MONITOR);
    private static DN _chainingDbNodeDN = new DN(CHAINING_DB_NODE);
    private static DN _pluginNodeDN = new DN(PLUGIN_NODE);
    private static DN _7bitCheckDN = new DN(SEVENBIT_CHECK_CONFIG);
    private static DN _cosDN = new DN(COS_CONFIG);
    private static DN _dsmlDN = new DN(DSML_CONFIG);
    private static DN _ptaDN = new DN(PTA_CONFIG);
    private static DN _pswsyncDN = new DN(PSWSYNC_CONFIG);
    private static DN _refIntegrityDN = new DN(REF_INTEGRITY_CONFIG);
    private static DN _retroChangelogDN = new DN(RETRO_CHANGELOG_CONFIG);
    private static DN _uidUniquenessDN = new DN(UID_UNIQUENESS_CONFIG);

    protected static final String MAPPING_TREE_CONFIG =
                                  "cn=x," + MAPPING_TREE_NODE;
    protected static final String LDBM_INSTANCE_CONFIG =
                               "cn=x," + LDBM_NODE;
    protected static final String LDBM_INSTANCE_MONITOR =
                               "cn=monitor," + LDBM_INSTANCE_CONFIG;
    protected static final String CHAINING_DB_INSTANCE_CONFIG =
                               "cn=x," + CHAINING_DB_NODE;
    protected static final String REPLICA_CONFIG =
                               "cn=replica,cn=x," + MAPPING_TREE_NODE;
    protected static final String INDEX_CONFIG =
                               "cn=y,cn=index," + LDBM_INSTANCE_CONFIG;
    protected static final String ENCRYPTED_ATTR_CONFIG =
                               "cn=y,cn=encrypted attributes," + LDBM_INSTANCE_CONFIG;
    protected static final String PLUGIN_CONFIG =
                               "cn=x," + PLUGIN_NODE;
    protected static final String REPLICATION_RULE_CONFIG =
                               "cn=y," + REPLICA_CONFIG;
    protected static final String REPLICATION_AGMT_CONFIG =
                               "cn=h:p," + REPLICA_CONFIG;

    private static HashMap _setServerPropMap = new HashMap();
    private static HashMap _setSuffixPropMap = new HashMap();
    private static HashMap _setReplAgmtPropMap = new HashMap();
    private static HashMap _setIndexPropMap = new HashMap();
    private static HashMap _setPluginPropMap = new HashMap();
    private static HashMap _setEncryptedAttrPropMap = new HashMap();
    private static HashMap _setReplAttrSetPropMap = new HashMap();
    private static HashMap _setLogPropMap = new HashMap();
    private static HashMap _setReplManPropMap = new HashMap();

    private static HashMap _serverConfigAttrMap;
    private static HashMap _suffixConfigAttrMap;
    private static HashMap _logConfigAttrMap;
    private static HashMap _replManConfigAttrMap;
    private static HashMap _indexConfigAttrMap;
    private static HashMap _encryptedAttrConfigAttrMap;
    private static HashMap _pluginConfigAttrMap;
    private static HashMap _replRuleConfigAttrMap;
    private static HashMap _replAgmtConfigAttrMap;
    private static HashSet _attrInSecondsSet;
    private static HashSet _attrInBytesSet;

    private static LinkedHashMap _dbNameSuffixDnMap; 
    private static TreeMap _suffixOrderedMap; 
    private static HashMap _dbNameChainedSuffixDnMap; 
    private static HashSet _replicatedSuffixSet; 
    private static HashSet _distributedSuffixDnSet = new HashSet();

    private boolean _wasOldInstanceSecured;
    private FileOutputStream _userpluginsFileOutput = null;
    private FileOutputStream _distributionFileOutput = null;
    private FileOutputStream _chainingFileOutput = null;
    private FileOutputStream _replicationFileOutput = null;
    private FileOutputStream _netscaperootFileOutput = null;

    protected static final int PARSE_DSE_LDIF = 1;
    protected static final int PARSE_REPLICATION_LDIF = 2;
    protected static final int PARSE_NETSCAPEROOT_LDIF = 3;
    protected static final int PARSE_REPLICATION_AND_NETSCAPEROOT_LDIF = 4;
    private int _filesToParse;

    /**
     * Get the description for a given option's help.
     * @param optionName the name of the option
     * @return the description of the option help
     */
    protected String getOptionHelpDescription(String optionName) {
        String msg = null;
        if (optionName.equals("--user-dn")) {
            String defaultValue = "Directory Manager DN";
            msg = I18N.getString1(
                "opt-help-desc-" + getName() + "-" + optionName.substring(2),
                defaultValue);
        }
        if (msg == null) {
            msg = super.getOptionHelpDescription(optionName);
        }

        return msg;
    }

    protected void buildOldInstancePaths() throws Exception {
	super.buildOldInstancePaths();

        buildOldDseFile();
        buildOldDbDir();
        buildOldPidFile();
    }

    protected void buildNewInstancePaths() {
	super.buildNewInstancePaths();

        buildNewLogsDir();
        buildNewDbDir();
    }

    protected void buildMigrationFiles() {
	super.buildMigrationFiles();

        _userpluginsConfFile = new File(_migrationDir, "old_userplugins_conf.ldif");
        _distributionConfFile = new File(_migrationDir, "old_distribution_conf.ldif");
        _chainingConfFile = new File(_migrationDir, "old_chaining_conf.ldif");
        _replicationConfFile = new File(_migrationDir, "old_replication_conf.ldif");
        _netscaperootConfFile = new File(_migrationDir, "old_netscaperoot_conf.ldif");
    }

    /**
     * Returns a Map that maps the server-wide configuration entries to the
     * set of their attributes to be migrated.
     *
     * @return the map of entry DN to attribute name set.
     */
    protected HashMap getServerConfigAttrMap() {
        HashMap attrMap = null;

        if (_serverConfigAttrMap != null) {
            attrMap = _serverConfigAttrMap;
        } else {
            attrMap = new HashMap();
            HashSet mainCnConfigAttrSet = new HashSet();

            // Define attributes that will be migrated from "cn=config" node
            mainCnConfigAttrSet.add("nsslapd-lastmod");
            mainCnConfigAttrSet.add("nsslapd-readonly");
            mainCnConfigAttrSet.add("nsslapd-maxdescriptors");
            mainCnConfigAttrSet.add("nsslapd-threadnumber");
            mainCnConfigAttrSet.add("nsslapd-sizelimit");
            mainCnConfigAttrSet.add("nsslapd-timelimit");
            mainCnConfigAttrSet.add("nsslapd-idletimeout");
            mainCnConfigAttrSet.add("nsslapd-secureport");
            mainCnConfigAttrSet.add("nsslapd-syntaxcheck");
            mainCnConfigAttrSet.add("nsslapd-schema-repl-useronly");
            mainCnConfigAttrSet.add("nsslapd-schemacheck");
            mainCnConfigAttrSet.add("nsslapd-referral");
            mainCnConfigAttrSet.add("nsslapd-requires-bind-password");
            mainCnConfigAttrSet.add("nsslapd-passwordisglobalpolicy");
            mainCnConfigAttrSet.add("nsslapd-certmap-basedn");
            mainCnConfigAttrSet.add("nsslapd-enquote-sup-oc");
            mainCnConfigAttrSet.add("nsslapd-groupevalnestlevel");
            mainCnConfigAttrSet.add("nsslapd-ioblocktimeout");
            mainCnConfigAttrSet.add("nsslapd-nagle");
            mainCnConfigAttrSet.add("nsslapd-maxthreadsperconn");
            mainCnConfigAttrSet.add("nsslapd-maxpsearch");
            mainCnConfigAttrSet.add("nsslapd-reservedescriptors");
            mainCnConfigAttrSet.add("nsslapd-maxbersize");
            mainCnConfigAttrSet.add("nsslapd-return-exact-case");
            mainCnConfigAttrSet.add("nsslapd-secure-listenhost");
            mainCnConfigAttrSet.add("nsslapd-listenhost");
            mainCnConfigAttrSet.add("nsslapd-rootpwstoragescheme");
            mainCnConfigAttrSet.add("ds-start-tls-enabled");
            attrMap.put(CONFIG_NODE, mainCnConfigAttrSet);

            // Define attributes that will be migrated from "cn=config,cn=ldbm database,cn=plugins,cn=config"
            // entry
            HashSet configGlobalSuffixAttrSet = new HashSet();
            configGlobalSuffixAttrSet.add("nsslapd-moddn-enabled");
            configGlobalSuffixAttrSet.add("nsslapd-allidsthreshold");
            configGlobalSuffixAttrSet.add("nsslapd-dbcachesize");
            configGlobalSuffixAttrSet.add("nsslapd-import-cachesize");
            configGlobalSuffixAttrSet.add("nsslapd-lookthroughlimit");
            configGlobalSuffixAttrSet.add("nsslapd-db-logbufsize");
            configGlobalSuffixAttrSet.add("nsslapd-db-locks");
            configGlobalSuffixAttrSet.add("nsslapd-db-checkpoint-interval");
            configGlobalSuffixAttrSet.add("nsslapd-search-tune");
            attrMap.put(LDBM_GLOBAL_CONFIG, configGlobalSuffixAttrSet);

            // Define DSML attributes that will be migrated from "cn=dsmlv2-soap-http,cn=frontends,cn=plugins,cn=config"
            // entry
            HashSet mainDSMLGlobalSuffixAttrSet = new HashSet();
            mainDSMLGlobalSuffixAttrSet.add("nsslapd-pluginenabled");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-poolsize");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-poolmaxsize");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-iobuffersize");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-requestmaxsize");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-responsemsgsize");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-port");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-secureport");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-rooturl");
            mainDSMLGlobalSuffixAttrSet.add("ds-hdsml-clientauthmethod");
            attrMap.put(DSML_CONFIG, mainDSMLGlobalSuffixAttrSet);

            // Define attributes that will be migrated from "cn=retro changelog plugin,cn=plugins,cn=config"
            // entry
            HashSet mainRetroChangeLogAttrSet = new HashSet();
            mainRetroChangeLogAttrSet.add("nsslapd-pluginenabled");
            mainRetroChangeLogAttrSet.add("nsslapd-pluginargignoreattrs");
            mainRetroChangeLogAttrSet.add("nsslapd-pluginargsuffixes");
            mainRetroChangeLogAttrSet.add("nsslapd-pluginargdeletedattrs");
            mainRetroChangeLogAttrSet.add("nsslapd-changelogmaxage");
            mainRetroChangeLogAttrSet.add("nsslapd-changelogmaxentries");
            attrMap.put(RETRO_CHANGELOG_CONFIG, mainRetroChangeLogAttrSet);

            // Define attributes that will be migrated from "cn=referential integrity postoperation,cn=plugins,cn=config"
            // entry
            HashSet mainReferentialIntegrityAttrSet = new HashSet();
            mainReferentialIntegrityAttrSet.add("nsslapd-pluginenabled");
            mainReferentialIntegrityAttrSet.add("nsslapd-pluginarg0");
            mainReferentialIntegrityAttrSet.add("nsslapd-pluginargX");
            attrMap.put(REF_INTEGRITY_CONFIG, mainReferentialIntegrityAttrSet);

            // Define attributes that will be migrated from "cn=encryption,cn=config" node
            HashSet nsEncryptionConfigAttrSet = new HashSet();
            nsEncryptionConfigAttrSet.add("nsssl3ciphers");
            nsEncryptionConfigAttrSet.add("nssslclientauth");
            attrMap.put(ENCRYPTION_NODE, nsEncryptionConfigAttrSet);

            // Define attributes that will be migrated from "cn=rsa,cn=encryption,cn=config" node
            HashSet nsEncryptionRSAConfigAttrSet = new HashSet();
            nsEncryptionRSAConfigAttrSet.add("nssslpersonalityssl");
            nsEncryptionRSAConfigAttrSet.add("nsssltoken");
            attrMap.put(ENCRYPTION_RSA_CONFIG, nsEncryptionRSAConfigAttrSet);

            // Define attributes that will be migrated from "cn=password policy,cn=config" entry
            HashSet pwpConfigAttrSet = new HashSet();
            pwpConfigAttrSet.add("pwdinhistory");
            pwpConfigAttrSet.add("passwordstoragescheme");
            pwpConfigAttrSet.add("pwdmustchange");
            pwpConfigAttrSet.add("pwdexpirewarning");
            pwpConfigAttrSet.add("passwordexpirewithoutwarning");
            pwpConfigAttrSet.add("pwdlockout");
            pwpConfigAttrSet.add("pwdminlength");
            pwpConfigAttrSet.add("pwdmaxfailure");
            pwpConfigAttrSet.add("pwdmaxage");
            pwpConfigAttrSet.add("pwdfailurecountinterval");
            pwpConfigAttrSet.add("pwdallowuserchange");
            pwpConfigAttrSet.add("pwdlockoutduration");
            pwpConfigAttrSet.add("pwdminage");
            pwpConfigAttrSet.add("passwordrootdnmaybypassmodschecks");
            pwpConfigAttrSet.add("pwdcheckquality");
            attrMap.put(PASSWORD_POLICY_CONFIG, pwpConfigAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the suffix related entry types to the set of
     * their attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getSuffixConfigAttrMap() {
        HashMap attrMap = null;

        if (_suffixConfigAttrMap != null) {
            attrMap = _suffixConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=x,cn=mapping tree,cn=config"
            // entry
            HashSet mappingTreeAttrSet = new HashSet();
            mappingTreeAttrSet.add("nsslapd-state");
            mappingTreeAttrSet.add("nsslapd-referral");
            mappingTreeAttrSet.add("nsslapd-parent-suffix");
            attrMap.put(MAPPING_TREE_CONFIG, mappingTreeAttrSet);

            // Define attributes that will be migrated from "cn=x,cn=ldbm database,cn=plugins,cn=config"
            // entry
            HashSet nsBackendInstanceAttrSet = new HashSet();
            nsBackendInstanceAttrSet.add("nsslapd-cachememsize");
            nsBackendInstanceAttrSet.add("nsslapd-cachesize");
            nsBackendInstanceAttrSet.add("nsslapd-moddn-enabled");
            nsBackendInstanceAttrSet.add("nsslapd-allidsthreshold");
            nsBackendInstanceAttrSet.add("nsslapd-require-index");
            nsBackendInstanceAttrSet.add("nsslapd-readonly");
            attrMap.put(LDBM_INSTANCE_CONFIG, nsBackendInstanceAttrSet);

            // Define attributes that will be migrated from "cn=replica,cn=x,cn=mapping tree,cn=config"
            // entry
            HashSet replicaAttrSet = new HashSet();
            replicaAttrSet.add("nsds5replicapurgedelay");
            replicaAttrSet.add("nsds5replicareferral");
            replicaAttrSet.add("nsds5replicabinddn");
            replicaAttrSet.add("nsds5replicaid");
            replicaAttrSet.add("nsds5replicarole");
            replicaAttrSet.add("dschangelogmaxentries");
            replicaAttrSet.add("dschangelogmaxage");
            replicaAttrSet.add("ds5beginreplicaacceptupdates");
            attrMap.put(REPLICA_CONFIG, replicaAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the cn=config entry to the set of its log
     * attributes to be migrated.
     *
     * @return the map of entry DN to attribute name set.
     */
    protected HashMap getLogConfigAttrMap() {
        HashMap attrMap = null;

        if (_logConfigAttrMap != null) {
            attrMap = _logConfigAttrMap;
        } else {
            attrMap = new HashMap();
            HashSet mainCnConfigAttrSet = new HashSet();

            // Define attributes that will be migrated from "cn=config" node
            mainCnConfigAttrSet.add("nsslapd-accesslog-logging-enabled");
            mainCnConfigAttrSet.add("nsslapd-accesslog-maxlogsperdir");
            mainCnConfigAttrSet.add("nsslapd-accesslog-maxlogsize");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logrotationtime");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logrotationtimeunit");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logmaxdiskspace");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logminfreediskspace");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logexpirationtime");
            mainCnConfigAttrSet.add("nsslapd-accesslog-logexpirationtimeunit");
            mainCnConfigAttrSet.add("nsslapd-accesslog-level");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logging-enabled");
            mainCnConfigAttrSet.add("nsslapd-errorlog-maxlogsperdir");
            mainCnConfigAttrSet.add("nsslapd-errorlog-maxlogsize");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logrotationtime");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logrotationtimeunit");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logmaxdiskspace");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logminfreediskspace");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logexpirationtime");
            mainCnConfigAttrSet.add("nsslapd-errorlog-logexpirationtimeunit");
            mainCnConfigAttrSet.add("nsslapd-infolog-area");
            mainCnConfigAttrSet.add("nsslapd-infolog-level");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logging-enabled");
            mainCnConfigAttrSet.add("nsslapd-auditlog-maxlogsperdir");
            mainCnConfigAttrSet.add("nsslapd-auditlog-maxlogsize");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logrotationtime");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logrotationtimeunit");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logmaxdiskspace");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logminfreediskspace");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logexpirationtime");
            mainCnConfigAttrSet.add("nsslapd-auditlog-logexpirationtimeunit");
            attrMap.put(CONFIG_NODE, mainCnConfigAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the replication manager entries to the set of
     * their attributes to be migrated.
     *
     * @return the map of entry DN to attribute name set.
     */
    protected HashMap getReplManConfigAttrMap() {
        HashMap attrMap = null;

        if (_replManConfigAttrMap != null) {
            attrMap = _replManConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from
            // "cn=replication manager,cn=replication,cn=config" node
            HashSet replManAttrSet = new HashSet();
            replManAttrSet.add("userpassword");
            attrMap.put(REPLICATION_MANAGER_CONFIG, replManAttrSet);

            // Define attributes that will be migrated from
            // "cn=password policy,cn=replication manager,cn=replication,cn=config" node
            HashSet replManPwpAttrSet = new HashSet();
            replManPwpAttrSet.add("passwordstoragescheme");
            attrMap.put(REPLICATION_MANAGER_PWP_CONFIG, replManPwpAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the index entry type to the set of its
     * attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getIndexConfigAttrMap() {
        HashMap attrMap = null;

        if (_indexConfigAttrMap != null) {
            attrMap = _indexConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=y,cn=index,
            // cn=x,cn=ldbm database,cn=plugins,cn=config" entry
            HashSet nsIndexAttrSet = new HashSet();
            nsIndexAttrSet.add("nssystemindex");
            nsIndexAttrSet.add("nsindextype");
            nsIndexAttrSet.add("nsmatchingrule");
            nsIndexAttrSet.add("description");
            nsIndexAttrSet.add("nsslapd-allidsthreshold");
            attrMap.put(INDEX_CONFIG, nsIndexAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the encrypted attribute entry type to the set
     * of its attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getEncryptedAttrConfigAttrMap() {
        HashMap attrMap = null;

        if (_encryptedAttrConfigAttrMap != null) {
            attrMap = _encryptedAttrConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=y,
            // cn=encrypted attributes,cn=x,cn=ldbm database,cn=plugins,cn=config" entry
            HashSet nsEncryptedAttrAttrSet = new HashSet();
            nsEncryptedAttrAttrSet.add("dsencryptionalgorithm");
            nsEncryptedAttrAttrSet.add("description");
            attrMap.put(ENCRYPTED_ATTR_CONFIG, nsEncryptedAttrAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the plugin entry type to the set of its
     * attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getPluginConfigAttrMap() {
        HashMap attrMap = null;

        if (_pluginConfigAttrMap != null) {
            attrMap = _pluginConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=x,cn=plugins,cn=config"
            // entry
            HashSet pluginAttrSet = new HashSet();
            pluginAttrSet.add("nsslapd-pluginenabled");
            pluginAttrSet.add("nsslapd-pluginargX");
            attrMap.put(PLUGIN_CONFIG, pluginAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the replication rule entry type to the set of
     * its attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getReplRuleConfigAttrMap() {
        HashMap attrMap = null;

        if (_replRuleConfigAttrMap != null) {
            attrMap = _replRuleConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=y,cn=replica,cn=x,
            // cn=mapping tree,cn=config" entry
            HashSet replRuleAttrSet = new HashSet();
            replRuleAttrSet.add("cn");
            replRuleAttrSet.add("nsds5replicaroot");
            replRuleAttrSet.add("replprioritytype");
            replRuleAttrSet.add("replprioritybinddn");
            replRuleAttrSet.add("replprioritybasedn");
            replRuleAttrSet.add("replpriorityattribute");
            attrMap.put(REPLICATION_RULE_CONFIG, replRuleAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns a Map that maps the replication agreement entry type to the
     * set of its attributes to be migrated.
     *
     * @return the map of entry type to attribute name set.
     */
    protected HashMap getReplAgmtConfigAttrMap() {
        HashMap attrMap = null;

        if (_replAgmtConfigAttrMap != null) {
            attrMap = _replAgmtConfigAttrMap;
        } else {
            attrMap = new HashMap();

            // Define attributes that will be migrated from "cn=h:p,cn=replica,cn=x,
            // cn=mapping tree,cn=config" entry
            HashSet replAgmtAttrSet = new HashSet();
            replAgmtAttrSet.add("nsds5replicabinddn");
            replAgmtAttrSet.add("description");
            replAgmtAttrSet.add("nsds5replicaupdateschedule");
            replAgmtAttrSet.add("ds5replicatransportwindowsize");
            replAgmtAttrSet.add("ds5replicatransportgroupsize");
            replAgmtAttrSet.add("nsds5secureprotocol");
            replAgmtAttrSet.add("dsreplfractionalinclude");
            replAgmtAttrSet.add("dsreplfractionalexclude");
            replAgmtAttrSet.add("ds5replicatransportcompressionlevel");
            attrMap.put(REPLICATION_AGMT_CONFIG, replAgmtAttrSet);
        }

        return attrMap;
    }

    /**
     * Returns the set that contains attribute whose value are time in seconds.
     *
     * @return the attr name set
     */
    protected HashSet getAttrInSecondsSet() {
        HashSet attrSet = null;

        if (_attrInSecondsSet != null) {
            attrSet = _attrInSecondsSet;
        } else {
            attrSet = new HashSet();
            attrSet.add("pwdmaxage");
            attrSet.add("pwdminage");
            attrSet.add("pwdfailurecountinterval");
            attrSet.add("pwdlockoutduration");
            attrSet.add("pwdexpirewarning");
            attrSet.add("nsslapd-db-checkpoint-interval");
            attrSet.add("nsslapd-changelogmaxage");
            attrSet.add("nsslapd-pluginarg0");
            attrSet.add("dschangelogmaxage");
            attrSet.add("nsds5replicapurgedelay");
        }

        return attrSet;
    }

    /**
     * Returns the set that contains attribute whose value are memory size in
     * bytes.
     *
     * @return the attribute name set
     */
    protected HashSet getAttrInBytesSet() {
        HashSet attrSet = null;

        if (_attrInBytesSet != null) {
            attrSet = _attrInBytesSet;
        } else {
            attrSet = new HashSet();
            attrSet.add("nsslapd-dbcachesize");
            attrSet.add("nsslapd-import-cachesize");
            attrSet.add("nsslapd-db-logbufsize");
            attrSet.add("ds-hdsml-iobuffersize");
            attrSet.add("ds-hdsml-requestmaxsize");
            attrSet.add("ds-hdsml-responsemsgsize");
            attrSet.add("nsslapd-cachememsize");
        }

        return attrSet;
    }

    /**
     * Default constructor of the CmdMigrateConfig class.
     */
    public CmdMigrateConfig() {
        this(false);
    }

    /**
     * Constructor of the CmdMigrateConfig class.
     *
     * @param allOptions true, register all the CLI options, false register
     * only common options.
     */
    public CmdMigrateConfig(boolean allOptions) {
        registerOptions(allOptions);

        // The command requires two operands: the old and the new instance paths.
        setOperandMinCount(2);

        // Used attrMap to be migrated and to select the appropriated entry
        // creation method for setting the right prop-name
        _serverConfigAttrMap = getServerConfigAttrMap();
        _suffixConfigAttrMap = getSuffixConfigAttrMap();
        _logConfigAttrMap = getLogConfigAttrMap();
        _replManConfigAttrMap = getReplManConfigAttrMap();
        _indexConfigAttrMap = getIndexConfigAttrMap();
        _encryptedAttrConfigAttrMap = getEncryptedAttrConfigAttrMap();
        _pluginConfigAttrMap = getPluginConfigAttrMap();
        _replRuleConfigAttrMap = getReplRuleConfigAttrMap();
        _replAgmtConfigAttrMap = getReplAgmtConfigAttrMap();

        // Used by cannonizeAttrValue() to translate time value into seconds
        _attrInSecondsSet = getAttrInSecondsSet();

        // Used by cannonizeAttrValue() to translate memory size value into bytes
        _attrInBytesSet = getAttrInBytesSet();
    }

    /**
     * Get the name of the command.
     *
     * @return the name of the command
     */
    public String getName() {
        return "migrate-config";
    }

    /**
     * Get the options part of the synopsis.
     *
     * @return the options part of the synopsis
     */
    protected String getSynopsisOptions() {
        return "[-R] [-N] [-c] [-j] [-e | -Z] [-D USER_DN] [-w pwd-file] [-v]";
    }

    /**
     * Get the operands part of the synopsis.
     *
     * @return the operands part of the synopsis
     */
    protected String getSynopsisOperands() {
        return "OLD_INST_PATH NEW_INST_PATH";
    }

    /**
     * Detects if a entry is a mapping tree entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a mapping tree entry, false otherwise
     */
    protected boolean isMappingTreeEntry(String entryDn) {
        DN entryDN = new DN(entryDn);

        // A DN with no parent makes getParent return what DN gives for it; the same holds for the
        // other checks.
        if (entryDN.getParent().equals(_mappingTreeNodeDN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects if a entry is a ldbm database entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a ldbm database entry, false otherwise
     */
    protected boolean isLdbmInstanceEntry(String entryDn) {
        DN entryDN = new DN(entryDn);

        // The global config entry sits beside the instances under the ldbm node and is excluded.
        if (entryDN.getParent().equals(_ldbmNodeDN) &&
            !entryDN.equals(_ldbmGlobalConfigDN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects if a entry is the monitor entry of a ldbm database.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a ldbm database monitor entry, false otherwise
     */
    protected boolean isLdbmInstanceMonitor(String entryDn) {
        DN entryDN = new DN(entryDn);
        boolean isMonitor = false;

        if (isLdbmInstanceEntry(entryDN.getParent().toString())) {
            RDN entryRDN = (RDN)entryDN.getRDNs().elementAt(0);
            if (entryRDN.getTypes()[0].equals("cn")) {
                isMonitor = entryRDN.getValues()[0].equals("monitor");
            }
        }

        return isMonitor;
    }

    /**
     * Detects if a entry is a chaining database instance entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a chaining database instance entry, false otherwise
     */
    protected boolean isChainingDbInstanceEntry(String entryDn) {
        DN entryDN = new DN(entryDn);

        if (entryDN.getParent().equals(_chainingDbNodeDN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects if a entry is a replica instance entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a replica instance entry, false otherwise
     */
    protected boolean isReplicaEntry(String entryDn) {
        DN entryDN = new DN(entryDn);
        boolean isReplicaEntry = false;

        if (isMappingTreeEntry(entryDN.getParent().toString())) {
            RDN entryRDN = (RDN)entryDN.getRDNs().elementAt(0);
            if (entryRDN.getTypes()[0].equals("cn")) {
                isReplicaEntry = entryRDN.getValues()[0].equals("replica");
            }
        }

        return isReplicaEntry;
    }

    /**
     * Detects if a entry is a index entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a index entry, false otherwise
     */
    protected boolean isIndexEntry(String entryDn) {
        DN entryDN = new DN(entryDn);
        DN parentDN = entryDN.getParent();
        boolean isIndexEntry = false;

        if (isLdbmInstanceEntry(parentDN.getParent().toString())) {
            RDN parentRDN = (RDN)parentDN.getRDNs().elementAt(0);
            if (parentRDN.getTypes()[0].equals("cn")) {
                isIndexEntry = parentRDN.getValues()[0].equals("index");
            }
        }

        return isIndexEntry;
    }

    /**
     * Detects if a entry is a encrypted attribute entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a encrypted attribute entry, false otherwise
     */
    protected boolean isEncryptedAttrEntry(String entryDn) {
        DN entryDN = new DN(entryDn);
        DN parentDN = entryDN.getParent();
        boolean isEncryptedAttrEntry = false;

        if (isLdbmInstanceEntry(parentDN.getParent().toString())) {
            RDN parentRDN = (RDN)parentDN.getRDNs().elementAt(0);
            if (parentRDN.getTypes()[0].equals("cn")) {
                isEncryptedAttrEntry = parentRDN.getValues()[0].equals("encrypted attributes");
            }
        }

        return isEncryptedAttrEntry;
    }

    /**
     * Detects if a entry is a plugin entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a plugin entry, false otherwise
     */
    protected boolean isPluginEntry(String entryDn) {
        DN entryDN = new DN(entryDn);

        // The ldbm and chaining database nodes sit directly under cn=plugins but are not plugin
        // entries.
        if (entryDN.getParent().equals(_pluginNodeDN) &&
            !entryDN.equals(_ldbmNodeDN) && !entryDN.equals(_chainingDbNodeDN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects if a entry is a replication agreement entry.
     *
     * @param entryDn the entry to test
     *
     * @return true if entry is a replication agreement entry, false otherwise
     */
    protected boolean isReplAgmtEntry(String entryDn) {
        DN entryDN = new DN(entryDn);

        if (isReplicaEntry(entryDN.getParent().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects the entry type for the entry passed as argument.
     * If it is one of the following type: mapping tree, ldbm database,
     * ldbm database monitor, chaining database, replica, index,
     * encrypted attribute, plugin, replication agreement, the entry type
     * is returned.
     *
     * @param entryDn the entry to test
     *
     * @return the entry type, null if the entry is not one of the previous types
     */
    protected String getConfigEntryType(String entryDn) {
        if (isMappingTreeEntry(entryDn)) {
            return MAPPING_TREE_CONFIG;
        } else if (isLdbmInstanceEntry(entryDn)) {
            return LDBM_INSTANCE_CONFIG;
        } else if (isLdbmInstanceMonitor(entryDn)) {
            return LDBM_INSTANCE_MONITOR;
        } else if (isChainingDbInstanceEntry(entryDn)) {
            return CHAINING_DB_INSTANCE_CONFIG;
        } else if (isReplicaEntry(entryDn)) {
            return REPLICA_CONFIG;
        } else if (isIndexEntry(entryDn)) {
            return INDEX_CONFIG;
        } else if (isEncryptedAttrEntry(entryDn)) {
            return ENCRYPTED_ATTR_CONFIG;
        } else if (isPluginEntry(entryDn)) {
            return PLUGIN_CONFIG;
        } else if (isReplAgmtEntry(entryDn)) {
            return REPLICATION_AGMT_CONFIG;
        } else {
            return null;
        }
    }

    /**
     * Extracts the indexed attribute from the DN.
     *
     * @param entryDn the DN of the index entry
     *
     * @return the indexed attribute
     */
    protected String extractIndexedAttr(String entryDn) {
        DN entryDN = new DN(entryDn);
        Vector entryRDNs = entryDN.getRDNs();
        RDN indexAttrRDN = (RDN)entryRDNs.elementAt(0);
        return (indexAttrRDN.getTypes()[0].equals("cn") ?
                indexAttrRDN.getValues()[0] : null);
    }

    /**
     * Extracts the encrypted attribute from the DN.
     *
     * @param entryDn the DN of the encrypted attribute entry
     *
     * @return the encrypted attribute
     */
    protected String extractEncryptedAttr(String entryDn) {
        DN entryDN = new DN(entryDn);
        Vector entryRDNs = entryDN.getRDNs();
        RDN encryptedAttrRDN = (RDN)entryRDNs.elementAt(0);
        return (encryptedAttrRDN.getTypes()[0].equals("cn") ?
                encryptedAttrRDN.getValues()[0] : null);
    }

    /**
     * Extracts the plugin name from the DN.
     *
     * @param entryDn the DN of the plugin entry
     *
     * @return the plugin name
     */
    protected String extractPluginName(String entryDn) {
        DN entryDN = new DN(entryDn);
        Vector entryRDNs = entryDN.getRDNs();
        RDN pluginNameRDN = (RDN)entryRDNs.elementAt(0);
        return (pluginNameRDN.getTypes()[0].equals("cn") ?
                pluginNameRDN.getValues()[0] : null);
    }

    /**
     * Extracts the database name from the DN.
     *
     * @param entryDn the DN of an entry under the ldbm database branch
     *
     * @return the database name
     */
    protected String extractDbName(String entryDn) {
        DN entryDN = new DN(entryDn);
        DN tmpDN = entryDN;
        // This walks up until the child of the ldbm database node is reached, whose cn is the
        // database name. It returns null when the DN is not under that node.
        while ((!tmpDN.toString().equals(ROOT_DSE)) &&
               !tmpDN.getParent().equals(_ldbmNodeDN)) {
            tmpDN = tmpDN.getParent();
        }
        if (tmpDN.toString().equals(ROOT_DSE)) {
            // This should not occurs
            return null;
        }
        Vector entryRDNs = tmpDN.getRDNs();
        RDN dbNameRDN = (RDN)entryRDNs.elementAt(0);

        return (dbNameRDN.getTypes()[0].equals("cn") ?
                dbNameRDN.getValues()[0] : null);
    }

    /**
     * Gets the corresponding prop name for an attr type. It browses all the
     * property Maps of the properties of the entity passed as argument.
     * Each Map (corresponding to a property entry) has an attribute mapped with
     * attribute name. If the attr type passed as argument match, the property
     * name (its key in entity Map) is returned. If the attr type is not found
     * in attr mapped attribute matching, it returns null.
     *
     * @param attrType the attribute type
     * @param entityKey the entity key
     *
     * @return the property name, null if not found
     */
    protected String getPropNameForAttrType(String attrType, int entityKey) {
        try {
            Map entityDictionaryMap = SlapyContext.getEntityDictionnary(entityKey);
            Set entityProperties = entityDictionaryMap.keySet();
            Iterator properties = entityProperties.iterator();
            while (properties.hasNext()) {
                String propertyName = (String)properties.next();
                Map propertyEntry = (Map)entityDictionaryMap.get(propertyName);
                String propAttrName = (String)
                                      propertyEntry.get("prop-mapped-attr-name");
                // The match ignores case.
                if (attrType.equalsIgnoreCase(propAttrName)) {
                    return propertyName;
                }
            }
        } catch (SlapyException e) {
            // Unknown entity, no property name
        }
        return null;
    }

    protected Object cannonizeAttrValue(String attrType, Object attrValue) {
        Object value = attrValue;
        try {
            // The name sets must be built before this runs; the constructor builds them.
            if (_attrInSecondsSet.contains(attrType)) {
                String time = (String)value;
                BigDecimal bigdecimal = SlapyUtils.cannonizeTimeValueInSecond(time);
                // Fractional seconds or bytes are truncated by longValue.
                value = String.valueOf(bigdecimal.longValue());
            } else if (_attrInBytesSet.contains(attrType)) {
                String size = (String)value;
                BigDecimal bigdecimal = SlapyUtils.cannonizeMemorySizeValueInByte(size);
                value = String.valueOf(bigdecimal.longValue());
            }
            return value;
        } catch (IllegalArgumentException iaex) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayNonVerboseMessage(failedMsg, true, 1);
            String errorMsg = I18N.getString2(
                    "slapw-error-bad-attribute-format", attrType, (String)value);
            displayNonVerboseErrorMessage(errorMsg, true, 1);
            throw iaex;
        }
    }

    /**
     * Dispatches the attr value passed in argument to the appropriate Map of setXXXProp()
     * method by using appropriated prop-name.
     *
     * @param attrType the attribute type to dispatch
     * @param attrValue the attribute value
     * @param entryDn the DN of the entry containing the attribute
     * @param suffixDn the DN of the suffix
     * @param host the replication agreement host
     * @param port the replication agreement port
     */
    protected void addAttrValueToSetPropMap(String attrType, Object attrValue,
            String entryDn, String suffixDn, String host, String port) {
        String propName = null;
        String entryType = null;
        String indexedAttr = null;
        String encryptedAttr = null;
        String pluginName = null;

        // Values are canonicalized before dispatch, so time and size attributes reach the property
        // maps in seconds and bytes.
        attrValue = cannonizeAttrValue(attrType, attrValue);

        // Server-wide attributes are matched by the exact normalized entry DN. Suffix, index,
        // encrypted attribute, agreement and plugin attributes are matched by the entry type from
        // getConfigEntryType.
        if (_serverConfigAttrMap.containsKey(entryDn) &&
            ((HashSet)_serverConfigAttrMap.get(entryDn)).contains(attrType)) {
            // The attribute and entry matched
            if (attrType.equalsIgnoreCase("nsslapd-readonly")) {
                // Map nsslapd-readonly onto the read-write-mode property
                propName = "read-write-mode";
                if (((String)attrValue).equalsIgnoreCase("on")) {
                    String warningMsg = I18N.getString("slapw-info-config-readwrite");
                    displayVerboseMessage(warningMsg, true, 2);
                }
                // The server is always migrated read-write, whatever the old value. The message
                // only tells the user when the old server was read-only.
                attrValue = "read-write";
            } else if (entryDn.equalsIgnoreCase(REF_INTEGRITY_CONFIG) &&
                       attrType.equalsIgnoreCase("nsslapd-pluginarg0")) {
                propName = "ref-integrity-check-delay";
            } else if (entryDn.equalsIgnoreCase(REF_INTEGRITY_CONFIG) &&
                       attrType.equalsIgnoreCase("nsslapd-pluginargX")) {
                propName = "ref-integrity-attr";
            } else if (attrType.equalsIgnoreCase("nsslapd-pluginargignoreattrs")) {
                propName = "retro-cl-ignored-attr";
            } else if (attrType.equalsIgnoreCase("nsslapd-pluginargsuffixes")) {
                propName = "retro-cl-suffix-dn";
            } else if (attrType.equalsIgnoreCase("nsslapd-pluginargdeletedattrs")) {
                propName = "retro-cl-deleted-entry-attr";
            } else if (attrType.equalsIgnoreCase("nsslapd-pluginenabled")) {
                if (entryDn.equalsIgnoreCase(REF_INTEGRITY_CONFIG)) {
                    propName = "ref-integrity-enabled";
                } else if (entryDn.equalsIgnoreCase(RETRO_CHANGELOG_CONFIG)) {
                    propName = "retro-cl-enabled";
                } else if (entryDn.equalsIgnoreCase(DSML_CONFIG)) {
                    propName = "dsml-enabled";
                }
            } else {
                // The numeric argument selects the property dictionary of one entity in
                // SlapyContext. An attribute absent from that dictionary gives a null property
                // name, which is still used as a key.
                propName = getPropNameForAttrType(attrType, 10);
            }
            // Each dispatch returns after the first matching map, so the order of these checks
            // decides where an attribute that appears in several maps ends up.
            _setServerPropMap.put(propName, attrValue);
            return;
        }
        if (_logConfigAttrMap.containsKey(entryDn) &&
            ((HashSet)_logConfigAttrMap.get(entryDn)).contains(attrType)) {
            // The attribute and entry matched
            if (attrType.equalsIgnoreCase("nsslapd-infolog-level")) {
                propName = "error-verbose-enabled";
            } else {
                propName = getPropNameForAttrType(attrType, 20);
            }
            _setLogPropMap.put(propName, attrValue);
            return;
        }
        if (_replManConfigAttrMap.containsKey(entryDn) &&
            ((HashSet)_replManConfigAttrMap.get(entryDn)).contains(attrType)) {
            // The attribute and entry matched
            propName = getPropNameForAttrType(attrType, 21);
            _setReplManPropMap.put(propName, attrValue);
            return;
        }
        entryType = getConfigEntryType(entryDn);
        if ((entryType != null) && _suffixConfigAttrMap.containsKey(entryType) &&
            ((HashSet)_suffixConfigAttrMap.get(entryType)).contains(attrType)) {
            // The attribute and entry type matched
            if (attrType.equalsIgnoreCase("nsds5replicarole")) {
                propName = "repl-role";
            } else if (attrType.equalsIgnoreCase("nsslapd-readonly")) {
                if (((String)attrValue).equalsIgnoreCase("on")) {
                    String warningMsg = I18N.getString1("slapw-info-suffix-readwrite", suffixDn);
                    displayVerboseMessage(warningMsg, true, 2);
                }
                // The read-only state of the suffix is not migrated
                return;
            } else {
                propName = getPropNameForAttrType(attrType, 11);
            }
            // Suffix properties are grouped per suffix DN, which is the key later used by
            // setSuffixProperties.
            HashMap suffixDnMap = (HashMap)_setSuffixPropMap.get(suffixDn);
            if (suffixDnMap == null) {
                suffixDnMap = new HashMap();
                _setSuffixPropMap.put(suffixDn, suffixDnMap);
            }
            suffixDnMap.put(propName, attrValue);
            return;
        }
        if ((entryType != null) && _indexConfigAttrMap.containsKey(entryType) &&
            ((HashSet)_indexConfigAttrMap.get(entryType)).contains(attrType)) {
            // The attribute and entry type matched
            if (attrType.equalsIgnoreCase("nsindextype")) {
                if (((String)attrValue).equalsIgnoreCase("pres")) {
                    propName = "pres-enabled";
                } else if (((String)attrValue).equalsIgnoreCase("eq")) {
                    propName = "eq-enabled";
                } else if (((String)attrValue).equalsIgnoreCase("sub")) {
                    propName = "sub-enabled";
                } else if (((String)attrValue).equalsIgnoreCase("approx")) {
                    propName = "approx-enabled";
                }
                // Each index type becomes its own boolean property set to "on", for example "eq"
                // gives eq-enabled=on.
                attrValue = "on";
            } else {
                propName = getPropNameForAttrType(attrType, 13);
            }
            indexedAttr = extractIndexedAttr(entryDn);
            // The index key is the list [suffix DN, attribute]. ArrayList equality compares the
            // elements, so repeated values of one index merge into a single map.
            ArrayList suffixIndexedAttr = new ArrayList(2);
            suffixIndexedAttr.add(0, suffixDn);
            suffixIndexedAttr.add(1, indexedAttr);
            HashMap suffixIndexedAttrMap = (HashMap)_setIndexPropMap.get(suffixIndexedAttr);
            if (suffixIndexedAttrMap == null) {
                suffixIndexedAttrMap = new HashMap();
                _setIndexPropMap.put(suffixIndexedAttr, suffixIndexedAttrMap);
            }
            suffixIndexedAttrMap.put(propName, attrValue);
            return;
        }
        if ((entryType != null) && _encryptedAttrConfigAttrMap.containsKey(entryType) &&
            ((HashSet)_encryptedAttrConfigAttrMap.get(entryType)).contains(attrType)) {
            // The attribute and entry type matched
            propName = getPropNameForAttrType(attrType, 15);
            encryptedAttr = extractEncryptedAttr(entryDn);
            ArrayList suffixEncryptedAttr = new ArrayList(2);
            suffixEncryptedAttr.add(0, suffixDn);
            suffixEncryptedAttr.add(1, encryptedAttr);
            HashMap suffixEncryptedAttrMap = (HashMap)_setEncryptedAttrPropMap.get(suffixEncryptedAttr);
            if (suffixEncryptedAttrMap == null) {
                suffixEncryptedAttrMap = new HashMap();
                _setEncryptedAttrPropMap.put(suffixEncryptedAttr, suffixEncryptedAttrMap);
            }
            suffixEncryptedAttrMap.put(propName, attrValue);
            return;
        }
        if ((entryType != null) && _replAgmtConfigAttrMap.containsKey(entryType) &&
            ((HashSet)_replAgmtConfigAttrMap.get(entryType)).contains(attrType)) {
            // The attribute and entry type matched
            if (attrType.equalsIgnoreCase("nsds5secureprotocol")) {
                propName = "auth-protocol";
            } else {
                propName = getPropNameForAttrType(attrType, 12);
            }
            // Agreement properties are keyed by [suffix DN, host, port], the same values used to
            // create the agreement.
            ArrayList suffixHostPort = new ArrayList(3);
            suffixHostPort.add(0, suffixDn);
            suffixHostPort.add(1, host);
            suffixHostPort.add(2, port);
            HashMap suffixHostPortMap = (HashMap)_setReplAgmtPropMap.get(suffixHostPort);
            if (suffixHostPortMap == null) {
                suffixHostPortMap = new HashMap();
                _setReplAgmtPropMap.put(suffixHostPort, suffixHostPortMap);
            }
            suffixHostPortMap.put(propName, attrValue);
            return;
        }
        if ((entryType != null) && _pluginConfigAttrMap.containsKey(entryType) &&
            ((HashSet)_pluginConfigAttrMap.get(entryType)).contains(attrType)) {
            // The attribute and entry type matched
            if (attrType.equalsIgnoreCase("nsslapd-pluginargX")) {
                propName = "argument";
            } else {
                propName = getPropNameForAttrType(attrType, 14);
            }
            pluginName = extractPluginName(entryDn);
            HashMap pluginNameMap = (HashMap)_setPluginPropMap.get(pluginName);
            if (pluginNameMap == null) {
                pluginNameMap = new HashMap();
                _setPluginPropMap.put(pluginName, pluginNameMap);
            }
            pluginNameMap.put(propName, attrValue);
            return;
        }
    }

    /**
     * Parse the old DSE configuration file to determine the suffixes
     */
    protected void discoverSuffixesInConfigFile(String configFilePath)
        throws Exception {
        LDIF configParser = null;
        LDIFRecord configEntry = null;

        // Create an LDIF class for parsing the configuration file
        String progressMsg = I18N.getString1(
                         "slapw-prog-discover-suffix", configFilePath) + " ..... ";
        displayNonVerboseProgressMessage(progressMsg, true);
        try {
            configParser = new LDIF(configFilePath);
        } catch (Exception e) {
            String errorMsg = I18N.getString1(
                              "slapw-error-cannot-read-ldif-file", configFilePath);
            displayNonVerboseErrorMessage(errorMsg, true, 1);
            throw e;
        }

        try {
            // Build the database name to suffix DN map
            _dbNameSuffixDnMap = new LinkedHashMap();
            _dbNameChainedSuffixDnMap = new HashMap();
            _suffixOrderedMap = new TreeMap(new SlapwUtil());
            _replicatedSuffixSet = new HashSet();

            // Browse the LDIF parser and get all the interesting attributes
            configEntry = (LDIFRecord)configParser.nextRecord();
            while (configEntry != null) {
                // Get the entry DN
                DN entryDN = new DN(configEntry.getDN());

                // Get the entry contents
                LDIFAttributeContent entryContent = (LDIFAttributeContent)configEntry.getContent();

                // Get the entry attributes
                BasicAttributes entryAttrs = entryContent.getAttributes();
                
                // Get the objectclass from entry
                BasicAttribute objectclass = (BasicAttribute)entryAttrs.get("objectclass");
                // Only records whose DN parses are considered; others are silently skipped.
                if (DN.isDN(entryDN.toString())) {
                    // Every backend instance entry must carry nsslapd-suffix and a cn, and ldbm
                    // instances must also carry nsslapd-directory; otherwise this throws.
                    if (objectclass.contains("nsBackendInstance")) {
                        // Get the nsslapd-suffix
                        BasicAttribute suffixDnAttr =
                            (BasicAttribute)entryAttrs.get("nsslapd-suffix");
                        DN suffixDN = new DN((String)suffixDnAttr.get(0));
                        // Suffix DNs are kept in RFC form and lower case, and every later lookup
                        // of these maps uses the same form.
                        String suffixDn = suffixDN.toRFCString().toLowerCase();
                        String[] mapValue = new String[3];
                        mapValue[1] = suffixDn;

                        if (isLdbmInstanceEntry(configEntry.getDN())) {
                            // Get the "cn" attribute, corresponding to database name
                            BasicAttribute dbNameAttr = (BasicAttribute)entryAttrs.get("cn");
                            String dbName = translateAttrBase64Value(dbNameAttr.get(0));
                            mapValue[0] = dbName;

                            // Get the old database path and its file name...
                            BasicAttribute dbDirAttr = (BasicAttribute)entryAttrs.get("nsslapd-directory");
                            File oldDbPath = new File((String)dbDirAttr.get(0));

                            // ...and use it to generate the new database path
                            File newDbDir = getNewDbDir();
                            // Only the last path element of the old database directory is reused,
                            // placed under the database directory of the new instance.
                            File newDbPath = new File(newDbDir, oldDbPath.getName());
                            String dbPath = newDbPath.getAbsolutePath();
                            mapValue[2] = dbPath;
                            
                            // Finally add informations in the maps
                            _dbNameSuffixDnMap.put(dbName.toLowerCase(), mapValue);
                            // _suffixOrderedMap is sorted by the SlapwUtil comparator and is used
                            // to delete existing suffixes before creating them again.
                            _suffixOrderedMap.put(mapValue[1], dbName.toLowerCase());
                        } else if (isChainingDbInstanceEntry(configEntry.getDN())) {
                            // Get the "cn" attribute, corresponding to database name
                            BasicAttribute dbNameAttr = (BasicAttribute)entryAttrs.get("cn");
                            String dbName = translateAttrBase64Value(dbNameAttr.get(0));
                            mapValue[0] = dbName;

                            // Finally add informations in the maps
                            _dbNameChainedSuffixDnMap.put(dbName.toLowerCase(), mapValue);
                        }
                    }
                    // Replica entries are only counted here so that the changelog5 limits can be
                    // shared among them later.
                    if (objectclass.contains("nsDS5Replica")) {
                        // Get the nsds5replicaroot
                        BasicAttribute suffixDnAttr =
                            (BasicAttribute)entryAttrs.get("nsDS5ReplicaRoot");
                        DN suffixDN = new DN((String)suffixDnAttr.get(0));
                        String suffixDn = suffixDN.toRFCString().toLowerCase();
                        _replicatedSuffixSet.add(suffixDn);
                    }
                }

                // Get the next entry
                configEntry = (LDIFRecord)configParser.nextRecord();
            }
            String doneMsg = I18N.getString("slapw-prog-done");
            displayNonVerboseMessage(doneMsg, false, 0);
        } catch (Exception ex) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayNonVerboseMessage(failedMsg, true, 1);

            // Rethrow exception
            throw ex;
        }
    }

    /**
     * Binary values (byte arrays) are decoded as UTF-8, and one leading and one trailing space are
     * removed. String values are returned unchanged.
     */
    private String translateAttrBase64Value(Object attrValue)
            throws UnsupportedEncodingException {
        // Decode binary values as UTF-8 and strip one leading and one trailing space
        String val = null;
        if (attrValue instanceof String) {
            val = (String)attrValue;
        } else {
            val = new String((byte[])attrValue, "UTF-8");
            if (val.startsWith(" ")) {
                val = val.substring(1);
            }
            if (val.endsWith(" ")) {
                val = val.substring(0, val.length()-1);
            }
        }
        
        return val;
    }

    /**
     * Parse the old configuration files (dse.ldif, replication.ldif,
     * netscaperoot.ldif) 
     */
    protected void parseConfigFile(String configFilePath)
        throws Exception {
        LDIF configParser = null;
        LDIFRecord configEntry = null;

        // Create an LDIF class for parsing the configuration file
        String progressMsg = I18N.getString1(
                         "slapw-prog-parse-file", configFilePath) + " ..... ";
        displayNonVerboseProgressMessage(progressMsg, true);
        try {
            configParser = new LDIF(configFilePath);
        } catch (Exception e) {
            String errorMsg = I18N.getString1(
                              "slapw-error-cannot-read-ldif-file", configFilePath);
            displayNonVerboseErrorMessage(errorMsg, true, 1);
            throw e;
        }

        try {
            // Browse the LDIF parser and get all the relevant attributes
            configEntry = (LDIFRecord)configParser.nextRecord();
            while (configEntry != null) {
                // Get the entry contents
                LDIFAttributeContent entryContent = (LDIFAttributeContent)configEntry.getContent();

                // Get the entry DN
                DN entryDN = new DN(configEntry.getDN());

                if (DN.isDN(entryDN.toString())) {
                    // The first matching branch wins. Each subtree test covers the node and its
                    // descendants, so entries that belong to more than one subtree go to the first
                    // one listed.
                    if (entryDN.equals(_rootDseDN)) {
                        migrateRootDse(configEntry);
                    } else if (entryDN.equals(_configNodeDN)) {
                        migrateConfigNode(configEntry);
                    } else if (entryDN.equals(_encryptionNodeDN) ||
                               entryDN.isDescendantOf(_encryptionNodeDN)) {
                        migrateEncryptionEntry(configEntry);
                    } else if (entryDN.equals(_mappingTreeNodeDN) ||
                               entryDN.isDescendantOf(_mappingTreeNodeDN)) {
                        migrateMappingTreeEntry(configEntry);
                    } else if (entryDN.equals(_passwordPolicyDN)) {
                        migratePasswordPolicy(configEntry);
                    } else if (entryDN.equals(_replicationNodeDN) ||
                               entryDN.isDescendantOf(_replicationNodeDN)) {
                        migrateReplicationEntry(configEntry);
                    } else if (entryDN.equals(_changelog5DN)) {
                        migrateChangelog5(configEntry);
                    } else if (entryDN.equals(_ldbmNodeDN) ||
                               entryDN.isDescendantOf(_ldbmNodeDN)) {
                        migrateLdbmEntry(configEntry);
                    } else if (entryDN.equals(_chainingDbNodeDN) ||
                               entryDN.isDescendantOf(_chainingDbNodeDN)) {
                        migrateChainingDbEntry(configEntry);
                    } else if (entryDN.equals(_pluginNodeDN) ||
                               entryDN.isDescendantOf(_pluginNodeDN)) {
                        migratePluginEntry(configEntry);
                    }
                }

                // Get the next entry
                configEntry = (LDIFRecord)configParser.nextRecord();
            }
            String doneMsg = I18N.getString("slapw-prog-done");
            displayNonVerboseMessage(doneMsg, false, 0);
        } catch (Exception ex) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayNonVerboseMessage(failedMsg, true, 1);

            // Rethrow exception
            throw ex;
        }
    }

    /**
     * Normalize the DN for the LDAP objects matching
     * 
     * @param dn DN to be normalized
     */
    private String normalizeDn(String dn) {
        DN entryDN = new DN(dn);
        return entryDN.toString().toLowerCase();
    }

    /**
     * Remove the double quotes around the DN array elements
     * 
     * @param dnArray DN array
     * @return the DN array without surrounding double quotes
     */
    private String[] removeQuotesFromDn(String[] dnArray) {
        String cleanDnArray[] = new String[dnArray.length];
        for (int i = 0; i < dnArray.length ; i++) {
            int lastChar = dnArray[i].length() - 1;
            // Only elements quoted at both ends are unquoted. An empty element makes charAt(0)
            // throw.
            if ((dnArray[i].charAt(0) == '\"') &&
                (dnArray[i].charAt(lastChar) == '\"')) {
                cleanDnArray[i] = dnArray[i].substring(1, lastChar);
            } else {
                cleanDnArray[i] = dnArray[i];
            }
        }

        return cleanDnArray;
    }

    /**
     * Migrates the root DSE attributes.
     *
     * @param rootDse the root DSE entry
     */
    protected void migrateRootDse(LDIFRecord rootDse) throws NamingException {
        String entryDn = normalizeDn(rootDse.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)rootDse.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Browse the attribute of the entry
        for (Enumeration attrs = entryAttrs.getAll() ; attrs.hasMoreElements() ; ) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = attr.get();

            String suffixDn = null;

            if (attr == null) {
                break; // Exit the loop
            }

            addAttrValueToSetPropMap(attrType, attrValue, entryDn, null, null, null);
        }
    }

    /**
     * Migrates a configuration entry from the old DSE file.
     *
     * @param configNode the configuration node entry
     */
    protected void migrateConfigNode(LDIFRecord configNode) throws NamingException {
        String entryDn = normalizeDn(configNode.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)configNode.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Browse the attribute of the entry
        for (Enumeration attrs = entryAttrs.getAll() ; attrs.hasMoreElements() ; ) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = null;

            ArrayList valueList = null; // Use for multivalue

            if (attr == null) {
                break; // Exit the loop
            }

            // nsslapd-security is never migrated. It only records whether the old server had
            // security on, which migrateEncryptionEntry reads later, so cn=config must come before
            // cn=encryption in the file.
            if (attrType.equalsIgnoreCase("nsslapd-security")) {
                attrValue = attr.get();
                // Do not migrate the attribute, but set a flag when it is on
                if (((String)attrValue).equalsIgnoreCase("on")) {
                    _wasOldInstanceSecured = true;
                }
                continue;
            } else if (attrType.equalsIgnoreCase("nsslapd-secureport")) {
                // Do not migrate the attribute
                continue;
            } else if (attrType.equalsIgnoreCase("nsslapd-errorlog-level")) {
                // The error log level is migrated as the info log area
                attrType = new String("nsslapd-infolog-area");
                attrValue = attr.get();
            } else if (attrType.equalsIgnoreCase("nsslapd-referral") ||
                       attrType.equalsIgnoreCase("nsslapd-listenhost") ||
                       attrType.equalsIgnoreCase("nsslapd-secure-listenhost")) {
                // Get the multiple values of the attribute and create an array
                valueList = new ArrayList();
                for (int i = 0 ; i < attr.size() ; i++) {
                    attrValue = attr.get(i);
                    // Add the value to the list
                    valueList.add((String)attrValue);
                }
                String[] valueArray = new String[valueList.size()];
                valueList.toArray(valueArray);
                attrValue = valueArray;
                valueList = null;
            } else {
                attrValue = attr.get();
            }
            addAttrValueToSetPropMap(attrType, attrValue, entryDn, null, null, null);
        }
    }

    /**
     * Migrates an encryption entry from the old DSE file.
     *
     * @param encryptionEntry the encryption entry
     */
    protected void migrateEncryptionEntry(LDIFRecord encryptionEntry) throws NamingException {
        String entryDn = normalizeDn(encryptionEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)encryptionEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Browse the attribute of the entry
        for (Enumeration attrs = entryAttrs.getAll() ; attrs.hasMoreElements() ; ) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = attr.get();

            if (attr == null) {
                break; // Exit the loop
            }
            if (attrType.equalsIgnoreCase("nssslpersonalityssl")) {
                // If security was off on the old server, the secure port is forced to 0 so the new
                // instance does not enable security.
                if (!_wasOldInstanceSecured) {
                    // Add secure-port=0 to cn=config to be sure that security
                    // is not enabled in new instance.
                    String value = new String("0");
                    addAttrValueToSetPropMap("nsslapd-secureport", value, CONFIG_NODE, null, null, null);
                }
                // Until that migration step is marked done, the certificate and token names are
                // not migrated. A command the user can run later is printed instead.
                if (!_migrationStatus.isMigrationDone(8)) {
                    String port = getNewInstancePort();
                    String warningMsg = I18N.getString("slapw-info-config-security-not-migrated-yet");
                    displayNonVerboseMessage(warningMsg, true, 2);
                    warningMsg = I18N.getString1("slapw-info-config-server-cert", (String)attrValue);
                    displayNonVerboseMessage(warningMsg, true, 2);
                    String command = "dsconf set-server-prop" +
                                     " -p " + port +
                                     " ssl-rsa-cert-name" +
                                     ":\"" + (String)attrValue + "\"";
                    String infoMsg = I18N.getString1(
                                     "slapw-info-suggest-command", command);
                    displayNonVerboseMessage(infoMsg, false, 0);
                    continue;
                }
            } else if (attrType.equalsIgnoreCase("nsssltoken")) {
                if (!_migrationStatus.isMigrationDone(8)) {
                    String port = getNewInstancePort();
                    String warningMsg = I18N.getString("slapw-info-config-security-not-migrated-yet");
                    displayNonVerboseMessage(warningMsg, true, 2);
                    warningMsg = I18N.getString1("slapw-info-config-ssl-token", (String)attrValue);
                    displayNonVerboseMessage(warningMsg, true, 2);
                    String command = "dsconf set-server-prop" +
                                     " -p " + port +
                                     " ssl-rsa-security-device" +
                                     ":\"" + (String)attrValue + "\"";
                    String infoMsg = I18N.getString1(
                                     "slapw-info-suggest-command", command);
                    displayNonVerboseMessage(infoMsg, false, 0);
                    continue;
                }
            } else if (attrType.equalsIgnoreCase("nsssl3ciphers")) {
                // The cipher list is translated and filtered against the ciphers the new server
                // reports. performSubCmd fills that set before parsing.
                attrValue = convertCipherSuiteStrings((String)attrValue);
            }

            if (attrType.equalsIgnoreCase("nsslapd-readonly")) {
                // Not migrated, only warn when read-only was on
                if (((String)attrValue).equalsIgnoreCase("on")) {
                    String warningMsg = I18N.getString("slapw-info-config-readwrite");
                    displayNonVerboseMessage(warningMsg, true, 2);
                }
            } else {
                addAttrValueToSetPropMap(attrType, attrValue, entryDn, null, null, null);
            }
        }
    }

    /**
     * Migrates a mapping tree entry from the old DSE file.
     *
     * @param mappingTreeEntry the mapping tree entry
     */
    protected void migrateMappingTreeEntry(LDIFRecord mappingTreeEntry)
            throws Exception {
        String entryDn = normalizeDn(mappingTreeEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)mappingTreeEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get the objectclass from entry
        BasicAttribute objectclass = (BasicAttribute)entryAttrs.get("objectclass");

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();

        String suffixDn = null;
        String host = null;
        String port = null;
        boolean isReplicaEntry = false;
        boolean isReplicaMaster = false;

        // Process backend entry
        if (objectclass.contains("nsMappingTree")) {
            String dbName = null;
            // Read the attribute with backend info
            BasicAttribute nsslapdBackend = (BasicAttribute)entryAttrs.get("nsslapd-backend");
            if (nsslapdBackend != null) {
                if (nsslapdBackend.size() > 1) {
                    String distributedSuffixDn = null;
                    String[] mapValue = null;
                    // Distributed backends entry - get database name
                    for (Enumeration backends = nsslapdBackend.getAll() ;
                         backends.hasMoreElements() ; ) {
                        dbName = ((String)backends.nextElement()).toLowerCase();
                        // Every database behind a distributed suffix is removed from the suffix
                        // maps, so none of them is created as a normal suffix. Only the mapValue
                        // of the last backend listed is kept to record the suffix DN.
                        mapValue = (String[])_dbNameSuffixDnMap.remove(dbName);
                    }
                    if (mapValue != null) {
                        // Record the distributed suffix
                        distributedSuffixDn = mapValue[1];
                        _suffixOrderedMap.remove(distributedSuffixDn);
                        _distributedSuffixDnSet.add(distributedSuffixDn);
                    }
                    // A distributed mapping tree entry is only written to the distribution file,
                    // and its attributes are not migrated.
                    dumpLdifEntry(_distributionFileOutput, mappingTreeEntry, true);
                    return;
                } else {
                    // Single backend entry
                    dbName = ((String)nsslapdBackend.get()).toLowerCase();
                    // When netscaperoot is not migrated in this run, its mapping tree entry is set
                    // aside in the netscaperoot file so a later run can parse it.
                    if (dbName.equalsIgnoreCase("netscaperoot") &&
                        !isNetscapeRootMigrationRequired()) {
                        dumpLdifEntry(_netscaperootFileOutput, mappingTreeEntry, true);
                        return;
                    }
                    // Chained suffixes are never migrated; their entries are set aside in the
                    // chaining file.
                    if (_dbNameChainedSuffixDnMap.containsKey(dbName)) {
                        dumpLdifEntry(_chainingFileOutput, mappingTreeEntry, true);
                        return;
                    }
                    String[] mapValue = (String[])_dbNameSuffixDnMap.get(dbName);
                    if (mapValue != null) {
                        suffixDn = mapValue[1];
                    }
                }
            } else {
                // Create a new suffix entry if needed if there is no nsslapd-backend
                // attribute value
                BasicAttribute suffixDnAttr = (BasicAttribute)entryAttrs.get("cn");
                String suffixDnValue = translateAttrBase64Value(suffixDnAttr.get(0));
                // The suffix DN can be stored quoted in the cn of a mapping tree entry, so one
                // leading and one trailing double quote are stripped.
                if (suffixDnValue.startsWith("\"")) {
                    suffixDnValue = suffixDnValue.substring(1);
                }
                if (suffixDnValue.endsWith("\"")) {
                    suffixDnValue = suffixDnValue.substring(0, suffixDnValue.length()-1);
                }
                DN suffixDN = new DN(suffixDnValue);
                suffixDn = suffixDN.toRFCString().toLowerCase();
                // A mapping tree entry with no backend gets a generated database name only when
                // the suffix is not already known. Its path is left null so the new server uses
                // its default location.
                if (!_suffixOrderedMap.containsKey(suffixDn)) {
                    // Add the new suffix/database info in database name order List
                    String[] mapValue = new String[3];
                    mapValue[1] = suffixDn;
                    dbName = generateDbNameFromSuffixDN(suffixDnValue,
                                                        _dbNameSuffixDnMap.keySet());
                    mapValue[0] = dbName;
                    mapValue[2] = null; // Use the default directory path
                    _dbNameSuffixDnMap.put(dbName.toLowerCase(), mapValue);
                    _suffixOrderedMap.put(suffixDn, dbName.toLowerCase());
                }
            }
        } else if (objectclass.contains("nsDS5Replica")) {
            // Get the nsds5replicaroot
            isReplicaEntry = true;
            BasicAttribute nsds5replicaRoot =
                (BasicAttribute)entryAttrs.get("nsds5replicaroot");
            DN suffixDN = new DN((String)nsds5replicaRoot.get(0));
            suffixDn = suffixDN.toRFCString().toLowerCase();
            // Replica and agreement entries of a distributed suffix follow the suffix into the
            // distribution file. This relies on the backend entry having been processed earlier in
            // the same file.
            if (_distributedSuffixDnSet.contains(suffixDn)) {
                dumpLdifEntry(_distributionFileOutput, mappingTreeEntry, true);
                return;
            }
            if (!isReplicationMigrationRequired()) {
                dumpLdifEntry(_replicationFileOutput, mappingTreeEntry, true);
                return;
            }
            // Get needed attributes to determine the replication role
            BasicAttribute nsds5replicatype =
                (BasicAttribute)entryAttrs.get("nsds5replicatype");
            BasicAttribute nsds5replicaid =
                (BasicAttribute)entryAttrs.get("nsds5replicaid");
            BasicAttribute nsds5flags =
                (BasicAttribute)entryAttrs.get("nsds5flags");
            String replicaType = (String)nsds5replicatype.get(0);
            String replicaId = (String)nsds5replicaid.get(0);
            String replicaFlags = (String)nsds5flags.get(0);

            // Compute the replication role: master, hub or consumer
            String replicaRole = determineReplicaRole(replicaType, replicaId, replicaFlags);
            if (replicaRole.equals("master")) {
                isReplicaMaster = true;
            }

            // Add the repl-role property to suffix property
            addAttrValueToSetPropMap("nsds5replicarole", replicaRole, entryDn, suffixDn, host, port);
        } else if (objectclass.contains("nsDS5ReplicationAgreement")) {
            // Get the nsds5replicaroot
            BasicAttribute nsds5replicaRoot =
                (BasicAttribute)entryAttrs.get("nsds5replicaroot");
            DN suffixDN = new DN((String)nsds5replicaRoot.get(0));
            suffixDn = suffixDN.toRFCString().toLowerCase();
            if (_distributedSuffixDnSet.contains(suffixDn)) {
                dumpLdifEntry(_distributionFileOutput, mappingTreeEntry, true);
                return;
            }
            if (!isReplicationMigrationRequired()) {
                dumpLdifEntry(_replicationFileOutput, mappingTreeEntry, true);
                return;
            }
            // Get the nsds5replicahost
            BasicAttribute nsds5replicaHost =
                (BasicAttribute)entryAttrs.get("nsds5replicahost");
            // Get the nsds5replicaport
            BasicAttribute nsds5replicaPort =
                (BasicAttribute)entryAttrs.get("nsds5replicaport");

            host = (String)nsds5replicaHost.get(0);
            port = (String)nsds5replicaPort.get(0);

            // Get needed attributes to determine the nsds5secureprotocol
            BasicAttribute nsds5replicabindmethod =
                (BasicAttribute)entryAttrs.get("nsds5replicabindmethod");
            BasicAttribute nsds5replicatransportinfo =
                (BasicAttribute)entryAttrs.get("nsds5replicatransportinfo");

            String bindMethod = null;
            String transportInfo = null;

            if (nsds5replicabindmethod != null) {
                bindMethod = (String)nsds5replicabindmethod.get(0);
            }
            if (nsds5replicatransportinfo != null) {
                transportInfo = (String)nsds5replicatransportinfo.get(0);
            }

            // Compute the nsds5secureprotocol value: clear, ssl-simple, ssl-client
            String secureProtocol = determineSecureProtocol(bindMethod, transportInfo);

            // Add the nsds5secureprotocol property to the agreement
            addAttrValueToSetPropMap("nsds5secureprotocol", secureProtocol, entryDn, suffixDn, host, port);
        } else {
            return;
        }

        // The netscaperoot check comes after the suffix DN is known, so replica and agreement
        // entries of that suffix are also set aside.
        if ((suffixDn != null) && suffixDn.equalsIgnoreCase("o=netscaperoot") &&
            !isNetscapeRootMigrationRequired()) {
            dumpLdifEntry(_netscaperootFileOutput, mappingTreeEntry, true);
            return;
        }

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = null;

            ArrayList valueList = null; // Use for multivalue

            if (attr == null) {
                break; // Exit the loop
            } else if (attrType.equalsIgnoreCase("nsds5replicabindmethod") ||
                       attrType.equalsIgnoreCase("nsds5replicatransportinfo") ||
                       (attrType.equalsIgnoreCase("nsds5replicaid") && !isReplicaMaster)) {
                continue; // Do not migrate this attribute
            } else if (attrType.equalsIgnoreCase("nsds5replicacredentials")) {
                String hostPort = host + ":" + port;
                String infoMsg = I18N.getString("slapw-info-config-replagmt-credentials");
                displayNonVerboseMessage(infoMsg, true, 2);
                infoMsg = I18N.getString("slapw-info-config-credentials-suggest");
                displayNonVerboseMessage(infoMsg, true, 2);
                String command = "dsconf set-repl-agmt-prop" +
                                 " -p " + getNewInstancePort() +
                                 " " + suffixDn + " " + hostPort +
                                 " auth-pwd-file:FILE";
                infoMsg = I18N.getString1("slapw-info-suggest-command", command);
                displayNonVerboseMessage(infoMsg, false, 0);
                continue;
            } else if ((attrType.equalsIgnoreCase("nsds5replicabinddn") && isReplicaEntry) ||
                       attrType.equalsIgnoreCase("nsslapd-referral")) {
                // Write out the referrals as a multivalued attribute.
                // Get the multiple values of the attribute and create an array
                valueList = new ArrayList();
                for (int i = 0 ; i < attr.size() ; i++) {
                    attrValue = attr.get(i);
                    // Add the value to the list
                    valueList.add((String)attrValue);
                    if (isReplicaEntry) {
                        DN replicaBindDN = new DN((String)attrValue);
                        // A replica bind DN under cn=config other than the default replication
                        // manager is not recreated, so a warning is printed for it.
                        if (replicaBindDN.isDescendantOf(_configNodeDN) &&
                            !replicaBindDN.equals(_replicationManagerDN)) {
                            String infoMsg = I18N.getString1(
                                    "slapw-info-config-replmgr-not-migrated", (String)attrValue);
                            displayNonVerboseMessage(infoMsg, true, 2);
                            infoMsg = I18N.getString("slapw-info-config-replmgr-suggest");
                            displayNonVerboseMessage(infoMsg, true, 2);
                        }
                    }
                }
                String[] valueArray = new String[valueList.size()];
                valueList.toArray(valueArray);
                attrValue = valueArray;
                valueList = null;
            } else {
                attrValue = attr.get();
            }

            if (attrType.equalsIgnoreCase("nsslapd-parent-suffix")) { 
                // Normalize the parent suffix DN through its JNDI name
                DN parentDn = new DN((String)attrValue);
                // Only the first component of the JNDI name of the parent suffix is kept as the
                // migrated value.
                Name name = DN.getJNDIName(parentDn.toString());
                if (name != null && name.size() > 0) {
                    attrValue = name.get(0);
                }
            }

            // These attributes are sent as arrays of all their values, for example a schedule
            // value such as "0000-2358 0-6".
            if (attrType.equalsIgnoreCase("nsds5replicaupdateschedule") ||
                attrType.equalsIgnoreCase("dsreplfractionalinclude") ||
                attrType.equalsIgnoreCase("dsreplfractionalexclude")) {
                // Get the multiple values of the attribute and create an array:
                //  "0000-2358 0-6"
                valueList = new ArrayList();
                for (int i = 0 ; i < attr.size() ; i++) {
                    String schedule = (String)attr.get(i);
                    valueList.add(schedule);
                }
                String[] valueArray = new String[valueList.size()];
                valueList.toArray(valueArray);
                attrValue = valueArray;
                valueList = null;
            }

            // Add the attribute to the property maps
            addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, host, port);
        }
    }

    /**
     * Migrates the password policy entry from the old DSE file.
     *
     * @param passwordPolicyEntry the password policy entry
     */
    protected void migratePasswordPolicy(LDIFRecord passwordPolicyEntry)
            throws NamingException {
        String entryDn = normalizeDn(passwordPolicyEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)passwordPolicyEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();

        // When passwordexp is on, pwdmaxage is set to 0 and passwordmaxage
        // is not migrated
        BasicAttribute passwordexp = (BasicAttribute)entryAttrs.get("passwordexp");
        // passwordexp "on" forces pwdmaxage to 0 and suppresses the old passwordmaxage in the loop
        // below, so the forced value is not overwritten.
        boolean isPasswordExpOn = false;
        if (passwordexp != null) {
            Object attrValue = passwordexp.get(0);
            String value = (String)attrValue;
            if (value.equalsIgnoreCase("on")) {
                addAttrValueToSetPropMap("pwdmaxage", "0", entryDn, null, null, null);
                isPasswordExpOn = true;
            }
        }

        // When passwordunlock is off, pwdlockoutduration is set to 0 and
        // passwordlockoutduration is not migrated
        BasicAttribute passwordunlock = (BasicAttribute)entryAttrs.get("passwordunlock");
        // passwordunlock "off" forces pwdlockoutduration to 0 in the same way, and the old
        // passwordlockoutduration is then skipped.
        boolean isPasswordUnlockOff = false;
        if (passwordunlock != null) {
            Object attrValue = passwordunlock.get(0);
            String value = (String)attrValue;
            if (value.equalsIgnoreCase("off")) {
                addAttrValueToSetPropMap("pwdlockoutduration", "0", entryDn, null, null, null);
                isPasswordUnlockOff = true;
            }
        }

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID().toLowerCase();
            Object attrValue = attr.get();

            if (attr == null) {
                break; // Exit the loop
            }

            if (attrType.equalsIgnoreCase("passwordisglobalpolicy")) {
                // Migrated as nsslapd-passwordisglobalpolicy of the cn=config entry
                attrType = new String("nsslapd-passwordisglobalpolicy");
                // The global policy flag moves to the cn=config entry, so it is dispatched to the
                // server property map, not the password policy map.
                addAttrValueToSetPropMap(attrType, attrValue,
                                         CONFIG_NODE, null, null, null);
            } else if (!attrType.equalsIgnoreCase("passwordexp") &&
                       !attrType.equalsIgnoreCase("passwordunlock") &&
                       !(attrType.equalsIgnoreCase("passwordmaxage") && isPasswordExpOn) &&
                       !(attrType.equalsIgnoreCase("passwordlockoutduration") && isPasswordUnlockOff)) {
                if (attrType.equalsIgnoreCase("passwordchecksyntax")) {
                    // Migrated value: off -> 0, on -> 2
                    attrType = new String("pwdcheckquality");
                    String value = (String)attrValue;
                    if (value.equalsIgnoreCase("off")) {
                        attrValue = "0";
                    } else if (value.equalsIgnoreCase("on")) {
                        attrValue = "2";
                    }
                } else if (attrType.equalsIgnoreCase("passwordwarning")) {
                    attrType = new String("pwdexpirewarning");
                } else if (attrType.equalsIgnoreCase("passwordchange")) {
                    attrType = new String("pwdallowuserchange");
                } else if (attrType.equalsIgnoreCase("passwordresetfailurecount")) {
                    attrType = new String("pwdfailurecountinterval");
                } else if (attrType.equalsIgnoreCase("passwordminage") ||
                           attrType.equalsIgnoreCase("passwordmaxage") ||
                           attrType.equalsIgnoreCase("passwordinhistory") ||
                           attrType.equalsIgnoreCase("passwordminlength") ||
                           attrType.equalsIgnoreCase("passwordmustchange") ||
                           attrType.equalsIgnoreCase("passwordlockout") ||
                           attrType.equalsIgnoreCase("passwordlockoutduration") ||
                           attrType.equalsIgnoreCase("passwordmaxfailure")) {
                    // Set the attrType to migrated attr name
                    attrType = new String(attrType.replaceFirst("password", "pwd"));
                }
                // These three properties take boolean values, so on and off become true and false.
                // Other values pass unchanged.
                if (attrType.equalsIgnoreCase("pwdallowuserchange") ||
                    attrType.equalsIgnoreCase("pwdmustchange") ||
                    attrType.equalsIgnoreCase("pwdlockout")) {
                    // Migrate to boolean values instead of old on/off ones
                    String value = (String)attrValue;
                    if (value.equalsIgnoreCase("on")) {
                        attrValue = "true";
                    } else if (value.equalsIgnoreCase("off")) {
                        attrValue = "false";
                    }
                }
                addAttrValueToSetPropMap(attrType, attrValue, entryDn, null, null, null);
            }
        }
    }

    /**
     * Migrates a replication entry from the old DSE file.
     *
     * @param replicationEntry the replication entry
     */
    protected void migrateReplicationEntry(LDIFRecord replicationEntry)
            throws Exception {
        if (!isReplicationMigrationRequired()) {
            dumpLdifEntry(_replicationFileOutput, replicationEntry, true);
            return;
        }
        String entryDn = normalizeDn(replicationEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)replicationEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();

        String suffixDn = null;

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = attr.get();

            if (attr == null) {
                break; // Exit the loop
            } else if (attrType.equalsIgnoreCase("userpassword") &&
                       entryDn.equalsIgnoreCase(REPLICATION_MANAGER_CONFIG)) {
                // The replication manager password is not migrated, an empty value is set
                String infoMsg = I18N.getString("slapw-info-config-replmgr-credentials");
                displayNonVerboseMessage(infoMsg, true, 2);
                infoMsg = I18N.getString("slapw-info-config-credentials-suggest");
                displayNonVerboseMessage(infoMsg, true, 2);
                String command = "dsconf set-server-prop" +
                                 " -p " + getNewInstancePort() +
                                 " def-repl-manager-pwd-file" +
                                 ":FILE";
                infoMsg = I18N.getString1("slapw-info-suggest-command", command);
                displayNonVerboseMessage(infoMsg, false, 0);
                // The replication manager password is replaced by an empty value, and the user is
                // told how to set it on the new instance.
                attrValue = "";
            }

            // Add the attribute to the property maps
            addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
        }
    }

    /**
     * Migrates a changelog5 entry from the old DSE file.
     *
     * @param changelog5Entry the changelog5 entry
     */
    protected void migrateChangelog5(LDIFRecord changelog5Entry) throws Exception {
        if (!isReplicationMigrationRequired()) {
            dumpLdifEntry(_replicationFileOutput, changelog5Entry, true);
            return;
        }
        String entryDn = normalizeDn(changelog5Entry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)changelog5Entry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();
        String suffixDn = null;
        // The count of replicated suffixes comes from discoverSuffixesInConfigFile.
        int suffixTotal = _replicatedSuffixSet.size();

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = attr.get();

            if (attr == null) {
                break; // Exit the loop
            } else if (attrType.equalsIgnoreCase("nsslapd-changelogmaxage")) {
                // Find out the attribute name in the mapping
                // Real migration will occurs when processing replica entries
                attrType = new String("dschangelogmaxage");
            } else if (attrType.equalsIgnoreCase("nsslapd-changelogmaxentries")) {
                // Find out the attribute name in the mapping
                // Real migration will occurs when processing replica entries
                attrType = new String("dschangelogmaxentries");
                // With no replicated suffix there is nothing to share the limit with, and skipping
                // here also keeps the division above from dividing by zero.
                if (suffixTotal == 0) {
                    continue; // No replicated suffix to share the limit
                }
                // The limit is shared between the replicated suffixes
                int value = Integer.parseInt((String)attrValue) / suffixTotal;
                // Integer division shares the old global limit across the replicated suffixes. For
                // example, 1000 entries over 3 suffixes gives 333 each, and the remainder is
                // dropped.
                attrValue = String.valueOf(value);
            } else {
                continue; // Process next attribute
            }
            // Apply the change to each replicated suffix
            Iterator suffixIterator = _replicatedSuffixSet.iterator();
            while (suffixIterator.hasNext()) {
                suffixDn = (String)suffixIterator.next();
                // Add the attribute to the property maps
                addAttrValueToSetPropMap(attrType, attrValue, REPLICA_CONFIG, suffixDn, null, null);
            }
        }
    }

    /**
     * Migrates the ldbm database config entries from the old DSE file.
     *
     * @param ldbmEntry an entry under the ldbm database branch
     */
    protected void migrateLdbmEntry(LDIFRecord ldbmEntry) throws Exception {
        String entryDn = normalizeDn(ldbmEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)ldbmEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get the objectclass from entry
        BasicAttribute objectclass = (BasicAttribute)entryAttrs.get("objectclass");

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();

        // Get the database name - Get the nsslapd-suffix
        String suffixDn = null;

        if (objectclass.contains("nsIndex")) {
            // Check if it is a default index
            BasicAttribute nssystemIndex =
                (BasicAttribute)entryAttrs.get("nssystemindex");
            
            // Do not migrate the default index (nssystemindex attr true)
            if (((String)nssystemIndex.get(0)).equalsIgnoreCase("true")) {
                return;
            }
        }
        if (objectclass.contains("nsBackendInstance")) {
            // Get the nsslapd-suffix
            BasicAttribute nsslapdSuffix =
                (BasicAttribute)entryAttrs.get("nsslapd-suffix");
            DN suffixDN = new DN((String)nsslapdSuffix.get(0));
            suffixDn = suffixDN.toRFCString().toLowerCase();

            // Backend instances of distributed suffixes are set aside, matching how their mapping
            // tree entries were handled.
            if (_distributedSuffixDnSet.contains(suffixDn)) {
                dumpLdifEntry(_distributionFileOutput, ldbmEntry, true);
                return;
            }
        } else {
            DN entryDN = new DN(entryDn);
            // Entries below a backend instance take their suffix from the database name in their
            // DN. The branch node and the global config and monitor subtrees belong to no suffix.
            if (!entryDN.equals(_ldbmNodeDN) &&
                !entryDN.equals(_ldbmGlobalConfigDN) &&
                !entryDN.isDescendantOf(_ldbmGlobalConfigDN) &&
                !entryDN.equals(_ldbmGlobalMonitorDN) &&
                !entryDN.isDescendantOf(_ldbmGlobalMonitorDN)) {
                String dbName = extractDbName(entryDn);
                String[] mapValue = (String[])_dbNameSuffixDnMap.get(dbName);
                // An unknown database name here means the database was removed from the map as
                // part of a distributed suffix, so the entry goes to the distribution file.
                if (mapValue == null) {
                    dumpLdifEntry(_distributionFileOutput, ldbmEntry, true);
                    return;
                } else {
                    suffixDn = mapValue[1];
                }
            }
        }

        if ((suffixDn != null) && suffixDn.equalsIgnoreCase("o=netscaperoot") &&
            !isNetscapeRootMigrationRequired()) {
            dumpLdifEntry(_netscaperootFileOutput, ldbmEntry, true);
            return;
        }

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = null;

            if (attr == null) {
                break; // Exit the loop
            }

            // Each index type value is dispatched on its own, because each one turns on a separate
            // *-enabled property.
            if (attrType.equalsIgnoreCase("nsindextype")) {
                // nsindextype is a multi-value attribute
                for (int i = 0 ; i < attr.size() ; i++) {
                    attrValue = attr.get(i);
                    // Add the attribute to the property maps
                    addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
                }
            } else {
                attrValue = attr.get();
                // Add the attribute to the property maps
                addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
            }
        }
    }

    /**
     * Writes the chaining database config entries from the old DSE file
     * into the chaining file, they are not migrated.
     *
     * @param chainingDbEntry an entry under the chaining database branch
     */
    protected void migrateChainingDbEntry(LDIFRecord chainingDbEntry)
            throws Exception {
        dumpLdifEntry(_chainingFileOutput, chainingDbEntry, true);
    }

    /**
     * Migrates the plugin entries from the old DSE file.
     *
     * @param pluginEntry an entry under the plugins branch
     */
    protected void migratePluginEntry(LDIFRecord pluginEntry) throws Exception {
        String entryDn = normalizeDn(pluginEntry.getDN());
        // Get the entry contents
        LDIFAttributeContent entryContent = (LDIFAttributeContent)pluginEntry.getContent();

        // Get the entry attributes
        BasicAttributes entryAttrs = entryContent.getAttributes();

        // Get all the attributes from the entry
        Enumeration attrs = entryAttrs.getAll();

        String suffixDn = null;
        HashMap argMap = new HashMap();
        ArrayList argList = new ArrayList();
        int argTotal = 0;
        boolean migrateArgs = false;
        boolean migrateState = false;
        boolean lastWasArg = false;
        boolean isRefIntegrity = false;
        boolean isRetroChangelog = false;
        DN entryDN = new DN(entryDn);
        BasicAttribute objectclass = (BasicAttribute)entryAttrs.get("objectclass");

        // Entries without the nsSlapdPlugin object class, such as container entries, are ignored.
        if (!objectclass.contains("nsSlapdPlugin")) {
            return;
        }

        // Only migrate the plugin entries required
        if (entryDN.equals(_7bitCheckDN)) {
            // Migrate enable state and arguments
            migrateState = true;
            migrateArgs = true;
        } else if (entryDN.equals(_cosDN)) {
            // Migrate arguments only
            migrateArgs = true;
        } else if (entryDN.equals(_dsmlDN)) {
            // Migrate enable state
            migrateState = true;
        } else if (entryDN.equals(_ptaDN)) {
            // Migrate enable state and arguments
            migrateState = true;
            migrateArgs = true;
        } else if (entryDN.equals(_pswsyncDN)) {
            // Migrate enable state
            migrateState = true;
        } else if (entryDN.equals(_refIntegrityDN)) {
            // Migrate enable state and arguments, except arguments 1 and 2
            migrateState = true;
            migrateArgs = true;
            isRefIntegrity = true;
        } else if (entryDN.equals(_retroChangelogDN)) {
            // Migrate enable state and the supported arguments
            migrateState = true;
            migrateArgs = true;
            isRetroChangelog = true;
        } else if (entryDN.equals(_uidUniquenessDN)) {
            // Migrate enable state and arguments
            migrateState = true;
            migrateArgs = true;
        } else {
            // Other plugins are not migrated - user plugins are written
            // into a separate file
            String pluginName = extractPluginName(entryDn);
            // If no signature - write it in userplugins file
            BasicAttribute signature =
                (BasicAttribute)entryAttrs.get("ds-pluginsignature");
            // A plugin without ds-pluginsignature is treated as a user plugin and saved to the
            // user plugins file. A signed plugin that is not listed above is only reported.
            if (signature == null) {
                String warningMsg = I18N.getString1("slapw-info-user-plugin-not-migrated", pluginName);
                displayVerboseMessage(warningMsg, true, 2);
                dumpLdifEntry(_userpluginsFileOutput, pluginEntry, true);
            } else {
                String warningMsg = I18N.getString1("slapw-info-system-plugin-not-migrated", pluginName);
                displayVerboseMessage(warningMsg, true, 2);
            }
            return;
        }

        // Browse the attribute of the entry
        while (attrs.hasMoreElements()) {
            // Get the next attribute
            BasicAttribute attr = (BasicAttribute)attrs.nextElement();
            // Get the attribute name and value
            String attrType = attr.getID();
            Object attrValue = attr.get();

            // A null attribute, type or value ends the whole plugin entry, not just the current
            // attribute, so arguments collected so far are also dropped.
            if (attr == null) {
                return;
            } else if (attrType == null) {
                return;
            } else if (attrValue == null) {
                return;
            } else if (attrType.equalsIgnoreCase("nsslapd-pluginenabled") &&
                       !migrateState) {
                continue; // Do not migrate enable state for this plugin
            } else if (attrType.toLowerCase().startsWith("nsslapd-pluginarg") &&
                       migrateArgs) {
                String pluginarg = "nsslapd-pluginarg";
                // The text after "nsslapd-pluginarg" must be a decimal index. Integer.parseInt
                // throws NumberFormatException for any other suffix, and that aborts the whole
                // parse.
                String argNumber = attrType.substring(pluginarg.length());
                int argIndex = Integer.parseInt(argNumber);
                if (isRefIntegrity) {
                    if (argIndex == 0) {
                        addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
                        continue;
                    } else if ((argIndex == 1) || (argIndex == 2)) {
                        // The arguments 1 and 2 are not migrated
                        continue;
                    } else {
                        // Change the argument index
                        argIndex -= 3;
                    }
                }
                if (isRetroChangelog) {
                    // Just process arguments we support
                    if (((String)attrValue).equalsIgnoreCase("-ignore_attributes")) {
                        // For the retro changelog plugin, "-ignore_attributes" is a flag, and its
                        // comma separated value list sits in the next numbered argument.
                        String attrsToIgnorePluginArg = "nsslapd-pluginarg" + String.valueOf(argIndex + 1);
                        BasicAttribute pluginArg =
                                (BasicAttribute)entryAttrs.get(attrsToIgnorePluginArg);
                        Object attrsToIgnore = pluginArg.get();
                        attrType = "nsslapd-pluginargignoreattrs";
                        attrValue = ((String)attrsToIgnore).split(",");
                    } else if (((String)attrValue).toLowerCase().startsWith("suffixes=")) {
                        attrType = "nsslapd-pluginargsuffixes";
                        // 9 is the length of "suffixes=", so only the DN list is kept. It is split
                        // on the commas outside quotes, and each DN is stripped of its quotes.
                        String suffixes = ((String)attrValue).substring(9);
                        String suffixDns[] = removeQuotesFromDn(suffixes.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"));
                        attrValue = suffixDns;
                    } else if (((String)attrValue).toLowerCase().startsWith("deletedentryattributes=")) {
                        attrType = "nsslapd-pluginargdeletedattrs";
                        // 23 is the length of "deletedentryattributes=".
                        String deletedAttrs = ((String)attrValue).substring(23);
                        attrValue = deletedAttrs.split(",");
                    } else {
                        // Do not care about other retro changelog plugin args
                        continue;
                    }
                    addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
                } else {
                    argMap.put(new Integer(argIndex), attrValue);
                    argTotal++;
                }
            } else {
                // Add the attribute to the property maps
                addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
            }
        }
        // All collected plugin arguments are sent as one multivalued nsslapd-pluginargX value,
        // which addAttrValueToSetPropMap maps to the "argument" property.
        if ((argMap != null) && !argMap.isEmpty()) {
            // Create the following map entry: attrType, [list of nsslapd-pluginargXX attrValue]
            for (int i = 0 ; i < argTotal ; i++) {
                argList.add(argMap.get(new Integer(i)));
            }
            String[] attrValue = new String[argList.size()];
            argList.toArray(attrValue);
            String attrType = "nsslapd-pluginargX";
            // Set the plugin argument property directly
            addAttrValueToSetPropMap(attrType, attrValue, entryDn, suffixDn, null, null);
        }
        argMap = null;
        argList = null;
    }

    private static HashSet _supportedCiphers = null;
    private static HashMap _cipherStringConversionTable;

    private void createCipherStringConversionTable() {
        // Initialize the cipher suite string conversion table 
        _cipherStringConversionTable = new HashMap();
        _cipherStringConversionTable.put("rc4", "SSL_EN_RC4_128_WITH_MD5");
        _cipherStringConversionTable.put("rc4export",
                                         "SSL_EN_RC4_128_EXPORT40_WITH_MD5");
        _cipherStringConversionTable.put("rc2",
                                         "SSL_EN_RC2_128_CBC_WITH_MD5");
        _cipherStringConversionTable.put("rc2export",
                                         "SSL_EN_RC2_128_CBC_EXPORT40_WITH_MD5");
        _cipherStringConversionTable.put("idea",
                                         "SSL_EN_IDEA_128_CBC_WITH_MD5");
        _cipherStringConversionTable.put("des",
                                         "SSL_EN_DES_64_CBC_WITH_MD5");
        _cipherStringConversionTable.put("desede3",
                                         "SSL_EN_DES_192_EDE3_CBC_WITH_MD5");
        _cipherStringConversionTable.put("rsa_rc4_128_md5",
                                         "SSL_RSA_WITH_RC4_128_MD5");
        _cipherStringConversionTable.put("rsa_3des_sha",
                                         "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        _cipherStringConversionTable.put("rsa_des_sha",
                                         "SSL_RSA_WITH_DES_CBC_SHA");
        _cipherStringConversionTable.put("rsa_fips_3des_sha",
                                         "SSL_RSA_FIPS_WITH_3DES_EDE_CBC_SHA");
        _cipherStringConversionTable.put("rsa_fips_des_sha",
                                         "SSL_RSA_FIPS_WITH_DES_CBC_SHA");
        _cipherStringConversionTable.put("rsa_rc4_40_md5",
                                         "SSL_RSA_EXPORT_WITH_RC4_40_MD5");
        _cipherStringConversionTable.put("rsa_rc2_40_md5",
                                         "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5");
        _cipherStringConversionTable.put("rsa_null_md5",
                                         "SSL_RSA_WITH_NULL_MD5");
        _cipherStringConversionTable.put("tls_rsa_export1024_with_rc4_56_sha",
                                         "TLS_RSA_EXPORT1024_WITH_RC4_56_SHA");
        _cipherStringConversionTable.put("tls_rsa_export1024_with_des_cbc_sha",
                                         "TLS_RSA_EXPORT1024_WITH_DES_CBC_SHA");
        _cipherStringConversionTable.put("fortezza",
                                         "SSL_FORTEZZA_DMS_WITH_FORTEZZA_CBC_SHA");
        _cipherStringConversionTable.put("fortezza_rc4_128_sha",
                                         "SSL_FORTEZZA_DMS_WITH_RC4_128_SHA");
        _cipherStringConversionTable.put("fortezza_null",
                                         "SSL_FORTEZZA_DMS_WITH_NULL_SHA");
    }

    /**
     * Convert an old cipher suite String (a comma delimited list of
     * +cipher_name entries, or "all") into a new cipher suite String.
     * Only the ciphers supported by the new server are kept.
     *
     * @param oldCipherString an old cipher suite String.
     *
     * @return new cipher suite String.
     */
    protected String convertCipherSuiteStrings(String oldCipherString) {
        String newCipherString = new String();
        String cipherSuite = null;
        String convertedCipher = null;
        int cipherStart = 0;
        int cipherEnd = 0;

        if (_cipherStringConversionTable == null) {
            // Build the cipher suite conversion string table
            createCipherStringConversionTable();
        }

        // Any occurrence of "all" in the old string turns on all ciphers, and the rest of the list
        // is ignored.
        int i = oldCipherString.indexOf("all");
        if (i != -1) {
            // configure "all" and return
            newCipherString += "all";
            return newCipherString;
        }

        // Convert a comma delimited list of ciphers
        while (cipherStart != -1) {
            // Find the next cipher suite
            cipherStart = oldCipherString.indexOf('+', cipherEnd);
            if (cipherStart == -1) { // No more cipher suites
                break;
            }
            // Find the next comma after this offset
            cipherEnd = oldCipherString.indexOf(',', cipherStart);
            if (cipherEnd == -1) {
                // This is the last cipher suite
                cipherSuite = oldCipherString.substring(cipherStart + 1);
                convertedCipher = (String)_cipherStringConversionTable.get(cipherSuite);
                if (_supportedCiphers.contains(convertedCipher)) {
                    newCipherString += convertedCipher;
                } else {
                    String warningMsg = I18N.getString2(
                            "slapw-info-cipher-suite-not-supported", convertedCipher, cipherSuite);
                    displayNonVerboseMessage(warningMsg, true, 2);
                }
            } else {
                cipherSuite = oldCipherString.substring(cipherStart + 1, cipherEnd);
                convertedCipher = (String)_cipherStringConversionTable.get(cipherSuite);
                if (_supportedCiphers.contains(convertedCipher)) {
                    newCipherString += convertedCipher;
                    newCipherString += ",";
                } else {
                    String warningMsg = I18N.getString2(
                            "slapw-info-cipher-suite-not-supported", convertedCipher, cipherSuite);
                    displayNonVerboseMessage(warningMsg, true, 2);
                }
            }
            cipherStart = cipherEnd;
        }

        // An unsupported last cipher leaves a trailing comma, which is removed here.
        if (newCipherString.endsWith(",")) {
            newCipherString =
                newCipherString.substring(0, newCipherString.length() - 1);
        }

        return newCipherString;
    }

    /**
     * Compute the replication role which can be one of the following value
     * (a replica is an RDN under the mapping tree - cn=x,cn=mapping tree,cn=config):
     * <ul>
     * <li> master - replica that accepts LDAP updates (nsds5replicatype: 3,
     * 			nsds5flags value is 1 or 5)
     * <li> hub - replica that is both a consumer and a supplier (nsds5replicatype: 2
     * 			nsds5flags value is 1 or 5)
     * <li> consumer - replica that does not accept LDAP updates (nsds5replicatype: 2
     * 			nsds5flags value is 0 or 4)
     * </ul>
     *
     * @param nsDS5ReplicaType the nsds5replicatype attribute value
     * @param nsDS5ReplicaId the nsds5replicaid attribute value
     * @param nsDS5Flags the nsds5flags attribute value
     *
     * @return the replication role, null if none matches
     */

    protected String determineReplicaRole(String nsDS5ReplicaType, String nsDS5ReplicaId,
                                          String nsDS5Flags) {
        // Compute the replication role: master, hub or consumer
        String replicarole = null;

        // The three tests are exclusive, so at most one role is set. Any other combination returns
        // null.
        if (nsDS5ReplicaType.equals("2") &&
            nsDS5ReplicaId.equals("65535") &&
            (nsDS5Flags.equals("0") || nsDS5Flags.equals("4"))) {
            replicarole = "consumer";
        }
        if (nsDS5ReplicaType.equals("2") &&
            nsDS5ReplicaId.equals("65535") &&
            (nsDS5Flags.equals("1") || nsDS5Flags.equals("5"))) {
            replicarole = "hub";
        }
        if (nsDS5ReplicaType.equals("3") &&
            !nsDS5ReplicaId.equals("65535") &&
            (nsDS5Flags.equals("1") || nsDS5Flags.equals("5"))) {
            replicarole = "master";
        }
        
        return replicarole;
    }

    /**
     * Compute the secure protocol to be used the replication agreement. Can be one
     * of the following value: clear, ssl-client, ssl-simple
     *
     * @param bindMethod the nsds5replicabindmethod attribute value
     * @param transportInfo the nsds5replicatransportinfo attribute value
     *
     * @return the secure protocol to be used the replication agreement
     */

    protected String determineSecureProtocol(String bindMethod, String transportInfo) {
        // Determine the secure protocol to be used: clear, ssl-simple or ssl-client
        String secureProtocol = "clear"; // Default

        // A missing transport or LDAP means clear. Any other transport is SSL: with SIMPLE or no
        // bind method it is ssl-simple, otherwise ssl-client, for example SSL with
        // SSL_CLIENT_AUTH.
        if ((transportInfo != null) &&
            !transportInfo.equalsIgnoreCase("LDAP")) {
            if ((bindMethod != null) &&
                !bindMethod.equalsIgnoreCase("SIMPLE")) {
                secureProtocol = "ssl-client";
            } else {
                secureProtocol = "ssl-simple";
            }
        }

        return secureProtocol;
    }

    /**
     * Determine the files to parse (the value will be used in the
     * "switch" statement) from the replication and netscaperoot migration
     * requirements, and open the files receiving the non-migrated data.
     *
     * @return the error code. If no error occurred, return 0 or an error code.
     */
    protected int determineFilesToParse() throws Exception {
        int result = 0;
        boolean migrateReplication = isReplicationMigrationRequired();
        boolean migrateNetscapeRoot = isNetscapeRootMigrationRequired();

        // A whole DSE parse happens unless the data deferred by an earlier run was saved in its
        // own files. Those files are then parsed alone.
        if (!migrateReplication && !migrateNetscapeRoot) {
            // Neither replication nor netscaperoot data is migrated
            _filesToParse = PARSE_DSE_LDIF;
        } else if (migrateReplication && !migrateNetscapeRoot) {
            if (_replicationConfFile.exists()) {
                // Replication data was set aside by a previous run
                _filesToParse = PARSE_REPLICATION_LDIF;
            } else {
                // Nothing set aside yet, parse the whole DSE file
                _filesToParse = PARSE_DSE_LDIF;
            }
        } else if (migrateNetscapeRoot && !migrateReplication) {
            if (_netscaperootConfFile.exists()) {
                // Netscaperoot data was set aside by a previous run
                _filesToParse = PARSE_NETSCAPEROOT_LDIF;
            } else {
                // Nothing set aside yet, parse the whole DSE file
                _filesToParse = PARSE_DSE_LDIF;
            }
        } else if (migrateReplication && migrateNetscapeRoot) {
            if (_replicationConfFile.exists() && _netscaperootConfFile.exists()) {
                // Replication and netscaperoot data were set aside by a
                // previous run
                _filesToParse = PARSE_REPLICATION_AND_NETSCAPEROOT_LDIF;
            } else {
                // Nothing set aside yet, parse the whole DSE file
                _filesToParse = PARSE_DSE_LDIF;
            }
        } else {
            // Should not occur
            return 125;
        }

        if (result == 0) {
            try {
                switch (_filesToParse) {
                    case PARSE_DSE_LDIF:
                        // Create FileOutputStream for non-migrated data
                        _userpluginsFileOutput = new FileOutputStream(_userpluginsConfFile, false);
                        _distributionFileOutput = new FileOutputStream(_distributionConfFile, false);
                        _chainingFileOutput = new FileOutputStream(_chainingConfFile, false);
                        // The files for replication or netscaperoot data are opened only when that
                        // data is deferred. Opening them truncates any earlier copy.
                        if (!migrateReplication) {
                            _replicationFileOutput = new FileOutputStream(_replicationConfFile, false);
                        }
                        if (!migrateNetscapeRoot) {
                            _netscaperootFileOutput = new FileOutputStream(_netscaperootConfFile, false);
                        }
                        break;
                    default:
                        // Nothing to do
                }
            } catch (FileNotFoundException fnfEx) {
                String fileName = null;
                // The first stream still null is the one that failed, because they are opened in
                // this order.
                if (_userpluginsFileOutput == null) {
                    fileName = _userpluginsConfFile.getAbsolutePath();
                } else if (_distributionFileOutput == null) {
                    fileName = _distributionConfFile.getAbsolutePath();
                } else if (_chainingFileOutput == null) {
                    fileName = _chainingConfFile.getAbsolutePath();
                } else if (!migrateReplication && (_replicationFileOutput == null)) {
                    fileName = _replicationConfFile.getAbsolutePath();
                } else if (!migrateNetscapeRoot && (_netscaperootFileOutput == null)) {
                    fileName = _netscaperootConfFile.getAbsolutePath();
                }
                String errorMsg = I18N.getString1("slapw-cannot-open-file",
                                                  fileName);
                displayNonVerboseErrorMessage(errorMsg, true, 1);

                result = 125;
            } catch (IOException ioEx) {
                String msg = ioEx.getMessage();
                String errorMsg = I18N.getString1(
                        "slapw-error-cannot-create-non-migrated-files", msg);
                displayVerboseErrorMessage(errorMsg, true, 1);
                result = 125;
            }
        }

        return result;
    }

    /**
     * Performs the sub command. This method is called by the perform method:
     * - Start the new instance
     * - Perform local LDAP connection
     * - Parse DSE file and perform data migration  
     * - Log message according to data migration errors
     *
     * @return the error code. If no error occurred, return 0 or an error code.
     */
    protected int performSubCmd() throws Exception {
        int result = 0;
        String oldInstancePath = getOldInstancePath().getAbsolutePath();
        String migrateConfigMsg = I18N.getString1(
                                  "slapw-op-migrate-config", oldInstancePath) + " ..... ";
        displayNonVerboseMessage(migrateConfigMsg, true, 0);

        // Start the LDAP server
        result = startNewInstance();

        ////////////////////////////////
        // Directory Context creation //
        ////////////////////////////////

        LdapContext dirCtx = null;

        if (result == 0) {
            try {
                // Try to connect to new instance and perform bind operation
                result = performLocalLdapConnection();

                if (result == 0) {
                    dirCtx = getLocalLdapConnection();
                }
            } catch (Exception e) {
                return manageConnectionException(e);
            }
        }

        SlapyContext slapyCtx = null;
        if (result == 0) {
            slapyCtx = new SlapyContext(dirCtx);
        }
        // Without a context, every later step is skipped through the non-zero result.
        if (slapyCtx == null) {
            String errorMsg = I18N.getString("slapw-error-cannot-create-context");
            displayNonVerboseErrorMessage(errorMsg, true, 1);
            result = 125;
        }

        /////////////////////////////////
        // Get already existing suffix //
        /////////////////////////////////
        HashMap existingSuffixesInfoMap = null;

        if (result == 0) {
            try {
                // Add property names to retrieve
                HashSet hashset = new HashSet();
                hashset.add("db-name");
                // Use the map parameter version of the listSuffixes method
                existingSuffixesInfoMap = new HashMap(slapyCtx.listSuffixes(hashset));
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        /////////////////////////////////////////////////////
        // Get the supported cipher suites from the server //
        /////////////////////////////////////////////////////
        String[] supportedCiphers = null;

        if (result == 0) {
            try {
                // Add the property name to retrieve
                HashSet hashset = new HashSet();
                hashset.add("ssl-supported-ciphers");
                supportedCiphers = (String[])slapyCtx.getProperties(hashset)
                                 .get("ssl-supported-ciphers");
                if (supportedCiphers != null) {
                    // A null cipher list leaves the supported set unset, and converting a cipher
                    // list then fails.
                    _supportedCiphers = new HashSet(supportedCiphers.length);
                    for (int i = 0 ; i < supportedCiphers.length ; i++) {
                        _supportedCiphers.add(supportedCiphers[i]);
                    }
                }
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            result = determineFilesToParse();
        }

        //////////////////////////////////
        // Migrates the configuration ! //
        //////////////////////////////////

    	if (result == 0) {
            // Generate strings
            String doneMsg = I18N.getString("slapw-prog-done");
            String failedMsg = I18N.getString("slapw-prog-failed");

            try {
                HashMap propValueMap = null;

                String oldDseFilePath = _oldDseFile.getCanonicalPath();

                boolean parsedAll = false;
                boolean parsedNetscapeRoot = false;
                Set keySet = null;
                Iterator keyIterator = null;
                // Discover the suffixes and create the corresponding
                // maps for the suffixes mapping (db-name -> suffix DN)
                discoverSuffixesInConfigFile(oldDseFilePath);

                ////////////////////////////////////////////////////////////
                // Parse the DSE file and extract interesting information //
                ////////////////////////////////////////////////////////////

                switch (_filesToParse) {
                    case PARSE_DSE_LDIF:
                        parseConfigFile(oldDseFilePath);
                        parsedAll = true;
                        break;
                    case PARSE_REPLICATION_LDIF:
                        parseConfigFile(_replicationConfFile.getAbsolutePath());
                        break;
                    case PARSE_NETSCAPEROOT_LDIF:
                        parseConfigFile(_netscaperootConfFile.getAbsolutePath());
                        parsedNetscapeRoot = true;
                        break;
                    case PARSE_REPLICATION_AND_NETSCAPEROOT_LDIF:
                        parseConfigFile(_replicationConfFile.getAbsolutePath());
                        parseConfigFile(_netscaperootConfFile.getAbsolutePath());
                        parsedNetscapeRoot = true;
                        break;
                    default:
                        // Nothing to do
                }

                //////////////////////////////////////
                // Set-server-prop CLI is used here //
                //////////////////////////////////////
 
                String progressMsg = I18N.getString(
                                     "slapw-prog-set-server-prop") + " ..... ";
                displayNonVerboseProgressMessage(progressMsg, true);
                // Server and log properties are applied before suffixes are touched.
                slapyCtx.setProperties(_setServerPropMap);
                displayNonVerboseMessage(doneMsg, false, 0);

                progressMsg = I18N.getString("slapw-prog-set-log-prop") + " ..... ";
                displayNonVerboseProgressMessage(progressMsg, true);
                slapyCtx.setLogProperties(_setLogPropMap);
                displayNonVerboseMessage(doneMsg, false, 0);

                if (parsedAll) {
                    Set suffixSet = _suffixOrderedMap.keySet();
                    Iterator suffixIterator = suffixSet.iterator();

                    while (suffixIterator.hasNext()) {
                        String suffixDn = (String)suffixIterator.next();
                        String dbName = (String)_suffixOrderedMap.get(suffixDn);

                        if ((suffixDn != null) && suffixDn.equalsIgnoreCase("o=netscaperoot") &&
                            !isNetscapeRootMigrationRequired()) {
                            continue;
                        }

                        // Suffixes that already exist on the new instance are deleted, so they can
                        // be created again with the migrated database name and path.
                        if (existingSuffixesInfoMap.containsKey(suffixDn)) {
                            slapyCtx.deleteSuffix(suffixDn);
                        }
                    }

                    ////////////////////////////////////////////////////////////
                    // All the suffixes are created before their properties   //
                    // are set                                                //
                    ////////////////////////////////////////////////////////////

                    // Browse all the map to build the suffixes
                    Set dbNamesSet = _dbNameSuffixDnMap.keySet();
                    Iterator dbNameIterator = dbNamesSet.iterator();

                    while (dbNameIterator.hasNext()) {
                        // Get the suffix
                        String dbName = (String)dbNameIterator.next();
                        String[] mapValue = (String[])_dbNameSuffixDnMap.get(dbName);
                        String suffixDn = mapValue[1];
                        String realDbName = mapValue[0];
                        String dbPath = mapValue[2];
    
                        if ((suffixDn != null) && suffixDn.equalsIgnoreCase("o=netscaperoot") &&
                            !isNetscapeRootMigrationRequired()) {
                            continue;
                        }

                        // Build the property list for the suffix
                        propValueMap = buildPropertyMapForSlapy(realDbName, dbPath);
                    
                        // Create the suffix
                        progressMsg = I18N.getString1(
                                      "slapw-prog-create-suffix", suffixDn) + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        slapyCtx.createSuffix(suffixDn, propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    }

                    //////////////////////////////////////
                    // set-suffix-prop CLI is used here //
                    //////////////////////////////////////

                    // Browse all the map for suffix properties and set them
                    Iterator dbNameIterator1 = dbNamesSet.iterator();
                    while (dbNameIterator1.hasNext()) {
                        // Get the suffix
                        String dbName = (String)dbNameIterator1.next();
                        String[] mapValue = (String[])_dbNameSuffixDnMap.get(dbName);
                        String suffixDn = mapValue[1];

                        if ((suffixDn != null) && suffixDn.equalsIgnoreCase("o=netscaperoot") &&
                            !isNetscapeRootMigrationRequired()) {
                            continue;
                        }

                        // Set the suffix properties
                        propValueMap = (HashMap)_setSuffixPropMap.get(suffixDn);
                    
                        // Set all the properties for the suffix
                        progressMsg = I18N.getString1(
                                      "slapw-prog-set-suffix-prop", suffixDn) + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        // A suffix with no collected property gets a null map here.
                        slapyCtx.setSuffixProperties(suffixDn, propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    }
                } else {
                    // The netscaperoot suffix is created before the suffix
                    // properties are set
                    if (parsedNetscapeRoot) {
                        // When only deferred netscaperoot data is parsed, that suffix is recreated
                        // with the fixed database name "NetscapeRoot" and the default path.
                        if (existingSuffixesInfoMap.containsKey("o=netscaperoot")) {
                            slapyCtx.deleteSuffix("o=netscaperoot");
                        }

                        // Build the property list for the suffix
                        propValueMap = buildPropertyMapForSlapy("NetscapeRoot", null);
                        
                        // Create the suffix
                        progressMsg = I18N.getString1(
                                      "slapw-prog-create-suffix", "o=netscaperoot") + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        slapyCtx.createSuffix("o=netscaperoot", propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    }

                    keySet = _setSuffixPropMap.keySet();
                    keyIterator = keySet.iterator();
                    while (keyIterator.hasNext()) {
                        String suffixDn = (String)keyIterator.next();
                        propValueMap = (HashMap)_setSuffixPropMap.get(suffixDn);
                    
                        // Set all the properties for the suffix
                        progressMsg = I18N.getString1(
                                      "slapw-prog-set-suffix-prop", suffixDn) + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        slapyCtx.setSuffixProperties(suffixDn, propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    }
                }

                //////////////////////////////////////////////////////////////
                // Create the indexes; an index that already exists is      //
                // silently skipped                                         //
                //////////////////////////////////////////////////////////////

                keySet = _setIndexPropMap.keySet();
                keyIterator = keySet.iterator();
                while (keyIterator.hasNext()) {
                    ArrayList indexKey = (ArrayList)keyIterator.next();
                    String suffixDn = (String)indexKey.get(0);
                    String indexedAttr = (String)indexKey.get(1);
                    propValueMap = (HashMap)_setIndexPropMap.get(indexKey);

                    try {
                        progressMsg = I18N.getString2(
                                "slapw-prog-create-index", suffixDn, indexedAttr) + " ..... ";
                        displayVerboseProgressMessage(progressMsg, true);
                        slapyCtx.createIndex(suffixDn, indexedAttr, propValueMap);
                        displayVerboseMessage(doneMsg, false, 0);
                    } catch (SlapyException pe) {
                        int exceptionId = pe.getExceptionId();
                        // For this exception id an index that already exists counts as done. Other
                        // causes with the same id are skipped without a message.
                        if (exceptionId == 8) {
                            // Skip this index; report it done when it already exists
                            Exception cause = pe.getAssociatedException();
                            if ((cause != null) && (cause instanceof NameAlreadyBoundException)) {
                                displayVerboseMessage(doneMsg, false, 0);
                            }
                        } else {
                            throw pe;
                        }
                    }
                }

                ////////////////////////////////////////////////////////////////
                // Create the encrypted attributes                            //
                ////////////////////////////////////////////////////////////////

                keySet = _setEncryptedAttrPropMap.keySet();
                keyIterator = keySet.iterator();
                while (keyIterator.hasNext()) {
                    ArrayList encrAttrKey = (ArrayList)keyIterator.next();
                    String suffixDn = (String)encrAttrKey.get(0);
                    String encryptedAttr = (String)encrAttrKey.get(1);
                    propValueMap = (HashMap)_setEncryptedAttrPropMap.get(encrAttrKey);

                    try {
                        progressMsg = I18N.getString2("slapw-prog-create-encr-attr",
                                          suffixDn, encryptedAttr) + " ..... ";
                        displayVerboseProgressMessage(progressMsg, true);
                        slapyCtx.createEncryptedAttr(suffixDn, encryptedAttr, propValueMap);
                        displayVerboseMessage(doneMsg, false, 0);
                    } catch (SlapyException pe) {
                        int exceptionId = pe.getExceptionId();
                        // For this exception id the encrypted attribute is skipped, and any other
                        // error aborts the migration.
                        if (exceptionId == 24) {
                            continue; // Skip this encrypted attribute
                        } else {
                            throw pe;
                        }
                    }
                }

                if (!isNetscapeRootMigrationRequired()) {
                    String infoMsg = I18N.getString1("slapw-info-netscaperoot-config-data",
                                                      _netscaperootConfFile.getAbsolutePath());
                    displayNonVerboseMessage(infoMsg, false, 0);
                }

                if (!_distributedSuffixDnSet.isEmpty()) {
                    keySet = _distributedSuffixDnSet;
                    keyIterator = keySet.iterator();
                    while (keyIterator.hasNext()) {
                        String distributedSuffixDn = (String)keyIterator.next();
                        String warningMsg = I18N.getString1(
                                "slapw-info-distributed-suffix-not-migrated", distributedSuffixDn);
                        displayNonVerboseMessage(warningMsg, true, 2);
                    }
                    String infoMsg = I18N.getString1("slapw-info-distributed-suffix-config-data",
                                                     _distributionConfFile.getAbsolutePath());
                    displayNonVerboseMessage(infoMsg, false, 0);
                }

                if (!_dbNameChainedSuffixDnMap.isEmpty()) {
                    keySet = _dbNameChainedSuffixDnMap.keySet();
                    keyIterator = keySet.iterator();
                    while (keyIterator.hasNext()) {
                        String dbName = (String)keyIterator.next();
                        String[] mapValue = (String[])_dbNameChainedSuffixDnMap.get(dbName);
                        String chainedSuffixDn = mapValue[1];
                        String warningMsg = I18N.getString1(
                            "slapw-info-chained-suffix-not-migrated", chainedSuffixDn);
                        displayNonVerboseMessage(warningMsg, true, 2);
                    }
                    String infoMsg = I18N.getString1("slapw-info-chained-suffix-config-data",
                                                     _chainingConfFile.getAbsolutePath());
                    displayNonVerboseMessage(infoMsg, false, 0);
                }

                keySet = _setPluginPropMap.keySet();
                keyIterator = keySet.iterator();
                while (keyIterator.hasNext()) {
                    String pluginName = (String)keyIterator.next();
                    propValueMap = (HashMap)_setPluginPropMap.get(pluginName);

                    try {
                        progressMsg = I18N.getString1(
                                          "slapw-prog-set-plugin-prop", pluginName) + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        slapyCtx.setPluginProperties(pluginName, propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    } catch (SlapyException pe) {
                        int exceptionId = pe.getExceptionId();
                        // Plugins rejected with this id are skipped.
                        if (exceptionId == 20) {
                            continue; // Skip this plugin
                        } else {
                            throw pe;
                        }
                    }
                }

                if (parsedAll) {
                    String infoMsg = I18N.getString1("slapw-info-user-plugin-config-data",
                                                     _userpluginsConfFile.getAbsolutePath());
                    displayNonVerboseMessage(infoMsg, false, 0);
                }

                ////////////////////////////////////////////////////////////////
                // Create the replication agreements                          //
                ////////////////////////////////////////////////////////////////

                keySet = _setReplAgmtPropMap.keySet();
                keyIterator = keySet.iterator();
                while (keyIterator.hasNext()) {
                    ArrayList replAgmtKey = (ArrayList)keyIterator.next();
                    String suffixDn = (String)replAgmtKey.get(0);
                    String host = (String)replAgmtKey.get(1);
                    String port = (String)replAgmtKey.get(2);
                    propValueMap = (HashMap)_setReplAgmtPropMap.get(replAgmtKey);

                    try {
                        progressMsg = I18N.getString3("slapw-prog-create-repl-agmt",
                                          suffixDn, host, port) + " ..... ";
                        displayNonVerboseProgressMessage(progressMsg, true);
                        slapyCtx.createReplAgmt(suffixDn, host, port, propValueMap);
                        displayNonVerboseMessage(doneMsg, false, 0);
                    } catch (SlapyException pe) {
                        int exceptionId = pe.getExceptionId();
                        if (exceptionId == 11) {
                            continue; // Skip this replication agreement
                        } else {
                            throw pe;
                        }
                    }
                }

                try {
                    progressMsg = I18N.getString("slapw-prog-set-repl-man-prop") + " ..... ";
                    displayNonVerboseProgressMessage(progressMsg, true);
                    slapyCtx.setReplManagerProperties(_setReplManPropMap);
                    displayNonVerboseMessage(doneMsg, false, 0);
                } catch (SlapyException pe) {
                    // Any error other than this one is rethrown
                    int exceptionId = pe.getExceptionId();
                    // This one id is tolerated when setting the replication manager properties.
                    if (exceptionId != 34) {
                        throw pe;
                    }
                }
            } catch (SlapyException pe) {
                displayNonVerboseMessage(failedMsg, true, 1);
                String errorMsg = I18N.getString("slapw-error-cannot-migrate-conf");
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                result = manageSlapyException(pe);
            } catch (Exception e) {
                displayNonVerboseMessage(failedMsg, true, 1);
                String errorMsg = I18N.getString("slapw-error-cannot-migrate-conf");
                displayNonVerboseErrorMessage(errorMsg, true, 1);
                result = 1;
            }
        }

        if (result == 0) {
            String infoMsg = I18N.getString1("slapw-op-complete", getName());
            displayNonVerboseMessage(infoMsg, true, 0);

            boolean replicationMigrated = isReplicationMigrationRequired();
            boolean netscaperootMigrated = isNetscapeRootMigrationRequired();

            switch (_filesToParse) {
                case PARSE_DSE_LDIF:
                    // Bit 1 marks replication as deferred and bit 2 netscaperoot; both deferred
                    // gives 3.
                    int statusFlags = 0;
                    if (!replicationMigrated) {
                        statusFlags |= 1;
                    }
                    if (!netscaperootMigrated) {
                        statusFlags |= 2;
                    }
                    _migrationStatus.setConfigMigrationStatus(statusFlags);
                    break;
                case PARSE_REPLICATION_LDIF:
                    _migrationStatus.replicationMigrationDone(2);
                    break;
                case PARSE_NETSCAPEROOT_LDIF: 
                    _migrationStatus.netscaperootMigrationDone(2);
                    break;
                case PARSE_REPLICATION_AND_NETSCAPEROOT_LDIF:
                    _migrationStatus.replicationMigrationDone(2);
                    _migrationStatus.netscaperootMigrationDone(2);
                    break;
                default:
                    // Nothing to do
            }
        }

        if (result != 0) {
            // Log error message that the sub command failed
            String errorMsg = I18N.getString1("slapw-op-failed", getName());
            displayNonVerboseErrorMessage(errorMsg, true, 1);
        }

        return result;
    }

    /**
     * Build the property map that will be transmitted to the slapy
     * createSuffix method.
     *
     * @param requestedDbName the requested database name
     * @param dbPath the database path
     *
     * @return the map of property needed to create the configuration entry
     */
    protected HashMap buildPropertyMapForSlapy(String requestedDbName, String dbPath) {
        HashMap propValueMap = new HashMap();

        if (requestedDbName != null) {
           // Add the database name
           propValueMap.put("db-name", requestedDbName);
        }
        if (dbPath != null) {
           // Add the database path
           propValueMap.put("db-path", dbPath);
        }

        return propValueMap;
    }

    /**
     * Generate a new suffix database name from a suggested name and a Set
     * of already used database names. The proposal is refused when it
     * matches one of these names (case insensitive comparison) or one of
     * config, monitor and changelog; in that case an index is appended to
     * the suggested database name.
     *
     * @param prefix the base part of the new suffix database name
     * @param refusedDbNamesSet a Set of already taken database names
     *
     * @return the new database name
     */
    private String generateDbNameWithPrefix(String prefix, Set refusedDbNamesSet) {
        // The suffix number starts at 1 on the first collision, for example "example" taken gives
        // "example1". The names config, monitor and changelog are never returned.
        String dbNameProposal = "" + prefix;
        int index = 0;
        boolean dbNameProposalFound = false;
        
        while (!dbNameProposalFound) {
            if (index > 0) {
                dbNameProposal = prefix + "" + index;
            }
            if (refusedDbNamesSet.contains(dbNameProposal.toLowerCase()) ||
                dbNameProposal.equalsIgnoreCase("config") ||
                dbNameProposal.equalsIgnoreCase("monitor") ||
                dbNameProposal.equalsIgnoreCase("changelog")) {
                index++;
            } else {
                dbNameProposalFound = true;
            }
        }
        
        // Return the database name
        return dbNameProposal;
    }

    /**
     * Generate a database name from a suffix DN and a Set
     * of already used database names.
     *
     * @param suffixDN a DN having the format 'dc=example,dc=com'
     * @param refusedDbNames a Set of already taken database names
     *
     * @return database name (example 'example')
     */
    private String generateDbNameFromSuffixDN(String suffixDN, Set refusedDbNames) {
        // Use the value of the first RDN
        String dbNameBase = SlapyUtils.explodeDN(suffixDN, true)[0];

        return generateDbNameWithPrefix(dbNameBase, refusedDbNames); 
    }
}
