package org.zendedor.dweller.common.application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.zendedor.dweller.common.util.StorableData;
import org.zendedor.dweller.common.util.compression.RangeEncoding;

/**
 * Named binary records, one file each in the game's folder: the System property dweller.home,
 * else ~/.dweller.
 */
public class DataStorage
{
	private File folder;

	public DataStorage()
	{
		folder = new File(System.getProperty("dweller.home", System.getProperty("user.home") + File.separator + ".dweller"));
		folder.mkdirs();
	}

	/**
	 * Writes the bytes of data as a record, run-length encoded when compress is true.
	 */
	public void store(String name, StorableData data, boolean compress) throws IOException
	{
		byte[] bytes = data.getBytes();
		if (compress)
		{
			bytes = RangeEncoding.compress(bytes);
		}
		Files.write(new File(folder, name).toPath(), bytes);
	}

	/**
	 * Reads a record stored with the same compress flag; null when there is none.
	 */
	public StorableData load(String name, boolean compress) throws IOException
	{
		if (!exists(name))
		{
			return null;
		}
		byte[] bytes = Files.readAllBytes(new File(folder, name).toPath());
		if (compress)
		{
			bytes = RangeEncoding.decompress(bytes);
		}
		return new StorableData(bytes);
	}

	public boolean exists(String name)
	{
		return new File(folder, name).isFile();
	}

	/**
	 * The stored size in bytes, 0 when there is no such record.
	 */
	public int getSize(String name)
	{
		return (int)new File(folder, name).length();
	}

	public boolean delete(String name)
	{
		return new File(folder, name).delete();
	}

	/**
	 * The names of the stored records, sorted.
	 */
	public Vector getDataList()
	{
		Vector list = new Vector();
		String[] names = folder.list();
		if (names != null)
		{
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++)
			{
				list.addElement(names[i]);
			}
		}
		return list;
	}
}
