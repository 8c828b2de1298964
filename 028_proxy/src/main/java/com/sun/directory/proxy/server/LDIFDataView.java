/*
 * Serves LDAP operations for one data view from entries loaded through a FileHandler. A
 * configuration update builds and reads a new handler before replacing the current one, so a
 * ConfigException leaves the previous handler in place. Every operation kind gets the same context
 * type from newContext, which refuses when the view is disabled or has no handler. A search first
 * collects matching entries into the context, then nextEntry returns them one by one followed by
 * the final result. Add, modify, delete and compare wrap the request in an operation for the
 * handler. Bind and rename are rejected, and import appends entries to a separate file.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.extensions.FileHandler;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.ErrorId;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A data view whose entries are held in an LDIF file (attribute ldifFile, relative to the
 * instance directory). The file is read at configuration time and written back after each
 * change; searches, adds, modifies, deletes and compares are served from the entries in memory.
 * Binds and renames are not supported by such a view.
 */
public class LDIFDataView extends DataView
{
    /**
     * Names the required configuration attribute. Its value is resolved against the server's
     * instance directory before use.
     */
    public static final String ATTR_LDIF_FILE = "ldifFile";

    /**
     * Stays null until the first handleConfigUpdate that is not a check completes. While it is
     * null, newContext reports the view as unavailable.
     */
    public FileHandler fileHandler;

    public LDIFDataView()
    {
    }

    public LDIFDataView(DistributionServer distributionServer)
    {
        super(distributionServer);
    }

    @Override
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
        throws ConfigException
    {
        // The state is read before the superclass update, which may change objectState, so the
        // check below sees the state as it was on entry.
        int theState = objectState;
        super.handleConfigUpdate(configEntry, checkOnly);

        ConfigAttribute attr = configEntry.getAttribute(ATTR_LDIF_FILE);
        // A missing attribute or a missing value fails the update before any handler is built.
        if (attr == null || attr.getValue() == null) {
            throw new ConfigException("No value provided for required attribute " +
                                      ATTR_LDIF_FILE + " in configuration entry " +
                                      configEntry.getDN());
        }
        String fileName = DistributionServer.absolutizePath(distributionServer.instanceDir,
                                                            attr.getValue());
        // The new handler is built and read even when checkOnly is true. A check therefore also
        // fails when the file cannot be loaded.
        FileHandler newFileHandler = new FileHandler();
        newFileHandler.initialize(distributionServer, fileName, getNormalizedDistributionBase());
        newFileHandler.handleConfigUpdate(configEntry, checkOnly);
        newFileHandler.read();

        // Check mode stops here, after validation, so the running handler is not replaced and no
        // listener is added.
        if (checkOnly) {
            return;
        }
        fileHandler = newFileHandler;
        // The listener is registered only when the state was 0, so repeated updates of the same
        // entry do not register it again.
        if (theState == 0) {
            configEntry.registerChangeListener(this);
        }
    }

    private DataViewOpContext newContext(ClientOperation clientOperation, LDAPError error,
                                         DataViewOpContext parentCtx)
    {
        // Returns null and fills error with UNAVAILABLE; callers must test for null before using
        // the context.
        if (!enabled || fileHandler == null) {
            error.errorMessage = "Data view " + getName() + " is disabled.";
            error.errorCode = LDAPResultCode.UNAVAILABLE;
            return null;
        }
        // The view's name and other settings are read through this object at the time each
        // operation runs.
        LDIFDataViewOpContext theContext = new LDIFDataViewOpContext(this);
        theContext.setParentContext(parentCtx);
        theContext.clientOperation = clientOperation;
        return theContext;
    }

