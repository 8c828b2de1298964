/*
 * Static holder of the whole container state, used in two phases. start loads the configuration
 * and resolves its paths, registers the container MBeans, opens the connector, then deploys each
 * descriptor found, dependencies first, through deployModule, which records the module in
 * managers, moduleInformation and started before unlocking its manager. Shutdown, asked through
 * shutDown or by the JVM hook set in main, runs stopAll once: it undeploys the modules newest
 * first, stops the connector, removes the com.sun.cacao* MBeans and sets the stopped flag that
 * releases the threads waiting in waitForShutdown. The shuttingDown flag, set under the class
 * lock, lets only one of the two shutdown paths run.
 */
package com.sun.cacao.container.impl;

import com.sun.cacao.CacaoMBean;
import com.sun.cacao.Dependency;
import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.ModuleLifecycleManagerMBean;
import com.sun.cacao.ModuleManagerMBean;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.agent.JmxClient;
import com.sun.cacao.agent.auth.AccessControlMBean;
import com.sun.cacao.agent.auth.CacaoCallbackHandler;
import com.sun.cacao.agent.auth.impl.AccessControl;
import com.sun.cacao.agent.auth.impl.AccessControlForwarder;
import com.sun.cacao.agent.auth.impl.ThreadLocalAuthenticator;
import com.sun.cacao.agent.impl.LayeredTLSSocketFactory;
import com.sun.cacao.agent.trust.CacaoTrustStoreMBean;
import com.sun.cacao.agent.trust.impl.CacaoTrustStore;
import com.sun.cacao.common.instrum.Statistics;
import com.sun.cacao.element.OperationalStateEnum;
import com.sun.cacao.impl.Cacao;
import com.sun.cacao.impl.ModuleLifecycleManager;
import com.sun.cacao.impl.ModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;

/**
 * The container: started with its configuration file, it registers its own
 * MBeans in the platform MBean server, deploys the modules whose deployment
 * descriptors (*.xml) are in its modules directory, in dependency order,
 * and serves the MBean server over a JMXMP connector (TLS, then SASL/PLAIN
 * against its users file, each call checked by the access controllers) on
 * 127.0.0.1. It runs until shut down through
 * its Cacao MBean.
 * <p>
 * Configuration keys (file given as argument, overridden by system
 * properties): cacao.instance.name, com.sun.cacao.modules.dir (directories
 * separated by the path separator),
 * com.sun.cacao.jmxmp.connector.port, com.sun.cacao.ssl.keystore.file,
 * com.sun.cacao.ssl.keystore.password, com.sun.cacao.ssl.truststore.file,
 * com.sun.cacao.ssl.truststore.password, com.sun.cacao.users.file,
 * com.sun.cacao.library.dir, com.sun.cacao.run.dir, suexec.path.
 * Relative paths are taken from the directory of the configuration file.
 */
public class ContainerPrivate {

    private static Logger logger = Logger.getLogger("com.sun.cacao");

    /**
     * Returned by getVersion when no cacao.version property is set.
     */
    public static final String VERSION = "2.0";

    /**
     * Used when com.sun.cacao.jmxmp.connector.port is not configured.
     */
    public static final int DEFAULT_JMXMP_PORT = 11162;

    /**
     * Keys whose values start resolves against the configuration file directory; each value may
     * hold several entries joined by the path separator.
     */
    private static final String[] PATH_KEYS = {
	"com.sun.cacao.modules.dir", "com.sun.cacao.ssl.keystore.file",
	"com.sun.cacao.ssl.truststore.file", "com.sun.cacao.users.file",
	"com.sun.cacao.library.dir", "com.sun.cacao.run.dir"
    };

    /**
     * Shared configuration, cleared and reloaded by each start; getProperty reads it only after
     * the system properties.
     */
    private static final Properties properties = new Properties();

    private static final ObjectNameFactoryInterface cacaoObjectNameFactory =
	new ObjectNameFactory("com.sun.cacao");

