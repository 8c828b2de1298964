/* Stand-in for the N1 Service Provisioning System client: a component of the server's component tree. */
package com.sun.n1.sps.model.component;

public class SummaryComponent {
    private final String fullName;
    private final String extendsTypeName;
    private final String description;

    public SummaryComponent(String fullName, String extendsTypeName, String description) {
        this.fullName = fullName;
        this.extendsTypeName = extendsTypeName;
        this.description = description;
    }

    public String getID() {
        return "NM:" + fullName;
    }

    public String getName() {
        return fullName.substring(fullName.lastIndexOf('/') + 1);
    }

    public String getFullName() {
        return fullName;
    }

    public String getExtendsTypeName() {
        return extendsTypeName;
    }

    public String getDescription() {
        return description;
    }
}
