package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.AdmTask;
import com.netscape.management.client.util.AdmTaskArg;
import com.netscape.management.client.util.Debug;
import com.netscape.management.client.util.URLByteEncoder;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * An extension to AdmTask to allow a hashset of AdmTaskArg objects.
 */
public class PSWAdmTask extends AdmTask
{
    /**
     * Argument list.
     */
    protected HashSet _arguments = new HashSet();

    /**
     * Constructs a task for calling the remote ADM Server.
     *
     * @param adminURL URL
     * @param username User name
     * @param password Password
     */
    public PSWAdmTask(URL adminURL, String username, String password)
    {
        super(adminURL, username, password);
    }

    /**
     * Constructs a task for calling the remote ADM Server.
     * @param protocol  protocol to communicate with ADM Server
     * @param host  host name
     * @param port  port id
     * @param serverID  identifier to determine the resource
     * @param taskID  name/id that identifies the specific "task"
     * or "servlet" to execute
     * @param username user name
     * @param password password
     */
    public PSWAdmTask(String protocol, String host, int port, String serverID,
        String taskID, Vector argumentList, String username, String password)
    {
        super(protocol, host, port, serverID, taskID, argumentList, username, password);
        // The superclass constructor gets the same list, but this class sends only the hash set,
        // so it is copied here; a null list throws NullPointerException from addAll.
        setArgumentVector(argumentList);
    }

    /**
     * Constructor with hash set of arguments
     *
     * @param protocol Transport protocol
     * @param host Host
     * @param port Port
     * @param serverID Server ID
     * @param taskID Task ID
     * @param args Arguments
     * @param userName User Name
     * @param password Password
     */
    public PSWAdmTask(String protocol, String host, int port, String serverID, String taskID, HashSet args, String userName, String password)
    {
        // The base class receives no argument vector; every argument lives in the supplied set,
        // which is stored as given rather than copied, so later changes by the caller show up
        // here.
        super(protocol, host, port, serverID, taskID, (Vector)null, userName, password);
        _arguments = args;
    }

    /**
     * Converts argument list of objects into a hash set
     *
     * @param argumentList Initial set of arguments
     */
    public void setArgumentVector(Vector argumentList)
    {
        // A fresh set replaces any earlier arguments instead of merging with them. Duplicates by
        // equals collapse, and the original order is not kept.
        _arguments = new HashSet();
        _arguments.addAll(argumentList);
    }

    /**
     * Converts argument collection of objects into a hash set
     *
     * @param collection Initial set of arguments
     */
    public void setArgumentCollection(Collection collection)
    {
        // Copies the collection, so later changes to it do not reach this task; a null collection
        // throws NullPointerException.
        _arguments = new HashSet(collection);
    }

    /**
     * Gets argument vector
     *
     * @return Argument vector
     */
    public Vector getArgumentVector()
    {
        // Returns a new copy each call, so changing it does not change the task's arguments. Its
        // order follows the hash set, not insertion order.
        Vector v = new Vector();
        v.addAll(_arguments);
        return v;
    }

    /**
     * adds an argument to the data
     * @param arg The argument to add
     *
     * @return always returns 0
     */
    public int addArgument(AdmTaskArg arg)
    {
        // Adding an argument equal to one already in the set leaves the set unchanged, though the
        // return value is still 0.
        _arguments.add(arg);

        return 0;
    }

    /**
     * modifies an argument already in the data.
     * @param arg The argument to modify
     *
     * @return always returns -1 since this function is not useful in this
     * class
     */
    public int modArgument(AdmTaskArg arg)
    {
        return -1;
    }

    /**
     * deletes an argument from the data
     * @param arg The argument to delete
     *
     * @return always returns -1 since this function is not useful in this
     * class
     */
    public int delArgument(AdmTaskArg arg)
    {
        return -1;
    }

    /**
     * Does nothing in this class.
     * @see AdmTaskArg
     *
     * @param argumentList ignored
     */
    public void setArguments(Hashtable argumentList)
    {
    }

    /**
     * returns a Hashtable of arguments to be passed as a post parameters
     * to the servlet
     * @see AdmTaskArg
     *
     * @return always null
     */
    public Hashtable getArguments()
    {
        return null;
    }

