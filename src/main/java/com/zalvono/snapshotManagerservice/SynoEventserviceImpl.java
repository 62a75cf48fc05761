/*
 * Reads the log file whose path is stored in the registry and returns its last 25 lines, oldest
 * first, as EventInfoData objects. Any failure, from the registry lookup to a read error, ends the
 * read and returns the lines collected so far.
 */
package com.zalvono.snapshotManagerservice;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SynoEventserviceImpl implements SynoEventservice 
{
	public static final String HKLM_VM = "SOFTWARE\\Synology\\Snapshot Manager for vCenter Server";
	public static final String keyLogFilePath = "LogFilePath";
	public static final int maxReadLine = 25;
	
	@Override
	public Object getEventData()
	{
		ArrayList<EventInfoData> list = new ArrayList<EventInfoData>();
		int count = 0;
		DataInputStream in = null;
    	try
    	{
    		String logPath = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, HKLM_VM, keyLogFilePath);
    		FileInputStream fstream = new FileInputStream(logPath);
    		in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		String strLine;

    		//Read File Line By Line, keeping only the last maxReadLine lines

    		while ((strLine = br.readLine()) != null)
    		{
    			if(maxReadLine == count)
    			{
    				list.remove(0);
    				count = count - 1;
    			}
    			
    			EventInfoData obj = new EventInfoData();
    			list.add(obj);

    			obj.event = strLine;

    			count++;
    		}
   
    		in.close();
    	}
    	catch (Exception e)
    	{
    		// in is still null if the registry read or the file open failed.
    		SnapshotManagerserviceImpl.closeQuietly(in);
    	}
        return list.toArray(new EventInfoData[list.size()]);
	}
	
}
