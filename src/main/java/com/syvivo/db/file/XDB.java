/*
 * Storage layer for the agent. Small numeric file ids map to .cfg files under the app's data
 * directory and are read and written through the shared fileStore. Profile, profile list, resync,
 * agent, network and diag-mon settings live as database rows reached through DmAgentDatabase and
 * the DiagMon tables. initFileTable has to run before the file helpers, because it creates
 * fileStore and fileStates. Profile slots 0..2 map to rows 1..3, and row 1 of the profile list
 * holds the current slot index plus session and notification state, so most profile accessors read
 * that row first. Setters read a whole row, change one field and write it back; failures are
 * logged and defaults returned.
 */
package com.syvivo.db.file;

import android.text.TextUtils;

import com.syvivo.eng.core.Base64Util;
import com.syvivo.eng.core.DigestAuth;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.interfaces.XUICInterface;
import com.syvivo.ui.XDMServiceController;
import com.syvivo.ui.XUIMainActivity;
import com.syvivo.ui.XUINetProfileActivity;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Locale;

import unnamed.AccountProfileLoader;
import unnamed.AppLog;
import unnamed.DiagMonDao;
import unnamed.DiagMonFunctionTable;
import unnamed.DiagMonSessionHandler;
import unnamed.DmAgentDatabase;
import unnamed.DmEventHandler;
import unnamed.LogAgreementClient;
import unnamed.SyncHttpConnection;
import unnamed.UrlParser;

/**
 * All members shown are static, so the class is used without instances; serialVersionUID is pinned
 * at 1 so the serialized form stays compatible when members change.
 */
