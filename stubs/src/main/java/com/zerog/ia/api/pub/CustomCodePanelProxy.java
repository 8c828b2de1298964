// Stand-in for the installer host's (com.zerog) handle given to panels when they are shown.
package com.zerog.ia.api.pub;

public class CustomCodePanelProxy {
}
