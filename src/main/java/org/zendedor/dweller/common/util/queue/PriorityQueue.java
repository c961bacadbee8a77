package org.zendedor.dweller.common.util.queue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Objects ordered by priority, lowest first; equal priorities keep the order they were added
 * in. Objects are matched by identity.
 */
public class PriorityQueue
{
	private Vector nodes = new Vector();

	public void add(Object o, long priority)
	{
		int i = nodes.size();
		while (i > 0 && node(i - 1).priority > priority)
		{
			i--;
		}
		nodes.insertElementAt(new QueueNode(o, priority), i);
	}

	public boolean remove(Object o)
	{
		int i = indexOf(o);
		if (i >= 0)
		{
			nodes.removeElementAt(i);
		}
		return i >= 0;
	}

	public boolean contains(Object o)
	{
		return indexOf(o) >= 0;
	}

	/**
	 * The priority of an object, -1 when it is not queued.
	 */
	public long getPriority(Object o)
	{
		int i = indexOf(o);
		return i >= 0 ? node(i).priority : -1;
	}

	/**
	 * The lowest priority, Long.MAX_VALUE when empty.
	 */
	public long peekFirstPriority()
	{
		return nodes.isEmpty() ? Long.MAX_VALUE : node(0).priority;
	}

	public Object popFirst()
	{
		Object o = node(0).object;
		nodes.removeElementAt(0);
		return o;
	}

	public boolean isEmpty()
	{
		return nodes.isEmpty();
	}

	public void clear()
	{
		nodes.removeAllElements();
	}

	/**
	 * The QueueNodes, first first.
	 */
	public Enumeration elements()
	{
		return nodes.elements();
	}

	private QueueNode node(int i)
	{
		return (QueueNode)nodes.elementAt(i);
	}

	private int indexOf(Object o)
	{
		for (int i = 0; i < nodes.size(); i++)
		{
			if (node(i).object == o)
			{
				return i;
			}
		}
		return -1;
	}
}
