package org.zendedor.dweller.common.util.queue;

import java.util.Enumeration;

public class PriorityQueue
{
	public void add(Object o, long priority) { }
	public boolean remove(Object o) { return false; }
	public boolean contains(Object o) { return false; }
	public long getPriority(Object o) { return 0; }
	public long peekFirstPriority() { return Long.MAX_VALUE; }
	public Object popFirst() { return null; }
	public boolean isEmpty() { return true; }
	public void clear() { }
	public Enumeration elements() { return null; }
}
