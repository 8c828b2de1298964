package com.sun.management.oss.impl.job.opstatus;

import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.tools.DTDLoader;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.ReportFormat;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.management.AttributeChangeNotification;

/**
 * A report element corresponds to the description of an operational status monitor in the report.
 */
public class ReportElement {  
  
  /** The element containing the data (means values) corresponding to the monitored attributes and objects.*/
  private DataElement dataElement;
  
  /** The fixed parts surrounding the variable content of the report. */
  private String[] reportParts = new String[5];
  
  /** The format for date. */
  private static String dateFormat = "yyyy-MM-dd_HH-mm-ss";
  
  /** Date formatter. */
  private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
  
  /** The toolkit class name.*/
  private static String className = ReportElement.class.getName();
  
  /** The DTD part common to the different reports.*/
  private static String COMMON_DTD = "";
  
  // contains the DTD to insert in the report
  static {
    // If the property is missing or not a valid URL, the exception is only logged and COMMON_DTD
    // stays empty, so reports are built without the common DTD.
    try {
      final URL url = new URL(
          JmxJVTOperationalStatusMonitorSession.properties.getProperty("mfwk.agent.cms.common_dtd_fileurl"));
      // Loaded once per class, so every report element shares the same DTD text.
      COMMON_DTD = DTDLoader.getDTD(url);
    } catch (MalformedURLException ex) {
      JmxJVTOperationalStatusMonitorSession.logger.throwing(className,"static section",ex);
    }
  }
  
  /**
   * Constructs a report element.
   * @param operationalStatusMonitorValue The object containing the monitor configuration.
   * @param operationalStatusGenericModel The object responsible for accessing data.
   */
  public ReportElement (OperationalStatusMonitorValue operationalStatusMonitorValue, 
      OperationalStatusGenericModel operationalStatusGenericModel) {
    // create the element containing the data 
    dataElement = new DataElement(operationalStatusGenericModel);
    
    // the common parts of the report are built once here and reused by every report
    String reportPart = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + COMMON_DTD + 
        "<event>\n" + " <header>\n" + "  <event-type>\n   ";
    // The five parts are stitched in order 0..4 around the event type, the millis, the formatted
    // date and the samples. The variable content must go between consecutive parts or the XML tags
    // will not nest.
    reportParts[0] = new StringBuffer(reportPart).toString();
    
    reportPart = "\n  </event-type>\n" + "  <timestamp>\n" + "   <millis>\n    ";
    reportParts[1] = new StringBuffer(reportPart).toString();
    
    // The date format pattern written into the attribute is the one simpleDateFormat uses, so the
    // attribute always describes the date text that follows.
    reportPart = "\n   </millis>\n" + "   <date format=\"" + 
        dateFormat + "\">\n    ";
    reportParts[2] = new StringBuffer(reportPart).toString();  
    
    OperationalStatusMonitorKey operationalStatusMonitorKey = operationalStatusMonitorValue.
        getOperationalStatusMonitorKey();
    ReportFormat reportFormat = operationalStatusMonitorValue.getReportFormat();          
    // Key and format values are fixed when the element is built. A later change to the monitor
    // value does not reach reports from this element until a new element is constructed.
    reportPart = "\n   </date>\n" + 
        "  </timestamp>\n" + 
        "  <source>\n" + 
        "   <application-dn>\n    " + 
            operationalStatusMonitorKey.getApplicationDN() + 
            "\n   </application-dn>\n" + 
        "   <entity-primary-key>\n    " +
            operationalStatusMonitorKey.getOperationalStatusMonitorPrimaryKey() +
            "\n   </entity-primary-key>\n" + 
        "   <entity-type>\n    " +
            operationalStatusMonitorKey.getType() +
            "\n   </entity-type>\n" + 
        "   <entity-name>\n    " +
            operationalStatusMonitorValue.getName() +
            "\n   </entity-name>\n" + 
        "  </source>\n" + 
        " </header>\n" + 
        " <report>\n" + 
        "  <format>\n" + 
        "   <owner>\n    " + 
          reportFormat.getOwner() +
          "\n   </owner>\n" + 
        "   <specification>\n    " +
          reportFormat.getSpecification() +
          "\n   </specification>\n" + 
        "   <technology>\n    " +
          reportFormat.getTechnology() +
          "\n   </technology>\n" + 
        "   <type>\n    " +
          reportFormat.getType() +
          "\n   </type>\n" + 
        "   <version>\n    " +
          reportFormat.getVersion() +    
          "\n   </version>\n" +
        "  </format>\n" +
        "  <samples>\n";
    reportParts[3] = new StringBuffer(reportPart).toString();
    
    // Closes the samples, report and event elements opened in parts 0 and 3.
    reportPart = "  </samples>\n" + 
        " </report>\n" + 
        "</event>\n";
    reportParts[4] = new StringBuffer(reportPart).toString();
  }
    
