/*
 * Writes or reads primitive values as bytes through Java data streams, and which one it does
 * depends on the constructor used. The no-argument constructor sets up only the output side, so
 * only the write methods and getBytes work. The byte-array constructor sets up only the input
 * side, so only the read methods work. Values must be read back in the same order and types they
 * were written.
 */
package org.zendedor.dweller.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A buffer of binary data: written with new StorableData(), read back from stored bytes.
 */
public class StorableData
{
	/**
	 * Collects the written bytes for getBytes; it is null on a reader.
	 */
	private ByteArrayOutputStream bytesOut;
	private DataOutputStream out;
	private DataInputStream in;

	/**
	 * Creates an empty buffer to write to.
	 */
	public StorableData()
	{
		bytesOut = new ByteArrayOutputStream();
		out = new DataOutputStream(bytesOut);
	}

	/**
	 * Creates a reader over stored bytes.
	 */
	public StorableData(byte[] bytes)
	{
		in = new DataInputStream(new ByteArrayInputStream(bytes));
	}

	/**
	 * The bytes written so far.
	 */
	public byte[] getBytes()
	{
		// DataOutputStream does not buffer, so every earlier write is already in these bytes.
		return bytesOut.toByteArray();
	}

	public void writeBoolean(boolean v) throws IOException
	{
		out.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException
	{
		out.writeByte(v);
	}

	public void writeShort(int v) throws IOException
	{
		out.writeShort(v);
	}

	public void writeInt(int v) throws IOException
	{
		out.writeInt(v);
	}

	public void writeLong(long v) throws IOException
	{
		out.writeLong(v);
	}

	public void writeUTF(String v) throws IOException
	{
		// The string gets a two-byte length prefix, which readUTF uses to read it back; a string
		// longer than 65535 encoded bytes throws.
		out.writeUTF(v);
	}

	public boolean readBoolean() throws IOException
	{
		return in.readBoolean();
	}

	public byte readByte() throws IOException
	{
		return in.readByte();
	}

	public short readShort() throws IOException
	{
		return in.readShort();
	}

	public int readInt() throws IOException
	{
		return in.readInt();
	}

	public long readLong() throws IOException
	{
		return in.readLong();
	}

	public String readUTF() throws IOException
	{
		return in.readUTF();
	}

	public void close() throws IOException
	{
		// On a writer the input stream is null, so close does nothing there.
		if (in != null)
		{
			in.close();
		}
	}
}
