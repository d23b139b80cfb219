/*
 * A mutable node that XMLDataReader and XMLDataWriter read and fill through its package-visible
 * fields. The text starts empty so that both can append and compare it without null checks.
 */
package com.adventnet.testtools.common.util;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * One XML element: its name, attributes in document order, child elements and text.
 */
public class XMLNode
{
	String nodeName = null;
	LinkedHashMap attributes = new LinkedHashMap();
	Vector childNodes = new Vector();
	String text = "";

	public XMLNode(String nodeName)
	{
		this.nodeName = nodeName;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public Vector getChildNodes()
	{
		return childNodes;
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}
}
