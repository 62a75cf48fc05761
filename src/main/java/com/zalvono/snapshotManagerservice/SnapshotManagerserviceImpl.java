/*
 * Turns account requests into one-way JSON commands for a server on the local machine, then
 * answers every call with the account list read back from the Windows registry. Each of the four
 * senders serializes a RequestJson, writes it over a fresh socket, closes it, waits two seconds
 * and calls getRegisteredData. A failed connect or write skips the wait but still returns that
 * list. No reply is read from the server, so a request's effect shows only in what the registry
 * holds afterwards.
 */
package com.zalvono.snapshotManagerservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SnapshotManagerserviceImpl implements SnapshotManagerservice
{
	private enum Action
	{
		Add,
		Edit
	}
	
	/**
	 * Registry path under HKEY_LOCAL_MACHINE whose subkey names are read as serial numbers; each
	 * subkey holds Address, Account and Status values.
	 */
	public static final String HKLM_VM_Groups = "SOFTWARE\\Synology\\Snapshot Manager for vCenter Server\\Groups";
	public static final String keyAddress = "Address";
	public static final String keyAccount = "Account";
	public static final String keyStatus = "Status";
	public static final String keyKey = "Key";
	public static final String LocalAddress = "127.0.0.1";
	public static final int ServerPort = 5556;
	
	@Override
	public String echo(String input)
	{
		return input;
	}
	
	@Override
	public Object setAccountData(String action, String sn, String address, String user, String pass)
	{
		// The name must match an enum constant exactly, case included: "add" or an unknown name
		// throws IllegalArgumentException and null throws NullPointerException, and neither is
		// caught here.
		Action job = Action.valueOf(action);
		switch (job)
		{
		case Add:
			return addtoList(address, user, pass);
		case Edit:
			return editfromList(sn, address, user, pass);
		default:
			// do nothing
		}
		return null;
	}
	
	@Override
	public Object getAccountData()
	{
		// Sends the register_refresh command with no other fields set.
		RequestJson req = new RequestJson("register_refresh", null, null, null, null);
		GsonBuilder gsonBuilder = new GsonBuilder();
    	
    	Gson gson = gsonBuilder.create();
    	String json = gson.toJson(req);
        Socket socket = new Socket();
        InetSocketAddress isa = new InetSocketAddress(LocalAddress, ServerPort);
        try 
        {
	        // Waits at most 10 000 ms; a timeout lands in the catch below.
	        socket.connect(isa, 10000);
	        
	        BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream());
	        out.write(json.getBytes());
	        out.flush();
	        // Closing the socket's stream also closes the socket; nothing is read back from the
	        // server.
	        out.close();
	        out = null;
	
	        socket.close();
	        // Cleared so that if only the sleep fails, the catch passes null to closeQuietly,
	        // which then does nothing.
	        socket = null;
	        
	        // Delays the registry read by two seconds, giving the server that long to write its
	        // changes; an interrupt jumps to the catch, which still returns the list.
	        Thread.sleep(2000);
        }
        catch(Exception e)
        {
        	// Releases the socket when connect or write failed before it was closed.
        	closeQuietly(socket);
        	return getRegisteredData();
        }
        
        return getRegisteredData();
	}

	@Override
	public Object getRegisteredData()
	{
		ArrayList<AccountData> list = new ArrayList<AccountData>();
		List<String> registeredList;
		try
		{
			// A missing or unreadable Groups key ends the method here with an empty array.
			registeredList = WinRegistry.readStringSubKeys(
					WinRegistry.HKEY_LOCAL_MACHINE,
					HKLM_VM_Groups);
		}
		catch(Exception e)
		{
			return list.toArray(new AccountData[list.size()]);
		}
		
		for (String subKey : registeredList)
		{
			AccountData obj = new AccountData();
			// Added before its values are read, so a failed read still leaves an entry carrying
			// its serial number.
			list.add(obj);
			obj.dsm_sn = subKey;
			try
			{
				obj.address = WinRegistry.readString
				(
					WinRegistry.HKEY_LOCAL_MACHINE,
					HKLM_VM_Groups + "\\" + subKey,
					keyAddress
				);
				obj.username = WinRegistry.readString
				(
					WinRegistry.HKEY_LOCAL_MACHINE,
					HKLM_VM_Groups + "\\" + subKey,
					keyAccount
				);
				// The stored password is not read; every entry reports the same mask.
				obj.password = "***********";

				obj.status = WinRegistry.readString
				(
					WinRegistry.HKEY_LOCAL_MACHINE,
					HKLM_VM_Groups + "\\" + subKey,
					keyStatus
				);
			}
			catch(Exception e)
			{
				// Values read before the failure stay set: if the Account read fails, username and
				// status are null and address holds this text.
				obj.address = "Fail to read registry value";
			}
		}
		
		return list.toArray(new AccountData[list.size()]);
	}

	@Override
	public Object removeAccountData(String sn, String address)
	{
		// Sends the serial number and address; account and password stay null and are left out.
		RequestJson req = new RequestJson("register_delete", sn, address, null, null);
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
	        
	        Thread.sleep(2000);
        }
        catch(Exception e)
        {
        	closeQuietly(socket);
        	return getRegisteredData();
        }
        
    	return getRegisteredData();
	}
	
	private Object addtoList(String address, String user, String pass)
	{
		// No serial number is sent; the returned list shows whatever entries the server has
		// written by the time the registry is read.
		RequestJson req = new RequestJson("register_add", null, address, user, pass);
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
	        
	        Thread.sleep(2000);
        }
        catch(Exception e)
        {
        	closeQuietly(socket);
        	return getRegisteredData();
        }
        
        return getRegisteredData();
	}
	
	private Object editfromList(String sn, String address, String user, String pass)
	{
		// Sends the serial number together with all three new values.
		RequestJson req = new RequestJson("register_modify", sn, address, user, pass);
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
	        
	        Thread.sleep(2000);
        }
        catch(Exception e)
        {
        	closeQuietly(socket);
        	return getRegisteredData();
        }
        
        return getRegisteredData();      
	}
	
	/**
	 * Closes a socket or stream that a failed send or read left open; null and a failing close are
	 * ignored.
	 */
	static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch(IOException e)
		{
			// The failure that left it open is already being handled.
		}
	}
}
