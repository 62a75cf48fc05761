/*
 * Tests the reads that work without the local service. Each test starts from the registry
 * ServiceTest emptied, writes keys through reg and checks what the services return. This covers
 * the registered groups, the vCenter validation value, the tail of the log whose path sits in the
 * registry, and the Spring wiring.
 */
package com.zalvono.snapshotManagerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Test;

public class RegistryTest extends ServiceTest
{
	static final String groups = SnapshotManagerserviceImpl.HKLM_VM_Groups;
	
	@Test
	public void getRegisteredDataListsEachGroup() throws Exception
	{
		register("A1", "10.0.0.1", "admin");
		register("B2", "10.0.0.2", "backup");
		// The groups are read straight from the registry, and A1 is expected before B2.
		AccountData[] list = (AccountData[]) snapshotManager.getRegisteredData();
		assertEquals(2, list.length);
		assertEquals("B2", list[1].dsm_sn);
		assertEquals("10.0.0.2", list[1].address);
		assertEquals("backup", list[1].username);
		// The status comes back exactly as register wrote it, "ok " plus the serial.
		assertEquals("ok B2", list[1].status);
		assertEquals("***********", list[1].password);
		assertEquals("A1", list[0].dsm_sn);
	}
	
	@Test
	public void getRegisteredDataKeepsGroupLackingValue() throws Exception
	{
		set(groups + "\\A1", SnapshotManagerserviceImpl.keyAddress, "10.0.0.1");
		set(groups + "\\A1", SnapshotManagerserviceImpl.keyAccount, "admin");
		// Only the Status value is missing, yet the group is still listed, and the test expects
		// the error text in the address field rather than the group being dropped.
		AccountData[] list = (AccountData[]) snapshotManager.getRegisteredData();
		assertEquals(1, list.length);
		assertEquals("A1", list[0].dsm_sn);
		assertEquals("Fail to read registry value", list[0].address);
	}
	
	@Test
	public void getRegisteredDataWithoutGroupsIsEmpty()
	{
		// The @Before deleted the whole key, so the missing Groups key yields an empty array
		// rather than an error.
		assertEquals(0, ((AccountData[]) snapshotManager.getRegisteredData()).length);
	}
	
	@Test
	public void getvCenterDataReadsValidation() throws Exception
	{
		// With no validation value written yet, the status is expected to be this fixed text.
		assertEquals("badbad", ((vCenterInfo) vCenter.getvCenterData()).status);
		set(SynovCenterserviceImpl.HKLM_VM, SynovCenterserviceImpl.keyVCValidation, "checked");
		assertEquals("checked", ((vCenterInfo) vCenter.getvCenterData()).status);
	}
	
	@Test
	public void getEventDataReturnsLastLines() throws Exception
	{
		// With no log path in the registry, no events are returned.
		assertEquals(0, ((EventInfoData[]) events.getEventData()).length);
		File log = new File("target/test.log").getAbsoluteFile();
		PrintWriter out = new PrintWriter(log);
		for (int i = 1; i <= 30; i++)
		{
			out.println("line " + i);
		}
		out.close();
		set(SynoEventserviceImpl.HKLM_VM, SynoEventserviceImpl.keyLogFilePath, log.getPath());
		EventInfoData[] lines = (EventInfoData[]) events.getEventData();
		assertEquals(SynoEventserviceImpl.maxReadLine, lines.length);
		assertEquals("line 6", lines[0].event);
		assertEquals("line 30", lines[24].event);
	}
	
	@Test
	public void contextCreatesEachService()
	{
		// The context built from bundle-context.xml supplies the Impl class for each interface.
		assertTrue(snapshotManager instanceof SnapshotManagerserviceImpl);
		assertTrue(vCenter instanceof SynovCenterserviceImpl);
		assertTrue(events instanceof SynoEventserviceImpl);
	}
	
	@Test
	public void echoReturnsInput()
	{
		assertEquals("ping", snapshotManager.echo("ping"));
	}
}
