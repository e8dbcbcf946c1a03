package com.garsanor.renfecercanias.exception;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class which represent a tree XML DOM object
 * 
 *
 */
public class XMLTree extends DefaultHandler {

	/**
	 * Shared by every instance: the SAX callbacks write into this node, so only one parse may run
	 * at a time.
	 */
	public static XMLTree currentNode;
	public XMLTree parentNode;
	public String name;
	public String text;
	public ArrayList<XMLTree> children;
	public ArrayList<BasicNameValuePair> params;
	/**
	 * True between a node's start tag and its end tag; startElement uses it to choose between
	 * filling the current node and creating a child.
	 */
	public boolean open = false;

	/**
	 * Basic constructor
	 */
	public XMLTree() {
		parentNode = null;
	}

	/**
	 * Constructor with a parent node to insert the newly created child
	 * 
	 * @param parent
	 */
	public XMLTree(XMLTree parent) {
		parentNode = parent;
		// The parent must not be null, because the new node adds itself to the parent's children.
		parent.addChild(this);
	}

	/**
	 * Constructor to fill the tag name
	 * 
	 * @param node_name
	 */
	public XMLTree(String node_name) {
		this();
		name = node_name;
	}

	/**
	 * Constructor to fill the tag name and the tag content
	 * 
	 * @param node_name
	 * @param node_text
	 */
	public XMLTree(String node_name, String node_text) {
		this();
		name = node_name;
		text = node_text;
	}

	/**
	 * Constructor with a parent node and a child name
	 * 
	 * @param parent
	 * @param node_name
	 */
	public XMLTree(XMLTree parent, String node_name) {
		this(parent);
		name = node_name;
	}

	/**
	 * Constructor with the parent, name and text of the xmlNode
	 * 
	 * @param parent
	 * @param node_name
	 * @param node_text
	 */
	public XMLTree(XMLTree parent, String node_name, String node_text) {
		this(parent);
		name = node_name;
		text = node_text;
	}

	@Override
	public String toString() {
		String str = "XMLTree:";
		if (name != null)
			str += name;
		if (children != null)
			str += " children:" + children.size();
		if (text != null)
			str += " text:" + text;
		return str;
	}

	/**
	 * Add a new element in the children list
	 * 
	 * @param child
	 */
	public void addChild(XMLTree child) {
		if (children == null)
			children = new ArrayList<XMLTree>();
		children.add(child);
	}

	/**
	 * Add an attribute to the node
	 * 
	 * @param param_key
	 * @param param_value
	 */
	public void addAttribute(String param_key, String param_value) {
		if (params == null)
			params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(param_key, param_value));
	}

	/**
	 * Return the value of the atrribute passed by param
	 * 
	 * @param param_key
	 */
	public String getAttribute(String param_key) {
		String return_key = null;
		BasicNameValuePair param;

		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				param = params.get(i);
				if (param.getName().equalsIgnoreCase(param_key)) {
					return_key = param.getValue();
					// Setting i to the size ends the loop, so the first match wins when a key
					// appears twice. Keys are compared without case.
					i = params.size();
				}
			}
			return return_key;
		} else {
			return return_key;
		}
	}

	/**
	 * Return TRUE if the node's name is the same as the one passed in the param 
	 * @param name
	 */
	public boolean isNamed(String name){
		// Throws NullPointerException if this node has no name.
		return (this.name.equalsIgnoreCase(name)) ? true : false;
	}
	
	/**
	 * Return the child with name passed by param
	 * 
	 * @param child_name
	 */
	public XMLTree getChild(String child_name) {
		XMLTree return_child = null;
		XMLTree aux_child;

		if (children != null) {
			if (children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					aux_child = children.get(i);
					if (aux_child.isNamed(child_name)) {
						return_child = aux_child;
						// Ends the loop, so the first child with a matching name wins.
						i = children.size();
					}
				}
				return return_child;
			} else {
				return return_child;
			}
		} else {
			return return_child;
		}
	}

	/**
	 * Transforma el nodo a un texto en formato XML
	 */
	public String compose(boolean line_breaks) {
		String format = "";
		if (line_breaks == true) {
			format = "\n";
		}
		String return_string = "<" + name;
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				return_string += " " + params.get(i).getName() + "=\""
						+ escapeAttribute(params.get(i).getValue()) + "\"";
			}
		}
		// A node with neither text nor children is written self-closing, e.g. "<a/>".
		if ((text == null) && (children == null)) {
			return_string += "/>" + format;
		} else {
			return_string += ">";
			if (text != null) {
				// Adds one space on each side: text "abc" becomes "<![CDATA[ abc ]]>". Parsing
				// this back trims the spaces again.
				return_string += "<![CDATA[ " + text.replace("]]>", "]]]]><![CDATA[>") + " ]]>";
			}
			if (children != null) {
				return_string += format;
				for (int i = 0; i < children.size(); i++) {
					return_string += children.get(i).compose(line_breaks);
				}
			}
			return_string += "</" + name + ">" + format;
		}
		return return_string;
	}

	private static String escapeAttribute(String value) {
		if (value == null)
			return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Whitespace between tags turns a null text into "". A node with such text gets a CDATA
		// section from compose.
		if (currentNode.text == null)
			currentNode.text = "";
		String string_aux = new String(ch, start, length);
		// Chunks are appended as they arrive; the whole text is trimmed when the element ends.
		currentNode.text += string_aux;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (currentNode.text != null)
			currentNode.text = currentNode.text.trim();
		currentNode.open = false;
		// The root has no parent, so after its end tag currentNode stays on the root.
		if (currentNode.parentNode != null)
			currentNode = currentNode.parentNode;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Parsing starts at this instance, which becomes the root.
		currentNode = this;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		// The first start tag fills the current node itself. A nested tag creates a child, and the
		// recursive call takes this branch because the new child is not open yet.
		if (!currentNode.open) {
			currentNode.open = true;
			currentNode.name = localName;
			if (atts.getLength() > 0) {
				for (int i = 0; i < atts.getLength(); i++) {
					currentNode.addAttribute(atts.getLocalName(i),
							atts.getValue(i));
				}
			}
			// Clears any text that characters() stored before this start tag.
			currentNode.text = null;
		} else {
			currentNode = new XMLTree(currentNode);
			currentNode.startElement(uri, localName, qName, atts);
		}
	}
}
