package com.sun.management.oss.impl.job.opstatus;

import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.tools.DTDLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.AttributeChangeNotification;
import javax.management.ObjectName;

/**
 * This class is the container for data accumulated network elements/objects state and/or operational status
 */
public class DataElement {

    /**
     * A map from all subscribed objects to the corresponding monitored object elements.
     * <BR>
     * <I>key</I> : monitored objects {@link ObjectName}
     * <BR>
     * <I>value</I> : {@link MonitoredObjectElement} 
     */
    private Map monitoredObjects = new HashMap();
    private OperationalStatusGenericModel model;


    /**
     * Objects names for which operational status have been actually collected last time
     */
    private List lastCollected;
    /**
     * This bitmap indicates (through set bits) which objects of {@link #lastCollected}  list 
     * have changed (through a modification of any of their attributes).
     */
    private BitSet lastChangedCollected;
    /**
     * Declared collection time 
     */
    private long timeStamp;
        
    /**
     * Both DTDs stay empty strings if their URL property is malformed, so reports are then emitted
     * without a DTD.
     */
    private static String OPSTATUS_DTD = "";
    private static String FILE_DTD = "";
    private static String className = com.sun.management.oss.impl.job.opstatus.DataElement.class.getName();

    static {
        // loading DTDs
        try {
           // Runs once at class load and reads the session's shared properties, so those must be
           // loaded before this class is first touched.
           URL expectedURL =  
             new URL(JmxJVTOperationalStatusMonitorSession.properties
                    .getProperty("mfwk.agent.cms.opstatus.opstatus_dtd_fileurl"));
             OPSTATUS_DTD =  DTDLoader.getDTD(expectedURL);
        } catch (MalformedURLException mfe) {
           JmxJVTOperationalStatusMonitorSession.logger.throwing(className, "static section", mfe);
        }
        try { 
           URL expectedURL =  new URL(JmxJVTOperationalStatusMonitorSession.properties
                                      .getProperty("mfwk.agent.cms.file_dtd_fileurl"));
           FILE_DTD =  DTDLoader.getDTD(expectedURL);
        } catch (MalformedURLException mfe) {
           JmxJVTOperationalStatusMonitorSession.logger.throwing(className, "static section", mfe);
        }
    }

    /**
     * Constructor
     * @param model model used to collect data on subscribed objects
     */
    public DataElement(OperationalStatusGenericModel model) {
        this.model = model;
    } 

    /**
     * Get collection time. Correspond to the same time stamp for each collected operational status.
     * @return Declared collection time
     */
    public long getCollectionTime() {
        return  timeStamp;
    }


    /**
     * Get Report for all subscribed objects
     * @param includeAll all subscribed objects are considered independently
     * of whether they have been detected changed or not
     * @return the corresponding report (xml format)
     */
    public String getReportByEvent(boolean includeAll) {
        // The inner XML document is wrapped in CDATA so the outer data element carries it
        // unparsed; the timestamp is the one set by the last setMonitoredObjects call, or 0 if
        // none was made.
        return new StringBuffer()
                        .append("   <data timestamp=\"")
                        .append(timeStamp)
                        .append("\">\n")
                        .append("<![CDATA[\n")
                        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                        .append(OPSTATUS_DTD)
                        .append("<measurement>\n")
                        .append(getMeasurements(includeAll))
                        .append("</measurement>\n")
                        .append("]]>\n")
                        .append("   </data>\n").toString();
    }

    /**
     * Set the attribute as declared in given {@link AttributeChangeNotification}
     * @param notification The {@link AttributeChangeNotification} to consider
     * @return  the corresponding {@link MonitoredObjectElement}
     */
    public MonitoredObjectElement setAttributeByNotification(AttributeChangeNotification notification) {
        // The notification source is cast to ObjectName, so a source of any other type fails here
        // with a ClassCastException.
        ObjectName on = (ObjectName)notification.getSource();
        MonitoredObjectElement moe = (MonitoredObjectElement)monitoredObjects.get(on);
        // An object first seen through a notification is registered and fully collected before the
        // notified attribute is applied, so the new value lands on top of initial data.
        if(moe == null) {
            moe = new MonitoredObjectElement(on);
            monitoredObjects.put(on, moe);
            // collect initial data for the new object
            model.getData(moe);
        }
        // The returned element has this one attribute updated; whether it changed is not reported
        // to the caller.
        moe.setSingleAttribute(notification.getAttributeName(),
                               notification.getNewValue());
        return moe;
    } 

