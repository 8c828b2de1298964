/*
 * Operation base that targets a single replica, on top of the server-level operation.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public abstract class AbstractReplicaOperation extends AbstractServerOperation {

    private ReplicaCacheEntry _replica;

    public void setReplica(ReplicaCacheEntry replica) {
	_replica = replica;
    }


    protected ReplicaCacheEntry getReplica() {
	return _replica;
    }


    @Override
    public String getDetailLabel() {
	// The label shown for the operation is the replica's display text rather than the host's.
	return ViewBeanUtils.getReplicaDisplay(getReplica(), getI18n());
    }
}
