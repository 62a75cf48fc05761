package com.zalvono.snapshotManagerservice;

/**
 * The Interface  Syno Event Service.
 **/
public interface SynoEventservice
{			
	/**
	 * This function is used to read the latest lines of the log file
	 *
	 * @return log lines, EventInfoData[]
	 */
	Object getEventData();
}
