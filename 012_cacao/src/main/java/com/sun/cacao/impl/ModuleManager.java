package com.sun.cacao.impl;

import com.sun.cacao.Dependency;
import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.ModuleDependenciesSupport;
import com.sun.cacao.ModuleMBean;
import com.sun.cacao.ModuleManagerMBean;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.common.utils.impl.ContainerUtils;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.container.impl.MBeanServerModuleManagerNotifFilter;
import com.sun.cacao.container.impl.ModuleInformation;
import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.AvailabilityStatusEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;

/**
 * Manager class for a module.
 *
 */
public class ModuleManager extends ModuleDependenciesSupport 
    implements ModuleManagerMBean {
    
    /**
     * In the CACAO configuration file: this property is the key 
     * to specify the number of attempts to garbage collect a class loader
     */
    private static String ATTEMPT_KEY="modulemanager.garbage.attempts";
    
    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger("com.sun.cacao");
    
    /** 
     * Classloader used to create both the module classloader and
     * the module instances
     */
    private ClassLoader cl;
    
    /**
     * Store the Module information for this module
     */
    private ModuleInformation info;
    
    /**
     * The delegate ModuleMBean if the module is created with success
     */
    private ModuleMBean module;
    
    /**
     * Filled lazily by classForName the first time an object name is needed.
     */
    static Class moduleClassLoaderMBeanClass;
    static Class moduleManagerMBeanClass;
    
    
    /**
     * Build a ModuleManager from a module descriptor and with an
     * object name.
     */
    public ModuleManager(DeploymentDescriptor descriptor, ObjectName objName) {
        super(descriptor, objName);
        
        // Check if the current Java platform is supported
        if (! isJavaPlatformSupported(descriptor)) {
            // Disable module (dependencies not checked)
            setOperationalState(OperationalStateEnum.DISABLED);
            // Add the failed availability status
            availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
        } else {
            // Retrieve the info for this module
            info = getModuleInformation(descriptor.getName());
            // Set the management info
            info.setManagerObjectName(objName);
            
            // The finally block below runs on every outcome of this try, including the early
            // return in the catch, so the on-demand offline check is never skipped once the
            // platform is supported.
            try {
                if(!areDependenciesOk(true)){
                    // Some dependencies are not ok, disable the module.
                    disableWithDependencyFailure();
                    if(logger.isLoggable(Level.FINE)){
                        logger.log(
                                Level.FINE,
                                MessageFormat.format(
                                "Dependencies are not OK for {0}", 
                                descriptor.getName())
                                );
                    }
                } else {
                    // Create the classloader of this module
                    cl = createModuleClassLoader();
                    // Check the class of this module, but we don't 
                    // instanciate it, we do it in the start
                    try {
                        // Loads the module class only, to validate it early; instantiation waits
                        // for start().
                        getModuleClass();
                    } catch (Throwable t) {
                        // A failure while disabling is swallowed so that FAILED is still added
                        // below.
                        try {
                            logger.log(Level.WARNING, MessageFormat.format(
                                    "Unable to create module class : {0}", 
                                    descriptor.getModuleClass()), t);
                            setOperationalState(OperationalStateEnum.DISABLED);
                        } catch (Throwable th) {
                            if(logger.isLoggable(Level.FINEST)) {
                                logger.log(
                                    Level.FINEST,
                                    MessageFormat.format(
                                    "Set to disable, invalid module class: {0}",
                                    descriptor.getModuleClass()),
                                    t );
                            }
                        }
                        // Added whether or not the operational state change above succeeded.
                        availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
                    }
                }
            } catch (Throwable e) {
                // The classloader could not be created: disable the module.
                disableWithDependencyFailure(); 
                if (logger.isLoggable(Level.FINE)){
                    logger.log(
                            Level.FINE, 
                            MessageFormat.format("Cannot create classloader for{0}", descriptor.getName()), 
                            e
                            );
                }
                // The finally block still runs before this return.
                return;
            } finally {
                // The offline resource handling must be performed whatever
                // is the state of the module
                if(descriptor.getEnableOnDemand() && !isNeededByOtherModule()){
                    disableWithOfflineFailure();
                }
            }
        }
    }
    
    // ModuleManagerMBean impl ---------------------------------------------
    
    /**
     * Stop the modules.
     * Remove the module from the MBean server, 
     * unregister the classloader, 
     * set to null the classloader and try to garbage collect it
     */
    protected void stop() throws RuntimeException {
        try {
            // A failure to remove the module is logged and dropped, so the class loader is still
            // unregistered and released.
            removeModule();
        } catch (Throwable e){
            if(logger.isLoggable(Level.FINE)){
                logger.log(
                        Level.FINE,
                        MessageFormat.format(
                        "Error in stop when removing module for {0}", 
                        descriptor.getName()),
                        e
                        );
            }
        }
        
        // Unregister the module classloader
        ObjectNameFactoryInterface factory = Container.getCacaoObjectNameFactory();
        try{
            // The Class object is resolved on first use and cached in the static field.
            ObjectName objName = factory.getObjectName(
                    moduleClassLoaderMBeanClass == null ? (moduleClassLoaderMBeanClass = classForName(
                    "com.sun.cacao.ModuleClassLoaderMBean")) : moduleClassLoaderMBeanClass,
                    descriptor.getName()
                    );
            Container.getMbs().unregisterMBean(objName);
        }catch (Exception e){
            if(logger.isLoggable(Level.FINE)){
                logger.log(
                        Level.FINE, 
                        MessageFormat.format(
                        "Error when unregistring the classloader for {0}", 
                        descriptor.getName()), 
                        e
                        );
            }
        }
        
        // Remove the reference of this classloader
        cl = null;
        
        garbage();
    }
    
    /**
     * Return the module information for the named module
     * @return the module information for the named module
     */
    private ModuleInformation getModuleInformation(String moduleName) {
        return ContainerPrivate.getModuleInformation(moduleName);
    }
    
    /**
     * Return the map containing the module information
     * @return the map containing the module information
     */
    private Map getModuleInformation() {
        return ContainerPrivate.getModuleInformation();
    }
    
    /**
     * Start the module (creates and registers the classloader, then
     * instantiates the module and sets its administrative state)
     */
    protected void start() throws RuntimeException {
        ObjectName objectName = null;
        try {
            // Create the classloader only if it's not created
            if (cl == null){
                cl = createModuleClassLoader();
            }
            MBeanServer mbs = Container.getMbs();
            ObjectNameFactoryInterface factory = Container.getCacaoObjectNameFactory();
            
            // Register the ModuleClassLoaderMBean
            mbs.registerMBean(cl, factory.getObjectName(
                    moduleClassLoaderMBeanClass == null ? (moduleClassLoaderMBeanClass = classForName(
                    "com.sun.cacao.ModuleClassLoaderMBean")) : moduleClassLoaderMBeanClass, 
                    descriptor.getName()
                    ));
            
            // Instanciate the module class
            final Class moduleClass = getModuleClass();
            // Get the constructor taking as parameter the deployment descriptor
            final Constructor moduleConstructor = moduleClass.getConstructor(
                    descriptor.getClass()
                    );
            // getConstructor matches parameter types exactly. The module class therefore needs a
            // public constructor declared with the descriptor's runtime class, not a supertype of
            // it.
            module = (ModuleMBean)moduleConstructor.newInstance(descriptor);
            objectName = getModuleObjectName();
            mbs.registerMBean(module, objectName);
            
            AdministrativeStateEnum state = descriptor.getInitialAdministrativeState();
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "Module state: {0}", state);
            }
            setModuleAdministrativeState(state);
        }
        catch (Throwable e) {
            if(logger.isLoggable(Level.FINE)){
                logger.log(
                        Level.FINE,
                        MessageFormat.format(
                        "Problem when starting in ModuleManagementMBean for {0}", 
                        descriptor.getName()),
                        e);
            }
            // An error is raised, disable the module
            try {
                setOperationalState(OperationalStateEnum.DISABLED);
            } catch (Throwable t) {
                    logger.log(
                        Level.FINEST,
                        "Set to disable and we have an exception",
                        t );
            }
            availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
        }
    }
    
    /**
     * Remove the Module MBean from the MBean server
     * Set the AdministrativeState to LOCKED.
     */
    private void removeModule() throws RuntimeException {
        // Failures are wrapped in a RuntimeException that keeps the original as its cause.
        try {
            ObjectName moduleON = getModuleObjectName();
            // Prevent any exception raising if the module MBean is not already registered
            // to the MBean server
            if (Container.getMbs().isRegistered(moduleON)) {
                // Set the AdministrativeState to LOCKED
                setModuleAdministrativeState(AdministrativeStateEnum.LOCKED);
                // Release the reference of the module
                module = null;
                Container.getMbs().unregisterMBean(moduleON);
            }
        }
        catch (Throwable e) {
            logger.log(
                    Level.FINE,
                    MessageFormat.format(
                    "Cannot remove module : {0}", 
                    descriptor.getName()),
                    e);
            throw new RuntimeException("Cannot remove module: "
                    + e.getMessage(), e);
        }
    }
    
    /**
     * Set the administrative state of the underlined module
     * @param v the value to be set
     */
    private void setModuleAdministrativeState(AdministrativeStateEnum v) 
        throws Exception {
        
        if (module != null) {
            // The module's lock and unlock run with the module class loader as the thread context
            // loader. The previous loader is restored in the finally block even when the call
            // throws.
            ClassLoader old = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(cl);
            try {
                if (v.equals(AdministrativeStateEnum.LOCKED)) {
                    module.lock();
                } else if (v.equals(AdministrativeStateEnum.UNLOCKED)) {
                    module.unlock();
                } else {
                    // Only LOCKED and UNLOCKED are accepted; any other state is rejected here. A
                    // null state fails on the equals call, and nothing happens at all when no
                    // module instance exists.
                    throw new IllegalArgumentException("Invalid state");
                }
            } finally {
                Thread.currentThread().setContextClassLoader(old);
            }
        } 
    }
    
    
    /**
     * Release the class loader for the module and ensure that there is
     * no more references on it.
     */
    private void garbage() {
        // Skips the collection attempts, and their sleeps, while the container is shutting down.
        if(ContainerPrivate.isShuttingDown()) {
            // No GC attempts during shutdown.
            return;
        }
        
        if(info != null) {
            // Perform the collection of objects
            System.gc();
            boolean garbageReached = false;
            String value = ContainerPrivate.getProperty(ATTEMPT_KEY);
            // Default number of collection checks when the property is absent or invalid.
            int attempts = 5;
            if(value == null) {
                attempts = 5;
            } else {
                try {
                    // An unparseable value leaves attempts at its default of 5.
                    attempts = Integer.parseInt(value);
                } catch(NumberFormatException nfe) {
                    logger.log(
                            Level.FINE,
                            "{0} is not a valid value for gc attempts in {1}",
                            new Object[] {value, descriptor.getName()});
                }
            }
            
            // Counts down from attempts-1 to 0, so the loader check runs at most "attempts" times.
            // The default of 5 gives up to five checks, with a 100 ms sleep and a GC after each
            // failed one, about half a second in all. A configured value of zero or less skips the
            // loop, and the warning below is logged.
            for(int i = (attempts-1); i >= 0; i--){
                // check if we reach the class loader
                if(info.getPublicClassLoader() == null) {
                    if(logger.isLoggable(Level.FINER)) {
                        logger.log(
                                Level.FINER,
                                "Clean classloader for {0}",
                                descriptor.getName());
                    }
                    garbageReached = true;
                    break;
                } else {
                    try {
                        // sleep for a while and run GC again
                        Thread.sleep(100);
                        System.gc();
                    } catch (Throwable t){
                        // Ignored
                    }
                    logger.log(
                            Level.FINER,
                            "Module GC failed - number of attempts left is {0}",
                            new Integer(i));
                }
            }
            if(garbageReached == false) {
                Level level = Level.WARNING;
                // Shutdown may begin during the sleeps above, so the failure is logged only at
                // FINE in that case.
                if(ContainerPrivate.isShuttingDown())
                    level = Level.FINE;
                logger.log(
                        level,
                        "Cannot garbage collect class loader for module {0} - external references probably still exist. There may have problems redeploying this module.",
                        descriptor.getName());
            }
        } 
    }
    
    /**
     * From the rawpaths list, creates a new list of paths, where
     * relative paths, if allowed, are made absolute against 
     * prefix ( = the canonical path parent).
     * 
     * @param prefix: the parent canonical path.
     * @param rawPaths: the original paths.
     * @param relativeAllowed: true if relative paths are allowed in this module.
     *
     * @return the new path list.
     */
    private List resolvePaths(String prefix, List rawPaths, boolean relativeAllowed) {
        // Produces one output entry per input, in the same order. Unknown element types, URLs with
        // a null path, relative paths when relative paths are not allowed, and paths whose
        // relocation failed all pass through unchanged. rawPaths must not be null.
        URL pathURL = null;
        Object newPath = null; // String or URL ...
        String pathString = null;
        String ppPath = null;
        List result = new ArrayList(); // new path list
        boolean shallIRelocate = false; // relocation flag.
        ListIterator ite = rawPaths.listIterator();
        while( ite.hasNext()) {
            shallIRelocate = true;
            pathURL = null;
            newPath = null;
            pathString = null;
            ppPath = null;
            Object nextElem = ite.next();
            
            // first step, extract an available String path (ppPath)
            // against which we will test the absolute cond.
            // keep also a copy of the original path (newPath), whether
            // this is an URL or a string.
            
            // retrieve the path as a string
            // for testing absoluteness
            if (nextElem instanceof URL) {
                pathURL = (URL)nextElem;
                ppPath = pathURL.getPath();
                newPath = pathURL;
                if (ppPath == null) {
                    // null path -> ignore
                    logger.info("null path inside paths list -> ignore");
                    shallIRelocate = false;
                }
            }
            else if (nextElem instanceof String) {
                pathString = (String) nextElem;
                ppPath = (String) nextElem;
                newPath = pathString;
            } else {
                // log: unexpected type -> ignore
                logger.info("Unexpected type inside paths list -> ignore");
                newPath = nextElem; // keep what it is: we do not know.
                shallIRelocate = false;
            }
            if (shallIRelocate) {
                // test here if it is necessary to resolve its path 
                // according to prefix.
                File f = new File(ppPath);
                // Absoluteness is judged by java.io.File on the path part alone, so for a URL the
                // scheme and host play no part.
                if (!f.isAbsolute()) {
                    if (relativeAllowed) {
                        if (pathURL != null) {
                            try {
                                newPath = ContainerUtils.relocateURLFile(pathURL, prefix);
                            } catch (Exception e) {
                                logger.log(Level.WARNING, 
                                        "Translation of relative URL <{0}> failed :{1}",
                                        new Object[] { pathURL.toString(), e.getMessage() });
                                newPath = pathURL; // keep relative URL if translation failed
                            }
                        } else {
                            // String should use the container util function.
                            newPath = ContainerUtils.relocatePath(prefix, pathString);
                            if (newPath == null) {
                                logger.log(Level.WARNING, 
                                        "Translation of relative path <{0}> on prefix <{1}>" +
                                        "failed.", 
                                        new Object[] { pathString,prefix} );
                                newPath = pathString; // keep relative path if it failed.
                            }
                        }
                    } else {
                        // no resolution, path is relative but relative not allowed:
                        // the relative path is kept.
                        logger.log( Level.WARNING, "Relative path not allowed :{0}", ppPath);
                    }
                }
                // else. path was an absolute one: keep it.
            } // end if shallIRelocate
            result.add(newPath);
        } // end while
        return result;
    }
    
    /**
     * Get the public class path defined in the descriptor.
     *
     * If the canonical path of the deployment descriptor is set, its
     * parent directory is used as the prefix on which relative paths
     * are resolved; otherwise the paths are returned untouched.
     * The relativeAllowed flag is set from the CACAO version of the
     * descriptor.
     * 
     * @param descriptor: the deployment descriptor to analyze.
     *
     */
    private List getPublicPaths(DeploymentDescriptor descriptor) {
        boolean relativeAllowed = false;

        if (ContainerUtils.compareVersion("2.0",descriptor.getCacaoVersion()) >= 0) {
            relativeAllowed =  true;
        }
        List paths = descriptor.getPublicPaths();

        descriptor.getName();
        String prefix = null;
        String cpath = null;
        cpath = descriptor.getCanonicalPath();
        if (cpath != null) {
            File prefixF = new File(cpath);
            prefix = prefixF.getParent(); // parent directory of the descriptor.
            return resolvePaths(prefix,paths,relativeAllowed);
        }
        // else keep paths untouched: relative path are kept ...
        
        return paths;
    }

    /**
     * Get the private class path defined in the descriptor.
     *
     * If the canonical path of the deployment descriptor is set, its
     * parent directory is used as the prefix on which relative paths
     * are resolved; otherwise the paths are returned untouched.
     * The relativeAllowed flag is set from the CACAO version of the
     * descriptor.
     * 
     * @param descriptor: the deployment descriptor to analyze.
     *
     */
    private List getPrivatePaths(DeploymentDescriptor descriptor) {
        boolean relativeAllowed = false;
            
        if (ContainerUtils.compareVersion("2.0",descriptor.getCacaoVersion()) >= 0) {
            relativeAllowed =  true;
        }
        List paths = descriptor.getPrivatePaths();

        descriptor.getName(); 
        String prefix = null;
        String cpath = null;
        cpath = descriptor.getCanonicalPath();
        if (cpath != null) {
            File prefixF = new File(cpath);
            prefix = prefixF.getParent(); // parent directory of the descriptor.
            return resolvePaths(prefix,paths,relativeAllowed);
        }
        // else keep paths untouched: relative path are kept ...
        
        return paths;
    }

    
    /**
     * Get the library paths defined in the descriptor.
     *
     * If the canonical path of the deployment descriptor is set, its
     * parent directory is used as the prefix on which relative paths
     * are resolved; otherwise the paths are returned untouched.
     * The relativeAllowed flag is set from the CACAO version of the
     * descriptor.
     * 
     * @param descriptor: the deployment descriptor to analyze.
     *
     */
    private List getLibraryPaths(DeploymentDescriptor descriptor) {
        boolean relativeAllowed = false;
            
        if (ContainerUtils.compareVersion("2.0",descriptor.getCacaoVersion()) >= 0) {
            relativeAllowed =  true;
        }
        List paths = descriptor.getLibraryPaths();

        descriptor.getName(); 
        String prefix = null;
        String cpath = null;
        cpath = descriptor.getCanonicalPath();
        if (cpath != null) {
            File prefixF = new File(cpath);
            prefix = prefixF.getParent(); // parent directory of the descriptor.
            return resolvePaths(prefix,paths,relativeAllowed);
        }
        // else keep paths untouched: relative path are kept ...
        
        return paths;
    }

        
    /**
     * Create the ClassLoader for this module based on its deployment 
     * descriptor and store it in the module information
     */
    private URLClassLoader createModuleClassLoader() throws Exception {
        
        // The hierarchy of classloaders is:
        // module -> dependencies -> public -> container classloader
        ModuleClassLoader publicClassLoader = null;
        String moduleName = descriptor.getName();
        
        try {
            // Public classloader creation decomposed in 3 steps.
            // 1. create from the deployment url paths.
            List pubPaths = getPublicPaths(descriptor);
            if (logger.isLoggable(Level.FINEST)){
                logger.log(Level.FINEST,"{0} public paths {1}",
                    new Object[] {descriptor.getName(), pubPaths});}
            
            // The public loader's parent is the loader that loaded ModuleManager.
            publicClassLoader = getClassLoader(
                    pubPaths,
                    getClass().getClassLoader(),
                    "public_" + moduleName
                    );
            // 2. access the mbeanServer and the object name factory.
            Container.getMbs();
            Container.getCacaoObjectNameFactory();
            
            // 3. its dependencies classLoaders, if any.
            List dependencies = descriptor.getDependencies();
            List otherClassLoader = new ArrayList();
            if(dependencies != null) {
                Iterator iter = dependencies.iterator();
                while(iter.hasNext()) {
                    Dependency dependency = (Dependency) iter.next();
                    String name = dependency.getModuleName();
                    ModuleInformation currInfo = (ModuleInformation) getModuleInformation().get(name);
                    ClassLoader cl = currInfo.getPublicClassLoader();
                    if(cl == null) {
                        // A dependency without a public loader aborts creation. A dependency name
                        // with no module information fails here too, and both are wrapped into the
                        // exception below.
                        throw new RuntimeException("Missing class loader for " + name);
                    }
                    // Use the weak reference on the dependant classloader 
                    otherClassLoader.add(new WeakReference (cl));
                }
                // Only create a new classloader specific to this module when 
                // there are dependencies challenging the current classloader
                if(otherClassLoader.size() != 0) {
                    if(publicClassLoader == null) {
                        URL[] urls = new URL[0];
                        publicClassLoader = new ModuleClassLoader(
                                urls, 
                                "public_" + moduleName
                                );
                    }
                    // Set the dependencies classloaders on the public
                    // classloader of this module
                    publicClassLoader.setDependencyClassLoader(otherClassLoader);
                }
            }
        
            //set the library paths given in the descriptor 
            publicClassLoader.setLibraryPaths(getLibraryPaths(descriptor));
                
        } catch (Throwable e){
            // Every failure, including NullPointerException, is rewrapped with the module name.
            // The constructor catch then disables the module with a dependency failure.
            throw new Exception("Cannot create public class loader for module " + moduleName + " : " + e.getMessage(), e);
        }

        try {
                logger.log(Level.FINER, "Create classLoader for modules {0}", moduleName);
                
            // 1. private paths 
            List privatePaths = getPrivatePaths(descriptor);
            if (logger.isLoggable(Level.FINEST)){
                logger.log(Level.FINEST,"{0}private paths {1}",
                        new Object[] {descriptor.getName(),privatePaths});
            }
            ModuleClassLoader privateClassLoader = getClassLoader(
                    privatePaths,
                    publicClassLoader /*only this classloader as parent for private modules*/,
                    moduleName
                    );
            // The private loader is stored in the module information before it is returned.
            info.setClassLoader(privateClassLoader);
                
            return privateClassLoader;
        } catch (Exception e){
            throw new Exception("Cannot create module private class loader for module " + moduleName + " : " + e.getMessage(), e);
        }
    }
    
    /**
     * Create a new classloader. 
     * 
     * @param paths the paths (URL) of the codes for that class loader
     * @param parent the parent of the new classloader
     * @param name the name of the new classloader
     */
    private ModuleClassLoader getClassLoader(List paths, ClassLoader parent , String name) {
        ModuleClassLoader classLoader = null;
        
        URL[] urls;
        if (paths != null) {
            // Every element of paths must be a URL; toArray into a URL array throws
            // ArrayStoreException for any other type. A null list gives an empty URL array.
            urls = (URL[]) paths.toArray(new URL[paths.size()]);
        } else {
            urls = new URL[0];
        }
        
        if (parent == null) {
            classLoader = new ModuleClassLoader(urls, name);
        } else {                      
            classLoader = new ModuleClassLoader(urls, parent, name);
        }
        
        return classLoader;
    }
    
    /**
     * Return the object name of the module controlled by this manager
     */
    private ObjectName getModuleObjectName() {
        // Returns null when no loader exists or the module class cannot be loaded.
        if (cl == null) {
            return null;
        }
        
        try {
            final Class moduleClass = getModuleClass();
            return Container.getCacaoObjectNameFactory().getObjectName(moduleClass, descriptor.getName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
    
    // ModuleDependenciesSupport impl ---------------------------------------
    
    /**
     * Get the ObjectName of the ModuleManagerMBean of the module required
     * by this module manager
     */
    protected ObjectName getDependencyObjectName(String moduleName) {
        ObjectName objectName = null;
        ObjectNameFactoryInterface factory = Container.getCacaoObjectNameFactory();
        // Resolves and caches the ModuleManagerMBean class on first use, like the class loader
        // MBean class in start() and stop().
        objectName = factory.getObjectName(
                moduleManagerMBeanClass == null ? (moduleManagerMBeanClass = classForName(
                "com.sun.cacao.ModuleManagerMBean")) : moduleManagerMBeanClass, 
                moduleName
                );
        return objectName;
    }
    
    /**
     * Disable the operational state with offline failure.
     */
    protected void disableWithOfflineFailure() {
        logger.finest("In disableWithOfflineFailure");
        try {
            // Disable this module.
            setOperationalState(OperationalStateEnum.DISABLED);
        } catch (IllegalArgumentException iae) {
            logger.log(
                    Level.FINEST, 
                    "Set to disable and we should not have the" +
                    "following exception ",
                    iae);
        } catch (Throwable t) {
            logger.log(
                    Level.FINEST,
                    MessageFormat.format(
                    "We have a problem to stop the module {0}",
                    descriptor.getName()),
                    t);
        }
        // OFF_LINE is added even when changing the operational state failed.
        availabilityStatusSetAdd(AvailabilityStatusEnum.OFF_LINE);
        logger.log(
                Level.FINER,
                "Operational State of ModuleManager {0} is set to " +
                "DISABLED",
                descriptor.getName());
        logger.finer("Add OFF_LINE in the availability status.");
    }
    
    /**
     * Enable the operational state and clear the offline failure
     * from this module.
     */
    protected void enableAndClearOfflineFailure() {
        logger.finer("In enableAndClearOfflineFailure");
        // OFF_LINE is removed before enabling, so it stays cleared even if enabling fails.
        availabilityStatusSetRemove(AvailabilityStatusEnum.OFF_LINE);
        try {
            // Enable this module.
            setOperationalState(OperationalStateEnum.ENABLED);
        } catch (Throwable t) {
            logger.log(
                    Level.FINEST,
                    "Cannot set operational state to enable for {0}",
                    descriptor.getName());
        }
    }
    
    
    
    /**
     * Handle the notifications received by the module manager.
     * Unregistration notifications may disable an on-demand module;
     * registration notifications may enable it and are forwarded only
     * when they concern a dependency. Other notifications are forwarded
     * to the dependencies support.
     */
    public void handleNotification(Notification notification, Object handback){
        String type = notification.getType();
        // Unregistration notifications are handled here only and never forwarded to the
        // dependencies support.
        if(type.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
            // If this module is registered on demand then check if
            // some other modules need this one before stoping it
            if(descriptor.getEnableOnDemand() && 
                    !isNeededByOtherModule()){
                disableWithOfflineFailure();
            }
            return;
        } else if(type.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)){
            // Start the modules that were offline resources if needed
            if(descriptor.getEnableOnDemand()) {
                logger.log(
                        Level.FINEST, 
                        "Check if someone need this module {0}",
                        Boolean.valueOf(isNeededByOtherModule()));
                // The check is repeated here because modules may have started since the call
                // above.
                if(isNeededByOtherModule()){
                    enableAndClearOfflineFailure();
                }
            }
            // the registered notifications can be thrown by any agents,
            // this is why it's necessary to check that this
            // notification is one that is needed
            ObjectName source = ((MBeanServerNotification)notification).getMBeanName();
            // Registration notifications come from any MBean in the server, so only those whose
            // source is one of this module's dependencies are forwarded.
            List validObjName = getValidDependenciesObjectName();
            if(!validObjName.contains(source)) {
                return;
            }
        }
            logger.finest("Forward notification to dependencies support");
        super.handleNotification(notification, handback);
    }
    
    /**
     * Return the filter selecting the notifications received by this
     * module manager.
     */
    protected NotificationFilter getFilter() {
        logger.log(
                Level.FINER,
                "In getFilter for ModuleManager{0}",
                getObjectName());
        NotificationFilterSupport filter = null;
        // A new filter object is returned on each call.
        filter = new MBeanServerModuleManagerNotifFilter();
        return filter;
    }
    
    /**
     * Check if a started module with a present module manager depends
     * on this module.
     */
    private boolean isNeededByOtherModule() {
        
        // Synchronizes on the list object returned by getStarted. Writers to that list must lock
        // the same object for this to prevent concurrent modification.
        List descriptors = ContainerPrivate.getStarted();
        // The synchronized block avoids a concurrent modification
        // exception if the list of started modules changes while this
        // method is executed.
        synchronized(descriptors) {
            Iterator iter = descriptors.iterator();
            while(iter.hasNext()){
                DeploymentDescriptor desc = (DeploymentDescriptor)iter.next();
                // check if the module described by desc depends on this module
                List dependencies = desc.getDependencies();
                Iterator iterDep = dependencies.iterator();
                while(iterDep.hasNext()) {
                    Dependency dep = (Dependency)iterDep.next();
                    if(dep.getModuleName().equals(descriptor.getName())) {
                        // Check if moduleManager for desc is present
                        if(isModuleManagerPresent(desc.getName())) {
                            if(logger.isLoggable(Level.FINEST)) {
                                logger.log(
                                        Level.FINEST,
                                        "Module {0} required by other module : {1}",
                                        new Object[] {
                                            descriptor.getName(),
                                            desc.getName()}
                                        );
                            }
                            return true;
                        }
                    }
                }
            }
        }
        
        if(logger.isLoggable(Level.FINEST)) {
        logger.log(
                Level.FINEST,
                "Module {0} not required by other modules",
                descriptor.getName());
        }
        return false;
    }
    
    private boolean isModuleManagerPresent(String moduleName) {
        // Return true if the ModuleManager for the corresponding
        // module is registered
        ObjectName objName = getDependencyObjectName(moduleName);
        MBeanServer mbs = Container.getMbs();
        if(mbs.isRegistered(objName)){
            return true;
        }
        return false;
    }
    
    /**
     * Retrieve the module instance class, by looking in the already
     * created module class loader.
     */
    private Class getModuleClass() throws ClassNotFoundException {
        
        String moduleClassName = descriptor.getModuleClass();
        
        // A descriptor without a module class falls back to the concrete default module class.
        if(moduleClassName == null) {
            moduleClassName = "com.sun.cacao.ModuleConcreteClass";
        }
        
        if (cl != null){
            Class moduleClass = cl.loadClass(moduleClassName);
            return moduleClass;
        } else {
            logger.log(
                    Level.WARNING, 
                    "Classloader for {0} is null",
                    descriptor.getName());
            // A missing loader is reported as ClassNotFoundException, so the constructor and
            // start() handle it like an unloadable class.
            throw new ClassNotFoundException("Classoader is null");
        }
    }
    
    /** 
    * Retrieve java.version system property. 
    * Parse java.version property and just keep what is necessary
    * to know the Java platform version:
    * "1.n.m[-X]"
    *
    * @return A String corresponding to the java platform version.
    */
    private String getJavaVersion() {
      
       // Keeps only the text before the first '-', for example "1.5.0-beta" becomes "1.5.0". An
       // empty java.version, or one made only of '-', makes nextToken throw
       // NoSuchElementException.
       StringTokenizer st =
                           new StringTokenizer(System.getProperty("java.version"),"-");
       String javaVersion = new String(st.nextToken()); // part before the first '-'
       logger.finest("java version : " + javaVersion);     
       return javaVersion;
    }
   

    /**
     * Check if the Java platform version is supported.
     * 
     * @return The Java platform version is supported.
     */
    private boolean isJavaPlatformSupported(DeploymentDescriptor descriptor) {
        String    javaVersionProp = getJavaVersion();
        int       javaVersion     = ContainerUtils.parseJavaVersionInt(javaVersionProp);

        // A JVM version that cannot be parsed is treated as supported, with a warning.
        if (javaVersion == -1) {
            logger.warning("Invalid java.version system property: " + javaVersionProp);
            logger.log(Level.WARNING, "Cannot check the Java platforms supported for module " + descriptor.getName());
            return true;
        }

        Map javaPlatformsSupported = descriptor.getJavaPlatformsSupported();
        logger.finest("JavaPlatformsSupported=" + javaPlatformsSupported);

        try {
            String javaPlatformType;

            // Check if we support the JavaPlatform of the underlier jvm.
            if (!ContainerPrivate.isVMJavaME()) {
                javaPlatformType = new String("JAVA SE ");
                // A platform missing from the descriptor's map, or a JVM below the minimum, falls
                // through to the "not able to run" result below.
                if (javaPlatformsSupported.containsKey("java.se")) {
                    int javaMinVersion = ContainerUtils.parseJavaVersionInt((String) javaPlatformsSupported.get("java.se"));
                    // An unparseable minimum version in the descriptor rejects the module.
                    if (javaMinVersion == -1) {
                        logger.severe("Invalid value for javaPlatformsSupported: " + javaPlatformsSupported.get("java.se"));
                        return false;
                    }
                    if (javaVersion >= javaMinVersion) {
                        logger.finest("java version " + javaVersion + " is >= " + javaMinVersion);
                        return true;
                    }
                }
            } else {
                javaPlatformType = new String("JAVA ME ");
                if (javaPlatformsSupported.containsKey("java.me.cdc")) {
                    int javaMinVersion = ContainerUtils.parseJavaVersionInt((String) javaPlatformsSupported.get("java.me.cdc"));
                    if (javaMinVersion == -1) {
                        logger.severe("Invalid value for javaPlatformsSupported: " + javaPlatformsSupported.get("java.me.cdc"));
                        return false;
                    }
                    if (javaVersion >= javaMinVersion) {
                        logger.finest("java version " + javaVersion + " is >= " + javaMinVersion);
                        return true;
                    }
                }
            }
            
            logger.info("Module " + descriptor.getName() + " not able to run on " + javaPlatformType + javaVersionProp);
            return false;

        } catch (Exception e) {
            logger.log(Level.INFO, "Cannot check the Java platforms supported for module " + descriptor.getName(), e);
            return false;
        }
    }

        
    /**
     * Resolves a class and never returns null; a missing class surfaces as an unchecked
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // initCause returns Throwable, not Error, so the result goes to the outer catch
                // and out through rethrow. Callers therefore see a NoClassDefFoundError whose
                // cause is the ClassNotFoundException.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns RuntimeException only so callers can write "throw rethrow(t)"; it never returns. T
     * is erased, so the unchecked cast performs no check and the original Throwable, checked or
     * not, propagates unchanged without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
