package com.zalvono.snapshotManagerservice;

/**
 * The Interface  Snapshot Manager Service.
 **/
public interface SnapshotManagerservice {

    /**
     * This function is used to test connection between client and server
     *
     * @param input, string.
     * @return string.
     */
    String echo(String input);
	
	/**
	 *
	 * This function is used to set account data
	 *
	 * @param action, Add, Edit
	 * @param sn, dsm serial number.
	 * @param address, dsm address
	 * @param user, dsm login user
	 * @param pass, dsm login password
	 * @return AccountData[]
	*/
	Object setAccountData(String action, String sn, String address, String user, String pass);

	/**
	 *
	 * This function is used to query account
	 *
	 * @return registered accounts, AccountData[]
	*/
	Object getAccountData();

	/**
	 *
	 * This function is used to get current dsm account
	 *
	 * @return registered accounts, AccountData[]
	*/
	Object getRegisteredData();
	    
	/**
	 *
	 * This function is used to unregister account
	 *
	 * @return current registered account
	*/
	Object removeAccountData(String sn, String address);

}