    /**
     * The psearch flag is not used; a persistent search gets the same context as a plain one.
     */
    public DataViewOpContext getSearchContext(ClientOperation clientOperation, boolean psearch,
                                              LDAPError error, DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getSearchContext(ClientOperation clientOperation, LDAPError error,
                                              DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getModifyContext(ClientOperation clientOperation, LDAPError error,
                                              DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getAddContext(ClientOperation clientOperation, LDAPError error,
                                           DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getImportContext(ClientOperation clientOperation, LDAPError error,
                                              DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    /**
     * A bind still gets a context, so its refusal reaches the client as a bind response from
     * processBindRequest and not as a missing context.
     */
    public DataViewOpContext getBindContext(ClientOperation clientOperation, LDAPError error,
                                            DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getModifyDNContext(ClientOperation clientOperation, LDAPError error,
                                                DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getCompareContext(ClientOperation clientOperation, LDAPError error,
                                               DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public DataViewOpContext getDeleteContext(ClientOperation clientOperation, LDAPError error,
                                              DataViewOpContext parentCtx)
    {
        return newContext(clientOperation, error, parentCtx);
    }

    public boolean isParentCheckNeeded()
    {
        return true;
    }

    public void mapAndSetDN(String originalDN, String sourceDN, ClientConnection clientConnection)
    {
        // When mapDN yields null, the connection records the source DN instead of the mapped one.
        String mappedDN = mapDN(originalDN, true, false);
        clientConnection.setDNMapping(originalDN, this.pathString,
                                      mappedDN != null ? mappedDN : sourceDN);
    }

    /**
     * Runs the search on the entries in memory and keeps the matching ones in the context for
     * nextEntry. Returns null, or the final message when the base entry is missing.
     */
    LDAPMessage sendSearchRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        // Kept because nextEntry takes the message ID for every entry and for the final result
        // from this request.
        ctx.lastRequestMessage = requestMessage;
        SearchRequest request = requestMessage.getSearchRequest();
        ctx.attrsToReturn = request.getAttributesToReturn();
        // Clearing the results and resetting both counters keeps a reused context from replaying
        // entries of an earlier search.
        ctx.resultVector.vector.clear();
        ctx.cursor = 0;
        ctx.nbEntries = 0;
        ctx.searchDone = fileHandler.search(request, ctx.resultVector.vector);
        // On failure, for example a missing base entry, the result is returned at once with the
        // request's ID. searchDone is cleared so nextEntry cannot send it a second time.
        if (ctx.searchDone.getResultCode() != LDAPResultCode.SUCCESS) {
            LDAPMessage done = new LDAPMessage(requestMessage.getMessageID(), ctx.searchDone);
            ctx.searchDone = null;
            return done;
        }
        return null;
    }

    /** Returns the next matching entry, then the search result done, then null. */
    LDAPMessage nextEntry(LDIFDataViewOpContext ctx)
    {
        int messageID = ctx.lastRequestMessage.getMessageID();
        // With three matches, the first three calls each return an entry and advance cursor and
        // nbEntries. The fourth call returns the final result, and any further call returns null.
        if (ctx.resultVector != null && ctx.cursor < ctx.resultVector.vector.size()) {
            ConfigEntry entry = (ConfigEntry) ctx.resultVector.vector.elementAt(ctx.cursor++);
            ctx.nbEntries++;
            // Each entry is converted only when it is sent, keeping the requested attributes and
            // applying the server's encrypted-attribute list.
            return new LDAPMessage(messageID, entry.toSearchResultEntry(distributionServer,
                ctx.attrsToReturn, distributionServer.getEncryptedAttributes()));
        }
        if (ctx.searchDone != null) {
            SearchResultDone done = ctx.searchDone;
            ctx.searchDone = null;
            return new LDAPMessage(messageID, done);
        }
        return null;
    }

    LDAPMessage processSearchRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage,
                                     DataViewConsumer caller)
    {
        LDAPMessage responseMessage = sendSearchRequest(ctx, requestMessage);
        if (responseMessage != null) {
            return responseMessage;
        }
        while ((responseMessage = nextEntry(ctx)) != null) {
            // Messages of op type 100 go to caller.sendSearchEntry as they are produced. The first
            // message of another type ends the loop and is returned to the caller.
            if (responseMessage.getProtocolOpType() == 100) {
                caller.sendSearchEntry(responseMessage, this);
            } else {
                return responseMessage;
            }
        }
        return null;
    }

    /*
     * The file handler works on operations, so each request message is wrapped in one on the
     * connection of the client operation the context serves.
     */

    LDAPMessage processAddRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        // Each request is wrapped in an operation on the client connection of the context; the
        // handler's response is sent back under the request's message ID.
        AddOperation op = new AddOperation(ctx.clientOperation.clientConnection, requestMessage, 0);
        return new LDAPMessage(requestMessage.getMessageID(), fileHandler.addEntry(op));
    }

    LDAPMessage processModifyRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        ModifyOperation op = new ModifyOperation(ctx.clientOperation.clientConnection, requestMessage, 0);
        return new LDAPMessage(requestMessage.getMessageID(), fileHandler.modifyEntry(op));
    }

    LDAPMessage processDeleteRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        DeleteOperation op = new DeleteOperation(ctx.clientOperation.clientConnection, requestMessage, 0);
        return new LDAPMessage(requestMessage.getMessageID(), fileHandler.deleteEntry(op));
    }

    LDAPMessage processCompareRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        CompareOperation op = new CompareOperation(ctx.clientOperation.clientConnection, requestMessage, 0);
        return new LDAPMessage(requestMessage.getMessageID(), fileHandler.compareEntry(op));
    }

    /** Writes the entry to the file of this view (its name plus .ldif) in the directory dir. */
    LDAPMessage processImportRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage, String dir)
    {
        try {
            // The writer is opened on the first import made through this context and reused for
            // the rest. FileWriter without append truncates an existing file of the same name.
            if (ctx.importWriter == null) {
                ctx.importWriter = new BufferedWriter(new FileWriter(dir + File.separator + getName() + ".ldif"));
            }
            StringBuffer buffer = new StringBuffer();
            requestMessage.getAddRequest().toLDIF(buffer);
            ctx.importWriter.write(buffer.toString());
            // Each entry is followed by a blank line and flushed, so the file holds every entry
            // written so far even if a later write fails.
            ctx.importWriter.newLine();
            ctx.importWriter.flush();
            // The response carries message ID 1, not the ID of the request.
            return new LDAPMessage(1, new AddResponse(LDAPResultCode.SUCCESS, ""));
        } catch (IOException ioe) {
            // An IOException becomes an UNAVAILABLE response rather than being thrown. A writer
            // that was already opened stays in the context.
            return new LDAPMessage(1, new AddResponse(LDAPResultCode.UNAVAILABLE, "IO Error"));
        }
    }

    LDAPMessage processModifyDNRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        // Every rename is answered with UNWILLING_TO_PERFORM without touching the entries.
        return new LDAPMessage(requestMessage.getMessageID(),
            new ModifyDNResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Rename is not supported by LDIF data view " + getName()));
    }

    LDAPMessage processBindRequest(LDIFDataViewOpContext ctx, LDAPMessage requestMessage)
    {
        // A refused bind is also logged as a warning, so repeated attempts show up in the log.
        Log.warn(Category.PROCESSING, ErrorId.UNDEFINED, "Bind refused by LDIF data view " + getName());
        return new LDAPMessage(requestMessage.getMessageID(),
            new BindResponse(LDAPResultCode.UNWILLING_TO_PERFORM, "Bind is not supported by LDIF data view " + getName()));
    }

    int rollbackAddRequest(LDIFDataViewOpContext ctx, String normalizedDN)
    {
        // Undoes an add by deleting the normalized DN through the same delete path. The returned
        // code is SUCCESS only when the entry was removed.
        LDAPMessage deleteMessage = new LDAPMessage(1, new DeleteRequest(normalizedDN));
        return processDeleteRequest(ctx, deleteMessage).getDeleteResponse().getResultCode();
    }
}
