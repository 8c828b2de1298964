/*
 * Cascades a platform MBean server into a JDMK server under the domain prefix remote/. Calls on
 * the local server for names under that prefix are handed to the CascadeInterceptor by a domain
 * dispatcher, and only names matching the d:* pattern are mirrored.
 */
package com.sun.cacao.agent.cascade.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.agent.DispatchInterceptor;
import com.sun.cacao.agent.DomainDispatcherInterceptorSet;
import com.sun.jdmk.JdmkMBeanServerBuilder;

import java.util.Collection;
import java.util.Collections;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.Test;

public class CascadeInterceptorTest {

    public interface ValueMBean {
	public int getValue();
    }

    @Test
    public void theCascadedServerAnswersUnderTheDomainPrefix() throws Exception {
	// The remote side holds one MBean, d:type=Value, whose value is 42.
	MBeanServer remote = MBeanServerFactory.newMBeanServer();
	remote.registerMBean(new StandardMBean(new ValueMBean() {
	    public int getValue() {
		return 42;
	    }
	}, ValueMBean.class), new ObjectName("d:type=Value"));
	JdmkMBeanServerBuilder builder = new JdmkMBeanServerBuilder();
	// A JDMK server, so a dispatch interceptor can be attached to it.
	MBeanServer local = builder.newMBeanServer("local", null,
	    builder.newMBeanServerDelegate());
	// remote/ is put in front of each mirrored domain, and only names matching d:* are mirrored.
	final CascadeInterceptor cascade = new CascadeInterceptor(local, "remote/", remote,
	    new ObjectName[] { new ObjectName("d:*") }, null);
	// Sends every name whose domain starts with remote/ to the cascade.
	DispatchInterceptor.getDispatchInterceptor(local).addDomainDispatcher(
	    new DomainDispatcherInterceptorSet() {
		public String getDomain() {
		    return "remote/";
		}

		public Collection getInterceptors(ObjectName name) {
		    return Collections.singletonList(cascade);
		}
	    });
	// Must run before the local server is queried; stop undoes it.
	cascade.start();
	ObjectName mapped = new ObjectName("remote/d:type=Value");
	// The attribute is read on the remote MBean through the local server using the prefixed name.
	assertEquals(new Integer(42), local.getAttribute(mapped, "Value"));
	assertTrue(local.queryNames(new ObjectName("remote/d:*"), null).contains(mapped));
	// only the names of the cascaded patterns are seen
	assertFalse(local.isRegistered(new ObjectName("remote/JMImplementation:type=MBeanServerDelegate")));
	cascade.stop();
    }
}
