package org.zendedor.dweller.common.util;

import java.io.IOException;

public class StorableData
{
	public StorableData() { }
	public StorableData(byte[] bytes) { }
	public byte[] getBytes() { return null; }
	public void writeBoolean(boolean v) throws IOException { }
	public void writeByte(int v) throws IOException { }
	public void writeShort(int v) throws IOException { }
	public void writeInt(int v) throws IOException { }
	public void writeLong(long v) throws IOException { }
	public void writeUTF(String v) throws IOException { }
	public boolean readBoolean() throws IOException { return false; }
	public byte readByte() throws IOException { return 0; }
	public short readShort() throws IOException { return 0; }
	public int readInt() throws IOException { return 0; }
	public long readLong() throws IOException { return 0; }
	public String readUTF() throws IOException { return null; }
	public void close() throws IOException { }
}