  /*
   * the methods dealing with generation of reports
   */
  
  /**
   * Returns the data collection time of this element.
   * @return  The collection time given by the data element.
   */
  public long getCollectionTime() {
    return dataElement.getCollectionTime();
  }
    
  /**
   * Returns the report associated with this element.
   * @param withHeader <code>true</code> if the name and type of the elements have to be added, <code>false</code> otherwise.
   * @return  The report of the monitored object described by this element.
   */
  public String getReportByEvent(boolean withHeader) {
    // set the current date
    long now = System.currentTimeMillis();
    // format and return the report
    String reportByEvent = new StringBuffer(reportParts[0]).append("OperationalStatusDataEvent").
        append(reportParts[1]).append(now).
        append(reportParts[2]).append(simpleDateFormat.format(new Date(now))).
        append(reportParts[3]).append(dataElement.getReportByEvent(withHeader)).
        append(reportParts[4]).toString();
    return reportByEvent;
  }

  /**
   * Returns the report associated with this element, and with one of its objects.
   * @param notification the notification giving an attribute value and optionally a precise collection time.
   * @return  The report of the monitored object described by this element.
   */
  public String getReportByEvent(AttributeChangeNotification notification) {
    // set the current date
    long now = System.currentTimeMillis();
    // format and return the report
    return new StringBuffer(reportParts[0]).append("OperationalStatusDataEvent").
        append(reportParts[1]).append(now).
        append(reportParts[2]).append(simpleDateFormat.format(new Date(now))).
        append(reportParts[3]).append(dataElement.getReportByEvent(notification)).
        append(reportParts[4]).toString();
  }
  
  /**
   * Returns the report associated with this element and saved in a file.
   * @param withHeader <code>true</code> if the name and type of the elements have to be added, <code>false</code> otherwise.
   * @param urlFile The location of the file where the report has been saved.
   * @param startDate The start date of the time interval covered by the report.
   * @return  The report of the monitored object described by this element.
   */
  public String getReportByFile(boolean withHeader, URL urlFile, Date startDate) {
    // set the current date
    long now = System.currentTimeMillis();
    // format and return the report
    String reportByFile = new StringBuffer(reportParts[0]).append("OperationalStatusDataAvailableEvent").
        append(reportParts[1]).append(now).
        append(reportParts[2]).append(simpleDateFormat.format(new Date(now))).
        append(reportParts[3]).append(dataElement.getReportByFile(withHeader, urlFile, startDate)).
        append(reportParts[4]).toString();
    return reportByFile;
  }
  
  /**
   * Returns the report associated with this element and saved in a file.
   * @param notification the notification giving an attribute value and optionally a precise collection time.
   * @param urlFile The location of the file where the report has been saved.
   * @param startDate The start date of the time interval covered by the report.
   * @return  The report of the monitored object described by this element.
   */
  public String getReportByFile(AttributeChangeNotification notification, URL urlFile, Date startDate) {
    // set the current date
    long now = System.currentTimeMillis();
    // format and return the report
    String reportByFile = new StringBuffer(reportParts[0]).append("OperationalStatusDataAvailableEvent").
        append(reportParts[1]).append(now).
        append(reportParts[2]).append(simpleDateFormat.format(new Date(now))).
        append(reportParts[3]).append(dataElement.getReportByFile(notification, urlFile, startDate)).
        append(reportParts[4]).toString();
    return reportByFile;
  }
  
  /**
   * Sets the given monitored attribute value corresponding to the given notification for this report element.
   * @param notification the notification giving an attribute value.
   */
  public void setAttributeByNotification(AttributeChangeNotification notification) {
    dataElement.setAttributeByNotification(notification);
  }
  
  /** 
   * Sets the list of monitored objects for this report element. 
   * @param monitoredObjects the list of the objects that are monitored.
   * @return <code>true</code> if the monitored objects values have been modified, <code>false</code> otherwise.
   */
  public boolean setMonitoredObjects(List monitoredObjects) {
    return dataElement.setMonitoredObjects(monitoredObjects);
  }
}
