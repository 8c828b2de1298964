package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides methods used to obtain model objects and wrap beans.
 */
public class ModelFactory {

    /*
     * Lazily loaded class references, filled in on first use.
     */
    static Class activeConfigurationModelClass;
    static Class attributeDescriptionModelClass;
    static Class credentialsModelClass;
    static Class centralLoggerConfigurationModelClass;
    static Class consoleConfigurationModelClass;
    static Class sunDirectoryGlobalsModelClass;
    static Class activeDirectoryGlobalsModelClass;
    static Class ntDirectoryGlobalsModelClass;
    static Class synchronizationHostModelClass;
    static Class topologyHostModelClass;
    static Class loggerConfigurationModelClass;
    static Class activeDirectorySourceModelClass;
    static Class sunDirectorySourceModelClass;
    static Class ntDirectorySourceModelClass;
    static Class synchronizationUserListModelClass;
    static Class statusModelClass;
    static Class attributeMapModelClass;
    static Class syncScopeDefinitionSetModelClass;
    static Class cliConnectorModelClass;
    static Class cliAdapterModelClass;
    static Class cliMQTopicModelClass;
    static Class cliSAINTCredentialsModelClass;
    static Class cliAttributeValueModelClass;
    static Class groupSynchronizationModelClass;
    static Class accountLockoutParamModelClass;
    static Class cromBeanClass;
    static Class cromModelClass;

