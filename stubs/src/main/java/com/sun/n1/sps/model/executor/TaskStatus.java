/* Stand-in for the N1 Service Provisioning System client: the status of a plan run. */
package com.sun.n1.sps.model.executor;

public class TaskStatus {
}