    /**
     * Get Report for an event as declared in given {@link AttributeChangeNotification}
     * @param notification The {@link AttributeChangeNotification} at the origin of this report
     * @return the corresponding report (xml format)
     */
    public String getReportByEvent(AttributeChangeNotification notification) {
        // Applying the notification comes first so the reported XML already contains the new
        // value.
        MonitoredObjectElement moe = setAttributeByNotification(notification); 
                
        return new StringBuffer()
                        .append("   <data timestamp=\"")
                        .append(timeStamp)
                        .append("\">\n")
                        .append("<![CDATA[\n")
                        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                        .append(OPSTATUS_DTD)
                        .append("<measurement>\n")
                        .append(moe.toXML())
                        .append("</measurement>\n")
                        .append("]]>\n")
                        .append("   </data>\n").toString();
    }
    
    /**
     * Get Report for all subscribed objects, written to the file of the given URL
     * @param includeAll all subscribed objects are considered independently
     * of whether they have been detected changed or not
     * @param ftpXfer URL of the file the measurements are written to
     * @param expirationDate expiration date to include in the report, if any
     * @return the corresponding report (xml format)
     */
    public String getReportByFile(boolean includeAll, URL ftpXfer, Date expirationDate) {
        // The URL's file part is used as a local path; an empty file part skips writing, but the
        // returned report still points at the URL.
        String filename = ftpXfer.getFile();
        if(filename.length() != 0) {
           try {
             // A failed write is only logged, so the caller gets a report referencing a file that
             // may be missing or partial.
             PrintWriter writer = 
               new PrintWriter(new FileWriter(new File(filename)));
             writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
             writer.print(OPSTATUS_DTD);
             writer.println("<measurement>");
             writer.print(getMeasurements(includeAll));
             writer.println("</measurement>");
             writer.flush();
             // Not reached if a write throws, and the writer is then left unclosed.
             writer.close();
            } catch(IOException wex) { 
                JmxJVTOperationalStatusMonitorSession.logger.throwing(className, 
                            "getReportByFile", wex);
           }
        }
        // This envelope uses the file DTD and carries only the URL and optional expiration date,
        // not the measurements themselves.
        StringBuffer report =  new StringBuffer()
                                 .append("   <data timestamp=\"")
                                 .append(timeStamp)
                                 .append("\">\n")
                                 .append("<![CDATA[\n")
                                 .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                                 .append(FILE_DTD)
                                 .append("<measurement>\n")
                                 .append(" <url>\n  ")
                                 .append(ftpXfer.toString())
                                 .append("\n </url>\n");
        if (expirationDate != null) {
            // Example: an expiration at 14:05:09 on the 3rd of March 2025 is written as
            // "2025-03-03_14-05-09", in the JVM's default time zone.
            String pattern = "yyyy-MM-dd_HH-mm-ss";
            String trace = new SimpleDateFormat(pattern).format(expirationDate);
            report 
              .append(" <expiration-date format=\"").append(pattern).append("\">\n  ")
              .append(trace).append("\n </expiration-date>\n");
        }
        report .append("</measurement>\n")
               .append("]]>\n")
               .append("   </data>\n");
        return report.toString();
    }

