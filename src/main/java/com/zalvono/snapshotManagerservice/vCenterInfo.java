/*
 * Result object; the service fills in only its status field.
 */
package com.zalvono.snapshotManagerservice;

public class vCenterInfo
{
	public String vCenterName;
	public String vCenterVersion;
	public String username;
	public String password;
	public String status;
}
