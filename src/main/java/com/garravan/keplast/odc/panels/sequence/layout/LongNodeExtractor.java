package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;

import java.util.Vector;

/**
 * 1. Geht alle Nodes durch und speichert die Grenzwerte Min und Max.
 *    Ausnahme: 	Nodes mit Duration == 0 werden nicht beachtet.
 * 2. Berechnet den Wert, welcher vergleichen wird. Das ist die 'longTime'-Zeit.
 * 3. Wenn der Maximalwert kleiner als die 'longTime'-Zeit dann
 * 	  werden keine Nodes gefunden.
 * 4. Alle Nodes, deren Zeitspanne grösser/gleich der 'longTime'-Zeit ist, 
 * 			werden in eine Liste zurückgegeben.
 */
public class LongNodeExtractor
{
	public LongNodeExtractor()
	{
	}

	/**
	 * If every duration is 0, min stays Integer.MAX_VALUE and min * threshold overflows, so the
	 * result no longer follows the rule above.
	 */
	public Node[] get(Node[] nodes, int threshold)
	{
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;

		for (int i = 0; i < nodes.length; i++)
		{
			Node node = nodes[i];

			int duration = node.getDuration();

			if (duration == 0)
				continue;

			if (max < duration)
				max = duration;
			if (min > duration)
				min = duration;
		}

		// Example: shortest duration 2 with threshold 5 gives 10; nodes lasting 10 or more count
		// as long.
		int longTime = min * threshold;

		if (max < longTime)
			return new Node[0];

		Vector vector = new Vector(nodes.length);

		for (int i = 0; i < nodes.length; i++)
		{		
			Node node = nodes[i];
			if (node.getDuration() >= longTime)
				vector.addElement(node);
		}
		
		return GraphSupport.toNodeArray(vector);

	}
}
