/*
 * Tests the change jobs against the LocalService stub: ServiceTest empties the registry, a @Before
 * starts the stub, and an @After stops it. Each test makes a change through a service, which the
 * stub turns into reg writes, then checks the list the service returns. Entries come either from
 * such a call or from register, which writes the registry directly without the stub.
 */
package com.zalvono.snapshotManagerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The change jobs, answered by stubs/LocalService (default package, so reached by reflection).
 */
public class LocalServiceTest extends ServiceTest
{
	@Before
	public void startLocalService() throws Exception
	{
		// LocalService sits in the default package, so this class cannot import it and calls the
		// static start by reflection. JUnit 4 runs ServiceTest's @Before first, so the registry is
		// emptied before start writes the log path.
		Class.forName("LocalService").getMethod("start").invoke(null);
	}
	
	@After
	public void stopLocalService() throws Exception
	{
		Class.forName("LocalService").getMethod("stop").invoke(null);
	}
	
	@Test
	public void addRegistersEachAddress()
	{
		snapshotManager.setAccountData("Add", null, "10.0.0.1", "admin", "secret");
		AccountData[] list = (AccountData[]) snapshotManager.setAccountData("Add", null, "10.0.0.2", "backup", "secret");
		assertEquals(2, list.length);
		assertEquals("10.0.0.1", list[0].address);
		assertEquals("admin", list[0].username);
		assertEquals("10.0.0.2", list[1].address);
		assertEquals("backup", list[1].username);
		assertNotNull(list[1].status);
		// The stub stores the real password, but the returned list is expected to show it masked.
		assertEquals("***********", list[1].password);
	}
	
	@Test
	public void editRewritesEntry() throws Exception
	{
		// A1 is written directly, so the stub finds the group and register_modify rewrites its
		// address and account.
		register("A1", "10.0.0.1", "admin");
		AccountData[] list = (AccountData[]) snapshotManager.setAccountData("Edit", "A1", "10.0.0.9", "root", "secret");
		assertEquals(1, list.length);
		assertEquals("10.0.0.9", list[0].address);
		assertEquals("root", list[0].username);
	}
	
	@Test
	public void removeDeletesOnlyThatEntry() throws Exception
	{
		register("A1", "10.0.0.1", "admin");
		register("B2", "10.0.0.2", "backup");
		AccountData[] list = (AccountData[]) snapshotManager.removeAccountData("A1", "10.0.0.1");
		assertEquals(1, list.length);
		assertEquals("B2", list[0].dsm_sn);
	}
	
	@Test
	public void refreshListsAndLogs() throws Exception
	{
		register("A1", "10.0.0.1", "admin");
		assertEquals("A1", ((AccountData[]) snapshotManager.getAccountData())[0].dsm_sn);
		EventInfoData[] log = (EventInfoData[]) events.getEventData();
		// The stub logs a line ending in the bare command when no dsm_sn or address is sent. The
		// log path is the one start wrote to the registry.
		assertTrue(log[log.length - 1].event.endsWith(" register_refresh"));
	}
	
	@Test
	public void setvCenterDataNeedsBothCredentials()
	{
		assertEquals("accepted", ((vCenterInfo) vCenter.setvCenterData("administrator", "secret")).status);
		assertEquals("rejected", ((vCenterInfo) vCenter.setvCenterData("administrator", "")).status);
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void actionIsCaseSensitive()
	{
		// Actions are matched exactly, so a lowercase "add" is expected to throw.
		snapshotManager.setAccountData("add", null, "10.0.0.1", "admin", "secret");
	}
	
	@Test
	public void changeWithoutServiceReturnsCurrentList() throws Exception
	{
		// With the socket closed, the Add cannot change anything and only A1 is listed.
		stopLocalService();
		register("A1", "10.0.0.1", "admin");
		AccountData[] list = (AccountData[]) snapshotManager.setAccountData("Add", null, "10.0.0.2", "backup", "secret");
		assertEquals(1, list.length);
		assertEquals("A1", list[0].dsm_sn);
	}
}
