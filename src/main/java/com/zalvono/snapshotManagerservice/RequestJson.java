/*
 * Carries one command to the local server; Gson turns these fields into JSON keys by name, so
 * renaming a field changes what the server receives.
 */
package com.zalvono.snapshotManagerservice;

public class RequestJson 
{
	String command;
	/**
	 * Never assigned here, so it always serializes as 0.
	 */
	int command_sn;
	String dsm_sn;
	String address;
	String account;
	String password;
	
	/**
	 * Delegates to setRequestJson so every field is set in one call; fields passed as null are
	 * left out of the JSON under Gson's default settings.
	 */
	public RequestJson(String command, String dsm_sn, String address, String account, String password)
	{
		setRequestJson(command, dsm_sn, address, account, password);
	}
	
    public void setCommand(String command)
    {
        this.command = command;
    }
    
    public void setSerialNumber(String dsm_sn)
    {
        this.dsm_sn = dsm_sn;
    }
    
    public void setAddress(String address)
    {
        this.address = address;
    }
    
    public void setAccount(String account)
    {
        this.account = account;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setRequestJson(String command, String dsm_sn, String address, String account, String password) 
    {
    	setCommand(command);
    	setSerialNumber(dsm_sn);
    	setAddress(address);
    	setAccount(account);
    	setPassword(password);
    }
}