    /**
     * Created here with no principals and handed out unchanged by getContainerSubject.
     */
    private static final Subject containerSubject = new Subject();

    /**
     * Module name to ModuleInformation; its entries are added and removed together with those of
     * managers, under the managers monitor.
     */
    private static final Map moduleInformation =
	Collections.synchronizedMap(new HashMap());

    /**
     * Module name to manager in deployment order; the map itself is not synchronized, so every
     * access locks on it. stopAll reverses this order and getDeployStats prints it.
     */
    private static final Map managers = new LinkedHashMap();

    /**
     * Descriptors in the order their managers were registered; iterating it needs a lock on the
     * list, as for any synchronized list.
     */
    private static final List started =
	Collections.synchronizedList(new ArrayList());

    private static MBeanServer mbs;

    private static Cacao cacao;

    private static JMXConnectorServer connectorServer;

    /**
     * Milliseconds from the start of start to the end of module deployment; zero until a start
     * completes.
     */
    private static long startDurationTime = 0;

    /**
     * Set by the first of shutDown or the shutdown hook, under the class lock, and cleared by
     * start.
     */
    private static boolean shuttingDown = false;

    private static final Object stopLock = new Object();

    /**
     * Guarded by stopLock; set by stopAll and waited on by waitForShutdown.
     */
    private static boolean stopped = false;

    private ContainerPrivate() {
    }

    /**
     * Starts the container and waits for its shutdown.
     *
     * @param args the configuration file
     */
    public static void main(String[] args) throws Exception {
	// Any count other than one argument exits with status 1 before anything starts.
	if (args.length != 1) {
	    System.err.println("Usage : ContainerPrivate <cacao.properties>");
	    System.exit(1);
	}
	// a JDMK platform MBean server, for the interceptors of virtual MBeans
	// and cascading, unless another builder is asked for
	if (System.getProperty("javax.management.builder.initial") == null) {
	    // Set before start first asks for the platform MBean server, which is built on first use
	    // with this builder.
	    System.setProperty("javax.management.builder.initial",
		"com.sun.jdmk.JdmkMBeanServerBuilder");
	}
	start(new File(args[0]));
	// a kill stops the modules too
	Runtime.getRuntime().addShutdownHook(new Thread("cacao stop") {
	    public void run() {
		synchronized (ContainerPrivate.class) {
		    // Whichever of this hook and shutDown sets the flag first does the stopping; the other
		    // returns.
		    if (shuttingDown) {
			return;
		    }
		    shuttingDown = true;
		}
		stopAll();
	    }
	});
	System.out.println("cacao " + getProperty("cacao.instance.name")
	    + " started: " + connectorServer.getAddress());
	System.out.println(getDeployStats());
	// Blocks the main thread until stopAll has finished.
	waitForShutdown();
	System.out.println("cacao stopped");
	// The exit fires the hook, which finds shuttingDown already set and returns without stopping
	// again.
	System.exit(0);
    }

