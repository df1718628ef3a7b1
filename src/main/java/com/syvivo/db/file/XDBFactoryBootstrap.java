/*
 * Fills in a profile's factory defaults: the name comes from a fixed list by index, and the server
 * URL from the server list at the index saved in settings. Only profile 1 also gets a service id.
 */
package com.syvivo.db.file;

import com.sec.android.diagmonagent.DiagMonAgentApplication;

import unnamed.DiagmonPrefs;
import unnamed.ServerUrls;

/**
 * Factory defaults of the three DM profiles that XDB.initProfiles stores.
 */
public abstract class XDBFactoryBootstrap {
	private static final String[] PROFILE_NAMES = { "DiagMon Result", "DiagMon", "DiagMon Spare" };

	/**
	 * Every profile points at the server chosen in the settings (DiagmonPrefs). Index 0 is the
	 * result-report server, index 1 the DM server whose id checkSetDbCommand and the pushed
	 * notifications name.
	 */
	public static void initProfileInfo(XDBProfileInfo profileInfo, int index) {
		// index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		profileInfo.szProfileName = PROFILE_NAMES[index];
		profileInfo.szServerUrl = ServerUrls.serverUrls[DiagmonPrefs
				.getServerTypeIndex(DiagMonAgentApplication.getContext())];
		if (index == 1) {
			profileInfo.szServerID = "YOUR_SERVICE_ID";
		}
	}
}
