package com.sun.directory.proxy.config;

import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.SearchOperation;

import java.util.Vector;

/**
 * This abstract class defines the set of methods that are required for
 * something to act as the Distribution server configuration backend.
 */
public abstract class ConfigHandler
{
    /**
     * This enumeration defines the acceptable backup types that may be
     * made of the configuration.
     */
    public enum BackupType
    {
        /**
         * Indicates that no backup should be made.
         */
        NO_BACKUP,

        /**
         * Indicates that the backup should only be made if the
         * configuration is accepted by at least one backend.  If it is not
         * accepted by any backends, then the backup should be aborted.
         */
        STARTOK,
    }



    /**
     * Initializes this configuration handler in preparation for it being
     * called.  This method must be called before <CODE>readConfig</CODE>
     * will read and apply the configuration to the provided Distribution
     * server.
     *
     * @param  server  The Distribution server that will be configured.
     *
     * @throws  ConfigException  This may be thrown if a problem occurs
     *                           while initializing this configuration
     *                           handler.
     */
    public abstract void initialize(DistributionServer server)
           throws ConfigException;



    /**
     * Reads the configuration from the configuration database and applies
     * it to the Distribution server associated with this configuration
     * handler.
     *
     * @param  backupType  Indicates the type of backup that should be made
     *                     before attempting to write the configuration.
     * @param  initialize  Indicates whether this is the initial read of the
     *                     configuration and should therefore potentially
     *                     write initial information.
     *
     * @throws  ConfigException  If a problem occurs while trying to read
     *                           the configuration.  Note that if it was
     *                           possible to read the configuration but
     *                           some problems were encountered while trying
     *                           to apply that configuration, then such
     *                           problems will be recorded as notices or
     *                           warnings rather than throwing an exception.
     */
    public abstract void readConfig(String backupType, boolean initialize)
           throws ConfigException;



    /**
     * Reloads the configuration and refreshes the backend.
     *
     * @throws  ConfigException  If a problem occurs while trying to refresh
     *                           the configuration.
     */
    public abstract void refreshConfig()
           throws ConfigException;

    /**
     * Writes the configuration to the configuration database.  Note that
     * this does not apply a new configuration to the Distribution
     * server, but rather takes the current configuration for the Distribution
     * server and writes it to the configuration repository.  Therefore, it
     * is best to ensure that the configuration has passed through one or
     * more updates before attempting to write it out (although that is not
     * technically required, the result will only be to write the current
     * configuration again).
     *
     * @param  fileName    The name of the backup file that is
     *                     associated with the configuration repository.
     *                     If this is null, then the configuration will
     *                     be written to the default repository for the
     *                     server.
     * @param  backupType  Indicates whether to create a backup of the
     *                     configuration before writing it out.
     *
     * @throws  ConfigException  If a problem occurs while trying to write
     *                           the configuration.  Note that this does
     *                           not apply any updates to the Distribution server, but
     *                           it will ensure that the configuration has
     *                           been written successfully.
     */
    public abstract void writeConfig(String fileName, BackupType backupType)
           throws ConfigException;



    /**
     * Indicates whether the configuration information is currently
     * available.
     *
     * @param  conn  The client connection associated with the client
     *               that is requesting to read the configuration.  This
     *               is provided purely for the purpose of creating a more
     *               meaningful message.
     *
     * @return  <CODE>true</CODE> if the configuration is currently
     *          available or <CODE>false</CODE> if not.
     */
    public abstract boolean configAvailable(ClientConnection conn);



    /**
     * Retrieves the set of base DNs below which all configuration entries
     * should exist.  Also, if basic admin access is used, any administrator
     * whose DN is a subtree of one of these base DNs will always have
     * access.
     *
     * @return  The set of base DNs for the configuration entries.
     */
    public abstract String getConfigBaseDN();



    /**
     * Retrieves the entry for the configuration base.
     *
     * @return  The config base entry.
     */
    public abstract ConfigEntry getConfigBase();


    /**
     * Retrieves the configuration entry with the specified DN.
     *
     * @param  dn  The DN of the configuration entry to retrieve.
     *
     * @return  The requested configuration entry, or <CODE>null</CODE> if
     *          no such entry exists.
     */
    public abstract ConfigEntry getConfigEntry(String dn);



