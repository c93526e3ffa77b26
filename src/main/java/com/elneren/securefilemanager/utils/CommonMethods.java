package com.elneren.securefilemanager.utils;

import android.os.Build;
import android.os.Environment;

import org.apache.commons.io.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * keep all static methods here - common for few classes
 *
 */
public class CommonMethods
{
	public static final int ROOT_PERMISSION_REQUEST_CODE = 2586;

	private static int iLoggingLevel = 0;

    private static String[] EXTERNAL_SD_CARD_PATH = { "MicroSD", "external_SD", "sdcard1",
            "ext_card", "external_sd", "ext_sd", "external","extSdCard","externalSdCard"};

    /**
     * Returns a new array one slot longer. Callers must keep the returned array, not the one they
     * passed in.
     */
    private static <T> T[] append(T[] arr, T element) {
        final int N = arr.length;
        arr = java.util.Arrays.copyOf(arr, N + 1);
        arr[N] = element;
        return arr;
    }


	/**
	 * Appends a timestamped line to scanLog.txt in external storage.
	 * @param sFileName - file name of the scanning file.
	 * @param sBody - messages to elaborate immediate action.
	 * @param iLog - log level of the message; 1 is skipped while the logging level is 0.
	 */
	public static void generateNoteOnSD(String sFileName, String sBody, int iLog)
	{
		// Writes everything except level 1 while iLoggingLevel is 0. Nothing in this class changes
		// that 0.
		if(!(iLog == 1 && iLoggingLevel == 0))
		{
		    File root = new File(Environment.getExternalStorageDirectory().getPath() + "/scanLog.txt");

		    if(!root.exists())
		    {
		        try
		        {
		            root.createNewFile();
		        }
                catch (IOException e)
		        {
		            e.printStackTrace();
		        }
		    }

		    BufferedWriter buf = null;
		    try
		    {         
		        // hh is a 12-hour hour with no AM/PM marker.
		        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");
		        String curentDateandTime = sdf.format(new Date());   	                    
		        // Append mode keeps earlier entries. It also creates the file if createNewFile
		        // above failed.
		        buf = new BufferedWriter(new FileWriter(root,true)); 
		        buf.append(curentDateandTime + "\t\t" + sFileName + "\t\t" + sBody+"\n");
		        // The entry already ends in "\n", so this leaves a blank line between entries.
		        buf.newLine();
		        buf.close();
		    }
            catch (IOException e)
		    {
		        e.printStackTrace();
		    }
		    finally
		    {
		        IOUtils.closeQuietly(buf);
		    }
		}
	}


    // check whether file given by path is from sd card
    public static boolean isFileFromExternalSDCard(String path) {
	    boolean flag = false;

        for(String sdPath : getExternalSDCardNames())
        {
	        // This is a substring match anywhere in the path. For example, any path containing
	        // "external" counts.
	        if(path.contains(sdPath))
            {
                flag = true;
                break;
            }
        }
	    return flag;
    }


	// get external SD card names
    public static String[] getExternalSDCardNames() {
        File[] list;
        File mainDir = new File("/storage/");
        if (mainDir.exists()) {
            list = mainDir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    String fileName = file.getName();
                    // Names already in the list are skipped. The rest, apart from the excluded
                    // ones below, count as SD card names.
                    if (!Arrays.asList(EXTERNAL_SD_CARD_PATH).contains(fileName))
                    {
                    	 // just for safe
	                    if (fileName.equalsIgnoreCase("Private") ||
                                fileName.equalsIgnoreCase("emulated") ||
                                fileName.equalsIgnoreCase("self") ||
                                fileName.equalsIgnoreCase("sdcard0") ||
		                       // Removing USB otg from /storage list
                                fileName.contains("UsbDrive")) {
		                    continue;
	                    }
	                    // Each call can grow this shared static array. The contains check above
	                    // keeps a name from being added twice.
	                    EXTERNAL_SD_CARD_PATH = append(EXTERNAL_SD_CARD_PATH,
	                                                   fileName);
                    }
                }
            }
        }
        return EXTERNAL_SD_CARD_PATH;
    }


	/**
	 * Check whether the Android API version is at least 21. If it is, then return true.
	 */
	public static boolean checkAndroidVerSionFor21()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return true;
		else 
			return false;
	}
}
