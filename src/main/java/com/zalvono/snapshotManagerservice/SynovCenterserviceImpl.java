/*
 * Sends a credential update as a one-way JSON command to the local server, then reports the
 * validation status read from the registry. setvCenterData uses the same connect, write, close and
 * two-second wait as the account service, and returns getvCenterData whether or not the send
 * succeeded.
 */
package com.zalvono.snapshotManagerservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SynovCenterserviceImpl implements SynovCenterservice 
{
public static final String HKLM_VM = "SOFTWARE\\Synology\\Snapshot Manager for vCenter Server";
	
public static final String keyVCValidation = "VCValidation";
public static final String LocalAddress = "127.0.0.1";
public static final int ServerPort = 5556;

	@Override
	public Object setvCenterData(String user, String pass) 
	{
		// Only account and password are sent; serial number and address stay null and are left out
		// of the JSON.
		RequestJson req = new RequestJson("vcinfo_modify", null, null, user, pass);
		GsonBuilder gsonBuilder = new GsonBuilder();
    	
    	Gson gson = gsonBuilder.create();
    	String json = gson.toJson(req);
        Socket socket = new Socket();
        InetSocketAddress isa = new InetSocketAddress(LocalAddress, ServerPort);
        try 
        {
	        socket.connect(isa, 10000);
	        
	        BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
	        out.write(json.getBytes());
	        out.flush();
	        out.close();
	        out = null;
	        
	        socket.close();
	        socket = null;
 
	        // Gives the server two seconds to update the validation value before it is read back.
	        Thread.sleep(2000);
        }
        catch(Exception e)
        {
        	SnapshotManagerserviceImpl.closeQuietly(socket);
        	return getvCenterData();
        }
        
    	return getvCenterData();  
	}

	@Override
	public Object getvCenterData() 
	{
    	// Only status is filled in; name, version, username and password stay null.
    	vCenterInfo info = new vCenterInfo();
    	try
    	{
			info.status = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, HKLM_VM, keyVCValidation);
    	}
    	catch(Exception e)
    	{
    		// A missing key or value yields this fixed placeholder instead of an exception.
    		info.status = "badbad";
    	}
		return info;
	}
}
