package com.sun.cacao;

import com.sun.cacao.impl.DataDrivenHandler;
import com.sun.cacao.impl.DataDrivenInfo;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.xml.parsers.SAXParserFactory;

/**
 * The module class of a data driven module, one whose descriptor names no
 * module class but lists its MBeans:
 * <pre>
 * &lt;mbeans&gt;
 *   &lt;mbean class="implementation" type="MBean interface" instance="name"&gt;
 *     &lt;parameters&gt;&lt;parameter param-name="" param-value=""/&gt;&lt;/parameters&gt;
 *   &lt;/mbean&gt;
 * &lt;/mbeans&gt;
 * </pre>
 * Starting the module creates each MBean, through its constructor taking
 * the parameters when it has parameters, else its public no-argument one,
 * and registers it; stopping it unregisters them.
 */
public class ModuleConcreteClass extends Module {

    private final List registered = new ArrayList();

    public ModuleConcreteClass(DeploymentDescriptor descriptor) {
	super(descriptor);
    }

    protected void start() {
	try {
	    DataDrivenHandler handler = new DataDrivenHandler();
	    // The descriptor is parsed again for its mbeans element, which DeploymentDescriptor itself
	    // ignores.
	    InputStream in = descriptor.getURL().openStream();
	    try {
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
	    } finally {
		in.close();
	    }
	    // A descriptor without mbeans starts with nothing registered.
	    if (handler.getMBeans() == null) {
		return;
	    }
	    // Classes are resolved through the context class loader of the thread that starts the
	    // module.
	    ClassLoader cl = Thread.currentThread().getContextClassLoader();
	    for (Iterator it = handler.getMBeans().iterator(); it.hasNext();) {
		DataDrivenInfo info = (DataDrivenInfo) it.next();
		Class c = Class.forName(info.getClassName(), true, cl);
		Object mbean;
		if (info.getParameters() != null) {
		    Constructor k = c.getConstructor(new Class[] { Properties.class });
		    mbean = k.newInstance(new Object[] { info.getParameters() });
		} else {
		    mbean = c.newInstance();
		}
		Class type = c;
		if (info.getType() != null) {
		    type = Class.forName(info.getType(), true, cl);
		    // When a type is given, the object is wrapped as a StandardMBean of that interface,
		    // and that interface names the object name; otherwise the implementation class does.
		    mbean = new StandardMBean(mbean, type);
		}
		// The domain follows the package of the implementation class.
		ObjectName name = new ObjectNameFactory(c).getObjectName(type,
		    info.getInstance());
		getMbs().registerMBean(mbean, name);
		// Each name is recorded right after it is registered, so stop can undo a partial start.
		registered.add(name);
	    }
	} catch (Exception e) {
	    // On any failure the MBeans already registered are unregistered before the error is
	    // rethrown.
	    stop();
	    throw new RuntimeException("Cannot start module " + getName()
		+ ": " + e, e);
	}
    }

    protected void stop() {
	for (Iterator it = registered.iterator(); it.hasNext();) {
	    try {
		getMbs().unregisterMBean((ObjectName) it.next());
	    } catch (Exception e) {
		// already gone
	    }
	}
	registered.clear();
    }
}