    /**
     * A list of all of the concrete <code>CROMModel</code> classes.
     */
    private static Class[] CONCRETE_MODEL_CLASSES = new Class[]
    {
        ( (activeConfigurationModelClass == null)?
        (activeConfigurationModelClass = (
                loadClass("com.sun.directory.wps.ui.model.ActiveConfigurationModel")))
                :activeConfigurationModelClass ),
        ( (attributeDescriptionModelClass == null)?
        (attributeDescriptionModelClass = (
                loadClass("com.sun.directory.wps.ui.model.AttributeDescriptionModel")))
                :attributeDescriptionModelClass ),
        ( (credentialsModelClass == null)?
        (credentialsModelClass = (
                loadClass("com.sun.directory.wps.ui.model.CredentialsModel")))
                :credentialsModelClass ),
        ( (centralLoggerConfigurationModelClass == null)?
        (centralLoggerConfigurationModelClass = (
                loadClass("com.sun.directory.wps.ui.model.CentralLoggerConfigurationModel")))
                :centralLoggerConfigurationModelClass ),
        ( (consoleConfigurationModelClass == null)?
        (consoleConfigurationModelClass = (
                loadClass("com.sun.directory.wps.ui.model.ConsoleConfigurationModel")))
                :consoleConfigurationModelClass ),
        ( (sunDirectoryGlobalsModelClass == null)?
        (sunDirectoryGlobalsModelClass = (
                loadClass("com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel")))
                :sunDirectoryGlobalsModelClass ),
        ( (activeDirectoryGlobalsModelClass == null)?
        (activeDirectoryGlobalsModelClass = (
                loadClass("com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel")))
                :activeDirectoryGlobalsModelClass ),
        ( (ntDirectoryGlobalsModelClass == null)?
        (ntDirectoryGlobalsModelClass = (
                loadClass("com.sun.directory.wps.ui.model.NTDirectoryGlobalsModel")))
                :ntDirectoryGlobalsModelClass ),
        ( (synchronizationHostModelClass == null)?
        (synchronizationHostModelClass = (
                loadClass("com.sun.directory.wps.ui.model.SynchronizationHostModel")))
                :synchronizationHostModelClass ),
        ( (topologyHostModelClass == null)?
        (topologyHostModelClass = (
                loadClass("com.sun.directory.wps.ui.model.TopologyHostModel")))
                :topologyHostModelClass ),
        ( (loggerConfigurationModelClass == null)?
        (loggerConfigurationModelClass = (
                loadClass("com.sun.directory.wps.ui.model.LoggerConfigurationModel")))
                :loggerConfigurationModelClass ),
        ( (activeDirectorySourceModelClass == null)?
        (activeDirectorySourceModelClass = (
                loadClass("com.sun.directory.wps.ui.model.ActiveDirectorySourceModel")))
                :activeDirectorySourceModelClass ),
        ( (sunDirectorySourceModelClass == null)?
        (sunDirectorySourceModelClass = (
                loadClass("com.sun.directory.wps.ui.model.SunDirectorySourceModel")))
                :sunDirectorySourceModelClass ),
        ( (ntDirectorySourceModelClass == null)?
        (ntDirectorySourceModelClass = (
                loadClass("com.sun.directory.wps.ui.model.NTDirectorySourceModel")))
                :ntDirectorySourceModelClass ),
        ( (synchronizationUserListModelClass == null)?
        (synchronizationUserListModelClass = (
                loadClass("com.sun.directory.wps.ui.model.SynchronizationUserListModel")))
                :synchronizationUserListModelClass ),
        ( (statusModelClass == null)?
        (statusModelClass = (
                loadClass("com.sun.directory.wps.ui.model.StatusModel")))
                :statusModelClass ),
        ( (attributeMapModelClass == null)?
        (attributeMapModelClass = (
                loadClass("com.sun.directory.wps.ui.model.AttributeMapModel")))
                :attributeMapModelClass ),
        ( (syncScopeDefinitionSetModelClass == null)?
        (syncScopeDefinitionSetModelClass = (
                loadClass("com.sun.directory.wps.ui.model.SyncScopeDefinitionSetModel")))
                :syncScopeDefinitionSetModelClass ),
        ( (cliConnectorModelClass == null)?
        (cliConnectorModelClass = (
                loadClass("com.sun.directory.wps.ui.model.cli.ConnectorModel")))
                : cliConnectorModelClass ),
        ( (cliAdapterModelClass == null)?
        (cliAdapterModelClass = (
                loadClass("com.sun.directory.wps.ui.model.cli.AdapterModel")))
                : cliAdapterModelClass ),
        ( (cliMQTopicModelClass == null)?
        (cliMQTopicModelClass = (
                loadClass("com.sun.directory.wps.ui.model.cli.MQTopicModel")))
                : cliMQTopicModelClass ),
        ( (cliSAINTCredentialsModelClass == null)?
        (cliSAINTCredentialsModelClass = (
                loadClass("com.sun.directory.wps.ui.model.cli.SAINTCredentialsModel")))
                :cliSAINTCredentialsModelClass ),
        ( (cliAttributeValueModelClass == null)?
        (cliAttributeValueModelClass = (
                loadClass("com.sun.directory.wps.ui.model.cli.AttributeValueModel")))
                :cliAttributeValueModelClass ),
        ( (groupSynchronizationModelClass == null)?
        (groupSynchronizationModelClass = (
                loadClass("com.sun.directory.wps.ui.model.GroupSynchronizationModel")))
                : groupSynchronizationModelClass ),
        ( (accountLockoutParamModelClass == null)?
        (accountLockoutParamModelClass = (
                loadClass("com.sun.directory.wps.ui.model.AccountLockoutParamModel")))
                : accountLockoutParamModelClass )
    };

    /**
     * The single instance of the class.
     */
    private static final ModelFactory m_singleton = new ModelFactory();

    /**
     * A list of all of the constructors defined in the above classes.
     */
    private Constructor[] m_constructors = null;

    /**
     * A map from bean class name to constructor.
     */
    private Map m_beanClassNameToCtor = new HashMap(31);

    /**
     * A map from CROMBean class to Tracker.
     */
    private Map m_classToTracker = new HashMap();

    /**
     * A map from CROMModel class to CROMBean class.
     */
    private Map m_modelClassToBeanClass = null;

    /**
     * Creates the factory and collects the declared constructors of all concrete
     * model classes.
     */
    private ModelFactory() {
        // Every declared constructor of every concrete model class is gathered, including private
        // ones and those that are not one-argument. The filtering happens later, when wrapping.
        List list = new ArrayList();

        int k;
        // CONCRETE_MODEL_CLASSES is initialized before m_singleton, because it is declared
        // earlier. The array is therefore filled when this constructor runs.
        for (k = 0; k < CONCRETE_MODEL_CLASSES.length; k++) {
            Class modelClass = CONCRETE_MODEL_CLASSES[k];
            Constructor[] ctors = modelClass.getDeclaredConstructors();
            int j;
            for (j = 0; j < ctors.length; j++) {
                list.add(ctors[j]);
            }
        }

        m_constructors = (Constructor[])list.toArray(new Constructor[list.size()]);
    }

