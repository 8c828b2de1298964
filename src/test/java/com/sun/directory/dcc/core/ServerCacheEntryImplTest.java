/*
 * Checks how DSServerCacheEntryImpl turns a SlapyException given to reportException into the error
 * code and cause of its last load exception. One case is a SlapyException wrapping a naming
 * CommunicationException; the other wraps nothing.
 */
package com.sun.directory.dcc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.directory.slapy.context.SlapyException;

import javax.naming.CommunicationException;

import org.junit.Test;

/**
 * How a server's load failure is reported (the Status column of dsccmon view-servers).
 */
public class ServerCacheEntryImplTest {

    @Test
    public void unknownSlapyFailureIsReportedByWhatItWraps() {
	DSServerCacheEntryImpl server = new DSServerCacheEntryImpl("127.0.0.1", 1389, null);
	SlapyException lost = new SlapyException(new CommunicationException("127.0.0.1:1389"));
	server.reportException(lost, null, null);
	assertEquals(ServerCacheException.ERROR_SERVER_UNREACHABLE, server.getLastLoadException().getErrorCode());
	// The cause is the wrapped CommunicationException, not the SlapyException around it.
	assertSame(lost.getAssociatedException(), server.getLastLoadException().getCause());

	// with nothing wrapped, the failure itself is reported
	SlapyException bare = new SlapyException(8, "repl-role");
	server.reportException(bare, null, null);
	assertEquals(ServerCacheException.ERROR_UNEXPECTED_FAILURE, server.getLastLoadException().getErrorCode());
	assertSame(bare, server.getLastLoadException().getCause());
    }
}
