/*
 * Wraps dom4j in two ways. One constructor parses an XML string and keeps its document and root
 * for looking up child element text. Two builders turn parallel tag and value arrays into an
 * xmlMobile document. The no-argument constructor leaves doc and root null.
 */
package com.tordevia.huludao.util;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;

public class Dom4jUtil{
	private Document doc;
	private Element root;
	
	public Dom4jUtil() throws Exception {
	}
	
	public Dom4jUtil(String xmlTxt) throws Exception {
		SAXReader reader = new SAXReader();
		// 不解析外部实体
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Each external entity resolves to an empty stream, so the parser reads no outside
				// file or URL.
				return new InputSource(new StringReader(""));
			}
		});
		doc = reader.read(new StringReader(xmlTxt));
		root = doc.getRootElement();
	}
	
	/**
	 * Returns the text of the root's first direct child named ElName, or an empty string when that
	 * child is missing or nothing was parsed.
	 */
	public String getElementText(String ElName) throws Exception{
		String elText = "";
		if(root==null){
			return elText;
		}
		String text = root.elementText(ElName);
		if(text!=null){
			elText = text;
		}
		return elText;
		
	}

	public Document getDoc() {
		return doc;
	}
	
	public Element getRoot() {
		return root;
	}
	
	/**
	 * Adds one child per tag in array order, with the value's toString as its text and empty text
	 * for null values. Null arrays or arrays of unequal length give a bare xmlMobile root. For
	 * example, tags {a, b} with args {1, null} give child a with text 1 and an empty child b.
	 */
	public String createDocument(String tags[],Object args[]){
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("xmlMobile");
        if(tags!=null&& args!=null&&tags.length==args.length){
        	int len = tags.length;
        	for (int i = 0; i < len; i++) {
        		if (args[i]==null) {
        			root.addElement(tags[i]).setText("");
				}else{
					root.addElement(tags[i]).setText(args[i].toString());
				}
			}
        }	        
        return document.asXML();
	}
	
	/**
	 * Builds the same document as createDocument but returns the Document; neither method touches
	 * the doc or root fields.
	 */
	public Document createAndReturnDocument(String tags[],Object args[]) throws Exception{
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("xmlMobile");
        if(tags!=null&& args!=null&&tags.length==args.length){
        	int len = tags.length;
        	for (int i = 0; i < len; i++) {
        		if (args[i]==null) {
        			root.addElement(tags[i]).setText("");
				}else{
					root.addElement(tags[i]).setText(args[i].toString());
				}
			}
        }	        
        return document;
	}
}
