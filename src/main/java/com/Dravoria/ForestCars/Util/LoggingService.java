/*
 * Writes log entries to text files in a CS_LogCat folder under the public Downloads directory,
 * sends each entry to Android logcat as well, and supplies paths for log, zip and crash files
 * there. CreateLogDir makes the folder and a file named for today. Information, Warning and Error
 * each ask getLastModified for the most recently modified file in that folder and append one line
 * to it. All members are static and keep no state between calls beyond the files themselves.
 */
package com.Dravoria.ForestCars.Util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class LoggingService {

	/**
	 * Tag used for every logcat call in this class.
	 */
	private static final String LogTag = "Cabsnapper";
    public static File GetLogCatDirectoryPath() {

	    File LogCatFile = null;

	    // Each path getter returns null unless external storage is mounted, so callers must check
	    // before use.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    LogCatFile = (new File(
				    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/CS_LogCat")).getAbsoluteFile();
	    }
	    return LogCatFile;
    }
    /**
     * Points at CS_Log, a different folder from the CS_LogCat one that the writers and
     * getLastModified use.
     */
    public static File GetLogDirectoryPath() {

	    File LogDir = null;

	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    LogDir = (new File(
				    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/CS_Log")).getAbsoluteFile();
	    }
	    return LogDir;
    }

	public static File GetZipLogFilePath() {
		File ZipLogFile = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ZipLogFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CabSnapper_Log.zip");
		}
		return ZipLogFile;
	}

	public static File GetCrashLogFilePath() {
		File CrashFile = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			CrashFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Crash_Log.log");
		}
		return CrashFile;
	}

	public static File GetZipCrashLogFilePath() {
		File ZipCrashLogFile = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ZipCrashLogFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Crash_Log.zip");
		}
		return ZipCrashLogFile;
	}
    // Information method appends an information entry to the log
    public static void Information(String Entry) {
        try {

            // Append mode keeps earlier lines; the target is whichever file getLastModified picks
            // at this moment.
            FileWriter fileWritter = new FileWriter(getLastModified(),
                    true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            bufferWritter.write("CS_Information :" + Entry + "\n");
            bufferWritter.close();

            Log.i(LogTag, Entry);
        } catch (Exception e) {
            Log.e(LogTag, Entry);
        }
    }

    // Warning method appends a warning entry to the log
    public static void Warning(String Entry) {
        try {

            FileWriter fileWritter = new FileWriter(getLastModified(),
                     true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            // Uses a different line prefix from Information's "CS_Information :", so the two kinds
            // can be told apart in the file.
            bufferWritter.write("CabSnapper :" + Entry + "\n");
            bufferWritter.close();

            Log.w(LogTag, Entry);
        } catch (Exception e) {
            Log.e(LogTag, Entry);
        }
    }

    // Error method appends a time-stamped error entry to the log
    public static void Error(String Entry) {
        try {
            String Filename = getLastModified();
            FileWriter fileWritter = new FileWriter(Filename, true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);

            // The stamp is time of day only: at 14:05:09 the line starts "140509: ", with no date.
            bufferWritter.write(new SimpleDateFormat("HHmmss").format(new Date())
                    + ": " + Entry + "\n");
            bufferWritter.close();

            Log.e(LogTag, Entry);
        } catch (Exception e) {
            Log.e(LogTag, Entry);
        }
    }

	public static void CreateLogDir() {
		File file = null;
		Calendar c = Calendar.getInstance();
		// Day, month and four-digit year with no separators, so there is one file name per
		// calendar day.
		SimpleDateFormat df3 = new SimpleDateFormat("ddMMyyyy");
		String formattedDate3 = df3.format(c.getTime());
		formattedDate3 = formattedDate3.replace(" ", "");

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getPath() + "/CS_LogCat/");
		}
		// Storage not mounted: nothing is created.
		if (file == null)
			return;
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		file = new File(file, formattedDate3 + ".txt");
		try {
			// Only an absent file is created, so an existing day's file keeps its entries.
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();

				FileOutputStream fOut = new FileOutputStream(file);
				fOut.close();

			}
		} catch (Exception e) {
			// Error itself goes through getLastModified, so while storage is failing this entry
			// may reach only logcat.
			LoggingService.Error(LogTag + e);
		}
	}

	public static String getLastModified() {

		String xFileName = "";

		// Unlike the path getters, this does not check that external storage is mounted.
		File directory = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getPath() + "/CS_LogCat/");

		File[] files = directory.listFiles();
		// listFiles gives null when the folder is missing or unreadable, and an empty array when
		// it holds no files.
		if (files == null || files.length == 0) {
			// No log file yet: today's file, named as CreateLogDir names it
			directory.mkdirs();
			xFileName = new File(directory, new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".txt").toString();
		} else {
			// Newest file first
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File o1, File o2) {

					return new Long(o2.lastModified()).compareTo(o1.lastModified());

				}


			});
			// Any file in the folder counts, whatever its name or extension.
			xFileName = files[0].toString();
		}
		return xFileName;

	}

}
