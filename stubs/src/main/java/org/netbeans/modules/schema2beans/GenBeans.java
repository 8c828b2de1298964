package org.netbeans.modules.schema2beans;

/**
 * Stand-in for the schema2beans generator class the generated beans name (GenBeans), which the
 * served schema2beans library keeps elsewhere: only its Version, the generator version a bean
 * records.
 */
public class GenBeans {
    public static class Version extends org.netbeans.modules.schema2beans.Version {
        public Version(int major, int minor, int patch) {
            super(major, minor, patch);
        }
    }
}