    /**
     * Reads the configuration, registers the container MBeans, deploys the
     * modules and starts the connector.
     */
    public static synchronized void start(File configFile) throws Exception {
	// Taken before the file is read, so startDurationTime counts reading the configuration too.
	long begin = System.currentTimeMillis();
	// Clearing first makes a second start drop keys removed from the file.
	properties.clear();
	InputStream in = new FileInputStream(configFile);
	try {
	    properties.load(in);
	} finally {
	    in.close();
	}
	// Example: with /etc/cacao/cacao.properties and com.sun.cacao.modules.dir=modules:/opt/mods on
	// a system whose separator is ':', the value becomes /etc/cacao/modules:/opt/mods. A system
	// property of the same key is not resolved, since getProperty returns it as given.
	File base = configFile.getAbsoluteFile().getParentFile();
	for (int i = 0; i < PATH_KEYS.length; i++) {
	    String value = properties.getProperty(PATH_KEYS[i]);
	    if (value == null) {
		continue;
	    }
	    String[] paths = value.split(File.pathSeparator);
	    StringBuffer resolved = new StringBuffer();
	    for (int j = 0; j < paths.length; j++) {
		File f = new File(paths[j]);
		resolved.append(j == 0 ? "" : File.pathSeparator).append(
		    f.isAbsolute() ? f.getPath() : new File(base, paths[j]).getPath());
	    }
	    properties.setProperty(PATH_KEYS[i], resolved.toString());
	}
	// Called after resolution, so it receives the resolved paths.
	JmxClient.setParameters(properties);
	// Both flags are reset so that a container started again can be shut down again.
	shuttingDown = false;
	stopped = false;
	mbs = ManagementFactory.getPlatformMBeanServer();

	cacao = new Cacao();
	// Cacao is both the implementation and the emitter, so listeners added through this MBean are
	// added to the Cacao object itself.
	mbs.registerMBean(new StandardEmitterMBean(cacao, CacaoMBean.class, cacao),
	    cacaoObjectNameFactory.getObjectName(CacaoMBean.class, null));
	mbs.registerMBean(new StandardMBean(new ModuleLifecycleManager(),
	    ModuleLifecycleManagerMBean.class), cacaoObjectNameFactory
	    .getObjectName(ModuleLifecycleManagerMBean.class, null));
	ObjectNameFactory agentFactory =
	    new ObjectNameFactory("com.sun.cacao.agent");
	mbs.registerMBean(new StandardMBean(new AccessControl(),
	    AccessControlMBean.class),
	    agentFactory.getObjectName(AccessControlMBean.class, null));
	// The trust store MBean is registered only when a trust store file is configured.
	if (getProperty("com.sun.cacao.ssl.truststore.file") != null) {
	    mbs.registerMBean(new StandardMBean(new CacaoTrustStore(),
		CacaoTrustStoreMBean.class),
		agentFactory.getObjectName(CacaoTrustStoreMBean.class, null));
	}
	Statistics.getInstance().start(mbs);

	// the modules may plug into the connector (instrumentation)
	startConnector();
	// A modules directory that cannot be read propagates from here, so start ends without the
	// started notification and without setting startDurationTime.
	deployModules();
	startDurationTime = System.currentTimeMillis() - begin;
	cacao.sendLifecycleNotification("started");
    }

    private static void deployModules() throws Exception {
	String dirs = getProperty("com.sun.cacao.modules.dir");
	// Without a modules directory setting no module is deployed.
	if (dirs == null) {
	    return;
	}
	List files = new ArrayList();
	String[] dirList = dirs.split(File.pathSeparator);
	for (int i = 0; i < dirList.length; i++) {
	    File[] inDir = new File(dirList[i]).listFiles();
	    // listFiles returns null for a missing or unreadable directory, and that aborts start.
	    if (inDir == null) {
		throw new IOException("Cannot read modules directory " + dirList[i]);
	    }
	    // Files are sorted by path within each directory, while directories keep their configured
	    // order.
	    Arrays.sort(inDir);
	    files.addAll(Arrays.asList(inDir));
	}
	Map descriptors = new LinkedHashMap();
	for (Iterator fi = files.iterator(); fi.hasNext();) {
	    File file = (File) fi.next();
	    if (file.getName().endsWith(".xml")) {
		try {
		    DeploymentDescriptor d =
			new DeploymentDescriptor(file.toURI().toURL());
		    // A second descriptor with the same name replaces the first but keeps the first one's
		    // place in this insertion-ordered map.
		    descriptors.put(d.getName(), d);
		} catch (Exception e) {
		    // A descriptor that fails to load is logged and skipped; the others still deploy.
		    logger.log(Level.WARNING, "Invalid deployment descriptor "
			+ file, e);
		}
	    }
	}
	// Example: with descriptor A depending on B, then B, visiting A places B then A, and visiting
	// B finds it already placed, giving [B, A].
	List order = new ArrayList();
	Iterator it = descriptors.values().iterator();
	while (it.hasNext()) {
	    addInDependencyOrder((DeploymentDescriptor) it.next(), descriptors,
		order, new ArrayList());
	}
	it = order.iterator();
	while (it.hasNext()) {
	    DeploymentDescriptor d = (DeploymentDescriptor) it.next();
	    try {
		deployModule(d);
	    } catch (Exception e) {
		// Each failure is logged and the remaining modules are still deployed.
		logger.log(Level.WARNING, "Cannot deploy module " + d.getName(), e);
	    }
	}
    }

