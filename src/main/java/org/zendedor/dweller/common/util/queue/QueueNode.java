package org.zendedor.dweller.common.util.queue;

public class QueueNode
{
	public long priority;
	public Object object;
}
