/*
 * Gives the Server bean of a configuration context, parsing the context's file only when the
 * context has no root bean yet and keeping the parsed graph in the context, so later calls return
 * the same bean.
 */
package com.meltatra.ias.config.serverbeans;

import com.meltatra.ias.config.ConfigContext;
import com.meltatra.ias.config.ConfigException;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Gives the SERVER bean of a configuration context, read from its file on first use.
 */
public class ServerBeansFactory {

    public static Server getServerBean(ConfigContext ctx) throws ConfigException {
        // A context that already holds a root bean is not read again, even if its file has
        // changed.
        if (ctx.getRootBean() == null) {
            try {
                InputStream in = new FileInputStream(ctx.getUrl());
                try {
                    ctx.setRootBean(Server.createGraph(in));
                } finally {
                    // Closed in finally so the file is released whether or not createGraph
                    // succeeds.
                    in.close();
                }
            } catch (Exception e) {
                // Any failure, from opening the file to parsing it, becomes one ConfigException
                // naming the file and keeping the cause.
                throw new ConfigException("Cannot read " + ctx.getUrl() + ": " + e.getMessage(), e);
            }
        }
        return (Server) ctx.getRootBean();
    }
}