    /**
     * Finds the Tracker instance associated with the given class.
     *
     * @param aClass The class for which to find the tracker.
     * @return The tracker instance to use for that class.
     */
    private Tracker findTracker(Class aClass) {
        // m_classToTracker is a plain HashMap. Callers rely on the singleton's monitor, which the
        // synchronized methods and the wrapBeans block hold, but getNumberOfModelInstances calls
        // this without it.
        Tracker tracker = (Tracker)m_classToTracker.get(aClass);

        if (tracker == null) {
            // Each bean class gets a SequentialTracker, which keeps entries in encounter order.
            // That order is what "earliest equivalent" depends on.
            tracker = new SequentialTracker();
            m_classToTracker.put(aClass, tracker);
        }

        return tracker;
    }

    /**
     * Wraps a CROMBean with a CROMModel.
     *
     * Enforces that there is only one CROMModel object per CROMBean object - will return any
     * CROMModel object that we have already created for this CROMBean.
     *
     * @param bean A bean for which to return the model associated with it.
     *
     * @return A model instance.
     */
    private synchronized CROMModel primitiveWrapBean(CROMBean bean) {
        // The default path reuses an existing wrapper, which keeps at most one live model per bean
        // object.
        return primitiveWrapBean(bean, true);
    }

    /**
     * Wraps a CROMBean with a CROMModel.
     *
     * When an existing model is looked for, any CROMModel object that we have already
     * created for this CROMBean is returned.
     *
     * @param bean A bean for which to return the model associated with it.
     * @param lookForExistingWrapper Set to true to look for an existing model.
     *
     * @return A model instance.
     */
    private synchronized CROMModel primitiveWrapBean(CROMBean bean,
                                                     boolean lookForExistingWrapper) {
        if (Flags.DBG) {
            Log.debug.finer("bean=" + bean);
        }

        // A null bean is not an error here and simply yields no model.
        if (bean == null) {
            return null;
        }

        CROMModel model = null;

        // The tracker is looked up by the bean's runtime class. A tracker is created on first use,
        // so every bean class gets its own creation-ordered list.
        Tracker tracker = findTracker(bean.getClass());

        // Freshly created beans skip the lookup, since no model can exist for them yet, which
        // saves a scan of the tracker list.
        if (lookForExistingWrapper) {
            model = tracker.findModelForBean(bean);

            if (model != null) {
                return model;
            }
        }

        String beanClassName = bean.getClass().getName();

        // The bean-class-name to constructor map is filled lazily. The first wrap of each bean
        // class scans every collected constructor, and later wraps of that class use the cached
        // one.
        Constructor ctor = (Constructor)m_beanClassNameToCtor.get(beanClassName);

        if (ctor == null) {
            int i;
            for (i = 0; i < m_constructors.length; i++) {
                ctor = m_constructors[i];

                final Class[] types = ctor.getParameterTypes();

                // Matching is by exact class name of the single parameter, not by assignability. A
                // bean subclass therefore needs its own one-argument model constructor.
                if ( (types.length == 1)
                        && (types[0].getName().equals(beanClassName))) {
                    m_beanClassNameToCtor.put(beanClassName, ctor);
                    break;
                }
            }
        }

        try {
            model = (CROMModel)ctor.newInstance(new Object[]
                    {
                        bean
            });
            // Only a successfully built model is tracked, so later wrapBean calls for the same
            // bean return this instance instead of building another.
            tracker.trackBeanAndModel(bean, model);
            return model;
        }

        catch (Exception e) {
            Log.audit.severe("ERROR: " + e);
        }

        return null;
    }

    /**
     * Checks to see if a previously created, or new, model is equivalent to the one passed in.
     *
     * The first earliest instance found is returned.
     *
     * @param model A model to compare against.
     *
     * @return Either the input model, or a previously existing model.
     */
    private synchronized CROMModel primitiveExchangeModelForEquivalent(CROMModel model) {
        // The tracker is picked by the delegate bean's class, so only models over the same bean
        // class are compared for equivalence.
        return findTracker(model.getDelegate().getClass()).exchangeModelForEquivalent(
                model);
    }

