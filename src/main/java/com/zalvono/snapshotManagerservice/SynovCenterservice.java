package com.zalvono.snapshotManagerservice;

/**
 * The Interface  Synovcenter Service.
 **/
public interface SynovCenterservice
{
			
	/**
	 *
	 * This function is used to set vCenter account data
	 * 
	 * @param user, vcenter login user
	 * @param pass, vcenter login password
	 * @return vCenterInfo
	 */
	Object setvCenterData(String user, String pass);
	
	/**
	 * This function is used to get vCenter data
	 *
	 * @return vCenterInfo
	 */
	Object getvCenterData();
	
}
