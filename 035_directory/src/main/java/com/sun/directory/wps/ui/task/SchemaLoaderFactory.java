/*
 * Hands out one shared schema loader per loader type through a single eagerly created instance.
 * The first call to getSchemaLoader fills a table from type keys to class names. It then builds
 * each loader by reflection through its public Map constructor, passing an empty per-type property
 * map, and caches the loaders by type. Later calls only look up that cache. An unknown type or a
 * failed build surfaces as SchemaLoaderFactoryException, and resetLoaders walks the cache, so it
 * needs an earlier successful getSchemaLoader call.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SchemaLoaderFactory
{
    /**
     * Type keys serve as table keys and as the type each loader reports about itself; lookup is
     * case-sensitive, so "sun" finds nothing.
     */
    public static String SUN_SCHEMA_LOADER = "Sun";
    public static String AD_SCHEMA_LOADER = "Ad";
    public static String NT_SCHEMA_LOADER = "Nt";

    private static SchemaLoaderFactory ourInstance = new SchemaLoaderFactory();
    private static String DEFAULT_SCHEMA_LOADER = SUN_SCHEMA_LOADER;

    /**
     * Maps each type key to a class name; it stays null until the first getSchemaLoader call, and
     * its nullness is the only sign that initialisation has run.
     */
    private Map factoryProperties = null;
    /**
     * Maps each type key to its constructed loader, so every caller asking for the same type gets
     * the same instance.
     */
    private Map factories = null;
    private Map specificFactoryProperties = null;

    public static SchemaLoaderFactory getInstance()
    {
        return ourInstance;
    }

    private SchemaLoaderFactory()
    {
    }

    public SchemaLoader getSchemaLoader() throws SchemaLoaderFactoryException
    {
        return getSchemaLoader(DEFAULT_SCHEMA_LOADER);
    }

    /**
     * Synchronized so the lazy build runs once even when several threads ask at the same time. If
     * one loader constructor throws, the exception leaves this method after factoryProperties is
     * already set, so later calls skip the build and find only the loaders created before the
     * failure.
     */
    public synchronized SchemaLoader getSchemaLoader(String schemaLoaderType)
    throws SchemaLoaderFactoryException
    {
        SchemaLoader loader = null;

        // Build the loader table and initialize schema loaders
        if (factoryProperties == null)
        {
            factoryProperties = initialiseProperties();
            factories = new HashMap();
            specificFactoryProperties = new HashMap();

            // HashMap iteration order is unspecified, so the three loaders are built in no fixed
            // order.
            Iterator iter = factoryProperties.keySet().iterator();

            while (iter.hasNext())
            {
                String type = (String)iter.next();
                Map props = initialisePropertiesForSchemaLoader(type);
                specificFactoryProperties.put(type, props);

                // Initialize loader
                String className = (String)factoryProperties.get(type);
                Map params = (Map)specificFactoryProperties.get(type);

                // Returns null only for a null class name and throws on any reflective failure, so
                // for the three entries built here the else branch is not reached.
                loader = initializeSchemaLoader(className, params);

                if (loader != null)
                {
                    factories.put(type, loader);
                }
                else
                {
                    Debug.println("Could not load schema loader for schema type [ " +
                                  schemaLoaderType + " ]");
                }
            }
        }

        // An unknown key such as "Foo" yields null here, which becomes the exception below.
        loader = getSchemaLoaderForType(schemaLoaderType);

        if (loader == null)
        {
            throw
                new SchemaLoaderFactoryException("Could Not find schema Loader for schema type [ " +
                                                 schemaLoaderType + " ] ");
        }

        return loader;
    }

    /**
     * Throws NullPointerException if called before any getSchemaLoader call, because factories is
     * created only there.
     */
    public void resetLoaders()
    {
        Iterator iter = factories.keySet().iterator();

        while (iter.hasNext())
        {
            String key = (String)iter.next();
            SchemaLoader loader = (SchemaLoader)factories.get(key);

            loader.resetLoader();
        }
    }

    private Map initialiseProperties()
    {
        HashMap properties = new HashMap();

        properties.put(SUN_SCHEMA_LOADER, "com.sun.directory.wps.ui.task.SunSchemaLoader");
        properties.put(AD_SCHEMA_LOADER, "com.sun.directory.wps.ui.task.AdSchemaLoader");
        properties.put(NT_SCHEMA_LOADER, "com.sun.directory.wps.ui.task.NtSchemaLoader");

        return properties;
    }

    /**
     * Returns a fresh empty map for every type, so each loader constructor receives its own empty
     * Map.
     */
    private Map initialisePropertiesForSchemaLoader(String schemaLoaderType)
    {
        HashMap properties = new HashMap();

        return properties;
    }

    private SchemaLoader initializeSchemaLoader(String className, Map params)
    throws SchemaLoaderFactoryException
    {
        if (className != null)
        {
            Class clazz = null;
            Class[] ctorParams = null;
            Object[] args = null;
            Constructor ctor = null;
            Object instance = null;

            try
            {
                clazz = Class.forName(className);
                ctorParams = new Class[1];
                ctorParams[0] = java.util.Map.class;
                args = new Object[1];
                args[0] = params;
                // getConstructor finds only a public constructor taking exactly one Map, so each
                // loader class must declare one.
                ctor = clazz.getConstructor(ctorParams);
                instance = ctor.newInstance(args);
                // A class that does not implement SchemaLoader fails this cast with a
                // ClassCastException, which is not wrapped.
                return (SchemaLoader)instance;
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new SchemaLoaderFactoryException(cnfe,
                                                       "Could not find class with name [ " +
                                                       className + " ] ");
            }
            catch (NoSuchMethodException nsme)
            {
                throw new SchemaLoaderFactoryException(nsme,
                                                       "Could not find constructor for class with name [ " +
                                                       className + " ] ");
            }
            catch (InstantiationException ie)
            {
                throw new SchemaLoaderFactoryException(ie,
                                                       "Could not instantiate instance for class with name [ " +
                                                       className + " ] ");
            }
            catch (IllegalAccessException iae)
            {
                throw new SchemaLoaderFactoryException(iae,
                                                       "Could not instantiate instance for class with name [ " +
                                                       className + " ] ");
            }
            catch (InvocationTargetException ite)
            {
                // The cause passed on here holds, as its target, whatever the loader constructor
                // itself threw.
                throw new SchemaLoaderFactoryException(ite,
                                                       "Could not instantiate instance for class with name [ " +
                                                       className + " ] ");
            }
        }

        return null;
    }

    private SchemaLoader getSchemaLoaderForType(String schemaLoaderType)
    {
        SchemaLoader schemaLoader = (SchemaLoader)factories.get(schemaLoaderType);

        return schemaLoader;
    }
}
