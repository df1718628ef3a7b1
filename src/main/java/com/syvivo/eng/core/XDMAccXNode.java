package com.syvivo.eng.core;

import com.syvivo.db.file.XDBAccXNodeInfo;

/**
 * DESCRIPTION : Default, built in, XNODE DMACCTREE class
 *
 */
public class XDMAccXNode extends XDBAccXNodeInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Fills every path with a fixed default under ./DMAcc/DIAGMON. The port and auth paths sit
     * below that account's AppAddr and AppAuth.
     */
    public XDMAccXNode(){
    	// Account
        szAccount = new String("./DMAcc/DIAGMON");

        // Application address
        szAppAddr = new String("./DMAcc/DIAGMON/AppAddr/diagmon");
        // Port list
        szAppAddrPort = new String("./DMAcc/DIAGMON/AppAddr/diagmon/Port/diagmon");

        // Client application auth
        szClientAppAuth = new String("./DMAcc/DIAGMON/AppAuth/client");
        // Server application auth
        szServerAppAuth = new String("./DMAcc/DIAGMON/AppAuth/server");

        // Connectivity reference
        szToConRef = new String("./DMAcc/DIAGMON/ToConRef/Connectivity Reference Name");
    }
}