    /**
     * Puts the dependencies of a descriptor before it; a missing
     * dependency is left for the module manager to report.
     */
    static void addInDependencyOrder(DeploymentDescriptor d, Map all,
				     List order, List visiting) {
	// The visiting list breaks cycles: with A and B depending on each other and A visited first, B
	// finds A being visited, so B is added before A and the walk ends.
	if (order.contains(d) || visiting.contains(d)) {
	    return;
	}
	visiting.add(d);
	Iterator it = d.getDependencies().iterator();
	while (it.hasNext()) {
	    DeploymentDescriptor dep = (DeploymentDescriptor)
		all.get(((Dependency) it.next()).getModuleName());
	    // A dependency with no loaded descriptor is skipped here.
	    if (dep != null) {
		addInDependencyOrder(dep, all, order, visiting);
	    }
	}
	visiting.remove(d);
	// Added only after all its found dependencies, which yields the post-order.
	order.add(d);
    }

    /**
     * Deploys a module: registers its manager, which is unlocked, so that
     * the module is created, registered and started, when its dependencies
     * are there.
     */
    public static ObjectName deployModule(DeploymentDescriptor descriptor)
	throws InstanceAlreadyExistsException {
	String name = descriptor.getName();
	ObjectName objName = cacaoObjectNameFactory.getObjectName(
	    ModuleManagerMBean.class, name);
	ModuleManager manager;
	// The name check and both puts run under one lock, so two deploys of the same name cannot both
	// pass.
	synchronized (managers) {
	    if (managers.containsKey(name)) {
		throw new InstanceAlreadyExistsException(objName.toString());
	    }
	    moduleInformation.put(name, new ModuleInformation(name));
	    manager = new ModuleManager(descriptor, objName);
	    managers.put(name, manager);
	}
	try {
	    // The manager is both implementation and emitter, so listeners of its MBean are added to
	    // the manager.
	    mbs.registerMBean(new StandardEmitterMBean(manager,
		ModuleManagerMBean.class, manager), objName);
	} catch (InstanceAlreadyExistsException e) {
	    // A failed registration undoes both map entries and releases the manager; a name clash
	    // keeps its own exception type, any other failure is wrapped.
	    forget(name, manager);
	    throw e;
	} catch (Exception e) {
	    forget(name, manager);
	    throw new RuntimeException("Cannot register manager of " + name, e);
	}
	// Recorded in started only after registration succeeded.
	started.add(descriptor);
	// A manager that is not enabled stays registered without being unlocked.
	if (manager.getOperationalState() == OperationalStateEnum.ENABLED) {
	    manager.unlock();
	}
	logger.log(Level.INFO, "Module {0} deployed: {1} {2}", new Object[] {
	    name, manager.getOperationalState(), manager.getAvailabilityStatus()});
	return objName;
    }

    private static void forget(String name, ModuleManager manager) {
	synchronized (managers) {
	    managers.remove(name);
	    moduleInformation.remove(name);
	}
	// The map entries go under the lock; release runs after the lock is dropped.
	manager.release();
    }

    /**
     * Stops the module and removes its manager.
     */
    public static void undeployModule(String name) {
	ModuleManager manager;
	synchronized (managers) {
	    manager = (ModuleManager) managers.get(name);
	}
	// An unknown name raises IllegalArgumentException without changing anything.
	if (manager == null) {
	    throw new IllegalArgumentException("No module " + name);
	}
	// The finally block removes the module from started, the MBean server and both maps even when
	// lock throws; that exception still reaches the caller.
	try {
	    manager.lock();
	} finally {
	    started.remove(manager.getDeploymentDescriptor());
	    try {
		mbs.unregisterMBean(manager.getObjectName());
	    } catch (Exception e) {
		// A failed unregistration is only logged at FINE, and forget still runs.
		logger.log(Level.FINE, "Cannot unregister manager of " + name, e);
	    }
	    forget(name, manager);
	}
    }

