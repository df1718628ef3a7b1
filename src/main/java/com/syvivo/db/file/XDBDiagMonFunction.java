/*
 * Stores and reads per-function diagnostic-monitoring settings, each kept as one record keyed by a
 * function id in DiagMonFunctionTable. Every getter loads the record through getFunctionInfo and
 * returns one field, or a default when the load fails. Every setter loads the record, overwrites
 * one field and writes the whole record back through saveFunctionInfo. No state is kept between
 * calls, so setters called in turn each do their own read and write, and a later write keeps an
 * earlier change only because it reads after the earlier save. setFumoServerUrl splits a URL into
 * protocol, address, port and path and stores them through four such setters, and callers get no
 * failure signal beyond a default value or a false result.
 */
package com.syvivo.db.file;

import android.text.TextUtils;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;
import java.net.URLDecoder;

import unnamed.DiagMonFunctionTable;
import unnamed.FotaLog;
import unnamed.UrlParser;

/**
 * All members are static helpers with no instance fields, and every call works on a freshly
 * queried record.
 */
public class XDBDiagMonFunction implements XDMInterface, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * If the query throws, null is returned, so a getter falls back to its default and a setter
	 * saves nothing.
	 */
	public static XDBDiagMonFunctionInfo getFunctionInfo(String szFunctionId) {
		// This object is always replaced: by the query result on success, or by null when either
		// catch runs. It never reaches the caller.
		XDBDiagMonFunctionInfo info = new XDBDiagMonFunctionInfo();
		try {
			info = DiagMonFunctionTable.query(szFunctionId);
		} catch (XDBUserDBException e) {
			info = null;
			if (e != null) {
				FotaLog.logger.printLine(e.toString());
				e.handleException();
			}
		} catch (Exception e) {
			info = null;
			FotaLog.logger.printLine(e.toString());
		}
		return info;
	}

	/**
	 * Writes the whole record under its szFunctionId. Failures are only logged and nothing is
	 * returned, so a setter cannot tell a failed save from a good one and still logs the new
	 * value.
	 */
	public static void saveFunctionInfo(XDBDiagMonFunctionInfo info) {
		try {
			DiagMonFunctionTable.update(info);
		} catch (XDBUserDBException e) {
			if (e != null) {
				FotaLog.logger.printLine(e.toString());
				e.handleException();
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static void setDiagDataUrl(String szFunctionId, String szDiagDataUrl) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			// Each setter reads the whole record, changes one field and writes it all back, so the
			// other fields keep their stored values. The id is set again so that a record built
			// from query's defaults for a missing row still carries its key when saved.
			info.szFunctionId = szFunctionId;
			info.szDiagDataUrl = szDiagDataUrl;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szDiagDataUrl = " + szDiagDataUrl);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getProcessingID(String szFunctionId) {
		String szProcessingID = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			// As in every getter here, a failed read leaves info null, so this field access throws
			// NullPointerException and the catch keeps the initial value, here an empty string.
			szProcessingID = info.szProcessingID;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
		return szProcessingID;
	}

	public static void setProcessingID(String szFunctionId,
			String szProcessingID) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szProcessingID = szProcessingID;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szProcessingID = " + szProcessingID);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static int getStatus(String szFunctionId) {
		// 0 is returned when the record cannot be read, and so is a stored 0, so callers cannot
		// tell the two apart.
		int nResult = 0;
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			nResult = info.nStatus;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return nResult;
	}

	public static void setStatus(String szFunctionId, int nStatus) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.nStatus = nStatus;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("nStatus = " + nStatus);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getResultReportSourceUri(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			szResult = info.szResultReportSourceUri;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

	public static void setResultReportSourceUri(String szFunctionId,
			String szResultReportSourceUri) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szResultReportSourceUri = szResultReportSourceUri;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szResultReportSourceUri = "
					+ szResultReportSourceUri);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getResultReportTargetUri(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			szResult = info.szResultReportTargetUri;
			// A stored null or empty target falls back to the fixed upload path. When the read
			// itself fails the method returns "" instead, because the fallback sits inside the try
			// and is skipped by the exception.
			if(TextUtils.isEmpty(szResult)){
				szResult = getDefaultUploadPath();
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
		return szResult;
	}
	
	public static String getDefaultUploadPath(){
		String defPath = "";
		try {
			// Yields the relative path ./DiagMon/CFailLogUpload, used as the report target
			// whenever none is stored.
			defPath = "./DiagMon".concat("/CFailLogUpload");
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
		return defPath;
	}

	public static String getResultCode(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			szResult = info.szResultCode;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

	public static void setResultCode(String szFunctionId, String szResultCode) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szResultCode = szResultCode;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szResultCode = " + szResultCode);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static void setUploadServerProtocol(String szFunctionId,
			String szUploadServerProtocol) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szUploadServerProtocol = szUploadServerProtocol;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szUploadServerProtocol = "
					+ szUploadServerProtocol);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getUploadServerUrl(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			szResult = info.szUploadServerUrl;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

   /**
    * Logs at warn level, unlike most setters here, which log at verbose.
    */
   public static void setUploadServerUrl(String szFunctionId, String szUploadServerUrl) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szUploadServerUrl = szUploadServerUrl;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.warn("szUploadServerUrl = " + szUploadServerUrl);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}


	public static void setUploadServerIp(String szFunctionId, String szUploadServerIp) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szUploadServerIp = szUploadServerIp;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.warn("szUploadServerIp = " + szUploadServerIp);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static void setUploadServerPort(String szFunctionId, String szUploadServerPort) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szUploadServerPort = szUploadServerPort;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szUploadServerPort = " + szUploadServerPort);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getCorrelator(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			szResult = info.szCorrelator;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

	public static void setCorrelator(String szFunctionId, String szCorrelator) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szCorrelator = szCorrelator;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szCorrelator = " + szCorrelator);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static int getUiMode(String szFunctionId) {
		int nUiMode = 0;
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			// Unlike the other getters, this one also logs the value it read.
			nUiMode = info.nUiMode;
			FotaLog.logger.verbose("nUiMode = " + nUiMode);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return nUiMode;
	}

	public static void setUiMode(String szFunctionId, int nUiMode) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.nUiMode =nUiMode;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("nUiMode = " + nUiMode);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getServiceID(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			szResult = info.szServiceID;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

	public static void setServiceID(String szFunctionId, String szServiceID) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szServiceID = szServiceID;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szServiceID = " + szServiceID);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getPackagingErr(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			szResult = info.szPackagingErr;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

	public static void setPackagingErr(String szFunctionId, String szPackagingErr) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szPackagingErr = szPackagingErr;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szPackagingErr = " + szPackagingErr);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getFotaErr(String szFunctionId) {
		String szResult = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			szResult = info.szFotaErr;
			
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szResult;
	}

    public static void setFotaErr(String szFunctionId, String szFotaErr) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szFotaErr = szFotaErr;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szErrorCode = " + szFotaErr);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}
    
    /**
     * Never returns null. A stored null bundle and a failed read both yield a new empty Bundle, so
     * callers can look up keys without a null check.
     */
    public static android.os.Bundle getBundle(String szFunctionId) {
        android.os.Bundle bundle = null;
    	try {
    		XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			bundle = info.extras;
			if (bundle == null){
				FotaLog.logger.verbose("DiagMon bundle is null");
				bundle = new android.os.Bundle();
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
			bundle = new android.os.Bundle();
		}
    	
    	return bundle;
    }
    
    public static void setBundle(String szFunctionId, android.os.Bundle bundle) {
    	try {
    		XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
    		info.szFunctionId = szFunctionId;
			// A null bundle is stored as is, and getBundle later hands back an empty one in its
			// place.
			info.extras = bundle;
			XDBDiagMonFunction.saveFunctionInfo(info);
    		if (bundle == null){
    			FotaLog.logger.verbose("DiagMons bundle is null");
    		}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
    }
    
    public static int getInitType(String szFunctionId) {
    	// Defaults to 1, not 0, when the record cannot be read, so a failed read looks like a
    	// stored 1.
    	int nInitType = 1;
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			nInitType = info.nInitType;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return nInitType;
	}

	public static void setInitType(String szFunctionId, int nInitType) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.nInitType = nInitType;
			// Unlike the other setters, this one logs nothing on success.
			XDBDiagMonFunction.saveFunctionInfo(info);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	public static String getLogFilePath(String szFunctionId) {
		String szLogFilePath = "";
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			szLogFilePath = info.szLogFilePath;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return szLogFilePath;
	}

    public static void setLogFilePath(String szFunctionId, String szLogFilePath) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction
					.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.szLogFilePath = szLogFilePath;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szLogFilePath = " + szLogFilePath);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}
    
    
    public static int getRangeDetail(String szFunctionId) {
    	// Like getInitType, the fallback is 1 when the record cannot be read.
    	int nRangeDetail = 1;
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			nRangeDetail = info.nRangeDetail;
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return nRangeDetail;
	}

	public static void setRangeDetail(String szFunctionId, int nRangeDetail) {
		try {
			XDBDiagMonFunctionInfo info = XDBDiagMonFunction.getFunctionInfo(szFunctionId);
			info.szFunctionId = szFunctionId;
			info.nRangeDetail = nRangeDetail;
			XDBDiagMonFunction.saveFunctionInfo(info);
			FotaLog.logger.verbose("szRangeDetail = " + nRangeDetail);
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

    
    //	URL를 이용해서 protocol, ip, port, url 설정하는 함수
	public static boolean setFumoServerUrl(String szFunctionId, String pURL) {
		// Returns true once the URL has been decoded, parsed, rebuilt and parsed again with a
		// non-empty address. Null or empty input, a parse returning null, a null rebuild, an empty
		// address or any exception along the way leaves it false.
		boolean result = false;
		FotaLog.logger.warn("xdbSetFUMOServerUrl pURL: " + pURL);
		try {
			if (!TextUtils.isEmpty(pURL)) {
				// Decodes percent escapes as UTF-8, so %3A becomes ':' and '+' becomes a space. A
				// malformed escape throws IllegalArgumentException, which the outer catch turns
				// into a false result.
				pURL = URLDecoder.decode(pURL, "utf-8");
				XDBUrlInfo url = UrlParser.parse(pURL);
				if (url != null) {
					int port = url.nPort;
					String protocol;
					// The address comes from this first parse and is the one saved below. The
					// second parse only replaces port, path and protocol.
					String aServerAddr = url.szAddress;
					pURL = url.szURL;
					protocol = url.szProtocol;
					FotaLog.logger.warn("URL = [" + pURL + "] Port = [" + port
							+ "] ServerAddr = [" + aServerAddr + "] Protocol = ["
							+ protocol + "]");
					// Path and port are handed to UrlBuilder.buildUrl as char arrays, and its
					// combined result is parsed again below. A null result skips everything and
					// returns false.
					char buildUrl[] = null, url_pURL[] = null;
					url_pURL = pURL.toCharArray();
					String aPort = String.valueOf(port);
					char sPort[] = aPort.toCharArray();
					buildUrl = UrlBuilder.buildUrl(url_pURL, sPort);
					if (null != buildUrl) {
						String buildUrlStr = String.valueOf(buildUrl);
						url = UrlParser.parse(buildUrlStr);
						// If this second parse returns null, reading szAddress throws and the
						// outer catch returns false. An empty address only logs, and the method
						// also returns false.
						if (TextUtils.isEmpty(url.szAddress)) {
							FotaLog.logger.printLine("Parsing Error");
						} else {
							port = url.nPort;
							pURL = url.szURL;
							protocol = url.szProtocol;
							FotaLog.logger.warn("aProtocol = [" + url.szProtocol
									+ "] pURL = [" + pURL + "] aServerAddr = ["
									+ url.szAddress + "] nPort = [" + url.nPort
									+ "]");
							try {
								// Each setter below reads and saves the record on its own, so the
								// four fields land in four separate writes. The setters catch
								// their own errors, so a failed save still leaves result true.
								XDBDiagMonFunction.setUploadServerProtocol(szFunctionId, protocol);
								XDBDiagMonFunction.setUploadServerUrl(szFunctionId, pURL);
								XDBDiagMonFunction.setUploadServerIp(szFunctionId, aServerAddr);
								// The port is stored as its decimal string, for example 8080
								// becomes "8080".
								XDBDiagMonFunction.setUploadServerPort(szFunctionId, String.valueOf(port));
							} catch (Exception e) {
								FotaLog.logger.printLine(e.toString());
							}
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}

		return result;

	}


}
