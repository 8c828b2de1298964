/*
 * Wraps a CROMBean registry bean as a UI model element and relays the bean's add, change, rename
 * and delete notifications to its own model listeners, with this model as the event source.
 * Property validation uses a static table loaded once from the CROMModel resource bundle; it maps
 * a model class and property name to validator instances, which are searched up the class
 * hierarchy. During XML parsing, setAttribute and addChild route values and child models to set or
 * add methods by reflection, and setParent records the enclosing model. endElement then attaches
 * this model to that parent and resolves it. Wiring failures go to the configuration facade's
 * error list rather than being thrown.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.config.Parameters;
import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanEvent;
import com.sun.directory.wps.registry.model.CROMBeanFactory;
import com.sun.directory.wps.registry.model.ICROMBeanListener;
import com.sun.directory.wps.registry.util.LinkedObject;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.util.StructuredProperties;
import com.sun.directory.wps.xml.BasicElement;
import com.sun.directory.wps.xml.Element;
import com.sun.directory.wps.xml.IndentedXMLWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base class for all WPSyncComponent UI classes.
 *
 */
public abstract class CROMModel extends BasicElement
    implements ICROMBeanListener, PersistentUIModel  {

    /**
     * Name of the resource bundle that the static initializer reads the validator definitions
     * from.
     */
    private static final String MODEL_BUNDLE_NAME = "CROMModel";

    static public String getModelBundleName() {
        return MODEL_BUNDLE_NAME;
    }


    /**
     * Bean this model wraps; it stays null when the no-argument constructor is used, and
     * getVersion, setVersion, hasAllMandatoryValues and getAllChildren dereference it.
     */
    private CROMBean m_delegate = null;
    /**
     * Copy-on-write listener list: add and remove swap in a modified clone, so a Vector already
     * being enumerated is never changed.
     */
    private Vector m_listeners = new Vector();
    protected CROMBeanFactory m_factory = CROMBeanFactory.getInstance();

    protected void fireCROMModelChanged(ModelEvent event) {

        // Takes a local snapshot, so a listener that adds or removes listeners during dispatch
        // does not affect this round of notifications.
        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelChanged(event);
        }
    }

    protected void fireCROMModelRenamed(ModelEvent event) {

        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelRenamed(event);
        }
    }

    protected void fireCROMModelDeleted(ModelEvent event) {

        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelDeleted(event);
        }
    }

    protected void fireCROMModelAdded(ModelEvent event) {

        Vector localRef = m_listeners;
        Enumeration enumeration = localRef.elements();
        while (enumeration.hasMoreElements()) {
            IModelListener listener = (IModelListener)enumeration.nextElement();
            listener.modelAdded(event);
        }
    }


   /**
    * Used for validating properties entered by the user. To make a property
    * invalid the implementor throws an InvalidValueException.
    */
    public interface iValidator  {
       /**
        * Checks the validity of a value for the property named by the
        * ValidatorTuple.
        */
        void checkValidity (ValidatorTuple pair, CROMModel source, Object value) throws InvalidValueException;
    }

    /**
     * Collects validation results in insertion order and remembers the exception of the first
     * ERROR-level entry, so containsError and getFirstError need no scan.
     */
    public static class ValidityInfoList {

        private List m_list = new ArrayList();
        private WPSyncException m_firstError = null;

        public ValidityInfoList() {
        }

        /**
         * Returns a new array, so later additions to the list do not show up in it.
         */
        public ValidityInfo[] getInfos() {
            return (ValidityInfo[])
                m_list.toArray(new ValidityInfo[m_list.size()]);
        }

        protected void addInfo(ValidityInfo info) {

            m_list.add(info);
            // Only the first error is kept; warnings and later errors never replace it.
            if (info.m_code == ValidityCode.ERROR && m_firstError == null) {
                m_firstError = info.getException();
            }
        }

        protected void addWarning(ErrorID id) {

            addInfo(new ValidityInfo(ValidityCode.WARNING,
                                     new WPSyncException(id)));
        }

        protected void addWarning(ErrorID id, Object[] args) {

            addInfo(new ValidityInfo(ValidityCode.WARNING,
                                     new WPSyncException(id, args)));
        }


        protected void addError(ErrorID id) {
            addInfo(new ValidityInfo(ValidityCode.ERROR,
                                     new WPSyncException(id)));
        }

        protected void addError(ErrorID id, Object[] args) {

            addInfo(new ValidityInfo(ValidityCode.ERROR,
                                     new WPSyncException(id, args)));
        }

        public boolean containsError() {
            return (m_firstError != null);
        }

        public WPSyncException getFirstError() {
            return m_firstError;
        }

    }

    /**
     * Messages and codes for validations.
     */
    public static class ValidityInfo {

        private String message = null;
        private WPSyncException m_exception = null;
        private ValidityCode m_code = null;

        private String levelToString() {

            // Any code other than WARNING, VALID included, is labelled as an error.
            if (m_code == ValidityCode.WARNING) {
                return "WARNING: ";
            } else {
                return "ERROR: ";
            }
        }

        /**
         * Used to create validity info with a WPSyncException that
         * describes the problem.
         */
        ValidityInfo(ValidityCode code, WPSyncException e) {
            m_code = code;
            m_exception = e;
        }

        /**
         * Used to create validity info with an already localized message.
         */
        public ValidityInfo(ValidityCode code, String i18nMessage) {
            m_code = code;
            message = i18nMessage;
        }

        public WPSyncException getException() {
            return m_exception;
        }

        public String getMessage() {

            // A message from the exception takes precedence over a localized message passed to the
            // other constructor.
            if (m_exception != null) {
                return m_exception.getMessage();
            }
            return message;
        }

        public String toString() {
            return levelToString() + getMessage();
        }

        public ValidityCode getCode() {
            return m_code;
        }
    }


    /**
     * Validity levels.
     */
    public static final class ValidityCode {

        /**
         * Codes are compared by identity (as in isValid and addInfo), so only the shared constants
         * below should be used.
         */
        protected ValidityCode(int c) {
            value = c;
        }

        public boolean isValid() {
            return this == VALID;
        }

        private int value;

        public static final ValidityCode VALID =
            new ValidityCode(0);

        public static final ValidityCode WARNING =
            new ValidityCode(1);

        public static final ValidityCode ERROR =
            new ValidityCode(2);
    }

    /**
     * Keyed by ValidatorTuple; each value is an ArrayList while the static initializer is loading
     * and an iValidator[] afterwards, which is the type findValidators casts to.
     */
    private static Map m_validators = new HashMap();

    /**
     * Map key for validators, equal when both the model class and the property name are equal;
     * hashCode combines the same two fields, so it matches equals.
     */
    public static class ValidatorTuple {
        private static final String VALIDATOR_BUNDLE_NAME = "CROMModelValidatorTuple";

        private Class modelClass;
        private String propertyName;

        public ValidatorTuple(Class modelClass, String propertyName) {
            this.modelClass = modelClass;
            this.propertyName = propertyName;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ValidatorTuple)) {
                return false;
            }

            final ValidatorTuple validatorTuple = (ValidatorTuple) o;

            if (!modelClass.equals(validatorTuple.modelClass)) {
                return false;
            }
            if (!propertyName.equals(validatorTuple.propertyName)) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            int result = modelClass.hashCode();
            result = 29 * result + propertyName.hashCode();
            return result;
        }

        public String getI18NValue() {
            return getI18NValue(modelClass, propertyName);
        }

        public static String getI18NValue(Class modelClass, String propertyName) {

            // If the bundle itself is missing, getBundle's MissingResourceException reaches the
            // caller; only missing keys are handled below.
            ResourceBundle bundle = ResourceBundle.getBundle(VALIDATOR_BUNDLE_NAME);

            Class cls = modelClass;
            String value = null;

            // Tries keys of the form "ClassName.property", moving one superclass up after each
            // missing key, until a value is found or the class is no longer a CROMModel; if
            // nothing is found, the raw property name is returned.
            while (CROMModel.class.isAssignableFrom(cls) &&
                    value == null) {
                String key = cls.getName() + "." + propertyName;
                try {
                    value = bundle.getString(key);

                } catch (MissingResourceException mre) {
                    cls = cls.getSuperclass();
                }
            }

            return (value == null) ? propertyName : value;
        }
    }


    static {
        try {
            // Load in validators
            ResourceBundle bundle = ResourceBundle.getBundle(MODEL_BUNDLE_NAME);

            // Configuration is split into a symbols section and a defs section; the symbols are
            // substituted into the defs before the validator entries are read.
            StructuredProperties props = new StructuredProperties(bundle);

            StructuredProperties symbols = props.getSection("symbols");
            StructuredProperties defs = props.getSection("defs");
            defs = defs.substituteSymbols(symbols);

            StructuredProperties[] validators = defs.getStructuredList("validator");
            for (int k=0; k < validators.length; k++) {
                // A definition that fails is logged and skipped, so the others are still loaded
                // and every list is converted to an array below.
                try {
                    StructuredProperties validator = validators[k];

                    // Each validator entry names a model class, a property, and a list of
                    // validator definitions for that pair.
                    String className = validator.getStringProperty("modelclass");

                    Class modelClass = Class.forName(className);
                    String prop = validator.getStringProperty("propname");

                    ValidatorTuple tuple =
                        new ValidatorTuple(modelClass, prop);

                    createValidators(tuple,
                                     validator.getStructuredList("validators"));
                } catch (Exception e) {
                    PSWDebug.logUnexpectedException(e, CROMModel.class);
                }
            }

            // Convert all values in map to arrays.
            Iterator i = m_validators.entrySet().iterator();
            // Replaces each list with an array in place through Map.Entry.setValue, which does not
            // change the map's structure, so the iteration stays valid.
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                ArrayList valList = (ArrayList) entry.getValue();
                entry.setValue(
                    (iValidator[])valList.toArray(new iValidator[valList.size()]));
            }

        }
        catch (Exception e)
        {
            // A failure here, such as a missing bundle, is logged, and class loading still
            // completes.
            PSWDebug.logUnexpectedException(e, CROMModel.class);

        }

    }


    /**
     * Appends to any list already stored for the tuple, so two definitions of the same class and
     * property add up rather than replace each other.
     */
    private static void createValidators(ValidatorTuple tuple,
                                         StructuredProperties[] vals)
        throws Exception {

        Class[] params = new Class[] { StructuredProperties.class };

        ArrayList list = (ArrayList)m_validators.get(tuple);
        if (list == null) {
            list = new ArrayList(2);
            m_validators.put(tuple, list);
        }

        for (int k=0; k < vals.length; k++) {
            StructuredProperties thisVal = vals[k];
            // Each validator class needs a declared constructor that takes one
            // StructuredProperties; the entry's "args" section is passed to it.
            Class vClass = thisVal.getClassProperty("class");
            Constructor ctor = vClass.getDeclaredConstructor(params);
            StructuredProperties args = thisVal.getSection("args");
            iValidator v = (iValidator)ctor.newInstance(new Object[] { args });
            list.add(v);
        }
    }

    /**
     * Walks up from the tuple's class until some class has validators: for example, with none
     * stored for SubModel.name but some for its superclass BaseModel.name, BaseModel's array is
     * returned. Returns null when the walk leaves the CROMModel hierarchy without a match.
     */
    private iValidator[] findValidators(ValidatorTuple tuple) {

        iValidator[] vals = (iValidator[])m_validators.get(tuple);
        Class cls = tuple.modelClass;

        while (CROMModel.class.isAssignableFrom(cls) && vals == null) {
            cls = cls.getSuperclass();
            tuple = new ValidatorTuple(cls, tuple.propertyName);

            vals = (iValidator[])m_validators.get(tuple);
        }

        return vals;
    }


    /**
     * Runs the validators configured for the given property of this
     * model class (or its nearest CROMModel superclass).
     *
     * @throws com.sun.directory.wps.ui.model.InvalidValueException thrown if the property
     * value is incorrect.
     */
    protected void checkValidity(CROMModel model,
                                 String propertyName,
                                 Object propertyValue)
        throws InvalidValueException {

        // The lookup key uses this object's runtime class, while the model argument is only passed
        // on to the validators as the source.
        ValidatorTuple tuple = new ValidatorTuple(getClass(), propertyName);

        iValidator[] vals = findValidators(tuple);
        // Validators run in configuration order, and the first one that throws stops the rest; a
        // null array means no validators apply.
        for (int k=0; vals != null && k < vals.length; k++) {
            // Each validator throws if the value is invalid.
            vals[k].checkValidity(tuple, model, propertyValue);
        }
    }


    /**
     * Registers this model as the bean's listener, so bean events reach beanAdded, beanChanged,
     * beanRenamed and beanDeleted.
     */
    protected CROMModel(CROMBean delegate) {

        m_delegate = delegate;
        if (m_delegate != null) {
            m_delegate.addCROMBeanListener(this);
        }
    }

    protected final CROMBean getDelegate() {
        return m_delegate;
    }

    /**
     * Checks for the validity of this model.
     * The base class implementation of this method does nothing.
     * @param info Whether or not this object is valid and messages (warning/errors)
     */
    protected void checkValidity(ValidityInfoList info)
        throws InvalidValueException {
        // Do nothing.
    }

    /**
     * Checks to see that we have values for mandatory properties
     * according to the definition.
     */
    protected String[] hasAllMandatoryValues() {

        // The delegate's result is passed through unchanged; a configuration exception is logged
        // at audit level and turned into an empty array.
        try {
            String[] result = m_delegate.newHasAllMandatoryValues();
            return result;
        } catch (WPSyncConfigurationException e) {
            Log.audit.fine(e.getMessage());
        }

        return new String[0];
    }

    protected final CROMModel[] getAllChildren() {

        LinkedObject[] kids = m_delegate.getAllChildren();
        CROMModel[] results = new CROMModel[kids.length];
        for (int k=0; k < kids.length; k++) {
            CROMBean bean = (CROMBean)kids[k];
            // Each child bean is wrapped into its model through ModelFactory; the assert only runs
            // when assertions are enabled.
            results[k] = ModelFactory.wrapBean(bean);
            
            assert (results[k] != null);
        }

        return results;
    }

    /**
     * The new Vector is built fully before the field is reassigned, so a dispatch in progress
     * keeps iterating the old snapshot.
     */
    public void addModelListener(IModelListener listener) {

        Vector newListeners = (Vector) m_listeners.clone();
        newListeners.add(listener);
        m_listeners = newListeners;
    }

    public void removeModelListener(IModelListener listener) {

        Vector newListeners = (Vector) m_listeners.clone();
        newListeners.remove(listener);
        m_listeners = newListeners;
    }

    /**
     * This signals that the CROMBean of this CROMUIModel has been
     * deleted. We do the same thing for all method; we wrap the
     * event, add the source as this CROMModel and then fire the event.
     */
    public void beanDeleted(CROMBeanEvent event) {

        // Each bean callback wraps the bean event with this model as the source and forwards it to
        // the model listeners.
        ModelEvent newEvent = new ModelEvent(this, event);
        fireCROMModelDeleted(newEvent);
    }

    public void beanChanged(CROMBeanEvent event) {

        ModelEvent newEvent = new ModelEvent(this, event);
        fireCROMModelChanged(newEvent);
    }

    public void beanAdded(CROMBeanEvent event) {

        ModelEvent newEvent = new ModelEvent(this, event);
        fireCROMModelAdded(newEvent);
    }

    public void beanRenamed(CROMBeanEvent event) {

        ModelEvent newEvent = new ModelEvent(this, event);
        fireCROMModelRenamed(newEvent);
    }

    protected boolean isResolved = false;


    /**
     * Returns whether this model has already been resolved.
     */
    protected boolean isResolved () {
        return isResolved;
    }


    /**
     * Guards the inner resolve method and sets the isResolved flag. If any subclasses
     * override this method, then they must call super.resolve() lest not
     * rely on the innerResolve() prior to calling methods on this class.
     */
    public void resolve() {

        if (isResolved()) {
            return;
        }
        // The flag is set before innerResolve runs, so a re-entrant resolve call during
        // innerResolve returns at once.
        isResolved = true;

        innerResolve();
    }

    /**
     * Hook for subclasses, reached through resolve; the base version only writes a debug trace.
     */
    protected void innerResolve() {

        if (Flags.DBG) {
            Log.debug.finer("this=" + this);
        }
    }


    /* ************************************************
       *
       * Parsing routines follow
       *
    ***************************************************/

    private CROMModel xmlParent = null;
    /**
     * Computed from this instance when the object is constructed; a "parent.attr" XML attribute
     * can later override it through setAttribute.
     */
    private String parentProperty = ReflectionUtils.getAttributeNameBaseFromModel(this);

    protected int getVersion() {
        return m_delegate.getVersion();
    }

    protected void setVersion(int num) {
        m_delegate.setVersion(num);
    }

    protected CROMModel getXMLParent() {
        return xmlParent;
    }

    /**
     * Retrieves the xml attribute (in the parent element)
     * to add this object to, e.g. the 'roles' of a 'user'.
     */
    protected String getParentProperty() {

        if (Flags.DBG) {
            Log.debug.finest(" ==> " + parentProperty);
        }
        return parentProperty;
    }


    /**
     * Creates a new instance of this class and its corresponding
     * model object.
     */
    public Element generate() {

        // Produces a fresh model and bean of this model's runtime class instead of reusing this
        // instance.
        Element instance = ModelFactory.createModelAndBean(getClass());

        if (Flags.DBG) {
            Log.debug.finer("Generated: inst=" + instance);
        }
        return instance;
    }

    public void addChild(Element childEl) {

        Method method = null;

        try {
            // Only CROMModel children can be wired; for other elements the qualified name, if
            // available, is put in the error.
            if (!(childEl instanceof CROMModel)) {

                String elName = "";
                if (childEl instanceof Parameters) {
                    elName = ((Parameters)childEl).getStringParameter(Parameters.PARAM_QNAME, "");
                }

                throw new CROMModelException(ErrorID.CMM_UNKNOWN_MODEL_1,
                                             new Object[] { elName });
            }

            String attributeBase = ((CROMModel)childEl).getParentProperty();
            // The parent property is read from the parsed child, but it is the equivalent model
            // returned by ModelFactory that gets passed to the setter.
            CROMModel child = ModelFactory.exchangeModelForEquivalent((CROMModel)childEl);

            // Tries a single-argument "set" method first and falls back to "add"; null means
            // neither method could be called with the child.
            method = ReflectionUtils.invokeMethodWithSingleArg(this, "set" + attributeBase, child);
            if (method == null) {
                method = ReflectionUtils.invokeMethodWithSingleArg(this, "add" + attributeBase, child);
            }

            if (method == null) {

                Log.debug.severe("Couldn't add child: attrBase=" +
                                 attributeBase +
                                 ", this=" + this +
                                 ", child=" + child);

                String elementType = this.toString();
                // Derives a short type name for the error; for example "a.b.UserModel@1f" becomes
                // "UserModel@1f" and then "User".
                elementType = elementType.substring(elementType.lastIndexOf('.') + 1);
                elementType = elementType.replaceFirst("Model.*", "");

                throw new CROMModelException(ErrorID.CMM_UNKNOWN_MODEL_PROPERTY_2,
                                             new Object[] { elementType, attributeBase });
            }
        }
        catch (WPSyncException e) {
            // Wiring errors are recorded with the configuration facade instead of being
            // propagated, so parsing continues past a bad element.
            PSWConfigurationFacade.getInstance()
                .addConfigFileError(e);
        }

        if (Flags.DBG) {
            Log.debug.finer("this=" + this + ", meth=" + method);
        }
    }


    public void setAttribute (java.lang.String namespaceURI, java.lang.String attName, java.lang.String value) {

        // "parent.attr" is consumed here to set which parent property this model attaches under;
        // it is not passed to any setter.
        if (attName.equals("parent.attr")) {
            parentProperty = value;
            return;
        }

        // This allows auto-wiring.. "password" -> "setPassword()".
        String attributeBase =
            attName.substring(0,1).toUpperCase() +
            attName.substring(1);
        // Capitalizes only the first character, so "password" leads to setPassword and then
        // addPassword, both called with the string value.
        Method method = null;

        try {
            // First, try and set it. Then try and add it.
            method = ReflectionUtils.invokeMethodWithSingleArg(this, "set" + attributeBase, value);
            if (method == null) {
                method = ReflectionUtils.invokeMethodWithSingleArg(this, "add" + attributeBase, value);
            }
            if (method == null) {

                Log.debug.severe("Couldn't set attribute: attrBase=" +
                                 attributeBase +
                                 ", this=" + this +
                                 ", value=" + value);

                String elementType = this.toString();
                elementType = elementType.substring(elementType.lastIndexOf('.') + 1);
                elementType = elementType.replaceFirst("Model.*", "");

                throw new CROMModelException(ErrorID.CMM_UNKNOWN_MODEL_PROPERTY_2,
                                             new Object[] { elementType, attributeBase });
            }
        }
        catch (WPSyncException e) {
            PSWConfigurationFacade.getInstance()
                .addConfigFileError(e);
        }

        if (Flags.DBG) {
            Log.debug.finer("this=" + this + ", meth=" + method);
        }
    }

    public void setParent(Element parent) {

        if (Flags.DBG) {
            Log.debug.finer("this=" + this + ", parent=" + parent);
        }

        // A non-model parent is reported and leaves xmlParent unchanged, so endElement will not
        // attach this model anywhere.
        if (!(parent instanceof CROMModel)) {
        	String elName = "";
        	if (parent instanceof Parameters) {
        		elName = ((Parameters)parent).getStringParameter(Parameters.PARAM_QNAME, "");
        	}

            PSWConfigurationFacade.getInstance()
                .addConfigFileError(new CROMModelException(ErrorID.CMM_UNKNOWN_MODEL_1,
                                                           new Object[] { elName }));
            return;
        }

        xmlParent = (CROMModel)parent;
    }


    public void startElement() {
        if (Flags.DBG) {
            Log.debug.entering();
        }
    }


    /**
     * Leaves the delegate null and registers no bean listener.
     */
    protected CROMModel() { }

    public void endElement() {

        if (Flags.DBG) {
            Log.debug.entering();
        }

        // The model is attached to its parent before it resolves itself.
        if (xmlParent != null) {
            xmlParent.addChild(this);
        }

        resolve();
    }


    /**
     * Writes no XML of its own; only a debug trace is produced.
     */
    public void outputXML(IndentedXMLWriter out) throws IOException {

        if (Flags.DBG) {
            Log.debug.entering();
        }
    }


    public String toXMLString() {
        return toString();
    }

    protected ActiveConfigurationModel getActiveConfiguration()
        throws RegistryFacadeException {

        ActiveConfigurationModel model = null;
        PSWConfigurationFacade facade = PSWConfigurationFacade.getInstance();
        model = facade.getConfiguration();
        return model;
    }

    public boolean equals (Object o) {

        CROMBean delegate = getDelegate();
        // Two models are equal when their delegates are equal; a model with no delegate is never
        // equal to any object.
        return ((o != null)
                && (o instanceof CROMModel)
                && (delegate != null)
                && (delegate.equals (((CROMModel)o).getDelegate())));
    }

    public int hashCode () {

        // Uses the delegate's hash when there is one, consistent with equals, and otherwise the
        // superclass hash.
        int hash = super.hashCode ();
        CROMBean delegate = getDelegate();
        if (delegate != null) {
            hash = delegate.hashCode ();
        }

        return hash;
    }

    public String getRef() {

        // Uses the superclass string form and skips any toString override in this class's
        // subclasses.
        return super.toString();
    }
}
