/*
 * Calls a one-argument method on a model object by reflection, picking the method by name and by
 * the argument's runtime class. invokeMethodForModelObjectWithPrefix builds the name from a prefix
 * and the argument's class name. invokeMethodWithSingleArg(Object,String,Object) then uses
 * findFirstDeclaredMethod to search the target's class and its superclasses up to CROMModel.
 * coerceArgIfNecessary fits the argument to the parameter, turning a String into an int or
 * boolean. Finally the private overload invokes the method. Every reflection failure ends up as a
 * WPSyncException with ErrorID.CROM_REFLECTION_ERROR_1, except one the invoked method throws
 * itself.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Union of generic reflection utils for use in console model objects.
 *
 */
public class ReflectionUtils {

    /**
     * Returns arg if it fits the single parameter of the method, converts a String
     * to an int or boolean value where the parameter needs one, and returns null otherwise.
     */
    private static Object coerceArgIfNecessary(
            Method method, Object arg)
            throws WPSyncException {
        // Null here, like a null from any of the later checks, makes the public caller return null
        // without invoking anything.
        Class pTypes[] = method.getParameterTypes();
        if (pTypes.length != 1) {
            return null;
        }

        Class pType = pTypes[0];

        if (Flags.DBG) {
            Log.debug.finer("method=" + method + ", arg=" + arg
                + ", pType=" + pType.getName());
        }

        // An argument the parameter accepts as it is passes through unchanged, so only String
        // values reach the conversions below.
        if (pType.isInstance(arg)) {
            // "int" doesn't show in o.isInstance() -- see below
            return arg;
        }

        // For example, a setter taking int with arg "389" gives Integer 389, which Method.invoke
        // unboxes, while "abc" raises a WPSyncException carrying the text.
        if (arg instanceof String) {
            if (pType.equals(Integer.TYPE)) {
                try {
                    return new Integer((String)arg);
                } catch (NumberFormatException e) {
                    String[] args = new String[] {"Number format error: " + arg};
                    throw new WPSyncException(ErrorID.CROM_REFLECTION_ERROR_1, args, e);
                }
            } else if (pType.equals(Boolean.TYPE)) {
                try {
                    // Boolean(String) is true only for "true" in any case, so "yes" or "1" become
                    // false instead of failing.
                    return new Boolean((String)arg);
                } catch (Exception e) {
                    return null;
                }
            }
        }

        // Any other mismatch, such as a String for a long parameter, is not converted.
        return null;
    }

    /**
     * Invokes the method on target with an argument that already fits its parameter.
     */
    private static Method invokeMethodWithSingleArg(
            Object target, Method trgtMeth, Object compatibleArg)
            throws WPSyncException {

        try {
            // The boxed value from coercion is unwrapped by Method.invoke when the parameter is
            // primitive.
            trgtMeth.invoke(target, compatibleArg);

            if (Flags.DBG) {
                Log.debug.finer("Invoked method: trgt=" + target + ", meth=" + trgtMeth + ", arg=" + compatibleArg);
            }

            return trgtMeth;
        } catch (IllegalAccessException e) {
            String msg = "Couldn't invoke method: ex=" + e + ", method=" + trgtMeth + ", arg=" + compatibleArg;
            Log.audit.severe(msg);
            throw new WPSyncException(ErrorID.CROM_REFLECTION_ERROR_1, new String[] {msg}, e);
        } catch (IllegalArgumentException e) {
            String msg = "Couldn't invoke method: ex=" + e + ", method=" + trgtMeth + ", arg=" + compatibleArg;
            Log.audit.severe(msg);
            throw new WPSyncException(ErrorID.CROM_REFLECTION_ERROR_1, new String[] {msg}, e);
        } catch (InvocationTargetException e) {
            // A WPSyncException thrown by the invoked method is logged and rethrown as it is, so
            // its own error id reaches the caller; any other cause is wrapped.
            Throwable tex = e.getTargetException();
            if (tex instanceof WPSyncException) {
                WPSyncException wpsex = (WPSyncException) tex;
                Log.audit.severe(ErrorID.getLocalizedMessage(wpsex.getId(), wpsex.getMessageArguments()));
                throw wpsex;
            } else {
                String msg = "Couldn't invoke method: ex=" + tex + ", method=" + trgtMeth + ", arg=" + compatibleArg;
                Log.audit.severe(msg);
                if (Flags.DBG) {
                    tex.printStackTrace();
                }
                throw new WPSyncException(ErrorID.CROM_REFLECTION_ERROR_1, new String[] {msg}, tex);
            }
        }
    }