    /**
     * Finds the CROMBean class that the given model class uses.
     *
     * @param modelClass Model class for which to find the corresponding bean class.
     * @return The corresponding CROMBean class.
     */
    private synchronized Class getBeanClass(Class modelClass) {
        // The model-to-bean map is built once, on first call, from constructors whose single
        // parameter is any CROMBean type. That is broader than the exact-name match used when
        // wrapping.
        if (m_modelClassToBeanClass == null) {
            m_modelClassToBeanClass = new HashMap(31);

            int i;
            for (i = 0; i < m_constructors.length; i++) {
                Constructor ctor = m_constructors[i];
                final Class[] types = ctor.getParameterTypes();

                if ( (types.length == 1)
                        && ( (cromBeanClass == null)?
                        (cromBeanClass = loadClass("com.sun.directory.wps.registry.model.CROMBean"))
                        :cromBeanClass ).isAssignableFrom(types[0])) {
                    // The declaring class of the constructor is the model class. If one model
                    // class has several CROMBean constructors, the last one scanned wins.
                    final Class mdlClass = ctor.getDeclaringClass();
                    m_modelClassToBeanClass.put(mdlClass, types[0]);

                    // A tracker is registered ahead of time for each bean class, so numInstances
                    // can report 0 rather than needing one to be created on demand.
                    if (m_classToTracker.get(types[0]) == null) {
                        m_classToTracker.put(types[0],
                                new SequentialTracker());
                    }
                }
            }
        }

        return (Class)m_modelClassToBeanClass.get(modelClass);
    }

    /**
     * Creates a CROMModel object and its corresponding CROMBean.
     *
     * @param modelClass The model class for which a new instance should be created.
     * @return The model instance created, wrapping a bean.
     */
    private synchronized CROMModel primitiveCreateModel(Class modelClass) {
        // If modelClass is not one of the concrete model classes, beanClass is null here and that
        // null is passed on to createBean.
        final Class beanClass = getBeanClass(modelClass);
        final CROMBean bean = CROMBeanFactory.getInstance().createBean(
                beanClass);
        if (Flags.DBG) {
            Log.debug.finer(
                    "modelClass=" + modelClass + ", beanClass=" + beanClass + ", bean=" +
                    bean);
        }

        // false is passed because a bean created a moment ago cannot already have a wrapper.
        return primitiveWrapBean(bean, false);
    }

    /**
     * Creates a model object (along with its corresponding bean).
     *
     * @param modelClass The model class for which a new instance should be created.
     * @return The model instance created, wrapping a bean.
     */
    public static CROMModel createModelAndBean(Class modelClass) {
        return m_singleton.primitiveCreateModel(modelClass);
    }

    /**
     * Gets the one, single <code>CROMModel</code> instance associated with the given
     * bean.
     *
     * When coding, using this method should be preferred over calling explicit constuctors
     * on model objects.
     *
     * @param bean The bean for which to return a CROMModel.
     * @return A model instance.
     */
    public static CROMModel wrapBean(CROMBean bean) {
        return m_singleton.primitiveWrapBean(bean);
    }

    /**
     * Gets an array of model objects associated with the given array of beans.
     *
     * @param beans Beans for which to return models.
     * @param models Array into which to place the results.  If null or if it
     *                         is the wrong size, a new array of correct size will be returned instead.
     * @return The array of model instances.
     */
    public static CROMModel[] wrapBeans(CROMBean[] beans, CROMModel[] models) {
        // Locking the singleton, which is the same monitor as the synchronized primitive methods,
        // makes the whole batch atomic with respect to other wraps.
        synchronized (m_singleton) {
            // A passed array is reused only when its length equals beans.length. Otherwise a new
            // array is returned, so callers must use the return value.
            if ( (models == null) || (models.length != beans.length)) {
                models = new CROMModel[beans.length];
            }

            int i;
            for (i = 0; i < models.length; i++) {
                // A null bean yields a null slot, because wrapBean returns null for null.
                models[i] = wrapBean(beans[i]);
            }
        }

        return models;
    }

    /**
     * Given a model, finds an equivalent model.
     *
     * Returns the passed model if it is the only matching model.
     *
     * @param model Model to compare others against.
     * @return An equivalent model instance created previously or the given model, if no
     *         earlier duplicates.
     */
    public static CROMModel exchangeModelForEquivalent(CROMModel model) {
        return m_singleton.primitiveExchangeModelForEquivalent(model);
    }


