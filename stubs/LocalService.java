/*
 * Stand-in for the local service that the change jobs talk to on the Windows machine, which logs
 * into the DSMs and the vCenter: this one asks neither. It serves on LocalAddress:ServerPort, logs
 * each command to target/service.log and writes the registry through the reg command on PATH.
 */
import com.google.gson.Gson;
import com.zalvono.snapshotManagerservice.SnapshotManagerserviceImpl;
import com.zalvono.snapshotManagerservice.SynoEventserviceImpl;
import com.zalvono.snapshotManagerservice.SynovCenterserviceImpl;
import com.zalvono.snapshotManagerservice.WinRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LocalService
{
	private static ServerSocket server;
	private static File log;
	
	public static void main(String[] args) throws Exception
	{
		start().join();
	}
	
	public static Thread start() throws Exception
	{
		log = new File("target/service.log").getAbsoluteFile();
		log.getParentFile().mkdirs();
		set(SynoEventserviceImpl.HKLM_VM, SynoEventserviceImpl.keyLogFilePath, log.getPath());
		server = new ServerSocket(SnapshotManagerserviceImpl.ServerPort, 50,
				InetAddress.getByName(SnapshotManagerserviceImpl.LocalAddress));
		Thread thread = new Thread(LocalService::serve);
		thread.start();
		return thread;
	}
	
	public static void stop() throws Exception
	{
		server.close();
	}
	
	private static void serve()
	{
		while (!server.isClosed())
		{
			try (Socket socket = server.accept())
			{
				// The message ends where the sender closes the connection.
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					message.write(buffer, 0, n);
				}
				handle(new Gson().fromJson(message.toString(), Map.class));
			}
			catch (Exception e)
			{
				if (!server.isClosed())
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void handle(Map<?, ?> message) throws Exception
	{
		String command = (String) message.get("command");
		String sn = (String) message.get("dsm_sn");
		String address = (String) message.get("address");
		String account = (String) message.get("account");
		String password = (String) message.get("password");
		FileWriter out = new FileWriter(log, true);
		out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + command
				+ (sn == null ? "" : " dsm_sn=" + sn) + (address == null ? "" : " address=" + address) + "\n");
		out.close();
		String group = SnapshotManagerserviceImpl.HKLM_VM_Groups + "\\" + sn;
		// An empty serial number would name the Groups key itself.
		boolean exists = sn != null && !sn.isEmpty() && reg("query", group) == 0;
		if ("register_add".equals(command))
		{
			// No DSM can be asked for its serial number, so one is made from the address.
			group = SnapshotManagerserviceImpl.HKLM_VM_Groups + "\\SN" + address.replaceAll("[^A-Za-z0-9]", "");
			set(group, SnapshotManagerserviceImpl.keyStatus, "Registered");
			setAccount(group, address, account, password);
		}
		else if ("register_modify".equals(command) && exists)
		{
			setAccount(group, address, account, password);
		}
		else if ("register_delete".equals(command) && exists)
		{
			reg("delete", group, "/f");
		}
		else if ("vcinfo_modify".equals(command))
		{
			boolean given = account != null && !account.isEmpty() && password != null && !password.isEmpty();
			set(SynovCenterserviceImpl.HKLM_VM, SynovCenterserviceImpl.keyVCValidation, given ? "accepted" : "rejected");
		}
	}
	
	private static void setAccount(String group, String address, String account, String password) throws Exception
	{
		set(group, SnapshotManagerserviceImpl.keyAddress, address);
		set(group, SnapshotManagerserviceImpl.keyAccount, account);
		set(group, SnapshotManagerserviceImpl.keyKey, password);
	}
	
	private static void set(String key, String valueName, String data) throws Exception
	{
		reg("add", key, "/v", valueName, "/d", data == null ? "" : data, "/f");
	}
	
	private static int reg(String operation, String key, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList("reg", operation, WinRegistry.HKEY_LOCAL_MACHINE + "\\" + key));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor();
	}
}
