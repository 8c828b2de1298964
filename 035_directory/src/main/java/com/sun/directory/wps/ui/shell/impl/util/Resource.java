package com.sun.directory.wps.ui.shell.impl.util;

import com.sun.directory.wps.ui.shell.impl.xml.Document;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * This class contains convenience methods for loading resource and Saving a file from/in a resource.
 * Resource can be local or remote. This class can be used to load strings, XML or bytes 
 * from resources.
 * <p/>
 * This class declares all methods static and hence their shouldn't be any need for instantiating
 * any objects in the memory.
 */
public final class Resource
{
    //Error Messages.
    private static final String[] messages =
    {
        "Unable to Read inFull\n"
    };
    
    /**
     * Loads a resource from this Runtime and returns content of this resource as String.
     * @param aFileName Name of resource file to Load.
     * @return Loaded content of Resource File.
     */
    public static String read(final String aFileName)
    {
        // The cast picks the (String, Class) overload; a bare null would be ambiguous with the
        // (String, String) one.
        return read(aFileName,(Class)null);
    }
    
    /**
     * Loads a resource from Runtime Referenced by Class and returns content of this resource as String.
     * @param aFileName Name of resource file to Load.
     * @param aClass Name of Class whom referenced will be used for loading file.
     * @return Loaded content of Resource File.
     */
    public static String read(final String aFileName,final Class aClass)
    {
        return read(aFileName,aClass,null);
    }
    
    /**
     * Loads a resource from this Runtime and returns contents of this resource as String.
     * @param aFileName Name of resource file to Load.
     * @param aCharSetID Name of Encoding needed to use for reading resource.
     * @return Loaded content of Resource File.
     */
    public static String read(final String aFileName,final String aCharSetID)
    {
        return read(aFileName,null,aCharSetID);
    }

    /**
     * Loads a resource from Runtime Referenced by Class and returns contents of this resource as String.
     * @param aFileName Name of resource file to Load.
     * @param aClass Name of Class whom referenced will be used for loading file.
     * @param aCharSetID Name of Encoding needed to use for reading resource.
     * @return Loaded content of Resource File.
     */
    public static String read(final String aFileName,final Class aClass,final String aCharSetID)
    {
        // Any failure, including a missing resource or an unknown charset, returns "" instead of
        // throwing.
        InputStream in;
        
        try
        {
           String data = "";
           in = getInputStream(aClass,aFileName);
           // Without a charset the platform default encoding is used.
           if (aCharSetID == null)
           {
               data =read(new InputStreamReader(in));
           }
           else
           {
               data = read(new InputStreamReader(in, aCharSetID));
           }
           in.close();
           return data;
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Loads a resource from Runtime Referenced by Class and returns contents of this resource as String.
     * @param aReader Reader from which contents will be read.
     * @return Loaded content of Resource File.
     */
    public static String read(final Reader aReader)
    {
        BufferedReader buffReader;
        String lResult = "";
        
        try
        {
            // An existing BufferedReader is reused instead of being wrapped again.
            if (aReader instanceof BufferedReader)
            {  
                buffReader = (BufferedReader)aReader;
            }                     
            else
                buffReader = new BufferedReader(aReader);
            lResult = read(buffReader);
            // aReader is closed even though the buffered read already closed it; closing twice is
            // harmless for readers.
            aReader.close();
        }
        catch (IOException e)
        {
        }
        return lResult;
    }
     
    /**
     * Reads the whole stream in 2048-character chunks and closes the reader when done.
     */
    private final static String read(final BufferedReader aReader) throws IOException 
    {
        StringBuffer sb = new StringBuffer();

        char data[] = new char[2048];
        int count = 0;

        while((count = aReader.read(data)) != -1)
        {
            sb.append(data,0,count);
        }
        aReader.close();
        
        return sb.toString();
    }
    
    /**
     * Returns false on any error. The stream may stay open if write throws before close.
     */
    public static boolean save(String aFileName,byte[] aContentArray)
    {
        try
        {   
            final OutputStream fOut = new FileOutputStream(aFileName);
            fOut.write(aContentArray);
            fOut.flush();
            fOut.close();
            return true;
        }
        catch(Exception e)
        {
        }
        return false;
    }
    
    public static boolean save(String aFileName,String aContent)
    {
        // Uses the platform default encoding to turn the text into bytes.
        return save(aFileName, aContent.getBytes());
    }
    
    public static String readXML(String aResourceLocation)
    {
        return readXML(aResourceLocation,null);
    }
    
    public static String readXML(String aResourceLocation,Class aClass)
    {
        byte[] byteData;
        
        byteData = readBytes(aResourceLocation,aClass);
        if (byteData.length != 0)
        {
        	try
        	{
                // The charset is taken from the XML content itself. An unsupported name falls
                // through to decoding with the platform default.
                return new String(byteData, Document.parseEncoding(byteData));
        	}
        	catch (UnsupportedEncodingException e)
        	{
        	}
        }
        return new String(byteData);
    }
    
    public static byte[] readBytes(String aResourceLocation)
    {
        return readBytes(aResourceLocation,null);
    }
    
    /**
     * Returns the bytes read from the Input stream of the given ResourceLocation. 
     * Resource file can be found relatively. An empty array is returned if the file could not be
     * read.
     * @see #getInputStream
     * @param aResourceLocation String containing the name of resource file.
     * @return Return bytes stored in resource file.
     */
    public static byte[] readBytes(String aResourceLocation,Class aClass)
    {
        // An unreadable or missing resource yields an empty array, never null.
        try
        {
            final InputStream in = getInputStream(aClass,aResourceLocation);
            byte[] data = new byte[2048];
            final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            int count = 0;
            
            while((count = in.read(data)) != -1)
                bOut.write(data, 0, count);
            data = bOut.toByteArray();
            bOut.close();
            in.close();
            return data;
        }
        catch (Exception e)
        {
        }
        return new byte[0];
    }
        
    /**
     * Lookup order: classpath relative to resourceClass, then a plain file path, then a URL built
     * from the code source location of resourceClass.
     */
    private static InputStream getInputStream(final Class aClass,final String aResourceLocation)
    throws IOException
    {
        final Class resourceClass;
        InputStream in;
        
        // A null class defaults to Resource, so relative names resolve against this package.
        resourceClass = (aClass == null) ? Resource.class : aClass;
        
        in = resourceClass.getResourceAsStream(aResourceLocation);
        if (in == null)
        {
            try
            {
               in = new FileInputStream(aResourceLocation);
            }
            catch (FileNotFoundException e)
            {
                final String directoryURL;
                final String fileURL;
                final URL url;
                
                directoryURL = resourceClass.getProtectionDomain().getCodeSource().getLocation().toString();
                // Plain concatenation, so aResourceLocation must fit onto the end of the code
                // source URL, for example "dir/" + "file.xml".
                fileURL = directoryURL + aResourceLocation;                
                url = new URL(fileURL);                
                in = url.openStream();
            }
        }
        if (in != null)
            return in;
        throw new FileNotFoundException("Resource Name: " + aResourceLocation);
    }
    

    /*
     * Prints the content of the resource named by the first argument.
     */
    public static void main(String args[])
    {
        // Throws ArrayIndexOutOfBoundsException when no argument is given.
        System.out.println(read(args[0]));
    }
}
