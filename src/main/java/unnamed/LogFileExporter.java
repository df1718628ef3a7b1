/*
 * Builds a diagnostic log package for a query ID, copies it into a DiagMonLog folder under
 * external storage, and separately reads an installed package's version name. exportLog drives the
 * export: it asks CFailLogUploader for the package path, stops on an empty result or a failure
 * code, resolves the storage root, makes sure the folder exists, then hands the copy to copyFile.
 * getVersionName does not depend on the export path.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogFileExporter {
	public static void exportLog(Context context, String queryId) {
		// The returned string is either a file path or, on failure, a numeric code string; the
		// checks below tell them apart.
		String logfilePath = CFailLogUploader.buildLogPackage(context, queryId);
		if(TextUtils.isEmpty(logfilePath)){
			return;
		}
		// These four strings are logged as generation error codes rather than used as a path.
		if ("501".equals(logfilePath)
				|| "502".equals(logfilePath)
				|| "572".equals(logfilePath)
				|| "571".equals(logfilePath)) {
			AppLog.logger.verbose("Fail to generate package (error code: " + logfilePath + ")");
			return;
		}
		AppLog.logger.verbose("Log File Path: " + logfilePath );
		// Takes the text after the last '/', so "/data/x/log.zip" gives "log.zip"; with no '/',
		// lastIndexOf returns -1 and the whole string is kept.
		String logFileName = logfilePath.substring(logfilePath.lastIndexOf('/')+1);
		String targetPath = "";
		// The storage manager is only null-checked; when it is null, targetPath stays empty and
		// the method returns below.
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (sm == null) {
			AppLog.logger.printLine("mStorageManager is null!!");
		} else {
			targetPath = Environment.getExternalStorageDirectory().getPath();
		}
		if (TextUtils.isEmpty(targetPath)) {
			return;
		}
		AppLog.logger.verbose("Target Path: " + targetPath);
		File targetDir = new File(targetPath + "/DiagMonLog");
		if (!targetDir.isDirectory()) {
			targetDir.mkdirs();
		}
		// The directory is checked again because the mkdirs result is ignored; if creation failed,
		// the copy is skipped without a log line.
		if (targetDir.isDirectory()) {
			File from = new File(logfilePath);
			File to = new File(targetDir.getPath() + "/" + logFileName);
			try {
				if (copyFile(from, to)) {
					AppLog.logger.verbose(to.getAbsolutePath());
					AppLog.logger.verbose("Copy Success!!");
				} else {
					AppLog.logger.verbose("Copy failed!!");
				}
			} catch (IOException e) {
				// An IOException here comes from copyFile failing to open the source or to close a
				// stream.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies src into target in 1024-byte chunks and returns false if opening the target or
	 * reading or writing fails. Both streams are closed in finally.
	 */
	private static boolean copyFile(File src, File target) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;

		byte[] buf = new byte[1024];
		int len;
		try {
			out = new FileOutputStream(target);
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return true;
	}
	
	/**
	 * Returns "" when the package manager is null or the package is not installed, so callers get
	 * an empty string rather than null.
	 */
	public static String getVersionName(Context context, String packageName) {
        PackageManager pm = null;
        String versionName = "";

        try {
            pm = context.getPackageManager();
            if (pm != null) {
                versionName = pm.getPackageInfo(packageName, 0).versionName;
                AppLog.logger.verbose("version name is " + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logger.printLine(packageName + " is not found");
        }
        return versionName;
    }
}
