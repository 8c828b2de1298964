/*
 * Top-level object for one management application's descriptor. It aggregates the localizable
 * child elements, an optional Masthead and Help, and several plain string attributes. Callers
 * build it through the full constructor or the setters and then call validate. validate checks the
 * required parts in a fixed order, delegates to each child element's own validate and stops at the
 * first failure. toString composes the children's text into one indented report and dereferences
 * the required children, which a successful validate guarantees are present.
 */
package com.sun.management.services.registration;

/*
 * Java class corresponding to the top level DTD element.
 */

public class ManagementApp implements AppDescriptorElement {

    private Name name;
    private String pluginName;
    private Icon icon;
    private ShortDescription shortDescription;
    private Description description;
    private Help help;
    private Masthead masthead;
    private String version;
    private String category;
    private String packageName;
    private String bundle;
    private String bundleJar;
    /**
     * Set only through setNativeDir. Neither constructor assigns it, so it keeps the Java default
     * null until then, and validate never examines it.
     */
    private String nativeDir;

    public ManagementApp() {
	name = null;
	pluginName = null;
	icon = null;
	shortDescription = null;
	description = null;
	help = null;
	masthead = null;
	version = null;
	category = null;
	packageName = null;
	bundle = null;
	bundleJar = null;
    }


    /* Constructor. */
    public ManagementApp(
	Name name, String pluginName,
	Icon icon, ShortDescription shortDescription,
	Description description, Masthead masthead, Help help, String version,
	String category, String packageName, String bundle, String bundleJar
	) {

	// Child elements are stored by reference, so changes a caller makes to them afterwards are
	// visible through this object.
	this.name = name;
	this.pluginName = pluginName;
	this.icon = icon;
	this.shortDescription = shortDescription;
	this.description = description;
	this.help = help;
	this.masthead = masthead;
	this.version = version;
	this.category = category;
	this.packageName = packageName;
	this.bundle = bundle;
	this.bundleJar = bundleJar;
    }


    /* Getter method for name. */
    public Name getName() {
	return name;
    }

    /* Setter method for name. */
    public void setName(Name name) {
	this.name = name;
    }


    /* Getter method for pluginName. */
    public String getPluginName() {
	return pluginName;
    }

    /* Setter method for pluginName. */
    public void setPluginName(String pluginName) {
	this.pluginName = pluginName;
    }


    /* Getter method for icon. */
    public Icon getIcon() {
	return icon;
    }

    /* Setter method for icon. */
    public void setIcon(Icon icon) {
	this.icon = icon;
    }


    /* Getter method for shortDescription. */
    public ShortDescription getShortDescription() {
	return shortDescription;
    }

    /* Setter method for shortDescription. */
    public void setShortDescription(ShortDescription shortDescription) {
	this.shortDescription = shortDescription;
    }


    /* Getter method for description. */
    public Description getDescription() {
	return description;
    }

    /* Setter method for description. */
    public void setDescription(Description description) {
	this.description = description;
    }

    /* gets the masthead */
    public Masthead getMasthead() {
        return masthead;
    }

    /* sets the masthead */
    public void setMasthead (Masthead masthead) {
        this.masthead = masthead;
    }

    /* gets the help */
    public Help getHelp() {
        return help;
    }

    /* sets the help */
    public void setHelp (Help help) {
        this.help = help;
    }

    /* Getter method for version. */
    public String getVersion() {
	return version;
    }

    /* Setter method for version. */
    public void setVersion(String version) {
	this.version = version;
    }


    /* Getter method for category. */
    public String getCategory() {
	return category;
    }

    /* Setter method for category. */
    public void setCategory(String category) {
	this.category = category;
    }


    /* Getter method for package. */
    public String getPackage() {
	return packageName;
    }

    /* Setter method for package. */
    public void setPackage(String packageName) {
	this.packageName = packageName;
    }

    /* Getter method for bundle. */
    public String getBundle() {
	return bundle;
    }

    /* Setter method for bundle. */
    public void setBundle(String bundle) {
	this.bundle = bundle;
    }

    /* Getter method for bundleJar. */
    public String getBundleJar() {
	return bundleJar;
    }

    /* Setter method for bundleJar. */
    public void setBundleJar(String bundleJar) {
	this.bundleJar = bundleJar;
    }

    /* Get the native directory. */
    public String getNativeDir() {
        return nativeDir;
    }


    /* Set the native directory. */
    public void setNativeDir(String nativeDir) {
        this.nativeDir = nativeDir;
    }


    /* Validation. */
    public void validate() throws RegistrationException {
	// Each required child is null-checked before its own validate runs. A missing element
	// therefore reports this class's message rather than a NullPointerException.
	if (name == null) {
	    throw new RegistrationException(
		"ManagementApp: \"name\" " +
		"element is not set.");
	}
	name.validate();

	// String attributes reject both null and the empty string. Whitespace-only values such as " "
	// pass.
	if ((pluginName == null) || pluginName.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"pluginName\" " +
		"element is not set.");
	}

	if (icon == null) {
	    throw new RegistrationException(
		"ManagementApp: \"icon\" " +
		"element is not set.");
	}
	icon.validate();

	if (shortDescription == null) {
	    throw new RegistrationException(
		"ManagementApp: \"shortDescription\" " +
		"element is not set.");
	}
	shortDescription.validate();

	if (description == null) {
	    throw new RegistrationException(
		"ManagementApp: \"description\" " +
		"element is not set.");
	}
	description.validate();

	if ((version == null) || version.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"version\" " +
		"attribute is not set.");
	}

	if ((category == null) || category.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"category\" " +
		"attribute is not set.");
	}

	if ((packageName == null) || packageName.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"packageName\" " +
		"attribute is not set.");
	}

	if ((bundle == null) || bundle.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"bundle\" " +
		"attribute is not set.");
	}

	// This is the last required check. masthead, help and nativeDir are never examined, so a
	// descriptor without them still validates.
	if ((bundleJar == null) || bundleJar.equals("")) {
	    throw new RegistrationException(
		"ManagementApp: \"bundleJar\" " +
		"attribute is not set.");
	}
    }


    /* Displays contents. */
    public String toString() {
	// name, pluginName, icon, shortDescription and description must be non-null, since each is
	// dereferenced directly. That holds after validate succeeds. The plain string attributes are
	// read through their getters and are appended as the text null when unset.
	StringBuffer outbuf = new StringBuffer("\n    managementApp:\n");
	outbuf.append(name.toString())
	    .append("\tpluginName:\t\t")
	    .append(pluginName.toString())
	    .append("\n")
	    .append(icon.toString())
	    .append(shortDescription.toString())
	    .append(description.toString())
	    .append("\tversion:\t\t")
	    .append(getVersion())
	    .append("\n")
	    .append("\tcategory:\t\t")
	    .append(getCategory())
	    .append("\n")
	    .append("\tpackage:\t\t")
	    .append(getPackage())
	    .append("\n")
            .append("\tnativeDir:\t\t")
            .append(getNativeDir())
            .append("\n")
	    .append("\tbundle:\t\t\t")
	    .append(getBundle())
	    .append("\n");

	// Unlike bundle, bundleJar is printed only when it is non-null, so its line is absent rather
	// than showing null.
	if (bundleJar != null) {
	    outbuf.append("\tbundleJar:\t\t")
		.append(bundleJar)
		.append("\n");
	}

        // Masthead and Help are optional, so their blocks appear only when set, with the masthead
        // block first and the help block last.
        if (masthead != null) {
            outbuf.append(masthead.toString());
        }

        if (help != null) {
            outbuf.append(help.toString());
        }

	return outbuf.toString();
    }

}