    protected static Method invokeMethodWithSingleArg(Object target, String methodName, Object arg)
    throws WPSyncException {
        Method m = null;
        // arg must be non-null, because its runtime class drives the method search.
        m = findFirstDeclaredMethod(target.getClass(), methodName, arg.getClass());

        if (m == null) {
            return null;
        }

        if (Flags.DBG) {
            Log.debug.finer("target=" + target + ", meth nm=" + methodName + ", obj=" + arg + ",tgt meth="
                    + m + ",tgt meth ptype="
                    + (m.getParameterTypes().length != 0 ? m.getParameterTypes()[0].getName() : ""));
        }

        Object coercedArg = coerceArgIfNecessary(m, arg);

        // Null is returned both when no method matches and when the argument can't be coerced, so
        // callers can't tell these apart.
        if (coercedArg == null) {
            return null;
        }

        if (Flags.DBG) {
            Log.debug.finer("target=" + target + ", meth=" + methodName + ", coerced arg=" + coercedArg
                    + ", tgt meth=" + m);
        }

        return invokeMethodWithSingleArg(target, m, coercedArg);
    }

    /**
     * The method name is the prefix followed by the simple class name of arg
     * without its trailing "Model", e.g. prefix "set" and an argument of type
     * FooModel give "setFoo". The method must take just one argument.
     */
    protected static Method invokeMethodForModelObjectWithPrefix(Object o, Object arg, String prefix)
    throws WPSyncException {
        // For a prefix "set" and an argument of class ActionFooModel, this calls setActionFoo.
        String methodBase = getAttributeNameBaseFromModel(arg);
        return invokeMethodWithSingleArg(o, prefix+methodBase, arg);
    }


    /**
     * Takes the part after the last dot of the fully qualified class name, so com.x.ActionFooModel
     * gives "ActionFoo"; the last five characters are removed whatever they are.
     */
    protected static String getAttributeNameBaseFromModel(Object arg) {
        String argTypeName = arg.getClass().getName();
        String argTypeParts[] = argTypeName.split("\\.");
        int last = argTypeParts.length - 1;
        String methodName = argTypeParts[last];
        // methodName is now something like ActionXXXModel
        methodName = methodName.substring(0, methodName.length() - 5); // chop off "Model"
        return methodName;
    }

    /**
     * The first match wins, in the order getDeclaredMethods returns methods, so a subclass
     * declaration hides one with the same name further up.
     */
    protected static Method findFirstDeclaredMethod(Class modelClass, String methName, Class ptype) {
        // the search walks up the superclasses, stopping at CROMModel
        Class cfamModel = CROMModel.class;
        Class primModel = modelClass;

        if (Flags.DBG) {
            Log.debug.finest("modelClass=" + primModel.getName() + ", methName=" + methName + ", ptype=" + ptype.getName());
        }

        // If CROMModel is not an ancestor of modelClass, the walk runs on until getSuperclass
        // returns null.
        while (primModel != null) {
            Method methods[] = primModel.getDeclaredMethods();
            for (int i=0; i<methods.length; i++) {
                if (methods[i].getName().equals(methName)) {
                    Class[] pts = methods[i].getParameterTypes();

                    // The declared parameter type must accept ptype, so a setter declared with a
                    // supertype also matches; setAccessible lets private setters be called.
                    if (pts != null && pts.length == 1 && pts[0].isAssignableFrom(ptype)) {

                        methods[i].setAccessible(true);

                        if (Flags.DBG) {
                            Log.debug.finest("Matched: class=" + primModel.getName() + ", meth[i]=" + methods[i]);
                        }
                        return methods[i];
                    } else if (pts != null && pts.length == 1
                            && ptype == String.class && (pts[0] == Integer.TYPE || pts[0] == Boolean.TYPE)) {
                        // a String argument can be coerced to an int or boolean parameter
                        methods[i].setAccessible(true);
                        if (Flags.DBG) {
                            Log.debug.finest("Matched: class=" + primModel.getName() + ", meth[i]=" + methods[i]);
                        }
                        return methods[i];
                    }
                }
            }

            // CROMModel itself is searched, but none of its superclasses are.
            if (primModel == cfamModel) {
                break;
            }

            primModel = primModel.getSuperclass();
        }

        // Null here means no method of that name takes one parameter that fits ptype.
        return null;
    }

}
