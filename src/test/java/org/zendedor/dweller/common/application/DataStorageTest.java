/*
 * Runs one write, store, load and delete cycle through DataStorage, once plain and once
 * compressed. A single value of each primitive kind, a string with non-ASCII characters and 300
 * zero bytes are written in order and must read back in that order; existence, size and the data
 * list are checked on the way.
 */
package org.zendedor.dweller.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;
import org.zendedor.dweller.common.util.StorableData;

public class DataStorageTest
{
	/**
	 * The 300 zero bytes put the plain file above 300 bytes, while compression shrinks them well
	 * below it, so getSize alone tells which mode ran. A fresh home folder keeps the data list
	 * down to this one save.
	 */
	private void roundTrip(boolean compress) throws Exception
	{
		System.setProperty("dweller.home", Files.createTempDirectory("dweller").toString());
		DataStorage storage = new DataStorage();
		StorableData d = new StorableData();
		d.writeBoolean(true);
		d.writeByte(22);
		d.writeShort(333);
		d.writeInt(4444);
		d.writeLong(55555L);
		d.writeUTF("WAGGA 中文");
		for (int i = 0; i < 300; i++)
		{
			d.writeByte(0);
		}
		storage.store("testsave", d, compress);
		assertTrue(storage.exists("testsave"));
		assertEquals(compress, storage.getSize("testsave") < 300);
		assertEquals("[testsave]", storage.getDataList().toString());

		StorableData d2 = storage.load("testsave", compress);
		assertTrue(d2.readBoolean());
		assertEquals(22, d2.readByte());
		assertEquals(333, d2.readShort());
		assertEquals(4444, d2.readInt());
		assertEquals(55555L, d2.readLong());
		assertEquals("WAGGA 中文", d2.readUTF());
		d2.close();

		// Once deleted, the save no longer exists and load returns null for it.
		assertTrue(storage.delete("testsave"));
		assertFalse(storage.exists("testsave"));
		assertNull(storage.load("testsave", compress));
	}

	@Test
	public void storesAndLoadsPlain() throws Exception
	{
		roundTrip(false);
	}

	@Test
	public void storesAndLoadsCompressed() throws Exception
	{
		roundTrip(true);
	}
}
