/*
 * Empty marker interface that declares no methods or constants.
 */
package com.sun.directory.wps.ui.model;

public
interface WindowsDirectorySourceModel
{
}
