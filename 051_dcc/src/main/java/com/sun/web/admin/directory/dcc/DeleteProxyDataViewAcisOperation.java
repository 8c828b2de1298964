/*
 * Overrides the inherited run with an empty body and supplies no ACI cache.
 */
package com.sun.web.admin.directory.dcc;

public class DeleteProxyDataViewAcisOperation extends DeleteACIsOperation 
{
    public void run() {
    }

    protected ACICache getACICache()
    {
	return null;
    }
}
