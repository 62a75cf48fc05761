/*
 * Wraps one log line returned by the event service.
 */
package com.zalvono.snapshotManagerservice;

public class EventInfoData 
{
	public String event;
}