    /**
     * Processes a search in the config backend using the information in
     * the provided search operation.
     *
     * @param  searchOperation  The search operation to process.
     * @param  configAttrs      Attributes that are to be retrieved from 
     *                          config backend.
     *
     * @return  The result of processing the search.
     */
    public abstract SearchResultDone searchConfig(SearchOperation searchOperation,
                                                  Vector configAttrs);



    /**
     * Processes a search in the config backend using the information in
     * the provided search request.
     *
     * @param  searchRequest  The search request to process.
     * @param  configAttrs    Attributes that are to be retrieved from 
     *                        config backend.
     *
     * @return  The result of processing the search.
     */
    public abstract SearchResultDone searchConfig(SearchRequest searchRequest,
                                                  Vector configAttrs);



    /**
     * Processes an add operation in the config backend.
     *
     * @param  addOperation  The add operation to process.
     *
     * @return  The result of processing the add operation.
     */
    public abstract AddResponse addConfigEntry(AddOperation addOperation);



    /**
     * Processes a modify operation in the config backend.
     *
     * @param  modifyOperation  The modify operation to process.
     *
     * @return  The result of processing the modify operation.
     */
    public abstract ModifyResponse modifyConfigEntry(ModifyOperation
                                                     modifyOperation);



    /**
     * Processes a delete operation in the config backend.
     *
     * @param  deleteOperation  The delete operation to process.
     *
     * @return  The result of processing the delete operation.
     */
    public abstract DeleteResponse deleteConfigEntry(DeleteOperation
                                                     deleteOperation);



    /**
     * Processes a compare operation in the config backend.
     *
     * @param  compareOperation  The compare operation to process.
     *
     * @return  The result of processing the compare operation.
     */
    public abstract CompareResponse compareConfigEntry(CompareOperation
                                                       compareOperation);



    /**
     * Indicates that the information contained in the provided configuration
     * entry has been updated within the configuration and notifies this
     * handler.  This may occur in response to a LDAP modify or delete
     * operation targeted at that entry, or may be from some other registered
     * source of configuration changes.  In any case, the configuration is
     * not yet applied when this method is called and that the configuration
     * entry will be updated in its entirety if the change proceeds.
     * <P>
     * This method will be called before the configuration entry is updated,
     * so it should be expected that the provided configuration entry does
     * not yet reflect the change.
     *
     * @param  configEntry  The configuration entry that was changed.  This
     *                      may be a new entry created as the result of an
     *                      LDAP add operation, or an updated version of
     *                      an existing entry if an LDAP modify operation
     *                      was requested.
     * @param  checkChildren Check if any children's identity need to be
     *                      validated.
     *
     * @throws  ConfigException  This indicates that some problem occurred
     *                           while determining whether the configuration
     *                           change should proceed (for example, if is
     *                           denied because it is not acceptable based on
     *                           the state of the server_).  If this exception
     *                           is thrown, then the change will be rolled
     *                           back.
     */
    public abstract void handleConfigUpdate(ConfigEntry configEntry,
                                            boolean checkChildren)
                             throws ConfigException;



    /**
     * Reads an initial base entry config file.
     *
     * @param  dn    The dn of the entry to read.
     *
     * @return  The configuration entry that was read.
     *
     * @throws  ConfigException  If a problem occurs while trying to read
     *                           the configuration.  Note that if it was
     *                           possible to read the configuration but
     *                           some problems were encountered while trying
     *                           to apply that configuration, then such
     *                           problems will be recorded as notices or
     *                           warnings rather than throwing an exception.
     */
    public abstract ConfigEntry bootstrapConfig(String dn)
           throws ConfigException;

    /**
     * Indicates whether the specified DN represents the config admin.
     *
     * @param  dn  The DN to examine.
     *
     * @return  <CODE>true</CODE> if the provided DN is the DN of the config
     *          admin, or <CODE>false</CODE> if not.
     */
    public abstract boolean isAdminDN(String dn);


    /**
     * Retrieves the admin suffix for the directory server, if there is one
     * available.
     *
     * @return  The admin suffix for the directory server, if there is one
     *          available, or <CODE>null</CODE> if not.
     */
    public abstract String getAdminSuffix();


    /**
     * Retrieves the bind DN for the local admin.
     *
     * @return  The bind DN for the local admin.
     */
    public abstract String getLocalAdminDn();

}
