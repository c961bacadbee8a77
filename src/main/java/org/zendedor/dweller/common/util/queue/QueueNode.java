package org.zendedor.dweller.common.util.queue;

/**
 * An object and its priority in a PriorityQueue.
 */
public class QueueNode
{
	public long priority;
	public Object object;

	public QueueNode(Object object, long priority)
	{
		this.object = object;
		this.priority = priority;
	}
}
