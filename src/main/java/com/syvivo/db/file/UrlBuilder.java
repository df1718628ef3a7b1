/*
 * Holds two kinds of helper. The file helpers work on paths: length, existence, delete, a
 * whole-file write with a sync, and reads and writes at an offset through RandomAccessFile.
 * Methods that return a status use 0 for success and 3 for failure, while the range and write
 * methods return true or false and log any IOException. The URL helpers run UrlParser on a server
 * URL and copy the parts into a profile, rebuild a URL with an explicit port, or get a value for a
 * protocol from UrlParser.getDefaultPort.
 */
package com.syvivo.db.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.AppLog;
import unnamed.UrlParser;

/**
 * File access behind XDB.fileStore for the agent's numbered files, and the URL helpers of the
 * profile store. Failed file operations are logged and reported by the return value.
 */
public class UrlBuilder {

	/**
	 * The file's size in bytes; 0 when it does not exist.
	 */
	public long fileLength(String path) {
		return new File(path).length();
	}

	public boolean writeBytes(String path, byte[] data) {
		// Passing data.length as the size writes the whole array; a null data throws
		// NullPointerException before writeObject runs.
		return writeObject(path, data.length, data);
	}

	// returns 0 if the file exists, 3 otherwise (the codes of XDB.fileExists)
	public int fileExists(String path) {
		return new File(path).isFile() ? 0 : 3;
	}

	public int deleteFile(String path) {
		// delete() returns false for a missing file, so deleting the same path twice gives 0 and
		// then 3.
		return new File(path).delete() ? 0 : 3;
	}

	/**
	 * Reads length bytes from the file offset into buf.
	 */
	public boolean readRange(String path, byte[] buf, int offset, int length) {
		// Mode "r" throws FileNotFoundException, an IOException, when the file is missing, so that
		// case ends in the catch and returns false.
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			file.seek(offset);
			// readFully throws EOFException when fewer than length bytes remain after offset, so a
			// short file returns false, though buf may already hold some of the bytes.
			file.readFully(buf, 0, length);
			return true;
		} catch (IOException e) {
			AppLog.logger.printLine(e.toString());
			return false;
		}
	}

	/**
	 * Writes length bytes of buf at the file offset, creating the file when missing.
	 */
	public boolean writeRange(String path, byte[] buf, int offset, int length) {
		// Mode "rw" keeps the bytes outside the written range; seeking past the end and then
		// writing makes the file longer.
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			file.seek(offset);
			file.write(buf, 0, length);
			return true;
		} catch (IOException e) {
			AppLog.logger.printLine(e.toString());
			return false;
		}
	}

	/**
	 * Replaces the file's content with the first size bytes of data, a byte[].
	 */
	public static boolean writeObject(String path, int size, Object data) {
		// Without append mode the stream truncates the file first, so the old content is gone even
		// when the write then fails.
		try (FileOutputStream fos = new FileOutputStream(path)) {
			// Data that is not a byte[] throws ClassCastException, which this catch does not
			// handle.
			fos.write((byte[]) data, 0, size);
			// sync pushes the bytes to the storage device before true is returned, so success
			// means more than a buffered write.
			fos.getFD().sync();
			return true;
		} catch (IOException e) {
			AppLog.logger.printLine(e.toString());
			return false;
		}
	}

	/**
	 * Splits the profile's server URL into protocol, address, port and path, and makes the
	 * result the profile's original (_Org) server as well.
	 */
	public static void syncProfile(XDBProfileInfo profileInfo, int index) {
		// The profile's own szServerUrl is the input, and it is then replaced by the parsed szURL.
		XDBUrlInfo urlInfo = UrlParser.parse(profileInfo.szServerUrl);
		profileInfo.szServerUrl = urlInfo.szURL;
		profileInfo.szServerIP = urlInfo.szAddress;
		profileInfo.szPath = urlInfo.szPath;
		profileInfo.nServerPort = urlInfo.nPort;
		profileInfo.szProtocol = urlInfo.szProtocol;

		profileInfo.szServerUrl_Org = urlInfo.szURL;
		profileInfo.szServerIP_Org = urlInfo.szAddress;
		profileInfo.szPath_Org = urlInfo.szPath;
		profileInfo.nServerPort_Org = urlInfo.nPort;
		profileInfo.szProtocol_Org = urlInfo.szProtocol;
		// The current parts and the _Org parts are equal now, so the protocol is marked unchanged.
		profileInfo.bChangedProtocol = false;
	}

	/**
	 * The URL with the port written out after the address; null for a URL that is not http(s).
	 */
	public static char[] buildUrl(char[] url, char[] port) {
		XDBUrlInfo urlInfo = UrlParser.parse(String.valueOf(url));
		if (!urlInfo.bValid) {
			return null;
		}
		// The given port goes between the parsed address and path; the parsed nPort is not used,
		// so it replaces any port the URL had.
		return (urlInfo.szProtocol + "://" + urlInfo.szAddress + ":" + String.valueOf(port)
				+ urlInfo.szPath).toCharArray();
	}

	/**
	 * 1 for https, 2 for http, 0 otherwise. appId 0 takes the current profile's protocol, 1 the
	 * protocol of the upload URL.
	 */
	public static int getProtocolType(int appId) {
		// appId 0 reads the stored protocol directly; any other appId parses the server URL that
		// XDB keeps for that id.
		String protocol = appId == 0 ? XDB.getProtocol()
				: UrlParser.parse(XDB.getServerInfo(appId)).szProtocol;
		return UrlParser.getDefaultPort(protocol);
	}
}