   /**
    * Get Report for an event as declared in given {@link AttributeChangeNotification},
    * written to the file of the given URL
    * @param notification The {@link AttributeChangeNotification} at the origin of this report
    * @param ftpXfer URL of the file the measurements are written to
    * @param expirationDate expiration date to include in the report, if any
    * @return
    *     the corresponding report (xml format)
    */
    public String getReportByFile(AttributeChangeNotification notification, 
                                        URL ftpXfer, Date expirationDate) {
        // The notification is applied before the file is written, so the file holds the updated
        // element.
        MonitoredObjectElement moe = setAttributeByNotification(notification); 
        String filename = ftpXfer.getFile();
        if(filename.length() != 0) {
           try {
             PrintWriter writer = 
               new PrintWriter(new FileWriter(new File(filename)));
             writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
             writer.print(OPSTATUS_DTD);
             writer.println("<measurement>");
             writer.print(moe.toXML());
             writer.println("</measurement>");
             writer.flush();
             writer.close();
            } catch(IOException wex) { 
                JmxJVTOperationalStatusMonitorSession.logger.throwing(className, 
                "getReportByFile", wex);
           }
        }
                
        StringBuffer report =  new StringBuffer()
                                 .append("   <data timestamp=\"")
                                 .append(timeStamp)
                                 .append("\">\n")
                                 .append("<![CDATA[\n")
                                 .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                                 .append(FILE_DTD)
                                 .append("<measurement>\n")
                                 .append(" <url>\n  ")
                                 .append(ftpXfer.toString())
                                 .append("\n </url>\n");
        if (expirationDate != null) {
            String pattern = "yyyy-MM-dd_HH-mm-ss";
            String trace = new SimpleDateFormat(pattern).format(expirationDate);
            report 
              .append(" <expiration-date format=\"").append(pattern).append("\">\n  ")
              .append(trace).append("\n </expiration-date>\n");
        }
        report .append("</measurement>\n")
               .append("]]>\n")
               .append("   </data>\n");
        return report.toString();
    }

    /**
     * Collect sate or operational status for all subscribed objects
     * @param objects Monitored objects that should be considered
     * (the ones that are concerned by the job execution)
     * @return <CODE>true</CODE> if any modification has been detected, <CODE>false</CODE> otherwise.
     */
    public boolean setMonitoredObjects(List objects) {
        // Rebuilds the per-run snapshot: lastCollected and the changed bits are replaced, while
        // monitoredObjects keeps every element ever seen, so change tracking spans runs.
        int s = objects.size();
        lastCollected = new ArrayList(s);
        lastChangedCollected = new BitSet(s);
        // One timestamp is shared by every object collected in this run.
        timeStamp = System.currentTimeMillis();

        int i = 0;
        MonitoredObjectElement moe;
        for (Iterator it = objects.iterator() ; it.hasNext() ; ) {
            ObjectName on = (ObjectName)it.next();
            moe = ((MonitoredObjectElement)monitoredObjects.get(on));
            if(moe == null) {
                moe = new MonitoredObjectElement(on);
                monitoredObjects.put(on, moe);
            }
            try {
                // Bit i follows the position in lastCollected; an object skipped by the catch
                // takes neither a name nor a bit.
                lastChangedCollected.set(i,model.getData(moe));
                lastCollected.add(on);
                i++;
            } catch(IllegalStateException ise) {
                // ignore object
            }
        }
        // An empty input list, or one where every object throws, gives false.
        return (lastChangedCollected.cardinality() > 0);
    }

    /**
     * Get measurements report
     * @param printAll print measurement of not updated objects if <CODE>true</CODE>, only modified otherwise
     * @return measurement report (xml format)
     */
    private String getMeasurements(boolean printAll) {
        // An object listed in lastCollected is printed when printAll is set or its changed bit is
        // set; any failure building one object's XML drops just that object.
        StringBuffer buf = new StringBuffer();
        MonitoredObjectElement moe;
        // Assumes setMonitoredObjects has run; before that lastCollected is null and this throws.
        int s=lastCollected.size();
        for(int i=0 ; i<s ; i++) {
            if(printAll || lastChangedCollected.get(i)) {
                ObjectName on = (ObjectName)lastCollected.get(i);
                try {
                    moe = (MonitoredObjectElement)monitoredObjects.get(on);
                    if(moe != null) {
                        buf.append(moe.toXML());
                    }
                } catch(Exception e) {
                // ignore object
                }
            }
        }
        return buf.toString();
    }
}