    private static void startConnector() throws Exception {
	String portValue = getProperty("com.sun.cacao.jmxmp.connector.port");
	// A value that is not a number throws NumberFormatException and stops start.
	int port = portValue == null ? DEFAULT_JMXMP_PORT
	    : Integer.parseInt(portValue);
	Security.addProvider(new com.sun.jdmk.security.sasl.Provider());
	Map env = new HashMap();
	env.put("jmx.remote.profiles", "TLS SASL/PLAIN");
	env.put("jmx.remote.tls.socket.factory", new LayeredTLSSocketFactory(
	    serverSSLContext().getSocketFactory()));
	env.put("jmx.remote.sasl.callback.handler", new CacaoCallbackHandler());
	env.put("jmx.remote.authenticator", new ThreadLocalAuthenticator());
	JMXServiceURL url = new JMXServiceURL("jmxmp", "127.0.0.1", port);
	connectorServer =
	    JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
	// every remote MBean call is checked by the access controllers
	connectorServer.setMBeanServerForwarder(AccessControlForwarder.newForwarder());
	// The forwarder is installed before start, so every remote call passes through it.
	connectorServer.start();
    }

    private static SSLContext serverSSLContext() throws Exception {
	String file = getProperty("com.sun.cacao.ssl.keystore.file");
	// Without a keystore setting no SSL context can be built, and start fails.
	if (file == null) {
	    throw new IllegalStateException(
		"com.sun.cacao.ssl.keystore.file is not set");
	}
	// The same password opens the keystore and its private keys.
	char[] password = getProperty("com.sun.cacao.ssl.keystore.password",
	    "").toCharArray();
	KeyStore keystore = KeyStore.getInstance("JKS");
	InputStream in = new FileInputStream(file);
	try {
	    keystore.load(in, password);
	} finally {
	    in.close();
	}
	KeyManagerFactory kmf = KeyManagerFactory.getInstance(
	    KeyManagerFactory.getDefaultAlgorithm());
	kmf.init(keystore, password);
	SSLContext context = SSLContext.getInstance("TLS");
	// No trust managers or random source are given, so SSLContext uses its defaults for both.
	context.init(kmf.getKeyManagers(), null, null);
	return context;
    }

    /**
     * @return the connector server, once started
     */
    public static JMXConnectorServer getConnectorServer() {
	return connectorServer;
    }

    private static void waitForShutdown() throws InterruptedException {
	synchronized (stopLock) {
	    // The loop guards against spurious wakeups; a container already stopped returns at once.
	    while (!stopped) {
		stopLock.wait();
	    }
	}
    }

    /**
     * Stops the modules in the reverse order of their deployment, then the
     * connector, and unregisters the container MBeans.
     */
    public static void shutDown() {
	// Uses the same class lock as the synchronized start, so a shutdown cannot begin while start
	// is running; only the first call passes.
	synchronized (ContainerPrivate.class) {
	    if (shuttingDown) {
		return;
	    }
	    shuttingDown = true;
	}
	// the shutdown is often asked through the connector being stopped
	Thread t = new Thread("cacao shutdown") {
	    public void run() {
		stopAll();
	    }
	};
	// Returns at once; callers that need the end use awaitStopped.
	t.start();
    }

