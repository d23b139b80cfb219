/*
 * Converts the XMLNode tree into a DOM Document and writes it to the path through an indenting
 * identity Transformer. All of this work, and any exception, happens inside the constructor.
 */
package com.adventnet.testtools.common.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a tree of XMLNode to a file as soon as it is constructed.
 */
public class XMLDataWriter
{
	public XMLDataWriter(String path, XMLNode root) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(toElement(doc, root));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");//No i18n
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}

	private Element toElement(Document doc, XMLNode node)
	{
		Element element = doc.createElement(node.nodeName);
		for(Iterator it = node.attributes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry attribute = (Map.Entry)it.next();
			// Attribute values are held as Object and written through String.valueOf, so a null
			// value becomes the text null.
			element.setAttribute((String)attribute.getKey(), String.valueOf(attribute.getValue()));
		}
		// Empty text adds no text node, so such a node is written as an empty element.
		if(!node.text.equals(""))
		{
			element.appendChild(doc.createTextNode(node.text));
		}
		// Children are appended after the text in Vector order, so text that sat between children
		// when read comes back as one leading text node.
		for(Enumeration en = node.childNodes.elements(); en.hasMoreElements();)
		{
			element.appendChild(toElement(doc, (XMLNode)en.nextElement()));
		}
		return element;
	}
}