    /**
     * Posts the arguments to the admin URL and blocks in waitForFinish until the response is done.
     * Returns 0 on success and -1 on any exception, which is also stored in _exception with _error
     * set to -1.
     */
    public int exec()
    {
        _responseString = new StringBuffer();
        ByteArrayInputStream data = null;

        try
        {
            // the argument string takes precedence over the stream produced
            // from the arguments array
            if (_argumentString != null)
            {
                // A set argument string wins over the set and is sent raw, using the platform
                // default charset, with no URL encoding.
                data = new ByteArrayInputStream(_argumentString.getBytes());
            }
            else if (!_arguments.isEmpty())
            {
                data = encode(_arguments);
            }

            Debug.println(7, "PARAMETERS: " + data);

            // With no argument string and an empty set, the post goes out with no body and a
            // length of 0.
            if (data == null)
            {
                _httpManager.post(_adminURL, this, null, null, 0, 2);
            }
            else
            {
                // available() on a ByteArrayInputStream that has not been read gives the full byte
                // count, which is used as the body length.
                _httpManager.post(_adminURL, this, null, data, data.available(), 2);
            }

            waitForFinish();
        }
        catch (Exception e)
        {
            Debug.println("PSWAdmTask.exec: " + e);
            _exception = e;
            _error = -1;

            return -1;
        }

        return 0;
    }

    /**
     * encodes the list of key-value pairs with "=" between them
     * and "&" between them
     *
     * @param args Arg list
     *
     * @return ByteArrayInputStream containing the encoded string
     */
    protected ByteArrayInputStream encode(HashSet args)
    {
        // Returns null for a null or empty set, and exec then posts without a body.
        if ((args == null) || (args.size() == 0))
        {
            return null;
        }

        String p = "";
        Iterator e = args.iterator();

        while (e.hasNext())
        {
            AdmTaskArg arg = (AdmTaskArg) e.next();
            String name = arg.name();
            // A null value becomes the empty string, so it is sent as "name=". The cast fails with
            // ClassCastException if a value is not a String.
            String value = (arg.val() == null) ? "" : (String) arg.val();

            // Only the value is URL-encoded; the name is used as it stands. The separator is added
            // only between pairs, so there is no trailing "&". For example, a=1 and b=x y give
            // "a=1&b=x+y" or the reverse, because set order is not fixed.
            p = p + name + "=" +
                URLByteEncoder.encodeUTF8(value) + (e.hasNext() ? "&" : "");
        }
        Debug.println(7,"PARAMETERS: " + p);
        return new ByteArrayInputStream(p.getBytes());
    }

    /**
     * Does the necessary processing to parse attribute value pairs.
     *
     * @param s Attribute value pair
     */
    public void parse(String s)
    {
        int iIndex;

        // Splits at the first colon, so a value may itself contain colons. Lines with no colon are
        // ignored.
        if ((iIndex = s.indexOf(":")) != -1)
        {
            String sName = s.substring(0, iIndex).trim();
            String sValue = s.substring(iIndex + 1).trim();

            // NMC_Status, in any letter case, sets the error code instead of being stored as a
            // response value.
            if (sName.equalsIgnoreCase("NMC_Status"))
            {
                try
                {
                    _error = Integer.parseInt(sValue);
                    Debug.println(7,"PSWAdmTask parse : nmc status = " +_error);
                }
                catch (NumberFormatException nfe)
                {
                    // A status that cannot be parsed counts as error 1, and the parse exception is
                    // kept.
                    _error = 1;
                    _exception = nfe;
                    Debug.println(7,"PSWAdmTask parse : number format exeception: " + sValue);
                }
            }
            else
            {
                addResponseArgument(sName, sValue);
            }
        }
    }


    /**
     * Names are lowercased, so lookups ignore case. A repeated value that is equal to the stored
     * one is dropped. A second, different value turns the entry into a HashSet, and later values
     * are added to that set.
     */
    protected void addResponseArgument(String attribute, String value) {
        Debug.println(7, "PSWAdmTask.addResponseArgument: att=" + attribute +
            " val=" + value);

        attribute = attribute.toLowerCase();
        Object o = _response.get(attribute);

        if (o == null) {
            _response.put(attribute, value);
        } else if ((o instanceof String && !((String) o).equals(value))) {
            HashSet set = new HashSet();
            set.add(o);
            set.add(value);
            _response.put(attribute, set);
        } else if (o instanceof AbstractSet) {
            AbstractSet set = ((AbstractSet) o);
            set.add(value);
        }
    }


    public Set getResponseAttributeNames() {
        return _response.keySet();
    }


    public String getResponseAttributeValue(String attribute) {
        String value = null;

        // Takes the first element. When several values are stored in a set, which one comes first
        // is not fixed.
        String[] values = getResponseAttributeValues(attribute.toLowerCase());
        if (values != null) {
            value = values[0];
        }
        return value;
    }


    /**
     * Returns null for an unknown attribute. A single value comes back as a one-element array.
     */
    public String[] getResponseAttributeValues(String attribute) {
        String[] values = null;
        Object o = _response.get(attribute.toLowerCase());
        if (o != null) {
            if (o instanceof AbstractCollection) {
                AbstractCollection c = (AbstractCollection) o;
                values = new String[c.size()];

                c.toArray(values);
            } else {
                values = new String[1];
                values[0] = o.toString();
            }
        }
        return values;
    }
}