    static void stopAll() {
	// The shutdown notification goes out before any module is stopped.
	cacao.sendLifecycleNotification("shutdown");
	List names;
	synchronized (managers) {
	    // Copied under the lock because undeployModule removes entries from managers while this
	    // loop runs.
	    names = new ArrayList(managers.keySet());
	}
	// For modules deployed by deployModules, dependents are stopped before the modules they depend
	// on.
	Collections.reverse(names);
	for (Iterator it = names.iterator(); it.hasNext();) {
	    try {
		undeployModule((String) it.next());
	    } catch (Exception e) {
		logger.log(Level.WARNING, "Cannot undeploy module", e);
	    }
	}
	try {
	    if (connectorServer != null) {
		connectorServer.stop();
	    }
	} catch (IOException e) {
	    logger.log(Level.FINE, "Cannot stop connector", e);
	}
	Statistics.getInstance().stop(mbs);
	try {
	    // The pattern matches every domain starting with com.sun.cacao, so it also removes the
	    // com.sun.cacao.agent MBeans and any module MBeans left in such domains.
	    Iterator it = mbs.queryNames(new ObjectName("com.sun.cacao*:*"),
		null).iterator();
	    while (it.hasNext()) {
		mbs.unregisterMBean((ObjectName) it.next());
	    }
	} catch (Exception e) {
	    logger.log(Level.FINE, "Cannot unregister container MBeans", e);
	}
	synchronized (stopLock) {
	    // Wakes main and every caller of awaitStopped.
	    stopped = true;
	    stopLock.notifyAll();
	}
    }

    /**
     * Waits for the end of a shutdown asked by {@link #shutDown()}.
     */
    public static void awaitStopped() throws InterruptedException {
	waitForShutdown();
    }

    public static boolean isShuttingDown() {
	// True from the first shutDown or hook run until the next start.
	return shuttingDown;
    }

    /**
     * Stops the JVM at once.
     */
    public static void abort() {
	// halt runs no shutdown hooks, so modules are not stopped.
	Runtime.getRuntime().halt(1);
    }

    public static MBeanServer getMbs() {
	return mbs;
    }

    public static ObjectNameFactoryInterface getCacaoObjectNameFactory() {
	return cacaoObjectNameFactory;
    }

    /**
     * @return the subject the container runs its own calls as
     */
    public static Subject getContainerSubject() {
	return containerSubject;
    }

    public static String getVersion() {
	// A cacao.version property, from the system or the file, overrides the built-in 2.0.
	return getProperty("cacao.version", VERSION);
    }

    /**
     * @return the value in the configuration file, else the system property
     */
    public static String getProperty(String key) {
	// A system property of the same key takes precedence over the configuration file value.
	String value = System.getProperty(key);
	return value != null ? value : properties.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
	String value = getProperty(key);
	return value != null ? value : defaultValue;
    }

    public static String getCacaoLibraryDir() {
	return getProperty("com.sun.cacao.library.dir");
    }

    public static ModuleInformation getModuleInformation(String moduleName) {
	// Null for a module name that is not deployed.
	return (ModuleInformation) moduleInformation.get(moduleName);
    }

    public static Map getModuleInformation() {
	// The live synchronized map, not a copy; iterating it needs a lock on it.
	return moduleInformation;
    }

    /**
     * @return the descriptors of the deployed modules
     */
    public static List getStarted() {
	return started;
    }

    /**
     * @return the time the container took to start, in ms
     */
    public static long getStartDurationTime() {
	return startDurationTime;
    }

    public static boolean isVMJavaME() {
	return System.getProperty("microedition.configuration") != null;
    }

    /**
     * @return one line per deployed module: its name and states
     */
    public static String getDeployStats() {
	StringBuffer sb = new StringBuffer();
	synchronized (managers) {
	    // Example first line: "3 modules deployed in 412 ms", then one indented line per module in
	    // deployment order.
	    sb.append(managers.size()).append(" modules deployed in ")
		.append(startDurationTime).append(" ms");
	    for (Iterator it = managers.values().iterator(); it.hasNext();) {
		ModuleManager m = (ModuleManager) it.next();
		sb.append("\n  ").append(m.getDeploymentDescriptor().getName())
		    .append(": ").append(m.getAdministrativeState()).append(" ")
		    .append(m.getOperationalState()).append(" ")
		    .append(m.getAvailabilityStatus());
	    }
	}
	return sb.toString();
    }
}
