/*
 * Serializable record of the fields used for a diagnostic function run, each starting at a
 * non-null default.
 */
package com.syvivo.db.file;

import android.os.Bundle;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBDiagMonFunctionInfo implements XDMInterface, Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * Defaults to "CFailLogUpload" rather than empty, unlike the other string fields.
    */
   public String szFunctionId = "CFailLogUpload";
   public String szProcessingID = "";
   public String szDiagDataUrl = "";
   public int nStatus = 0;
   public String szResultReportSourceUri = "";
   public String szResultReportTargetUri = "";
   public String szResultCode = "";
   public String szUploadServerProtocol = "";
   public String szUploadServerUrl = "";
   public String szUploadServerIp = "";
   public String szUploadServerPort = "";
   public String szWorkID = "";
   public String szCorrelator = "";
   public int nRangeDetail = 1;
   public int nUiMode = 0;
   public String szServiceID = "";
   public String szPackagingErr = "";
   public String szFotaErr = "";
   public String szLogFilePath = "";
   /**
    * Transient, so it is not serialized and is null after deserialization.
    */
   public transient Bundle extras = null;
   /**
    * Like nRangeDetail, it defaults to 1 rather than 0.
    */
   public int nInitType = 1;
}
