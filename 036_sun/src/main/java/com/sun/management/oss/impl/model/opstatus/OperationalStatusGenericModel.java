/*
 * Class-based model for operational status that fills one monitored object element and returns a
 * boolean.
 */
package com.sun.management.oss.impl.model.opstatus;

import com.sun.management.oss.impl.job.opstatus.MonitoredObjectElement;
import com.sun.management.oss.impl.model.ByClassesGenericModel;

public interface OperationalStatusGenericModel extends ByClassesGenericModel
{
    public boolean getData(MonitoredObjectElement object);

}
