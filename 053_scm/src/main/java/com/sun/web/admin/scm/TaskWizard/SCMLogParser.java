/*
 * Parses a task request log, given as an XML string, into one SMTaskRequestLogDetail per agent.
 * The constructor parses at once with a validating SAX parser. The DTD text comes from the log
 * handle and is handed to the parser through an entity resolver. As elements arrive, agent
 * elements create details, and each operation element is copied into every agent seen so far. Each
 * result element attaches its attribute table to the matching agent's operation by host, port and
 * index. endDocument turns the agent vector into the array returned by getData.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.sun.symon.base.client.task.SMTaskRequestLog;
import com.sun.symon.base.client.task.SMTaskRequestLogData;
import com.sun.symon.base.client.task.SMTaskRequestLogDetail;
import com.sun.symon.base.client.task.SMTaskRequestLogOperation;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class SCMLogParser extends DefaultHandler {
    private SMTaskRequestLog handle_;
    private SMTaskRequestLogData data_;
    private SMTaskRequestLogDetail [] agents;
    private Vector agents_;
    private Hashtable taskReqLogInfo_ = new Hashtable();
    private Hashtable groupInfo_ = new Hashtable();
    private Hashtable taskInfo_ = new Hashtable();
    String xmlStr;
    InputSource xmlInputSource;
    XMLReader xmlReader = null;

    String dtd;

    /**
     * A null or empty string returns before parsing, so endDocument never runs and getData returns
     * null rather than an empty array.
     */
    public SCMLogParser(SMTaskRequestLog h, String s) throws SAXException,Exception{
        handle_= h;
 	agents_ = new Vector();
        if ((s== null) || (s.equals("")))
        {
          // success w/o data
          return;
        }
        xmlStr = s.trim();
        StringReader stringReader = new StringReader(xmlStr);
        xmlInputSource = new InputSource(stringReader);
        dtd = handle_.getDTD();

       SAXParserFactory spf =
               SAXParserFactory.newInstance();
       // Validation needs the DTD; the resolver set below supplies it from the handle instead of
       // the document's system ID.
       spf.setValidating(true);
       SAXParser sp = spf.newSAXParser();
        xmlReader = sp.getXMLReader();
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(new MyErrorHandler());
        xmlReader.setEntityResolver(new MyResolver(dtd));
        xmlReader.parse(xmlInputSource);

    }

    public void startElement(String nameSpaceURI, String  lName,
			     String qName, Attributes attrs)
	throws SAXException {

       int length = attrs.getLength();

      if (qName.equals("taskRequestLog"))
      {
             for (int i = 0; i < length; i ++)
             {
                   String key = attrs.getQName(i);
                   String value = attrs.getValue(i);
                   taskReqLogInfo_.put(key,value);
             }
      }
      if (qName.equals("group"))
      {
         for (int i= 0; i < attrs.getLength(); i++)
         {
	   groupInfo_.put(attrs.getQName(i),attrs.getValue(i));
         }
      }
      if (qName.equals("task"))
      {
        for (int i= 0; i < attrs.getLength(); i++)
        {
	   taskInfo_.put(attrs.getQName(i),attrs.getValue(i));
        }
      }


      if (qName.equals("agent"))
      {
		// Takes the first two attribute values by position; they are later compared with getName
		// and getPort, so their order in the XML matters.
		SMTaskRequestLogDetail oneAgent = new SMTaskRequestLogDetail(attrs.getValue(0),attrs.getValue(1));
        agents_.add(oneAgent);
      }
      if (qName.equals("operation"))
      {
           Hashtable operInfo = new Hashtable();
           for (int i = 0; i < length; i++)
           {
                String key = attrs.getQName(i);
                String value = attrs.getValue(i);
                operInfo.put(key,value);
           }
           // Each agent gets its own operation object. Operations must follow the agent elements,
           // because one that arrives before any agent is attached to none.
           for (int j =0;  j < agents_.size(); j++)
           {
			   SMTaskRequestLogOperation soperation = new SMTaskRequestLogOperation((String)operInfo.get("index"),(String)operInfo.get("command"),(String)operInfo.get("operand"),(String)operInfo.get("value"),(String)operInfo.get("valueType"),(String)operInfo.get("userData"),(String)operInfo.get("async"));
               ((SMTaskRequestLogDetail) agents_.get(j)).addOperation(soperation);
           }
      }

      if (qName.equals("results"))
      {
        // do nothing
      }

      if (qName.equals("result"))
      {
          // get the host and port
          SMTaskRequestLogDetail aa = null;
          Hashtable resultInfo = new Hashtable();
          for (int i = 0; i < length; i++)
          {
             String key = attrs.getQName(i);
             String p2 = attrs.getValue(i);
             resultInfo.put(key,p2);
          }
          String host_name = (String) resultInfo.get("host");
          String port = (String) resultInfo.get("port");
          String index="";
          // A result needs a host, a matching agent by host and port, an index, and an operation
          // with that index. Any miss returns silently. For example host "a", port "161", index
          // "2" stores the whole attribute table on operation "2" of agent a:161.
          if ( (host_name != null) && (!agents_.isEmpty()) )
          {
             int agentCount = agents_.size();
             for (int k= 0; k < agentCount; k++)
             {
               SMTaskRequestLogDetail candidate = (SMTaskRequestLogDetail) agents_.get(k);
			   if (host_name.equals(candidate.getName()) && (port.equals(candidate.getPort()))){
			         aa = candidate;
			         break;
			   }
             }
             if (aa == null)
             {
				return;
             }
             index = (String)resultInfo.get("index");
             if (index == null)
             {
              	return;
             }
		Vector opers = aa.getOperations();
		SMTaskRequestLogOperation sttd = null;
	
		for (int j = 0; j < opers.size(); j++)
		{
                     SMTaskRequestLogOperation candidateOper = (SMTaskRequestLogOperation) opers.get(j);
		     if ((candidateOper.getIndex()).equals(index))
		     {
			  sttd = candidateOper;
			  break;
		     }
		}
			
		if (sttd == null)
		{
			return;
		}
                sttd.setResult(resultInfo) ;
          }
          else
          {
             return;
          }
       }
    }

    public void endDocument()
	throws SAXException
    {
      // Copies the agents in document order into the array that getData returns.
      agents = new SMTaskRequestLogDetail[agents_.size()];
      for (int i = 0; i < agents_.size(); i ++)
      {
	    agents[i] = (SMTaskRequestLogDetail) agents_.get(i);
      }
    }

    public SMTaskRequestLogDetail [] getData()
    {
	 return agents;
    }

    private class MyResolver
	implements EntityResolver
    {
	String dtdContent;

	public MyResolver(String content)
	{
	    dtdContent = content;
	}

	/**
	 * Both IDs are ignored: every external entity resolves to the same DTD text, read through a
	 * fresh reader on each call.
	 */
	public InputSource resolveEntity(String publicId,
					 String systemId)
	    throws SAXException, IOException
	{
	    StringReader stringReader = new StringReader(dtdContent);
	    return new InputSource(stringReader);
	}
    }
}