    /**
     * Creates a new SynchronizationHostModel.
     *
     * @return The model instance created, wrapping a bean.
     */
    public static SynchronizationHostModel createSynchronizationHostModelAndBean() {
        return (SynchronizationHostModel)createModelAndBean(
            (synchronizationHostModelClass == null)?
                (synchronizationHostModelClass = 
                    loadClass("com.sun.directory.wps.ui.model.SynchronizationHostModel")):
                        synchronizationHostModelClass);
    }

    /**
     * Creates a new SynchronizationHostModel or returns a previous existing instance.
     *
     * @return The model instance created (or the previous matching model), wrapping a bean.
     *
     * @throws InvalidValueException if one or more parameters contain an invalid value.
     */
    public static SynchronizationHostModel createOrFindSynchronizationHostModelAndBean
            (String hostname, int port) throws InvalidValueException {
        // Creation, setting the fields and the exchange all run under one lock. Another thread
        // therefore cannot add an equivalent model between creation and the equivalence check.
        synchronized (m_singleton) {
            final SynchronizationHostModel mdl = createSynchronizationHostModelAndBean();
            // The fields must be set before the exchange, since equivalence is judged through
            // equals on the populated model.
            mdl.setHostname(hostname);
            mdl.setPort(port);
            return (SynchronizationHostModel)exchangeModelForEquivalent(mdl);
        }
    }

    /**
     * Creates a new TopologyHostModel.
     *
     * @return The model instance created, wrapping a bean.
     */
    public static TopologyHostModel createTopologyHostModelAndBean() {
        return (TopologyHostModel)createModelAndBean(
            (topologyHostModelClass == null)?
                (topologyHostModelClass = 
                    loadClass("com.sun.directory.wps.ui.model.TopologyHostModel")):
                        topologyHostModelClass);
    }

    /**
     * Creates a new TopologyHostModel or returns a previous existing instance.
     *
     * @return The model instance created (or the previous matching model), wrapping a bean.
     *
     * @throws InvalidValueException if one or more parameters contain an invalid value.
     */
    public static TopologyHostModel createOrFindTopologyHostModelAndBean
            (String hostname, int port, boolean secure) throws InvalidValueException {
        synchronized (m_singleton) {
            final TopologyHostModel mdl = createTopologyHostModelAndBean();
            mdl.setHostname(hostname);
            // The SSL option is set before the port so the port lands in the secure or plain field
            // chosen by the flag.
            mdl.setPortSSLOption(secure);
            if (secure) {
                mdl.setSecurePort(port);
            } else {
                mdl.setPort(port);
            }
            return (TopologyHostModel)exchangeModelForEquivalent(mdl);
        }
    }

    /**
     * Creates a new AttributeDescription.
     *
     * @return The model instance created, wrapping a bean.
     */
    public static AttributeDescriptionModel createAttributeDescriptionModelAndBean() {
        return (AttributeDescriptionModel)createModelAndBean(
            (attributeDescriptionModelClass == null)?
                (attributeDescriptionModelClass = 
                    loadClass("com.sun.directory.wps.ui.model.AttributeDescriptionModel")):
                        attributeDescriptionModelClass);
    }

    /**
     * Returns a new AttributeDescription or a previous existing instance.
     *
     * @return The model instance created (or the previous matching model), wrapping a bean.
     *
     */
    public static AttributeDescriptionModel createOrFindAttributeDescriptionModelAndBean
            (String name, String syntax) {
        synchronized (m_singleton) {
            final AttributeDescriptionModel mdl = createAttributeDescriptionModelAndBean();
            mdl.setName(name);
            mdl.setSyntax(syntax);
            return (AttributeDescriptionModel)exchangeModelForEquivalent(mdl);
        }
    }

    /**
     * Returns a new AttributeDescription or a previous existing instance.
     *
     * @return The model instance created (or the previous matching model), wrapping a bean.
     *
     */
    public static AttributeDescriptionModel createOrFindAttributeDescriptionModelAndBean
            (String name, String syntax, boolean synthetic) {
        // The synthetic flag is applied after the exchange, so it also overwrites the flag on a
        // previously existing shared model.
        AttributeDescriptionModel att = createOrFindAttributeDescriptionModelAndBean
                (name, syntax);

        // The null check covers the case where creation failed and wrapping returned null.
        if (att != null) {
            att.setSynthetic(synthetic);
        }

        return att;
    }

