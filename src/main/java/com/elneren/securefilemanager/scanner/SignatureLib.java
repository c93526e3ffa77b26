/*
 * Forwards calls to a native library named "Signature", which is loaded once when the class is
 * initialized. Each public method calls one private native method, and only CheckForVirus adds
 * logic: it splits the native result into a name and a signature and logs both. Signature calls
 * InitializeScanner in its constructor, before any scan.
 */
package com.elneren.securefilemanager.scanner;

import android.content.Context;

import com.elneren.securefilemanager.utils.CommonMethods;
import com.elneren.securefilemanager.utils.SharedPreferencesUtils;

public class SignatureLib 
{
	Context context;
	SharedPreferencesUtils spu;
	
	public SignatureLib(Context context)
	{
		this.context = context;
	}
	public boolean InitializeScanner(String strDBPath)
	{
		
		spu = new SharedPreferencesUtils();
		String packageName = context.getPackageName();
		// Relative path built from the package name, passed as the second path argument alongside
		// the configured database path.
		String dbPathTemp = "data/data/"+packageName+"/";
		return InitScanner(strDBPath , dbPathTemp);
	}
	
	public boolean DeInitializeScanner()
	{
		return DeInitScanner();
	}
	public String GetDexSignature(String filePath)
	{
		return GetDexSig(filePath);
	}
	
	/**
	 * Returns true only when the native result contains "#$#" after at least two characters. For
	 * example, "Ab#$#x1" appends "Ab" to zText and logs x1 as the signature, while an empty result
	 * or "A#$#x" returns false.
	 */
	public boolean CheckForVirus(String filepath,StringBuilder zText,String OrignalPath, String WhichScanner)
	{
		 
		boolean bool = true;
		String virusName = checkVirus(filepath);
		int count = virusName.length();
		// native result is "<virus name>#$#<signature>"
		if(count  > 0 && virusName.indexOf("#$#")>1)
		{
			String[] VirusDataSplit = virusName.split("#\\$#");
			String csTemp = String.format("Which Scanner: %s,\nVirusName: %s,\nSignature: %s,\nFilePath: %s\nTemp Path: %s", WhichScanner,VirusDataSplit[0],VirusDataSplit[1],OrignalPath,filepath);
			CommonMethods.generateNoteOnSD("CheckForVirus", csTemp, 0);
			virusName = VirusDataSplit[0];
			zText.append(virusName);
		}
		else
			bool = false;

		return bool;

	}
	
	public boolean UploadFileToServer(String FilePath,String DeviceID,String ftpPath)
	{
		return UploadFile(FilePath,DeviceID,ftpPath);
	}
	public boolean DownloadFileFromServer(String FilePath,String DeviceID,String IpPath)
	{
		return DownloadFile(FilePath,DeviceID,IpPath);
		
	}
	
	public boolean IsAppExist(String AppName)
	{
		return IsGameApp(AppName);
	}
	
	public boolean SetUpdateInProgressStatusLib(boolean bStatus)
	{
		return SetUpdateInProgressStatus(bStatus);
	}
	
	private native boolean InitScanner(String strDBPath , String databasePath);
	private native boolean DeInitScanner() ;
	private native String GetDexSig(String filePath);
	private native boolean UploadFile(String FilePath,String DeviceID,String ftpPath);
	private native boolean DownloadFile(String FilePath,String DeviceID,String IpPath);
	private native boolean IsGameApp(String AppName);
	private native String checkVirus(String filepath);
	private native boolean SetUpdateInProgressStatus(boolean bStatus);
	
	static{
		// Runs once when the class is first loaded; if the library cannot be found, loading throws
		// UnsatisfiedLinkError and no instance can be created.
		System.loadLibrary("Signature");
		
	}
	
}
