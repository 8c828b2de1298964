package com.sun.management.oss.impl.job.measurement;

import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.job.ByClassesMonitorJob;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.measurement.PerformanceGenericModel;
import com.sun.management.oss.impl.pm.measurement.ReportInfoImpl;
import com.sun.management.oss.impl.pm.measurement.ReportInformation;
import com.sun.management.oss.impl.tools.DTDLoader;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByClassesValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.measurement.PerformanceMonitorValue;
import com.sun.management.oss.pm.measurement.ReportFormat;
import com.sun.management.oss.pm.measurement.ReportInfo;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

/**
 *
 * Performance Monitor Job Java class. This class is in charge of manage
 * Performance Monitors life: Starting, stopping, sampling data and report it
 * generation.
 * <p>
 * This class focusses in specific functionality of the JVT Performance Model
 * and inherits from the generic one (
 * <code>com.sun.management.oss.impl.job.ByClassesMonitorJob</code>)
 *
 *
 */
public class PerformanceMonitorJob extends ByClassesMonitorJob {

    /**
     * Field to get the Data obtained from JMX BeanServer to construct the
     * samples.
     */
    protected PerformanceGenericModel perfGenericModel = null;

    /**
     * Field to keep track of the current Value of the PM. This is used as value
     * for get commands and for updating in job Persistence. It also maintain
     * the state, report granularity, etc.
     */
    protected PerformanceMonitorValue pmValue = null;

    /**
     * Field to store the file Transfer parameters. URL to be used to gather
     * Samples reports from. Obtained from the properties file.
     */
    protected String ftpURL = null;

    /**
     * Field to store the folder (locally in the PMCS server) where the report
     * files are temporally stored.
     */
    protected String pmDataPath = null;

    protected URL commonDTDPath = null;

    protected URL fileDTDPath = null;

    protected URL perfDTDPath = null;

    /**
     * Field to hold the actual value of the report LifeTime. in milliseconds.
     * Non positive value means unlimited time.
     */
    protected long lifeTime;

    /**
     * Field to get the time at which we should stop taking samples.
     */
    protected GregorianCalendar endDate = null;

    /**
     * Field with the reference to Report Information (the AttributeList),
     * needed to keep track of report files availability (PmId vs report file
     * produced).
     */
    protected ReportInformation reportInformation = null;

    /**
     * Field to store data from the Value Observed Objects.
     */
    protected PerformanceMonitorByObjectsValue byObjects = null;

    /**
     * Field to store data from the Value ByClasses
     */
    protected PerformanceMonitorByClassesValue byClasses = null;

    /**
     * Field to keep the configuration Properties.
     */
    protected Properties properties = null;

    /**
     * Field to allow actualization of Hashtable with JVT Managed Objects
     */
    protected JmxJVTPerformanceMonitorSession jvtPerfSession = null;

    /**
     * Field to Trigger sending out Events as notifications.
     */
    protected Notification byFileNotification = new Notification(null,
            this, -1);
    
    protected Notification byEventNotification = new Notification(null,
            this, -1);
    
    /**
     * Field to store current notification id.
     */
    protected int notificationCounter = 0;
    
    /**
     * Vector of samples to be used in the report message by event.
     */
    protected Vector eventReportBodies = new Vector(10, 10);
    
    
    /**
     * Vector of samples to be used in the report message by file.
     */
    protected Vector fileReportBodies = new Vector(10, 10);

    /**
     * Date formats used in file names and reports.
     */
    private static SimpleDateFormat fileTimeStampFormat = new SimpleDateFormat(
            "yyyyMMdd.HHmmss");

    private static SimpleDateFormat reportTimeStampFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH-mm-ss");
    
    protected static final int BY_EVENT_TYPE = 0;
    
    protected static final int BY_FILE_TYPE = 1;
    
    /**
     * <b>This Class Constructor.</b>
     * <P>
     * Initializes the job with the data for PerformanceMonitor management and
     * sampling: the session, the PM Value, the report information, the data
     * model, the BeanServer and the Properties values.
     */
    public PerformanceMonitorJob(JmxJVTPerformanceMonitorSession jvtPerfSession,
            PerformanceMonitorValue pmValue, ReportInformation reportInformation,
            PerformanceGenericModel perfGenericModel, MBeanServer beanServer,
            Properties properties) {
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob", "PerformanceMonitorJob",
                new Object[] {jvtPerfSession, pmValue, reportInformation,
                        perfGenericModel, beanServer, properties});

