package com.zalvono.snapshotManagerservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gives each test the services, created from the bundle's context as stubs/Host creates them, and
 * an empty registry, written through the reg command on PATH.
 */
public abstract class ServiceTest
{
	static final ApplicationContext context = new ClassPathXmlApplicationContext("META-INF/spring/bundle-context.xml");
	SnapshotManagerservice snapshotManager = context.getBean(SnapshotManagerservice.class);
	SynovCenterservice vCenter = context.getBean(SynovCenterservice.class);
	SynoEventservice events = context.getBean(SynoEventservice.class);
	
	@Before
	public void emptyRegistry() throws Exception
	{
		reg("delete", SynoEventserviceImpl.HKLM_VM, "/f");
	}
	
	/**
	 * Runs reg with the given operation, key under HKEY_LOCAL_MACHINE and arguments.
	 */
	static void reg(String operation, String key, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList("reg", operation, WinRegistry.HKEY_LOCAL_MACHINE + "\\" + key));
		command.addAll(Arrays.asList(args));
		new ProcessBuilder(command).start().waitFor();
	}
	
	/**
	 * Writes one registered entry, as the local service would.
	 */
	static void register(String sn, String address, String user) throws Exception
	{
		String group = SnapshotManagerserviceImpl.HKLM_VM_Groups + "\\" + sn;
		set(group, SnapshotManagerserviceImpl.keyAddress, address);
		set(group, SnapshotManagerserviceImpl.keyAccount, user);
		set(group, SnapshotManagerserviceImpl.keyStatus, "ok " + sn);
	}
	
	static void set(String key, String valueName, String data) throws Exception
	{
		reg("add", key, "/v", valueName, "/d", data, "/f");
	}
}