    /**
     * Returns a new CROMModel that is a copy of the passed model.
     *
     * @param model The model to create a copy of.
     * @return A duplicate CROM model.
     */
    public static CROMModel createCopyOfModel(final CROMModel model) {
        CROMBean newBean = null;

        // A null model gives a null bean, and wrapBean then returns null.
        if (model != null) {
            final CROMBean bean = model.getDelegate();

            newBean = CROMBeanFactory.getInstance().createBean(bean);
        }

        // wrapBean may return an existing model if the factory hands back a bean already wrapped.
        // Otherwise a new model is built.
        return wrapBean(newBean);
    }

    /**
     * Returns the number of instances associated with the given class.
     *
     * @param cls Model class to return the number of instances for.
     * @return Number of instances, or -1 if it is not possible to return the number of
     * instances.
     */
    public static int getNumberOfModelInstances(Class cls) {
        Class bClass = null;

        // Classes that are not CROMModel subtypes report -1 without touching the maps.
        if ( ( (cromModelClass == null)?
                (cromModelClass = loadClass("com.sun.directory.wps.ui.model.CROMModel"))
                :cromModelClass ).isAssignableFrom(cls)) {
            bClass = m_singleton.getBeanClass(cls);
        } else {
            return -1;
        }

        // For a CROMModel type outside the concrete list, bClass is null and a fresh tracker is
        // keyed on null, so the result is 0.
        Tracker tracker = m_singleton.findTracker(bClass);

        // The count may include entries whose model was collected but not yet pruned, so it is an
        // upper bound.
        return tracker.numInstances();
    }

    /**
     * A simple exception free <code>Class.forName()</code> call.
     * Throws a <code>NoClassDefFoundError</code> instead.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is converted to an Error so the loader can be used inside
            // static field initializers, and the ClassNotFoundException is kept as the cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * Tracks instances of models.
     */
    private interface Tracker {
        /**
         * Finds the model associated with the given bean - if all appropriate models have
         * been garbage collected, results are undefined.
         *
         * @param bean Bean to find a model for.
         *
         * @return The model instance, or null.
         */
        public CROMModel findModelForBean(CROMBean bean);

        /**
         * Finds a matching model instance given another model.
         *
         * Returns the earliest instantiated model.
         *
         * @param model Model to find equivalent for.
         *
         * @return The earliest equivalent model, or the given model if there is none.
         */
        public CROMModel exchangeModelForEquivalent(CROMModel model);

        /**
         * Tracks an instance of a bean and its corresponding model.
         *
         * @param bean The bean being wrapped by the specified model.
         * @param model The model associated with the specified bean.
         */
        public void trackBeanAndModel(CROMBean bean, CROMModel model);

        /**
         * Returns the number of instances tracked.
         *
         * Note - some of the counted instances may already have been garbage collected.
         *
         * @return An estimated count of model instances.
         */
        public int numInstances();

        /**
         * Entry keeps both sides weakly, so tracking alone never pins a model or bean in memory.
         */
        static class Entry {
            /**
             * A weak reference to the bean instance of interest.
             */
            private WeakReference beanRef = null;

            /**
             * A weak reference to the model instance of interest.
             */
            private WeakReference modelRef = null;

            /**
             * Gets the bean or null.
             *
             * @return The bean of interest, or null.
             */
            public CROMBean getBean() {
                return (CROMBean)beanRef.get();
            }

            /**
             * Gets the model or null.
             *
             * @return The model of interest, or null.
             */
            public CROMModel getModel() {
                return (CROMModel)modelRef.get();
            }

            /**
             * Checks to see if the current version of the model associated with the entry is
             * equivalent to the passed model, and yet the current version is not the same
             * object.
             */
            public boolean isStrictlyEquivalent(CROMModel model) {
                final CROMModel thisModel = getModel();

                // Identity is excluded so that a model already tracked does not match its own
                // entry. A collected model never matches.
                return (thisModel != null) && (thisModel != model)
                        && (thisModel.equals(model));
            }