        this.jvtPerfSession = jvtPerfSession;

        applicationDN = properties
                .getProperty("mfwk.agent.cms.measurement.application_dn");

        try {
            // These three URLs are built in order, so a malformed one leaves itself and every
            // later one null. The job is still constructed in that case.
            commonDTDPath = new URL(properties
                    .getProperty("mfwk.agent.cms.common_dtd_fileurl"));
            fileDTDPath = new URL(properties
                    .getProperty("mfwk.agent.cms.file_dtd_fileurl"));
            perfDTDPath = new URL(properties
                    .getProperty("mfwk.agent.cms.measurement.perf_dtd_fileurl"));
        }
        catch (MalformedURLException e) {
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer()
                    .append("Could not create URL from one property").append(e)
                    .toString());
            e.printStackTrace(); // Debug trace.
        }

        this.properties = properties;
        this.perfGenericModel = perfGenericModel;
        this.pmValue = pmValue;

        // Only one of these casts is meant to succeed. Sampling and current reports check
        // byObjects first, so by-objects data wins if the value is both.
        if (pmValue instanceof PerformanceMonitorByObjectsValue) {
            this.byObjects = (PerformanceMonitorByObjectsValue) pmValue;
        }
        if (pmValue instanceof PerformanceMonitorByClassesValue) {
            // A by-classes monitor is initialised in the superclass with its class list and scope.
            // The false flag is passed through unchanged.
            this.byClasses = (PerformanceMonitorByClassesValue) pmValue;
            // We initialize the job objects with the given values. It is a
            // method of the Job Super class.
            byClassesInitJob(this.byClasses.getObservedObjectClasses(),
                    this.byClasses.getScope(), beanServer, false);
        }

        ftpURL = properties
                .getProperty("mfwk.agent.cms.measurement.ftp_url");

        pmDataPath = properties
                .getProperty("mfwk.agent.cms.measurement.data_path");
        // get the Job report information
        this.reportInformation = reportInformation;

        // Set life time.
        String property = properties
                .getProperty("mfwk.agent.cms.measurement.report_lifetime");
        // The property is in hours. For example, 24 gives 24 * 3600 * 1000 = 86,400,000 ms. A zero
        // or negative value means unlimited, and none of the expiry fields are written. A missing
        // or non-numeric value makes the constructor throw NumberFormatException.
        lifeTime = Long.parseLong(property) * 3600 * 1000;
        // Convert Hours to Milliseconds.

        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob", "PerformanceMonitorJob");
    }

    /**
     * Method to perform the reporting action from the Job side. Gathers the
     * reports buffered for report period and sends a notification
     */
    protected void generateFinalReportAndNotify(long timeStamp, int eventType) {
        
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                "generateFinalReportAndNotify", 
                new Object[] { new Long(timeStamp), new Integer(eventType) });

        // Build the whole report body for the Event.        
        StringBuffer report = generateReportMsg(timeStamp, eventType);

        PerformanceMonitorKey performanceMonitorKey = 
            pmValue.getPerformanceMonitorKey();
        
        Notification notification = null;
        
        // creates a notification
        switch (eventType) {
        case BY_EVENT_TYPE:            
            notification = new Notification(
                "ossj.measurement.report.event",
                performanceMonitorKey,
                notificationCounter++,
                timeStamp);

            // The user data goes on the previous notification object before the field is replaced
            // by the new one.
            byEventNotification.setUserData(this);
            this.byEventNotification = notification;
            break;
            
        case BY_FILE_TYPE:            
            notification = new Notification(
                "ossj.measurement.report.file",
                performanceMonitorKey,
                notificationCounter++,
                timeStamp);

            byFileNotification.setUserData(this);            
            this.byFileNotification = notification;
            break;            
            
        default:
            break;
        }
        
        // Receivers get the whole XML report text as user data, not the job.
        notification.setUserData(report.toString());

        sendNotification(notification);

        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                "generateFinalReportAndNotify");
    }
        
    private StringBuffer generateReportMsg(long timeStamp, int eventType) {
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                        "generateReportMsg", 
                        new Object[] { new Long(timeStamp),
                                       new Integer(eventType) });

        StringBuffer report = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
        report.append(DTDLoader.getDTD(commonDTDPath));  
        report.append("\n");
        
        report.append("<event>\n<header>\n<event-type>");
       
        StringBuffer eventTypeName = new StringBuffer();
        switch (eventType) {
        case BY_EVENT_TYPE:
            eventTypeName.append("PerformanceDataEvent");
            break;
        case BY_FILE_TYPE:
            eventTypeName.append("PerformanceDataAvailableEvent");
            break;            
        default:
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append("Unknown event type: ")
                    .append(eventType).toString());
        }
        
        report.append(eventTypeName);
        report.append("</event-type>\n<timestamp>\n<millis>");
        report.append(timeStamp);
        report.append("</millis>\n<date format=\"yyyy-MM-dd_HH-mm-ss\">");
        Date date = new Date(timeStamp);
        // This uses the same pattern declared in the format attribute written just above.
        report.append(reportTimeStampFormat.format(date));
        report.append("</date>\n</timestamp>\n<source>\n<application-dn>");
        PerformanceMonitorKey performanceMonitorKey = pmValue.getPerformanceMonitorKey();
        report.append(performanceMonitorKey.getApplicationDN());
        report.append("</application-dn>\n<entity-primary-key>");
        report.append(performanceMonitorKey.getPerformanceMonitorPrimaryKey());
        report.append("</entity-primary-key>\n<entity-type>");
        report.append(performanceMonitorKey.getType());  
        report.append("</entity-type>\n<entity-name>");
        report.append(pmValue.getName());
        report.append("</entity-name>\n</source>\n</header>\n<report>\n<format>\n<owner>");
        ReportFormat reportFormat = pmValue.getReportFormat();
        report.append(reportFormat.getOwner());
        report.append("</owner>\n<specification>");
        report.append(reportFormat.getSpecification());
        report.append("</specification>\n<technology>");
        report.append(reportFormat.getTechnology());
        report.append("</technology>\n<type>");
        
        String formatTypeName = null;
        // Report format codes 0 to 3 map to names. Any other code leaves the name null, and
        // StringBuffer then writes "null".
        switch (reportFormat.getType()) {
        case 0:
            formatTypeName = "XML";
            break;
        case 1:
            formatTypeName = "ASN1";
            break;
        case 2:
            formatTypeName = "ASCII";
            break;
        case 3:
            formatTypeName = "BINARY";
            break;
        }
        
        report.append(formatTypeName);
        report.append("</type>\n<version>");
        report.append(reportFormat.getVersion()); 
        report.append("</version>\n</format>\n<samples>\n");
        // The samples section comes last. Its content depends on which buffer the event type
        // selects.
        report.append(generateSamples(eventType)); 
        report.append("\n</samples>\n</report>\n</event>");
               
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                    "generateReportMsg", report);

        return report;
    }          
    
    private StringBuffer generateSamples(int eventType) {
        Vector bodies = null;
        StringBuffer dtd = new StringBuffer();
        
        switch (eventType) {
        case BY_EVENT_TYPE:
            bodies = eventReportBodies;
            dtd.append(DTDLoader.getDTD(perfDTDPath));
            break;
            
        case BY_FILE_TYPE:
            bodies = fileReportBodies;
            dtd.append(DTDLoader.getDTD(fileDTDPath));
            break;            
          
        default:
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append("Wrong event type: ")
                    .append(eventType).toString());
        }
        
        StringBuffer samples = new StringBuffer();
        
        for (Enumeration i = bodies.elements(); i.hasMoreElements();) {
            Sample sample = (Sample) i.nextElement();
            
            samples.append("<data timestamp=\"");
            samples.append(sample.timestamp);
            samples.append("\">\n<![CDATA[\n");
            // Each sample is wrapped in CDATA as a complete document with its own prolog and DTD,
            // so it can be parsed on its own.
            samples.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
            samples.append(dtd);
            samples.append("\n");
            samples.append(sample.measurement);
            samples.append("\n]]>\n</data>");   

            // A newline separates samples but does not follow the last one, because a newline is
            // appended right after this call.
            if (i.hasMoreElements()) {
                samples.append("\n");
            }
        }
        
        return samples;
    }    
    
    
    /**
     * Method used to store the measurement into the file system
     */
    private URL storeMeasurement(long timeStamp,
                                 StringBuffer measurement) {        
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
        xml.append(DTDLoader.getDTD(perfDTDPath));
        xml.append("\n");
        xml.append(measurement);
        
        // Create report name for the file.
        // Round the time stamp down to the granularity period to get
        // the B start & end dates.
        long start = timeStamp / 1000;  // get seconds.
        // The granularity period sets both the start and the length of the window named in the
        // file, so every sample within one period maps to the same start-end pair.
        int tail = pmValue.getGranularityPeriod();
        // Example: with a granularity period of 900 seconds and a timestamp of 3,725,000 ms, start
        // is 3725 s. 3725 % 900 = 125, so the period runs from 3600 s to 4500 s. The granularity
        // period is in seconds, and a value of zero makes this modulo throw ArithmeticException.
        start = start - (start % tail);
        Date startDate = new Date(start * 1000);
        Date endDate = new Date((start + tail) * 1000);

        // Add the PerformanceMonitorValue Name to the file name to be the
        // PMid + the name.
        StringBuffer nameSuffix = new StringBuffer("");
        // An empty monitor name adds no suffix, so the file is named by the primary key alone.
        if (pmValue.getName().compareTo("") != 0) {
            nameSuffix.append("_");
            nameSuffix.append(pmValue.getName());
        }

        // Retrieve the primary key.
        String primaryKey = pmValue.getPerformanceMonitorKey()
                        .getPerformanceMonitorPrimaryKey();

        // Add endtime only if it is limited (is positive).
        StringBuffer timeSuffix = new StringBuffer("");
        // The expiry suffix only appears when a lifetime is set. It is this sample's timestamp
        // plus the lifetime, not the end of the period.
        if (lifeTime > 0) {
            timeSuffix.append("_");
            Date ltLimit = new Date(timeStamp + lifeTime);
            timeSuffix.append(fileTimeStampFormat.format(ltLimit));
        }

        // Construct file name and URL.
        StringBuffer fName = new StringBuffer("B");
        fName.append(fileTimeStampFormat.format(startDate));
        fName.append("-");
        fName.append(fileTimeStampFormat.format(endDate));
        fName.append("_");
        fName.append(primaryKey);
        fName.append(nameSuffix);
        fName.append(timeSuffix);
        fName.append(".xml");
        // The data path is joined to the file name with no separator, so the configured value has
        // to end with one.
        StringBuffer absolutePath = new StringBuffer(
                pmDataPath);
        absolutePath.append(fName);

        URL url = null;
        try {
            File reportFile = new File(absolutePath.toString());
            // The primary key and the monitor name go straight into the file name. This check
            // rejects any name that resolves outside the data folder. The method then returns a
            // null URL and writes nothing.
            if (!isInDataPath(pmDataPath, reportFile)) {
                JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                        "Report file name leaves the data path: ").append(
                        fName.toString()).toString());
                return null;
            }
            // Write data to disk.
            PrintStream out = new PrintStream(new FileOutputStream(absolutePath
                    .toString()));
            out.print(xml);
            out.close();
            JmxJVTPerformanceMonitorSession.logger.finest(new StringBuffer().append("Wrote ").append(
                    absolutePath.toString()).toString());
            // creates the reportFIle URL
            url = new URL(new StringBuffer().append(ftpURL)
                    .append(fName.toString()).toString());
        }
        catch (FileNotFoundException fnfe) {
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                    "An exception occurred in file creation: ").append(fnfe)
                    .toString());
        }
        catch (MalformedURLException fnfe) {
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                    "An exception occurred in URL creation: ").append(fnfe)
                    .toString());
        }        
        catch (IOException ioe) {
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                    "An exception occurred in file creation: ").append(ioe)
                    .toString());
        }
        
        return url;
    } 

    /**
     * Checks that the given file lands in the same folder as a plain file
     * name appended to the data path.
     */
    private static boolean isInDataPath(String dataPath, File target)
            throws IOException {
        // Appending "B" turns the data path into a plain report-style file name. Its canonical
        // parent is the folder such a name resolves to, after "..", "." and links are resolved.
        // The target must resolve to exactly that folder.
        File baseDir = new File(dataPath + "B").getCanonicalFile()
                .getParentFile();
        File parent = target.getCanonicalFile().getParentFile();
        // A null base folder never matches, so a data path with no resolvable parent rejects every
        // report file.
        return baseDir != null && baseDir.equals(parent);
    }


    /**
     * Method used to store the measurement into the file system and also
     * construct the file measurement.
     */
    private StringBuffer storeMeasurementAndGetFileMeasurement(long timeStamp,
            StringBuffer measurement) {

        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                        "storeMeasurementAndGetFileMeasurement", 
                        new Object[] { new Long(timeStamp), measurement });

        // Store the measurement into file
        URL url = storeMeasurement(timeStamp, measurement);

        // Register the report file for this performance monitor.
        PerformanceMonitorKey performanceMonitorKey = pmValue
                        .getPerformanceMonitorKey();
        ReportInfo reportInfo = new ReportInfoImpl();
        // An expiration date is only set when a lifetime is set, so an unlimited report has no
        // expiry.
        if (lifeTime > 0) {
            Calendar ltL = Calendar.getInstance();
            ltL.setTimeInMillis(timeStamp + lifeTime);
            reportInfo.setExpirationDate(ltL);
        }
        reportInfo.setURL(url);
        // The entry registered for this key is replaced on every sample, so it holds the latest
        // file.
        reportInformation.setReportInfo(performanceMonitorKey, reportInfo);

        // Prepare the response.
        StringBuffer response = new StringBuffer("<measurement>\n<url>");
        // If storing failed the URL is null, and StringBuffer writes "null" here, while the report
        // entry is still registered.
        response.append(url);
        response.append("</url>");
        if (lifeTime > 0) {
            // Only if number then time limited. Otherwise just skip this.
            response
                    .append("\n<expiration-date format=\"yyyy-MM-dd_HH-mm-ss\">");
            Date date = new Date(timeStamp + lifeTime);
            response.append(reportTimeStampFormat.format(date));
            response.append("</expiration-date>");
        }
        response.append("\n</measurement>");

        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                "storeMeasurementAndGetFileMeasurement", response);

        return response;
    }
    
    /**
     * Method used to create the Measurement String to be used by the different
     * kinds of report.
     * <p>
     * It gets the array of objects and attributes already recollected by the
     * data Gathering side and transforms the data into the buffer. The buffer
     * returned is used both for embedding into XML and for constructing the
     * B file
     */
    private StringBuffer generateReportMeasurement(GenericObject[] data) {
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                "generateReportMeasurement", data);

        // A null or empty array gives a null result. Callers that append it get the text "null".
        if (data == null || data.length <= 0) {
            JmxJVTPerformanceMonitorSession.logger.severe("Collected data array is null or empty");
            return null;
        }
        StringBuffer tmp = new StringBuffer("<measurement>");

        for (int i = 0; i < data.length; i++) {
            GenericObject e = data[i];
            String attributeEx = "";
            String dnEx = "";
            // An object-level exception is written as an attribute, and that object's attribute
            // values are skipped entirely.
            if (e.hasException()) {
                String ex = e.getExceptionMessage();
                // The leading quote closes the objectname value, so the text fits between the two
                // appends around it.
                attributeEx = new StringBuffer().append("\" exception=\"")
                        .append(replaceXMLSpecificCharacters(ex)).toString();
            }
            tmp.append("\n");
            tmp.append("<monitored-object objectname=\"");
            tmp.append(replaceXMLSpecificCharacters(e
                    .getDinstinguishedName()));
            tmp.append(attributeEx);
            tmp.append("\">");
            if (!e.hasException()) {
                GenericAttribute[] attributes = e.getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    GenericAttribute attribute = attributes[j];
                    String attributeExs = "";
                    String dns = "";
                    if (attribute.hasException()) {
                        String ex2 = attribute.getExceptionMessage();
                        attributeExs = new StringBuffer().append(
                                "\" exception=\"").append(
                                replaceXMLSpecificCharacters(ex2)).toString();

                    }
                    String typeString = "";
                    switch (attribute.getType()) {
                    case 1:
                        typeString = "bigdecimal";
                        break;
                    case 2:
                        typeString = "biginteger";
                        break;
                    case 3:
                        typeString = "boolean";
                        break;
                    case 4:
                        typeString = "byte";
                        break;
                    case 5:
                        typeString = "character";
                        break;
                    case 6:
                        typeString = "double";
                        break;
                    case 7:
                        typeString = "float";
                        break;
                    case 8:
                        typeString = "integer";
                        break;
                    case 9:
                        typeString = "long";
                        break;
                    case 10:
                        typeString = "short";
                        break;
                    case 11:
                        typeString = "string";
                        break;
                    case 12:
                        typeString = "date";
                        break;
                    default:
                        JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                                "Unknown attribute type: ").append(
                                attribute.getType()).toString());
                        break;
                    }
                    // An unknown type code still writes an empty type value.
                    String typeAttribute = new StringBuffer().append(
                            "\" type=\"").append(typeString).toString();
                    tmp.append("\n<attribute I18NKey=\"");
                    // The attribute name is written as is, without XML escaping.
                    tmp.append(attribute.getName());
                    tmp.append(typeAttribute);
                    tmp.append(attributeExs);
                    tmp.append("\">");
                    StringBuffer value = new StringBuffer();

                    // case not exception
                    if (!attribute.hasException()) {
                        switch (attribute.getType()) {
                        case 1:
                            value.append(((BigDecimal) attribute.getValue())
                                    .toString());
                            break;
                        case 2:
                            value.append(((BigInteger) attribute.getValue())
                                    .toString());
                            break;
                        case 3:
                            value.append(((Boolean) attribute.getValue())
                                    .toString());
                            break;
                        case 4:
                            value.append(((Byte) attribute.getValue())
                                    .toString());
                            break;
                        case 5:
                            value.append(((Character) attribute.getValue())
                                    .toString());
                            break;
                        case 6:
                            value.append(((Double) attribute.getValue())
                                    .toString());
                            break;
                        case 7:
                            value.append(((Float) attribute.getValue())
                                    .toString());
                            break;
                        case 8:
                            value.append(((Integer) attribute.getValue())
                                    .toString());
                            break;
                        case 9:
                            value.append(((Long) attribute.getValue())
                                    .toString());
                            break;
                        case 10:
                            value.append(((Short) attribute.getValue())
                                    .toString());
                            break;
                        case 11:
                            // String values are the only ones escaped, because numeric, boolean
                            // and date forms have no markup characters.
                            value
                                    .append(replaceXMLSpecificCharacters(((String) attribute
                                            .getValue())));
                            break;
                        case 12:
                            Date tmpDate = (Date) attribute.getValue();
                            // Dates are written in GMT with US names, so the output does not
                            // depend on the host locale or zone.
                            SimpleDateFormat format = new SimpleDateFormat(
                                                "E MMM d H:m:s:S z yyyy",
                                                Locale.US);
                            TimeZone gmt = TimeZone.getTimeZone("GMT");
                            format.setTimeZone(gmt);
                            value.append(format.format(tmpDate));
                            break;
                        default:
                            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append(
                                    "Unknown attribute type: ").append(
                                    attribute.getType()).toString());
                            break;
                        }
                    }
                    tmp.append(value);
                    tmp.append("</attribute>");
                }
            }
            tmp.append("\n</monitored-object>");
        }
        tmp.append("\n</measurement>");
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                "generateReportMeasurement", tmp);
        return tmp;
    }

    /**
     * A null argument throws IllegalArgumentException.
     */
    public static String replaceXMLSpecificCharacters(String param) {
        if (param == null) {
            throw new IllegalArgumentException(
                    "Null string at replaceXMLSpecificCharacters.");
        }
        // Replace it using REGEXP.
        String tmp = param.replaceAll("&", "&amp;");
        tmp = tmp.replaceAll("<", "&lt;");
        tmp = tmp.replaceAll(">", "&gt;");
        tmp = tmp.replaceAll("\"", "&quot;");
        tmp = tmp.replaceAll("'", "&#39;");
        return tmp;
    }

  /**
     * We retrieve the current value for all probes and put it in our data
     * xml-like structure.
     */
    public String getCurrentResultReport() {

        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                "getCurrentResultReport");

        GenericObject[] data = null;
        try {
            if (byObjects != null) { // observed objects given directly,
                                        // not
                // ByClasses
                ObjectName[] observedObjects = byObjects
                        .getObservedObjects();
                // A by-objects job with no objects logs and returns null. The by-classes branch
                // below returns null silently.
                if (observedObjects == null || observedObjects.length <= 0) {
                    JmxJVTPerformanceMonitorSession.logger
                            .severe("perfGenericModel.getCurrentResultReport: no objects defined for job");
                    return null;
                }
                data = this.perfGenericModel.getData(observedObjects,
                        byObjects.getMeasurementAttributes());
            }
            else {
                ObjectName[] objectNames = byClassesGetObjects();
                if (objectNames == null || objectNames.length <= 0) {
                    return null;
                }
                data = this.perfGenericModel.getData(objectNames,
                        byClasses.getMeasurementAttributes());
            }

        }
        catch (Exception e) {
            // After an exception the data stays null, and the report body becomes the text "null".
            JmxJVTPerformanceMonitorSession.logger
                    .severe(new StringBuffer().append(
                            "perfGenericModel.getCurrentResultReport Exception:")
                            .append(e.toString()).toString());
        }

        StringBuffer tmpStr = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
        tmpStr.append(DTDLoader.getDTD(perfDTDPath));
        tmpStr.append("\n");
        tmpStr.append(generateReportMeasurement(data));
        
        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                "getCurrentResultReport", tmpStr);

        return tmpStr.toString();
    }

    /**
     * Method provided get the value of the ValuePerformance
     * 
     * @return the pmValue
     */
    public PerformanceMonitorValue getPerformanceMonitorValue() {
        JmxJVTPerformanceMonitorSession.logger.entering("PerformanceMonitorJob",
                "getPerformanceMonitorValue");

        JmxJVTPerformanceMonitorSession.logger.exiting("PerformanceMonitorJob",
                "getPerformanceMonitorValue", this.pmValue);

        return this.pmValue;
    }

    /**
     * Method to get the current schedule.
     * 
     * @return The schedule of this job
     */
    protected Schedule jobGetSchedule() {
        return pmValue.getSchedule();
    }

    /**
     * Method to get the current state of the job.
     * 
     * @return the job state
     */
    protected int jobGetState() {
        // Any state other than 1 or 2 is reported as 3.
        switch (pmValue.getState()) {
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        default:
            return 3;
        }
    }

    /**
     * Method to set the state of the job.
     * 
     * @param state to set
     */
    protected void jobSetState(int state) {
        // Values other than 1, 2 or 3 leave the state unchanged.
        switch (state) {
        case 1:
            pmValue.setState(1);
            break;
        case 2:
            pmValue.setState(2);
            break;
        case 3:
            pmValue.setState(3);
            break;
        }
    }

    /**
     * Method to get the granularityPeriod of the job.
     * 
     * @return The granularity period of this job (in seconds)
     */
    protected int jobGetGranularityPeriod() {
        return pmValue.getGranularityPeriod();
    }

    protected int measurementCount;

    /**
     * Resets the measurement count and the report information of the job.
     */
    protected void jobInitLoop() {
        // This clears the count and the stored report entries for this key at the start of each
        // loop.
        this.measurementCount = 0;

        // resets notifications in the ReportInformation AttributeList
        this.reportInformation.initializeKey(pmValue
                        .getPerformanceMonitorKey());
    }

    /**
     * Removes the job, also from persistence if requested.
     */
    protected void jobRemoveJob(boolean changeState) {
        // Remove from persistence.
        // Get PerfMonKey
        String pmId = pmValue.getPerformanceMonitorKey()
                .getPerformanceMonitorPrimaryKey();
        // The persistent copy is only deleted when asked to change state and persistence covers
        // this job.
        if (changeState && this.jvtPerfSession.persistenceEnabled
                        && jvtPerfSession.isJobPersistent(pmId)) {
            Persistence.deleteManagedEntity(JmxJVTPerformanceMonitorSession.logger, properties
                    .getProperty("mfwk.agent.cms.measurement.persistence_path"),
                    pmValue);
        }

        // Remove the job from the session.
        jvtPerfSession.removeJob(pmId);

        jvtPerfSession.sendJobStateEvent(
                "ossj.measurement.job.removed",
                pmId);

        // If this is multijob delegate here
        if (pmValue instanceof PerformanceMonitorByClassesValue) {
            // By-classes cleanup runs last, after removal and the event.
            byClassesEndJob();
        }
    }

    /**
     * We do the sampling and publish the event for every sample.
     */
    protected void jobSampling() {

        GenericObject[] data = null;

        long actualTime = System.currentTimeMillis();

        try {
            if (byObjects != null) { // observed objects given directly,
                                        // not
                // ByClasses
                ObjectName[] observedObjects = byObjects
                        .getObservedObjects();
                // With no observed objects, the sample is skipped without counting toward the
                // reporting period.
                if (observedObjects == null || observedObjects.length <= 0) {
                    JmxJVTPerformanceMonitorSession.logger
                            .severe("perfGenericModel.jobSampling: no objects defined for job");
                    return;
                }
                data = this.perfGenericModel.getData(observedObjects,
                        byObjects.getMeasurementAttributes());
            }
            else {
                ObjectName[] objectNames = byClassesGetObjects();
                // An empty by-classes match also skips the sample without counting it.
                if (objectNames == null || objectNames.length <= 0) {
                    return;
                }
                data = this.perfGenericModel.getData(objectNames,
                        byClasses.getMeasurementAttributes());
            }

        }
        catch (Exception e) {
            JmxJVTPerformanceMonitorSession.logger
                    .severe(new StringBuffer().append(
                            "perfGenericModel.jobSampling failure, Exception:")
                            .append(e.toString()).toString());
        }

        // The count rises even when data gathering threw, so a failed sample still uses up a slot
        // in the reporting period.
        measurementCount++;

        // STEP2. Generate reports.
        // Check if reportPeriod exists, if not then this.measurementCount is
        // never equal to that.
        int rpe = -1;
        if (pmValue.isPopulated("reportingPeriod")) {
            rpe = pmValue.getReportPeriod();
        }

        JmxJVTPerformanceMonitorSession.logger.finest(new StringBuffer()
                .append("Generating reports for measurement: ").append(
                        pmValue.getName()).toString());
        JmxJVTPerformanceMonitorSession.logger.finest(new StringBuffer().append("With key: ").append(
                pmValue.getPerformanceMonitorKey()).toString());

        // The same measurement text is buffered for event reports and also written to the report
        // file.
        StringBuffer measurement = generateReportMeasurement(data);

        boolean reportGenerated = false;
        
        // generates event by type if necessary
        if (pmValue.getReportByEvent() == 1) {
            eventReportBodies.add(new Sample(actualTime, measurement));    
            reportGenerated = true;
        }  
        
        // generates file by type if necessary
        if (pmValue.getReportByFile() == 3) {
            // For file reports the buffered body is the URL and expiry wrapper, not the
            // measurement itself.
            StringBuffer fileMeasurement = storeMeasurementAndGetFileMeasurement(actualTime,
                    measurement);
            
            fileReportBodies.add(new Sample(actualTime, fileMeasurement));                  
            reportGenerated = true;
        }        
        
        // If no report has been created, we stop the job 
        if (reportGenerated == false) {
            // No repots have been generated so we have to stop and
            // remove the job
            JmxJVTPerformanceMonitorSession.logger.severe(new StringBuffer().append("Terminating Job ").append(
                    pmValue.getPerformanceMonitorKey()).append(
                    " because no report mode set").toString());
            // The job is removed from persistence and from the session, but this call still goes
            // on to the reporting check below.
            jobRemoveJob(true);
        }  

        // If the mesCount is the collectionPeriod we shold have the report
        // copied to reportInformation collection and notify.
        if ((rpe == measurementCount)) {
            if (pmValue.getReportByEvent() == 1) {
                generateFinalReportAndNotify(actualTime, BY_EVENT_TYPE);
                // Each buffer is cleared only after its notification is sent, so the report holds
                // every sample since the last flush.
                eventReportBodies.removeAllElements();
            }
            
            if (pmValue.getReportByFile() == 3) {
                generateFinalReportAndNotify(actualTime, BY_FILE_TYPE);
                fileReportBodies.removeAllElements();
            }
            
            // The count is reset only when a report is due, which starts the next reporting
            // period.
            measurementCount = 0;
        }
    }

    /**
     * Method to call the generic model to get the iterator
     */
    protected ObservableObjectIterator byClassesGetObservableObjects(
            String classSearch, ObjectName scope)
            throws IllegalArgumentException {
        ObservableObjectIterator iter = null;
        try {
            iter = perfGenericModel.getObservableObjects(classSearch, scope);
            return iter;
        }
        catch (IllegalArgumentException iae) {
            // Argument errors from the model are rethrown unchanged to the caller.
            throw iae;
        }
    }

    /**
     * Method to call the generic model for isOfClasses
     */
    protected String byClassesIsOfClass(ObjectName on, String[] classSearch)
            throws IllegalArgumentException {
        try {
            return (perfGenericModel.isOfClass(on, classSearch));
        }
        catch (IllegalArgumentException iae) {
            // Argument errors pass through unchanged.
            throw iae;
        }
    }
    
    /**
     * Inner class to store samples in memory.
     */    
    private class Sample {

        public long timestamp;
        
        public StringBuffer measurement;
        
        public Sample(long timestamp, StringBuffer measurement) {
            this.timestamp = timestamp;
            this.measurement = measurement;
        }        
    }   
}
