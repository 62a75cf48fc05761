/*
 * Holds one registered account entry returned by the account service.
 */
package com.zalvono.snapshotManagerservice;

public class AccountData{

	public String dsm_sn;
	public String address;
	public String username;
	public String password;
	public String status;
	
}
