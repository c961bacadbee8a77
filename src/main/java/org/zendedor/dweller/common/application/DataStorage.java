package org.zendedor.dweller.common.application;

import java.io.IOException;
import java.util.Vector;

import org.zendedor.dweller.common.util.StorableData;

public class DataStorage
{
	public DataStorage() { }
	public DataStorage(java.io.File folder) { }
	public void store(String name, StorableData data, boolean compress) throws IOException { }
	public StorableData load(String name, boolean compress) throws IOException { return null; }
	public boolean exists(String name) { return false; }
	public int getSize(String name) { return 0; }
	public boolean delete(String name) { return false; }
	public Vector getDataList() { return null; }
}
