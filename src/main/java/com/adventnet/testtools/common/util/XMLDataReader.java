/*
 * The constructor parses the file with DOM and converts the document element recursively. Each
 * node gets the element's attributes, its child elements in order and its joined text, while
 * comments and processing instructions are dropped.
 */
package com.adventnet.testtools.common.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file into a tree of XMLNode. A file that can't be parsed is reported and leaves
 * the root node null.
 */
public class XMLDataReader
{
	XMLNode rootNode = null;

	public XMLDataReader(String path, boolean validate)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validate);
			rootNode = toXMLNode(factory.newDocumentBuilder().parse(new File(path)).getDocumentElement());
		}
		catch(Exception e)
		{
			System.out.println("Exception while reading "+path+" : "+e);//No i18n
			e.printStackTrace();
		}
	}

	public XMLNode getRootNode()
	{
		return rootNode;
	}

	private XMLNode toXMLNode(Element element)
	{
		XMLNode node = new XMLNode(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for(int i = 0; i < attributes.getLength(); i++)
		{
			node.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE)
			{
				// Only direct element children become child nodes, and each converts its own
				// subtree the same way.
				node.childNodes.addElement(toXMLNode((Element)child));
			}
			else if(child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				// Text and CDATA pieces are joined in order, so <a>x<b/>y</a> gives a the text xy.
				node.text = node.text+child.getNodeValue();
			}
		}
		// Trimmed once at the end, which removes the indentation whitespace between child
		// elements.
		node.text = node.text.trim();
		return node;
	}
}
