/*
 * Wraps a native signature scanner for checking single files and zip archives that hold
 * classes.dex. The constructor reads the signature database path stored under "dBPATH" in default
 * shared preferences and starts the native scanner with it. The DeInit and update methods stop the
 * scanner, and the update method restarts it from that same path. GetSignature records the target
 * in the static _filePath, which isValidzip reads. ParseSignature then scans a plain file
 * directly, or extracts classes.dex from a zip into the app data directory, scans that copy and
 * deletes it, while ScanFileForVirus skips media and document extensions and keeps any detected
 * name in nameofVirus.
 */
package com.elneren.securefilemanager.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elneren.securefilemanager.utils.CommonMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Formatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class Signature {
	/**
	 * Static, so it is shared by every instance; isValidzip and both parse methods read it, so
	 * GetSignature must set it before they run.
	 */
	public static String _filePath;
	boolean _isQuickScan, isValid = false;
	/**
	 * nameofVirus holds the name from the most recent detection and is not cleared when a later
	 * scan finds nothing.
	 */
	String SIS_SIGN = "103A12", Options = "09", nameofVirus = "";
	Context context;
	int noOfFiles;
	String _fileName = "";
	String _packageName = "";
	public boolean IsDBInitDONE = false;
	private static byte[] dexBuffer = { 100, 101, 120, 10, 48, 51, 53, 0 };
	private static byte[] wmaBuffer = { 48, 38, -78, 117, -114, 102, -49, 17,
			-90, -39, 0, -86, 0, 98, -50, 108 };
	SignatureLib oSignatureLib;
	String szDBPath;
	SharedPreferences sharedpref;
	SharedPreferences.Editor editor;

	public Signature(Context context, String fromWhere)
			throws SQLiteException {

		this.context = context;
		if (oSignatureLib == null)
			oSignatureLib = new SignatureLib(context);
		sharedpref = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty default is passed to the native scanner unchanged; the update methods skip
		// reinitializing when it is empty.
		szDBPath = sharedpref.getString("dBPATH", "");
		CommonMethods.generateNoteOnSD(fromWhere,
				"InitializeScanner calling !!!!!!!!!!!!", 1);
		oSignatureLib.InitializeScanner(szDBPath);
		CommonMethods.generateNoteOnSD(fromWhere, "InitializeScanner called ####", 1);
		_packageName = context.getPackageName();
	}

	public void DeInit(Context mcontext) {
		if (oSignatureLib != null) {
			oSignatureLib.SetUpdateInProgressStatusLib(false);
			oSignatureLib.DeInitializeScanner();
		}
	}

	public static void unloadDB(Context context) {
	}

	/**
	 * Returns true only when ParseSignature reports a detection; any exception thrown while
	 * parsing yields false, the same result as a clean file.
	 */
	public boolean GetSignature(String filePath, boolean isQuickScan,
			String fileName, String tempFileName, String whichScanner) {
		try {
			_filePath = filePath;
			_isQuickScan = isQuickScan;
			_fileName = fileName;

			if (ParseSignature(tempFileName, filePath, whichScanner)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean ScanFileForVirus(String szfilePath, String OrignalPath,
			String whichScanner) {
		boolean bo = false;
		try {
			String extensions = ".so.webm.mkv.flv.vob.ogv.ogg.drc.mng.avi.mov.wmv..mp4.m4p. m4v.mpg.mpeg.mpv.m4v.3gp.roq.nsv.mkv.flv.gp3.mpeg.txt.dot.OOXML.docx.docm.dotx.dotm.docb.xls.xlt.xlm.xlsx.xlsm.xltx.xltm.xlsb.xla.xlam.xll.xlw.ppt.pot.pps.pptx.pptm.potx.potm.ppam.ppsx.ppsm.sldx.sldm.pub.log.csv.vcf.db.3gp.act.aiff.aac.amr.ape.au.awb.dct.dss.dvf.flac.gsm.iklax.ivs.m4a.m4p.mmf.mp3.mpc.msv.ogg.oga.opus.ra.rm.raw.sln.tta.vox.wav.wma.wv.webm.jpg.jpeg.bmp.oat";
			String mExtenstions = FilenameUtils.getExtension(szfilePath);
			mExtenstions = mExtenstions.toLowerCase();
			// Only a whole list item matches, so a file without an extension is scanned.
			boolean isContain = !mExtenstions.isEmpty()
					&& (extensions + ".").contains("." + mExtenstions + ".");
			// Example: "report.PDF" gives "pdf", which is not in the list, so it is scanned;
			// "song.MP3" gives "mp3", found as ".mp3.", so it is skipped and false is returned.
			if (isContain == false) {
				Log.e("File Path", szfilePath);

				StringBuilder zText = new StringBuilder();

				// Check Virus into file
				StringBuilder strName = new StringBuilder();
				// The native scanner appends the detected name to strName; for skipped extensions
				// bo stays false and nameofVirus is left unchanged.
				bo = oSignatureLib.CheckForVirus(szfilePath, strName,
						OrignalPath, whichScanner);
				if (bo) {
					nameofVirus = strName.toString();
					Log.e("NDKSCAN: Virus Found: ", nameofVirus);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bo;
	}

	/**
	 * Reads the first four bytes of _filePath as a big-endian int; a missing file or one shorter
	 * than four bytes throws inside the try and returns false, so such files take the non-zip
	 * path.
	 */
	public static boolean isValidzip() {

		boolean isValid = false;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(_filePath, "r");
			long n = raf.readInt();
			raf.close();
			// zip local file header signature "PK\3\4"
			if (n == 0x504B0304) {
				isValid = true;
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(raf);
		}

		return isValid;
	}

	/**
	 * Formats each byte as two lowercase hex digits, negative bytes as their unsigned value, and
	 * drops zero bytes entirely; for example {1, 0, -1} gives "01ff".
	 */
	public static String bytesToHexString(byte[] bytes) {

		StringBuilder sb = new StringBuilder(bytes.length * 2);

		Formatter formatter = new Formatter(sb);
		for (byte b : bytes) {
			if (b != 0)
				formatter.format("%02x", b);
		}

		return sb.toString();
	}

	
	/**
	 * Streams the archive entries in order and extracts only the first non-directory entry whose
	 * leading bytes match the dex magic; the scan of that one entry decides the result, so later
	 * dex entries are never examined. bytesToHexString drops zero bytes, which is why the
	 * eight-byte header read is compared against seven hex pairs.
	 */
	public boolean ParseSignatureNew(String tempFileName) {

		ZipInputStream zin = null;
		try {
			if (isValidzip()) {
				int bufferSize = 65536;
				int BytesRead = 0;
				byte[] buffer = new byte[bufferSize];

				FileInputStream fin = new FileInputStream(_filePath);
				zin = new ZipInputStream(fin);

				if (zin.available() != 0) {
					ZipEntry zipentry;

					byte[] startBuffer = new byte[8];

					while ((zipentry = zin.getNextEntry()) != null) {
						if (!zipentry.isDirectory()) {

							// This consumes up to eight bytes of the entry, so the copy below
							// writes them first.
							int startRead = zin.read(startBuffer);

							String tempHex = bytesToHexString(startBuffer);

							// only entries starting with the dex magic "dex\n035"
							if (!tempHex.equals("6465780a303335")) {
								continue;
							}

							String strDexTempPath = context.getApplicationInfo().dataDir
									+ "/" + tempFileName;
							new File(strDexTempPath).delete();

							FileOutputStream tempDexOut = new FileOutputStream(
									strDexTempPath);

							if (zipentry != null && zin != null) {

								tempDexOut.write(startBuffer, 0, startRead);
								while ((BytesRead = zin.read(buffer)) != -1) {
									tempDexOut.write(buffer, 0, BytesRead);
								}
								tempDexOut.close();

								// The temporary copy is deleted on both outcomes before returning.
								if (ScanFileForVirus(strDexTempPath, "", "")) {
									new File(strDexTempPath).delete();
									return true;
								} else {
									new File(strDexTempPath).delete();
									return false;
								}
							}
						}
					}

				}
			} else {
				// A file that is not a zip is scanned directly, with empty original path and
				// scanner labels.
				if (ScanFileForVirus(_filePath, "", ""))
					return true;
				else
					return false;
			}

		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(zin);
		}
		return false;
	}

	/**
	 * Unlike ParseSignatureNew, looks up classes.dex by name through the zip's directory instead
	 * of reading entry headers; an archive without that entry returns false with nothing scanned.
	 */
	public boolean ParseSignature(String tempFileName, String OrignalFilePath,
			String WhichScanner) {
		ZipFile zipFile = null;
		FileOutputStream tempDexOut = null;
		InputStream zin = null;
		try {
			if (isValidzip()) {

				int bufferSize = 65536;

				int BytesRead = 0;

				byte[] buffer = new byte[bufferSize];

				zipFile = new ZipFile(_filePath);

				ZipEntry zipentry = zipFile.getEntry("classes.dex");

				String strDexTempPath = context.getApplicationInfo().dataDir + "/"
						+ tempFileName;

				// The temp file name comes from the caller, so two scans given the same name write
				// to the same copy.
				new File(strDexTempPath).delete();

				tempDexOut = new FileOutputStream(
						strDexTempPath);

				if (zipentry != null) {
					zin = zipFile.getInputStream(zipentry);

					if (zin != null) {
						// extract classes.dex
						while ((BytesRead = zin.read(buffer)) > 0) {
							tempDexOut.write(buffer, 0, BytesRead);
						}

						zin.close();
						tempDexOut.close();
						// OrignalFilePath and WhichScanner are only passed along so the detection
						// log in CheckForVirus names the real file next to the temp copy.
						if (ScanFileForVirus(strDexTempPath, OrignalFilePath,
								WhichScanner)) {
							new File(strDexTempPath).delete();

							return true;
						} else {
							new File(strDexTempPath).delete();
							return false;
						}
					}
				}

				tempDexOut.close();

			} else {
				if (ScanFileForVirus(_filePath, OrignalFilePath, WhichScanner))
					return true;
				else
					return false;

			}

		} catch (Exception e) {
		} finally {
			// These cover exits through an exception; on the normal paths the streams are already
			// closed.
			IOUtils.closeQuietly(zin);
			IOUtils.closeQuietly(tempDexOut);
			IOUtils.closeQuietly(zipFile);
		}
		return false;
	}

	/**
	 * Pads each field below 10 with one leading zero and joins them as year-month-day, two spaces,
	 * then hour:minutes:seconds; for example hour 7 becomes "07", while hour 12 and the year are
	 * used as given.
	 */
	public static String formatDate(int year, int month, int day, int hour,
			int minutes, int seconds) {

		String hour_str;
		if (hour < 10) {
			hour_str = "0" + hour;
		} else {
			hour_str = "" + hour;
		}
		String minutes_str;
		if (minutes < 10) {
			minutes_str = "0" + minutes;
		} else {
			minutes_str = "" + minutes;
		}
		String seconds_str;
		if (seconds < 10) {
			seconds_str = "0" + seconds;
		} else {
			seconds_str = "" + seconds;
		}
		String month_str;
		if (month < 10) {
			month_str = "0" + month;
		} else {
			month_str = "" + month;
		}
		String day_str;
		if (day < 10) {
			day_str = "0" + day;
		} else {
			day_str = "" + day;
		}

		String date = year + "-" + month_str + "-" + day_str + "  " + hour_str
				+ ":" + minutes_str + ":" + seconds_str;
		return date;
	}

	/**
	 * Stops the native scanner and, when a database path was stored at construction, starts it
	 * again from that same path.
	 */
	public void UpdateDeInitializeScanner() {
		if (oSignatureLib != null) {
			oSignatureLib.SetUpdateInProgressStatusLib(false);
			oSignatureLib.DeInitializeScanner();
			if (!szDBPath.isEmpty()) {
				CommonMethods.generateNoteOnSD(szDBPath,
						"UpdateDeInitializeScanner Database !!!!!!!!!!!!", 1);
				oSignatureLib.InitializeScanner(szDBPath);
			}
		}
	}

	public void UpdateInProgressStatus(boolean bFlag) {
		if (oSignatureLib != null) {
			oSignatureLib.SetUpdateInProgressStatusLib(bFlag);
		}
	}

	/**
	 * Unlike UpdateDeInitializeScanner, leaves the scanner stopped; szDBPath is only passed as the
	 * note's first argument, where the constructor passes fromWhere.
	 */
	public void DeInitializeBackgroundScanner() {
		if (oSignatureLib != null) {
			oSignatureLib.SetUpdateInProgressStatusLib(false);
			oSignatureLib.DeInitializeScanner();
			if (!szDBPath.isEmpty())
				CommonMethods.generateNoteOnSD(szDBPath,
						"Deinitialize Background scanner Database !!!!!!!!!!!!",
						1);
		}
	}

	/**
	 * Returns the native layer's string for filePath unchanged.
	 */
	public String GetDexSig(String filePath) {
		return oSignatureLib.GetDexSignature(filePath);
	}
}