public class XDB extends XDBFactoryBootstrap implements XUICInterface,
		Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared file backend behind the size, exists, remove, save and range helpers. It stays null
	 * until initFileTable creates it; getFileSize and getFileSizeByPath catch the resulting
	 * NullPointerException and return 0.
	 */
	public static UrlBuilder fileStore = null;

	/**
	 * One slot per XDMFileParameter below FileMax, indexed by getIndex. first holds that entry's
	 * file id, and second is the per-file flag that resetFileFlags clears after a successful
	 * delete.
	 */
	private static IntPair[] fileStates;

	/**
	 * The loop breaks at FileMax, so the array of length FileMax.getIndex() (4) gets slots 0..3
	 * holding ids 0x100..0x103. Returns true once both statics are set, and false only after an
	 * exception has been logged.
	 */
	public static boolean initFileTable() {
		boolean ret = false;
		try {
			XDMFileParameter[] fileParam = XDMFileParameter.values();

			fileStates = new IntPair[XDMFileParameter.FileMax.getIndex()];

			for (XDMFileParameter par : fileParam) {
				if (par.getIndex() == XDMFileParameter.FileMax.getIndex()) {
					break;
				}
				fileStates[par.getIndex()] = new IntPair();
				fileStates[par.getIndex()].first = par.getFileId();
			}
			fileStore = new UrlBuilder();
			ret = true;
		} catch (Exception e) {
			AppLog.logger.printLine("xdbInit Exception");
		}
		return ret;
	}

	/**
	 * Copies the names of profile rows 1..3 into slots 0..2 of the list. A database error ends the
	 * loop early, so the later slots keep whatever the list object held before.
	 */
	private static void loadProfileList(XDBProfileListInfo pListInfo) {
		try {
			for (int i = 0; i < 3; i++) {
				XDBProfileInfo pProfileInfo = new XDBProfileInfo();
				DmAgentDatabase.queryProfile(i + 1, pProfileInfo);
				pListInfo.szProfileName[i] = pProfileInfo.szProfileName;
			}
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Fills the object with the defaults for slot aIdx through initProfileInfo, then hands it,
	 * with the same slot, to UrlBuilder.syncProfile. initProfiles inserts the result as row
	 * aIdx+1.
	 */
	private static void syncProfile(XDBProfileInfo aProfileInfo, int aIdx) {
		initProfileInfo(aProfileInfo, aIdx);
		UrlBuilder.syncProfile(aProfileInfo, aIdx);
	}

	/**
	 * Default resync row, with resync mode off. It changes and returns the same object it was
	 * given.
	 */
	private static XDBResyncModeInfo clearResyncMode(
			XDBResyncModeInfo xdbResyncModeInfo) {
		xdbResyncModeInfo.bNoceResyncMode = false;
		return xdbResyncModeInfo;
	}

	/**
	 * On null a fresh XDBAgentInfo is returned and the caller's variable is untouched.
	 * initProfiles always passes an object and ignores the return, so there only nAgentType is
	 * zeroed in place.
	 */
	private static Object resetAgentInfo(XDBAgentInfo aAgentInfo) {
		if (aAgentInfo == null) {
			aAgentInfo = new XDBAgentInfo();
		} else {
			aAgentInfo.nAgentType = 0;
		}
		return aAgentInfo;
	}

	/**
	 * Creates the file with saveFile whenever fileExists reports a nonzero code, and appends
	 * otherwise. An id <= 0 makes fileExists return 5, which also takes the create branch.
	 * Example: id 0x101 with no file gives fileExists 3, then saveFile returns 0, so the result is
	 * 0.
	 */
	public static int writeFile(int fileId, byte[] data) {
		int nRet = 0;
		try {
			nRet = fileExists(fileId);
			if (nRet != 0) { // file is not existed
				nRet = saveFile(fileId, data);
				if (nRet != 0) {
					AppLog.logger.printLine("Create FAILED");
				}
			} else { // file is existed
				nRet = appendFile(fileId, data);
				if (nRet != 0) {
					AppLog.logger.printLine("Append FAILED");
				}
			}
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return nRet;
	}

	// returns 0 if the file can be opened, 3 if it cannot, 5 for an invalid id
	private static int fileExists(int fileId) {
		if (fileId > 0) {
			String pszFilePath = getFilePath(fileId);
			DataInputStream dis = null;
			// The stream is opened only to probe the path. The finally block closes it on the
			// success path, so no descriptor stays open.
			try {
				dis = new DataInputStream(
						new FileInputStream(pszFilePath));
			} catch (FileNotFoundException e1) {
				AppLog.logger.printLine(e1.toString());
				return 3;
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException io) {

						AppLog.logger.printLine(io.toString());
					}
				}
			}
			return 0;
		} else {
			return 5;
		}
	}

	// returns 0 on success, 3 if the file cannot be opened, 4 on a write error,
	// 5 if closing fails and 2 for an invalid id
	public static int appendFile(int fileId, byte[] data) {
		if (fileId > 0) {
			String pszFilePath = getFilePath(fileId);
			FileOutputStream fos = null;
			DataOutputStream dos = null;
			int nRet = 0;
			try {
				// true selects append mode, so data lands after the existing bytes; a missing file
				// is created.
				fos = new FileOutputStream(pszFilePath, true);
				dos = new DataOutputStream(fos);
				dos.write(data);
				dos.flush();

				// Forces the appended bytes down to the storage device before returning, so a 0
				// result means they were synced and not just buffered.
				fos.getFD().sync();
			} catch (FileNotFoundException e) {
				AppLog.logger.printLine(e.toString());
				nRet = 3;
			} catch (IOException e) {
				AppLog.logger.printLine(e.toString());
				nRet = 4;
			} finally {
				try {
					if (dos != null) {
						dos.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					AppLog.logger.printLine(e.toString());
					// A close failure overwrites an earlier 3 or 4, so 5 is returned even when the
					// write itself also failed.
					nRet = 5;
				}
			}
			return nRet;
		} else {
			return 2;
		}
	}

	/**
	 * Returns -1 for id <= 0. For a positive id it returns the length from fileStore, or 0 when a
	 * NullPointerException is caught, for example while fileStore is still null.
	 */
	public static int getFileSize(int fileId) {
		int iRet = 0;
		if (fileId > 0) {
			String pszFilePath = getFilePath(fileId);
			try {
				// The int cast keeps the low 32 bits, so a length above Integer.MAX_VALUE would
				// wrap.
				iRet = (int) fileStore.fileLength(pszFilePath);
			} catch (NullPointerException e) {
				AppLog.logger.printLine(e.toString());
			}
		} else {
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * Same size lookup as getFileSize, but for a caller-built path that is passed through
	 * unchanged.
	 */
	public static int getFileSizeByPath(String fileName) {
		int iRet = 0;
		try {
			iRet = (int) fileStore.fileLength(fileName);
		} catch (NullPointerException e) {
			AppLog.logger.printLine(e.toString());
		}
		return iRet;
	}

	/**
	 * The null name is never used for a positive id, because removeFile builds the path from the
	 * id. An id <= 0 returns 2.
	 */
	public static int deleteFile(int fileId) {
		return removeFile(null, fileId);
	}

	/**
	 * resetFileFlags reads fileStates, so it depends on the array left by an earlier
	 * initFileTable. initProfiles runs after the table reset and inserts only the rows its
	 * existence checks do not find.
	 */
	public static void init() {
		resetFileFlags();
		DmAgentDatabase.resetAllTables();
		initFileTable();
		initProfiles();

		if (DmEventHandler.isDbAborting() == false) {
			DiagMonSessionHandler.dispatchStatus();
		}
		AccountProfileLoader.setSyncState(0);
		AccountProfileLoader.setConnectRetryCount(0);

		XDMServiceController.updateIndicator(1);
	}

	/**
	 * Each file that checkFileExists reports as present (0) is removed, and its flag is cleared. A file
	 * that fails either step keeps its flag. Always returns true.
	 */
	public static Object resetFileFlags() {
		// The bound assumes fileStates has FileMax.getIndex() slots, which is how initFileTable
		// allocates it.
		int fileMax = XDMFileParameter.FileMax.getIndex();
		for (int i = 0; i < fileMax; i++) {
			IntPair pPair = fileStates[i];
			int fileId = pPair.first;

			// A null name with a positive id makes checkFileExists build the path from the id.
			int nRet = checkFileExists(null, fileId);
			if (nRet != 0) {
				continue;
			}

			nRet = removeFile(null, fileId);
			if (nRet != 0) {
				continue;
			}
			pPair.second = 0;
		}

		return true;
	}

	/**
	 * Seeds default rows: profiles 1..3, profile list row 1, resync row 1, agent row 1, diag-mon
	 * row 1 and the CFailLogUpload function entry. Each insert sits behind an existence check, so
	 * a row that already exists is never overwritten.
	 */
	public static void initProfiles() {
		AppLog.logger.verbose("");

		XDBProfileInfo[] pProfileInfo = new XDBProfileInfo[3];

		XDBProfileListInfo asProfileInfo = new XDBProfileListInfo();
		XDBResyncModeInfo hzResyncModeInfo = new XDBResyncModeInfo();
		XDBAgentInfo hzAgentInfo = new XDBAgentInfo();
		XDBDiagMonInfo hzDiagMonInfo = new XDBDiagMonInfo();

		for (int i = 0; i < 3; i++) {

			pProfileInfo[i] = new XDBProfileInfo();

			// Account Table processing
			if (DmAgentDatabase.accXNodeExists(i + 1) == false) {
			}

			// Profile Table processing
			if (DmAgentDatabase.profileExists(i + 1) == false) {
				// Slot i becomes row i+1, which matches the index+1 mapping in getProfile and
				// saveProfile.
				syncProfile(pProfileInfo[i], i);
				DmAgentDatabase.insertProfile(pProfileInfo[i]);
			}
		}

		// ProfileList Table processing
		if (DmAgentDatabase.profileListExists(1) == false) {
			// This runs after the profile loop, so the names loadProfileList reads from rows 1..3
			// include any defaults just inserted.
			loadProfileList(asProfileInfo);
			DmAgentDatabase.insertProfileList(asProfileInfo);
		}

		// ResyncMode Table processing
		if (DmAgentDatabase.resyncModeExists(1) == false) {
			clearResyncMode(hzResyncModeInfo);
			DmAgentDatabase.insertResyncMode(hzResyncModeInfo);
		}

		// AgentInfo Table processing
		if (DmAgentDatabase.agentInfoExists(1) == false) {
			resetAgentInfo(hzAgentInfo);
			DmAgentDatabase.insertAgentInfo(hzAgentInfo);
		}
		
		// DiagMon Table processing
		if (DiagMonDao.exists(1) == false) {
			DiagMonDao.insertInfo(hzDiagMonInfo);
		}
		
		// Keyed by function id. The same id is the one checkSetDbCommand activates and the one
		// regenerateDevicePasswords uses for its service id.
		if(DiagMonFunctionTable.exists("CFailLogUpload") == false)
		{
			XDBDiagMonFunctionInfo diagMonFunctionInfo = new XDBDiagMonFunctionInfo();
			
			diagMonFunctionInfo.szFunctionId = "CFailLogUpload";
			DiagMonFunctionTable.insert(diagMonFunctionInfo);
		}
	}

	/**
	 * The path is the fixed app data directory, then 2400000 + fileId, then .cfg. For
	 * FileObjectData (0x101 = 257) the name is 2400257.cfg. Locale.US keeps the digits ASCII on
	 * any device locale. fileId is not checked, so 0 or a negative id still yields a path.
	 */
	public static String getFilePath(int fileId) {
		return String.format(Locale.US, "%s%d%s", "data/data/com.sec.android.diagmonagent/",
				Long.valueOf(2400000 + fileId),
				".cfg");
	}

	/**
	 * Always returns 0. If writeBytes throws, the exception reaches writeFile's catch, which logs
	 * it and returns the earlier nonzero fileExists code.
	 */
	public static int saveFile(int fileId, byte[] data) {
		String filename = getFilePath(fileId);
		XDB.fileStore.writeBytes(filename, data);
		return 0;
	}

	/**
	 * A positive id takes precedence over szFileName. Otherwise the name is used, and a null or
	 * empty name returns 2. Any other result comes from fileStore.fileExists, where resetFileFlags
	 * treats 0 as present.
	 */
	public static int checkFileExists(String szFileName, int fileId) {
		String filename = szFileName;
		if (fileId > 0) {
			filename = getFilePath(fileId);
		} else {
			// szFileName이 null일 수도 있다는 가정하에..
			if (TextUtils.isEmpty(filename)) {
				return 2;
			}
		}
		return fileStore.fileExists(filename);
	}

	/**
	 * Same naming rule as checkFileExists: a positive id wins, and a null or empty name returns 2.
	 */
	public static int removeFile(String pszFileName, int iFileID) {
		String filename = pszFileName;
		int nRet = 0;

		if (iFileID > 0) {
			filename = getFilePath(iFileID);
		} else {
			// szFileName이 null일 수도 있다는 가정하에..
			if (TextUtils.isEmpty(filename)) {
				AppLog.logger.printLine("pszFileName is NULL");
				return 2;
			}
		}

		// The result is deleteFile's code. If deleteFile throws, the exception is logged and nRet
		// stays 0.
		try {
			nRet = fileStore.deleteFile(filename);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return nRet;
	}

	/**
	 * Resolves the id to its .cfg path and passes buf, offset and length to writeRange in that
	 * order. Returns writeRange's result, or false when the call throws.
	 */
	public static boolean writeFileRange(int fileId, int offset, int length,
			byte[] buf) {
		boolean ret = false;
		try {
			String filename = getFilePath(fileId);
			ret = fileStore.writeRange(filename, buf, offset,
					length);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return ret;
	}

	public static Object readFileObject(int fileId, int offset, int length, byte[] buf) {
		// The buffer is returned even when readRange throws.
		try {
			String filename = getFilePath(fileId);
			// readRange fills the caller's array in place; the return value is that same array.
			fileStore.readRange(filename, buf, offset, length);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return buf;
	}

	/**
	 * Resolves the id to its .cfg path and hands data and size to UrlBuilder.writeObject,
	 * returning its result.
	 */
	public static boolean writeFileObject(int fileId, int size, Object data) {
		String filename = getFilePath(fileId);
		return UrlBuilder.writeObject(filename, size, data);
	}

	public static int getFileObjectDataId() {
		// Returns 0x101 (257); getFilePath turns this into 2400257.cfg.
		return XDMFileParameter.FileObjectData.getFileId();
	}

	public static int getFileObjectTreeInfoId() {
		// Returns 0x100 (256), which the first slot of fileStates also holds.
		return XDMFileParameter.FileObjectTreeInfo.getFileId();
	}

	public static int getFileTndsXmlDataId() {
		return XDMFileParameter.FileTndsXmlData.getFileId();
	}

	/**
	 * Never returns null. The result is row 1 when the query succeeds, and otherwise the object as
	 * constructed, after the error is logged.
	 */
	public static XDBProfileListInfo getProfileList() {
		XDBProfileListInfo hzProfileListInfo = new XDBProfileListInfo();

		try {
			DmAgentDatabase.queryProfileList(1, hzProfileListInfo);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return hzProfileListInfo;
	}

	/**
	 * Overwrites the whole row 1. The single-field setters below all read the row with
	 * getProfileList, change one field and write it back through here.
	 */
	public static void setProfileList(XDBProfileListInfo hzProfileListInfo) {
		try {
			DmAgentDatabase.updateProfileList(1, hzProfileListInfo);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * 0-based slot of the current profile, stored in list row 1. getCurrentProfile and
	 * saveCurrentProfile add 1 to it to get the profile row.
	 */
	public static int getProfileIndex() {
		return getProfileList().nProfileindex;
	}

	/**
	 * No range check is done. Example: index 1 selects profile row 2, which is what
	 * checkSetDbCommand sets.
	 */
	public static void setProfileIndex(int index) {
		try {
			XDBProfileListInfo hzProfileListInfo = getProfileList();

			hzProfileListInfo.nProfileindex = index;
			setProfileList(hzProfileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine("unable to write index\n" + e.toString());
		}

		AppLog.logger.verbose("Set Profile Index : " + index);
	}

	public static String getSessionID() {
		String sessionId = "";
		try {
			// The empty default survives only if reading throws; otherwise the stored field is
			// returned as it is.
			sessionId = getProfileList().szSessionID;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return sessionId;
	}

	public static void setSessionID(String aSessionID) {
		try {
			XDBProfileListInfo hzProfileListInfo = getProfileList();

			hzProfileListInfo.szSessionID = aSessionID;
			setProfileList(hzProfileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static void setOpmode(String opmode) {
		try {
			XDBProfileListInfo hzProfileListInfo = getProfileList();

			hzProfileListInfo.szOpmode = opmode;
			setProfileList(hzProfileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static String getPushJobID() {
		String szPushJobID = "";

		try {
			szPushJobID = getProfileList().szPushJobID;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return szPushJobID;
	}

	public static void setPushJobID(String aPushJobID) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.szPushJobID = aPushJobID;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static String getServiceID() {
		String szServiceID = "";

		try {
			szServiceID = getProfileList().szServiceID;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return szServiceID;
	}

	public static void setServiceID(String aServiceID) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.szServiceID = aServiceID;
			setProfileList(profileListInfo);

			AppLog.logger.verbose("szServiceID : " + aServiceID);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static int getOpLevel() {
		int nOplevel = 0;

		try {
			nOplevel = getProfileList().nOplevel;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return nOplevel;
	}

	public static void setOpLevel(int aOpLevel) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.nOplevel = aOpLevel;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static int getNotiEvent() {
		int nNotiEvent = 0;
		try {
			nNotiEvent = getProfileList().nNotiEvent;
			AppLog.logger.warn("xdbGetNotiEvent : " + nNotiEvent);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return nNotiEvent;
	}

	public static void setNotiEvent(int aNotiEvent) {
		try {
			AppLog.logger.verbose("event : " + aNotiEvent);

			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.nNotiEvent = aNotiEvent;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Returns the stored reference, or null when none is stored or reading throws. readSessionSave
	 * uses that null to report a read error.
	 */
	public static XDBSessionSaveInfo getNotiResumeState() {
		XDBSessionSaveInfo data = null;
		try {
			XDBProfileListInfo profileListInfo = getProfileList();
			data = profileListInfo.CnotiResumeState;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}

		return data;
	}

	public static void setNotiResumeState(XDBSessionSaveInfo aNotiResumeState) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.CnotiResumeState = aNotiResumeState;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Only nStatus is zeroed; the other fields of CUICResultKeep are written back as stored.
	 */
	public static void resetUICResultKeep() {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.CUICResultKeep.nStatus = 0;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * The fresh object is replaced by the stored reference whenever getProfileList returns, so it
	 * is only returned if that read throws.
	 */
	public static XDBUICResultKeepInfo getUICResultKeep() {
		XDBUICResultKeepInfo uICResultKeepInfo = new XDBUICResultKeepInfo();
		try {
			XDBProfileListInfo profileListInfo = getProfileList();
			uICResultKeepInfo = profileListInfo.CUICResultKeep;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return uICResultKeepInfo;
	}

	public static void setUICResultKeep(XDBUICResultKeepInfo aUICResultKeep) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			profileListInfo.CUICResultKeep = aUICResultKeep;
			setProfileList(profileListInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Makes two reads, list row 1 for the index and then profile row index+1. Example: a stored
	 * index 0 reads profile row 1. A failed query returns the unfilled object, not null.
	 */
	public static XDBProfileInfo getCurrentProfile() {
		XDBProfileInfo profileInfo = new XDBProfileInfo();
		try {
			DmAgentDatabase.queryProfile(getProfileIndex() + 1, profileInfo);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return profileInfo;
	}

	/**
	 * Returns true only when updateProfile did not throw. The target row follows the stored index
	 * at the moment of the call.
	 */
	public static boolean saveCurrentProfile(XDBProfileInfo hzProfileInfo) {
		try {
			DmAgentDatabase.updateProfile(getProfileIndex() + 1, hzProfileInfo);
			return true;
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return false;
	}

	/**
	 * Slots 0..2 map to rows 1..3. A failed query returns the unfilled object, not null.
	 */
	public static XDBProfileInfo getProfile(int index) {
		XDBProfileInfo profileInfo = new XDBProfileInfo();
		long rowid = index + 1;
		try {
			DmAgentDatabase.queryProfile(rowid, profileInfo);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return profileInfo;
	}

	public static boolean saveProfile(int index, XDBProfileInfo aProfileInfo) {
		try {
			DmAgentDatabase.updateProfile(index + 1, aProfileInfo);
			return true;
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return false;
	}

	public static boolean isChangedProtocol() {
		boolean changed = false;

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			changed = profileInfo.bChangedProtocol;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return changed;
	}

	/**
	 * The index is read once and used for both the read and the write, so the same row is changed
	 * even if the stored index moves in between.
	 */
	public static void setChangedProtocol(boolean change) {
		AppLog.logger.warn("xdbSetChangedProtocol : " + change);

		try {
			int index = getProfileIndex();

			XDBProfileInfo hzProfileInfo = getProfile(index);
			hzProfileInfo.bChangedProtocol = change;
			saveProfile(index, hzProfileInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	public static String getProfileName() {
		String profileName = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			profileName = profileInfo.szProfileName;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return profileName;
	}

	/**
	 * Names come from the profile list row's array, filled by loadProfileList at seeding and by
	 * setProfileName later, not from the profile rows themselves.
	 */
	public static String[] getProfileNames() {
		int i;
		String[] profileName = new String[3];

		try {
			XDBProfileListInfo profileListInfo = getProfileList();

			for (i = 0; i < 3; i++) {
				profileName[i] = profileListInfo.szProfileName[i];
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return profileName;
	}

	/**
	 * An index outside the array throws ArrayIndexOutOfBoundsException. It is caught and logged,
	 * and nothing is written back.
	 */
	public static void setProfileName(int index, String aProfileName) {
		try {
			XDBProfileListInfo profileListInfo = getProfileList();
			profileListInfo.szProfileName[index] = aProfileName;
			setProfileList(profileListInfo);

		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Returns false when resync row 1 cannot be read.
	 */
	public static boolean isResyncMode() {
		boolean bRet = false;
		XDBResyncModeInfo resyncModeInfo = new XDBResyncModeInfo();
		try {
			DmAgentDatabase.queryResyncMode(1, resyncModeInfo);
			bRet = resyncModeInfo.bNoceResyncMode;
			AppLog.logger.verbose("ResyncMode is " + bRet);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return bRet;
	}

	/**
	 * arg 0 gives the current profile's server URL, and arg 1 gives the upload server URL of the
	 * active diag-mon function. Any other arg returns the empty string.
	 */
	public static String getServerInfo(int arg) {
		String serverInfo = "";

		try {
			switch (arg) {
			case 0:
				serverInfo = getCurrentProfile().szServerUrl;
				break;
			case 1:
				serverInfo = XDBDiagMonFunction.getUploadServerUrl(XDBDiagMon.getActiveFunction());
				break;
			}

		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return serverInfo;
	}

	/**
	 * Sets only szServerUrl. IP, port and protocol have their own setters, which is why
	 * restoreServerInfo calls all four.
	 */
	public static void setServerUrl(String url) {
		try {
			int index = getProfileIndex();
			XDBProfileInfo hzProfileInfo = getProfile(index);
			hzProfileInfo.szServerUrl = url;
			saveProfile(index, hzProfileInfo);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Every arg, including unknown values, reads the current profile's IP; the cases only fall
	 * through to one branch.
	 */
	public static String getServerIP(int arg) {
		String ip = "";

		try {
			switch (arg) {
			case 0:
			case 1:
			default:
				XDBProfileInfo profileInfo = getCurrentProfile();
				ip = profileInfo.szServerIP;
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}

		return ip;
	}

	public static void setServerIP(String aServerIP) {
		try {
			int index = getProfileIndex();

			XDBProfileInfo hzProfileInfo = getProfile(index);
			hzProfileInfo.szServerIP = aServerIP;
			saveProfile(index, hzProfileInfo);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Like getServerIP, every arg reads the current profile's port, and 0 is returned if reading
	 * throws.
	 */
	public static int getServerPort(int arg) {
		int port = 0;

		try {
			switch (arg) {
			case 0:
			case 1:
			default:
				XDBProfileInfo hzProfileInfo = getCurrentProfile();

				port = hzProfileInfo.nServerPort;
			}
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return port;
	}

	public static void setServerPort(int port) {
		try {
			int index = getProfileIndex();

			XDBProfileInfo hzProfileInfo = getProfile(index);
			hzProfileInfo.nServerPort = port;
			saveProfile(index, hzProfileInfo);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
	}

	public static String getProtocol() {
		String protocol = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			protocol = profileInfo.szProtocol;
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return protocol;
	}

	public static void setProtocol(String aProtocol) {
		try {
			int index = getProfileIndex();

			XDBProfileInfo hzProfileInfo = getProfile(index);
			hzProfileInfo.szProtocol = aProtocol;
			saveProfile(index, hzProfileInfo);
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Like the getters that follow it, this rereads the current profile on each call, which means
	 * two database reads per field.
	 */
	public static String getServerNonce() {
		String serverNonce = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			serverNonce = profileInfo.szServerNonce;
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return serverNonce;
	}

	public static String getClientNonce() {
		String clientNonce = "";
		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			clientNonce = profileInfo.szClientNonce;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return clientNonce;
	}

	public static String getAuthLevel() {
		String authLevel = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			authLevel = profileInfo.szAuthLevel;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}

		return authLevel;
	}

	public static String getServerAuthLevel() {
		String authLevel = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			authLevel = profileInfo.szServerAuthLevel;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}

		return authLevel;
	}

	public static String getServerID() {
		String serverID = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			serverID = profileInfo.szServerID;
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return serverID;
	}

	public static String getUserName() {
		String userName = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			userName = profileInfo.szUserName;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return userName;
	}

	public static String getPassword() {
		String password = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			password = profileInfo.szPassword;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		return password;
	}

	public static String getServerPwd() {
		String pwd = "";

		try {
			XDBProfileInfo profileInfo = getCurrentProfile();
			pwd = profileInfo.szServerPwd;
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return pwd;
	}

	/**
	 * Network settings live in row 1. A failed query returns the unfilled object.
	 */
	public static XDBInfoConRef getInfoConRef() {
		XDBInfoConRef conRef = new XDBInfoConRef();

		try {
			DmAgentDatabase.queryNetwork(1, conRef);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		return conRef;
	}

	/**
	 * Returns 0 when agent row 1 cannot be read, the same value resetAgentInfo seeds.
	 */
	public static int getAgentType() {
		int nAgentType = 0;
		XDBAgentInfo hzAgentInfo = new XDBAgentInfo();

		try {
			DmAgentDatabase.queryAgentInfo(1, hzAgentInfo);
			nAgentType = hzAgentInfo.nAgentType;
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
		AppLog.logger.verbose("agentType=" + nAgentType);
		return nAgentType;
	}

	public static void setAgentType(int aAgentType) {
		AppLog.logger.verbose("agentType=" + aAgentType);
		// A fresh object is written with only nAgentType set, so row 1 receives the constructor's
		// values for every other field.
		XDBAgentInfo hzAgentInfo = new XDBAgentInfo();
		try {
			hzAgentInfo.nAgentType = aAgentType;
			DmAgentDatabase.updateAgentInfo(1, hzAgentInfo);
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception e) {

			AppLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Updates network row 1 when it exists, and inserts it otherwise. The UI context is refreshed
	 * and the pending request released only while the network profile screen is editing.
	 */
	public static void applyConRef(XDBInfoConRef pInfo) {

		try {
			if (DmAgentDatabase.networkExists(1)) {
				DmAgentDatabase.updateNetwork(1, pInfo);

				if (XUINetProfileActivity.isEditing()) {
					// Copies the access point address and name, the proxy address and port, and
					// the PAP id and secret into the shared settings. releaseRequest then gets
					// them, and setEditing(0) closes the editing state so later calls skip this
					// block.
					XUIMainActivity.settings.name = pInfo.CNAP.szAddr;
					XUIMainActivity.settings.proxyInfo.serviceId = pInfo.CNAP.szNetworkProfileName;

					XUIMainActivity.settings.proxyInfo.deviceId = pInfo.CPX.szAddr;
					XUIMainActivity.settings.proxyInfo.status = pInfo.CPX.nPortNbr;

					XUIMainActivity.settings.authInfo.key = pInfo.CNAP.CAuth.szPAP_ID;
					XUIMainActivity.settings.authInfo.value = pInfo.CNAP.CAuth.szPAP_Secret;

					SyncHttpConnection.releaseRequest(XUIMainActivity.settings);
					XUINetProfileActivity
							.setEditing(0);
				}
			} else {
				DmAgentDatabase.insertNetwork(pInfo);
			}
		} catch (XDBUserDBException e) {
			if (e != null) {
				AppLog.logger.printLine(e.toString());
				e.getIndex();
			}
		} catch (Exception ee) {

			AppLog.logger.printLine(ee.toString());
		}
	}

	/**
	 * Returns true as soon as any of the three names in the list row is non-empty.
	 */
	public static boolean hasProfile() {
		XDBProfileListInfo info = null;
		info = getProfileList();
		if (info == null) {
			return false;
		} else {
			for (int i = 0; i < 3; i++) {
				String name = info.szProfileName[i];
				if (!TextUtils.isEmpty(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the current index when the id is empty or already matches the current profile.
	 * Otherwise it scans slots 0..2 and makes the first match current through setProfileIndex.
	 * Example: current slot 0 with a match in slot 2 returns 2 and stores 2. With no match, the
	 * old index is returned.
	 */
	public static int findProfileByServerID(String szServerID) {
		int index = getProfileIndex();

		if (TextUtils.isEmpty(szServerID)) {
			AppLog.logger.printLine("ServerID is NULL");
		} else if (szServerID.equals(getServerID()) == false) {
			for (int i = 0; i < 3; i++) {
				getProfile(i);
				XDBProfileInfo hzProfileInfo = getProfile(i);
				if (hzProfileInfo != null) {
					String serverID = hzProfileInfo.szServerID;
					if (serverID.equals(szServerID)) {
						index = i;
						setProfileIndex(index);
						break;
					} else {
						continue;
					}
				}
			}
		}

		return index;
	}

	/**
	 * Only an exact match with this fixed service id string switches to slot 1 and activates
	 * CFailLogUpload; any other non-empty id changes nothing.
	 */
	public static void checkSetDbCommand(String aServerID) {
		AppLog.logger.verbose("");

		if (TextUtils.isEmpty(aServerID)) {
			AppLog.logger.printLine("ServerID is NULL");
		} else {
			if (aServerID.equals("YOUR_SERVICE_ID")) {
				AppLog.logger.verbose("Set DB");
				XDB.setProfileIndex(1);
				XDBDiagMon.setActiveFunction("CFailLogUpload" );
			}
		}

	}
	
	/**
	 * Returns true for the current profile's id without scanning. For any other non-empty id it
	 * returns true only if one of the three profile rows holds an equal server id.
	 */
	public static boolean existsServerID(String aServerID) {
		boolean retVal = true;

		if (TextUtils.isEmpty(aServerID)) {
			retVal = false;
			AppLog.logger.printLine("ServerID is NULL");
		} else {
			if (aServerID.equals(getServerID()) == false) {
				retVal = false;
				for (int i = 0; i < 3; i++) {
					XDBProfileInfo hzProfileInfo = getProfile(i);
					if (hzProfileInfo != null) {
						String serverID = hzProfileInfo.szServerID;
						if (serverID.equals(aServerID)) {
							retVal = true;
							break;
						} else {
							continue;
						}
					}
				}
				AppLog.logger.verbose("Exist ServerID[" + aServerID + "] : " + retVal);
			}
		}

		return retVal;
	}

	/**
	 * Returns null when no resume state is stored, so callers must check before reading fields.
	 */
	public static XDBSessionSaveInfo readSessionSave() {
		XDBSessionSaveInfo tmpSaveInfo = new XDBSessionSaveInfo();
		try {
			tmpSaveInfo = getNotiResumeState();
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		if (tmpSaveInfo == null) {
			AppLog.logger.printLine("Read Error");
			tmpSaveInfo = null;
		} else {
			AppLog.logger.verbose("nSessionSaveState ["
					+ tmpSaveInfo.nSessionSaveState + "], nNotiUiEvent ["
					+ tmpSaveInfo.nNotiUiEvent + "]");
		}
		return tmpSaveInfo;
	}

	/**
	 * A fresh object carries the three values, so any other field of the stored resume state is
	 * replaced by the constructor's values.
	 */
	public static boolean saveSessionState(int nSessionSaveState,
			int nNotiUiEvent, int nNotiRetryCount) {
		XDBSessionSaveInfo readInfo = new XDBSessionSaveInfo();
		boolean ret = true;

		AppLog.logger.verbose("nSessionSaveState [" + nSessionSaveState
				+ "], nNotiUiEvent [" + nNotiUiEvent + "]"
				+ ", nNotiRetrycount [" + nNotiRetryCount + "]");

		readInfo.nSessionSaveState = nSessionSaveState;
		readInfo.nNotiUiEvent = nNotiUiEvent;
		readInfo.nNotiRetryCount = nNotiRetryCount;
		try {
			setNotiResumeState(readInfo);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
			ret = false;
		}
		AppLog.logger.verbose("return value :" + String.valueOf(ret));
		return ret;
	}

	/**
	 * Copies each _Org field back into its live counterpart, one read-modify-write per field, then
	 * clears the changed-protocol flag.
	 */
	public static void restoreServerInfo() {
		XDBProfileInfo pNvInfo = getCurrentProfile();
		if (pNvInfo == null) {
			AppLog.logger.verbose("pNvInfo is NULL");
			return;
		}
		setServerUrl(pNvInfo.szServerUrl_Org);
		setServerIP(pNvInfo.szServerIP_Org);
		setServerPort(pNvInfo.nServerPort_Org);
		setProtocol(pNvInfo.szProtocol_Org);
		setChangedProtocol(false);
	}

	/**
	 * Builds a digest for the profile that owns szServerID. The server id field serves as the user
	 * name, and the server password as the password. The nonce is base64-decoded and, with its
	 * length, buf and bufSize, passed to DigestAuth.computeDigest. Returns null for an empty
	 * server id, an empty nonce or a failed decode.
	 */
	public static String computeAuthToken(String szServerID, int authScheme,
			byte[] buf, int bufSize)
	{
		String authToken;
		String serverNonce = "";
		String userName = "";
		String userPass = "";
		byte[] binServerNonce;

		if (TextUtils.isEmpty(szServerID)) {
			AppLog.logger.printLine("serverID is NULL");
			authToken = null;

		} else {
			// This must come before the credential reads, because it may change the stored index
			// those reads depend on.
			int index = XDB.findProfileByServerID(szServerID);

			try {
				userName = getServerID();
				userPass = getServerPwd();
				// Init type 2 keys the nonce by the list row's service id; any other type keys it
				// by the active function's own service id.
				if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2) {
					serverNonce = LogAgreementClient.getNonce(DiagMonAgentApplication.getContext(), getServiceID());
				} else {
					serverNonce = LogAgreementClient.getNonce(DiagMonAgentApplication.getContext(), XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction()));
				}
			} catch (Exception e) {
				AppLog.logger.printLine(e.toString());
			}

			if (TextUtils.isEmpty(serverNonce)) {
				authToken = null;
			} else {
				AppLog.logger.warn("nActive = " + index);
				AppLog.logger.warn("szServerNonce = " + serverNonce);
				binServerNonce = Base64Util.decode(serverNonce.getBytes(Charset
						.defaultCharset()));
				if (binServerNonce == null) {
					authToken = null;
				} else {
					authToken = DigestAuth.computeDigest(
							authScheme, userName, userPass, binServerNonce,
							binServerNonce.length, buf, bufSize);
				}
			}
		}
		return authToken;
	}

	public static void updateServerUrl(int activeProfileId, String path) {
		String url;
		if (TextUtils.isEmpty(path))
			AppLog.logger.printLine("szPath is null. return");
		else {
			XDBProfileInfo profileInfo = getProfile(0);

			url = profileInfo.szProtocol.concat("://").concat(profileInfo.szServerIP).concat(path);

			AppLog.logger.warn("szDiagMonurl =" + url);

			if (url.compareTo(profileInfo.szServerUrl) != 0) {
				XDBUrlInfo urlInfo = UrlParser.parse(url);
				profileInfo.szServerUrl = urlInfo.szURL;
				profileInfo.szServerIP = urlInfo.szAddress;
				profileInfo.szPath = urlInfo.szPath;
				profileInfo.nServerPort = urlInfo.nPort;
				profileInfo.szProtocol = urlInfo.szProtocol;

				profileInfo.szServerUrl_Org = profileInfo.szServerUrl;
				urlInfo = UrlParser.parse(profileInfo.szServerUrl_Org);
				profileInfo.szServerUrl_Org = urlInfo.szURL;
				profileInfo.szServerIP_Org = urlInfo.szAddress;
				profileInfo.szPath_Org = urlInfo.szPath;
				profileInfo.nServerPort_Org = urlInfo.nPort;
				profileInfo.szProtocol_Org = urlInfo.szProtocol;
				profileInfo.bChangedProtocol = false;

				XDB.saveProfile(activeProfileId, profileInfo);//Profile Database Update Here

				AppLog.logger.verbose("Changed ServerInfo");
			} else {
				AppLog.logger.verbose("Not Changed ServerInfo");
			}
		}
	}
	
	public static void sendRegisterEvent() {
		AppLog.logger.verbose("");

		// Same call as sendUnregisterEvent except for the event code, 244 here and 245 there.
		DmEngine.sendEvent(14, DmEngine.createEvent(244, false), null);
	}

	public static void sendUnregisterEvent() {
		AppLog.logger.verbose("");

		DmEngine.sendEvent(14, DmEngine.createEvent(245, false), null);
	}
	
	public static void deleteAllFiles()
	{
		try
		{
			// Deletes only the direct entries of the files directory; File.delete fails on a
			// non-empty subdirectory and just logs false. A missing directory gives a null list,
			// so nothing happens.
			String[] fileList = new File("data/data/com.sec.android.diagmonagent/files/").list();
			
			if (fileList != null) {
				boolean bRet = false;
				for (int i = 0; i < fileList.length; i++) {
					String fileName = fileList[i];
					File f = new File("data/data/com.sec.android.diagmonagent/files/" + fileName);
					if (f.exists()) {
						bRet = f.delete();
						AppLog.logger.verbose("bRet : " + bRet);
					}
				}
			}
		}
		catch(Exception e)
		{
			AppLog.logger.printLine(e.toString());
		}
	}


	/**
	 * Regenerates the device user name and password of the stored profiles.
	 */
	public static void regenerateDevicePasswords()
	{
		XDBProfileInfo pProfileInfo;
		String 		   szUsername;
		
		// Visits profile rows 1 and 2 only; row 3 keeps its stored credentials.
		for(int i = 0; i < 2; i++)
		{
			try {
				if(DmAgentDatabase.profileExists(i+1)) 
				{
					pProfileInfo = new XDBProfileInfo();
					DmAgentDatabase.queryProfile(i+1, pProfileInfo);
					
					// Same init-type split as computeAuthToken, except the non-2 branch uses
					// CFailLogUpload's service id and not the active function's.
					if(XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2)
					{
						szUsername = LogAgreementClient.getDeviceId(DiagMonAgentApplication.getContext(), XDB.getServiceID());
					}
					else
					{
						szUsername = LogAgreementClient.getDeviceId(DiagMonAgentApplication.getContext(), XDBDiagMonFunction.getServiceID("CFailLogUpload"));  
					}
					
					pProfileInfo.szUserName = szUsername;
					// The password is derived from the new user name and the row's server id. An
					// empty result leaves the row as stored.
					pProfileInfo.szPassword = CryptoUtil.encryptToBase64(szUsername, pProfileInfo.szServerID);

					if(!TextUtils.isEmpty(pProfileInfo.szPassword))
					{
						DmAgentDatabase.updateProfile(i+1, pProfileInfo);
					}
					else
					{
						AppLog.logger.verbose("Not Generate Device Password - Device Id : " + szUsername + "Profile rowid : " + (i+1));
					}

				}
			} catch (XDBUserDBException e) {
				// Only XDBUserDBException is caught per row, so the loop moves on to the next row;
				// any other exception leaves the method.
				e.printStackTrace();
			}
		}
	}

}