            /**
             * Creates a new entry.
             */
            public Entry(CROMBean bean, CROMModel model) {
                // Both references are weak, so tracking never keeps a bean or its model alive.
                // Either may read back as null later.
                this.beanRef = new WeakReference(bean);
                this.modelRef = new WeakReference(model);
            }
        }
    }

    /**
     * A simple implementation of a <code>Tracker</code> that keeps entries in the order
     * they are encountered.
     */
    private static class SequentialTracker implements Tracker {
        /**
         * The list of entries tracked.
         */
        private List entries = new ArrayList();

        /**
         * Tracks an instance of a bean and its corresponding model.
         *
         * @param bean The bean being wrapped by the specified model.
         * @param model The model associated with the specified bean.
         */
        public void trackBeanAndModel(CROMBean bean, CROMModel model) {
            // Entries are only appended, so list order equals creation order of the tracked
            // models.
            entries.add(new Tracker.Entry(bean, model));
        }

        /**
         * Removes the entries whose model has been garbage collected.
         */
        private void removeNulls() {
            Iterator i;
            for (i = entries.iterator(); i.hasNext(); ) {
                final Tracker.Entry entry = (Tracker.Entry)i.next();
                // Pruning keys on the model alone, because the model is the object handed out and
                // matched in exchangeModelForEquivalent.
                if (entry.getModel() == null) {
                    i.remove();
                }
            }
        }

        /**
         * Finds the model associated with the given bean - if all appropriate models have
         * been garbage collected, results are undefined.
         *
         * @param bean Bean to find a model for.
         *
         * @return The model instance, or null.
         */
        public CROMModel findModelForBean(CROMBean bean) {
            CROMModel result = null;

            Iterator i = entries.iterator();
            // The loop stops at the first entry for this bean that still has a live model. An
            // entry whose model was collected yields null and the search goes on.
            while (result == null && i.hasNext()) {
                Tracker.Entry entry = (Tracker.Entry)i.next();
                // Beans are compared by identity, not equals, so two equal but distinct beans get
                // separate models.
                if (entry.getBean() == bean) {
                    result = entry.getModel();
                }
            }

            // Entries with a collected model are pruned after the lookup. An entry whose bean is
            // gone but whose model lives is kept.
            removeNulls();

            return result;
        }

        /**
         * Removes the entry associated with the given model.
         */
        private void removeModel(CROMModel model) {
            boolean found = false;
            for (Iterator i = entries.iterator(); i.hasNext(); ) {
                final Tracker.Entry entry = (Tracker.Entry)i.next();

                if (entry.getModel() == model) {
                    found = true;
                    i.remove();
                    break;
                }
            }

            // This only holds when the model was tracked earlier. Models made through
            // primitiveCreateModel or wrapBean always are, but the check only runs when assertions
            // are enabled.
            assert found;
        }

        /**
         * Finds a matching model instance given another model.
         *
         * Returns the earliest instantiated model.
         *
         * @param model Model to find equivalent for.
         *
         * @return The earliest equivalent model, or the given model if there is none.
         */
        public CROMModel exchangeModelForEquivalent(CROMModel model) {
            CROMModel equivalent = null;

            Iterator i = entries.iterator();
            while (equivalent == null && i.hasNext()) {
                Tracker.Entry entry = (Tracker.Entry)i.next();

                // Entries are in creation order, so the first match is the earliest surviving
                // equivalent model. The passed model's own entry never matches itself, because
                // isStrictlyEquivalent excludes identity.
                if (entry.isStrictlyEquivalent(model)) {
                    equivalent = entry.getModel();
                    // Removing through a second iterator is tolerated here only because
                    // "equivalent" is now non-null, so the loop condition stops before the outer
                    // iterator is used again. Any further use of "i" after this call would hit a
                    // concurrent modification failure.
                    removeModel(model);
                }
            }

            // Pruning runs after the search, so entries whose model was collected are dropped on
            // every exchange and do not pile up.
            removeNulls();

            // When a match is found, the given model's entry has been removed, so only the earlier
            // instance stays tracked and the discarded one is no longer counted.
            return (equivalent != null) ?equivalent : model;
        }

        /**
         * Returns the number of instances tracked.
         *
         * Note - some of the counted instances may already have been garbage collected.
         *
         * @return An estimated count of model instances.
         */
        public int numInstances() {
            return entries.size();
        }
    }
}
