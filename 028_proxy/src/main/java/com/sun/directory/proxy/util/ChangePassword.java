/*
 * Command-line tool that re-saves two keystores under installdir/alias with a new password, first
 * key.jceks as JCEKS and then cert.jks as JKS. Both passwords come from standard input, the old
 * one on the first line and the new one on the second. Each store is loaded with the old password
 * and written back over the same file with the new one. Exit status is 1 for a missing argument, 2
 * if reading input fails, 3 if either keystore step fails and 0 on success.
 */
package com.sun.directory.proxy.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;

public class ChangePassword
{
    public static void main(String[] args)
    {

        if (args.length < 1)
        {
            System.err.println("Usage:  java ChangePassword installdir");
            System.err.println("old password and new password are read from standard input");
            System.exit(1);
        }


        String old_password = null;
        String new_password = null;
        try {
            BufferedReader input =
                new BufferedReader(new InputStreamReader(System.in));
            old_password = input.readLine();
            // readLine returns null at end of input; that null then fails inside the keystore
            // step, giving exit status 3 rather than 2.
            new_password = input.readLine();
        } catch (Exception e) {
            System.err.println("Unable to get keystore password  " + e.getMessage());
            System.exit(2);
        }

        // Change password for key stores

        String jceksPath = null;
        try {
            jceksPath = args[0] + File.separator + "alias" + File.separator + "key.jceks";
            KeyStore ks = KeyStore.getInstance("jceks");
            ks.load(new FileInputStream(jceksPath), old_password.toCharArray());
            char[] newPasswordChars = new_password.toCharArray();
            ks.store(new FileOutputStream(jceksPath), newPasswordChars);
        } catch (Exception e) {
            System.err.println("Unable to change keystore password  for "+ jceksPath +" "+e.getMessage());
            // Exiting here means cert.jks is left untouched whenever key.jceks cannot be changed.
            System.exit(3);
        }
        
        String jksPath = args[0] + File.separator + "alias" + File.separator + "cert.jks";
        try {
            jksPath = args[0] + File.separator + "alias" + File.separator + "cert.jks";
            KeyStore ks = KeyStore.getInstance("jks");
            ks.load(new FileInputStream(jksPath), old_password.toCharArray());
            ks.store(new FileOutputStream(jksPath), new_password.toCharArray());
        } catch (Exception e) {
            System.err.println("Unable to change keystore password  for "+ jksPath+" "+e.getMessage());
            System.exit(3);
        }
        System.exit(0);
    }
}
