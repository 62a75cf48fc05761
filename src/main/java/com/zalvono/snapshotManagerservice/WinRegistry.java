package com.zalvono.snapshotManagerservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the Windows registry by running the reg command and reading its output.
 */
public class WinRegistry
{
	public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	
	/**
	 * Returns the data of one value; throws if the key or value is missing.
	 */
	public static String readString(String hkey, String key, String valueName) throws IOException, InterruptedException
	{
		for (String line : query(hkey + "\\" + key, "/v", valueName))
		{
			// A value line is: four spaces, name, four spaces, type, four spaces, data.
			String[] parts = line.split(" {4}", 4);
			if (parts.length == 4 && parts[0].isEmpty() && parts[1].equalsIgnoreCase(valueName))
			{
				return parts[3];
			}
		}
		throw new IOException("No value " + valueName + " in " + key);
	}
	
	/**
	 * Returns the names of the direct subkeys of a key; throws if the key is missing.
	 */
	public static List<String> readStringSubKeys(String hkey, String key) throws IOException, InterruptedException
	{
		String prefix = hkey + "\\" + key + "\\";
		List<String> subKeys = new ArrayList<String>();
		// Each subkey is listed by its full name, after the key's values.
		for (String line : query(hkey + "\\" + key))
		{
			if (line.regionMatches(true, 0, prefix, 0, prefix.length()))
			{
				subKeys.add(line.substring(prefix.length()));
			}
		}
		return subKeys;
	}
	
	private static List<String> query(String... args) throws IOException, InterruptedException
	{
		List<String> command = new ArrayList<String>(Arrays.asList("reg", "query"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		List<String> lines = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = br.readLine()) != null)
		{
			lines.add(line);
		}
		br.close();
		if (process.waitFor() != 0)
		{
			throw new IOException("reg query " + args[0] + " failed: " + lines);
		}
		return lines;
	}
}
