package com.sun.directory.nquick;

public class NquickAuthentication
{

    /**
     * Authentication mechanism names.
     */
    protected final static String MECHANISM_NAME = "com.sun.directory.dscc7";
    protected final static String MECHANISM_ASSERT_NAME = "com.sun.directory.dscc7.assert";
    protected final static String MECHANISM_NAME6 = "com.sun.directory.nquick";
    protected final static String MECHANISM_ASSERT_NAME6 = "com.sun.directory.nquick.assert";

    private NquickAuthentication()
    {
    }

    public static String encodeAuthenticationId(String userName, boolean agentV6)
    {
        StringBuilder user = new StringBuilder();
        if (userName == null)
        {
            userName = "";
        }

        if (agentV6)
        {
            user.append(MECHANISM_NAME6);
        }
        else
        {
            user.append(MECHANISM_NAME);
        }
        user.append('\u0001');  //separator
        user.append("FALSE");
        user.append('\u0001');  //separator
        user.append("ignored");
        user.append('\u0001');  //separator
        user.append(userName);

        return user.toString();
    }

    public static String encodePassword(String userPassword)
    {

        StringBuilder password = new StringBuilder();
        if (userPassword == null)
        {
            userPassword = "";
        }
        password.append("ignored");
        password.append('\u0001');  //separator
        password.append(userPassword);

        return password.toString();
    }
}
