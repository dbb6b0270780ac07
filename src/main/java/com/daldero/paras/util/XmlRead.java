/*
 * Parses an XML file into a DOM document.
 */
package com.daldero.paras.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * 说明：xml文件读取，无法读取时返回null
 */
public class XmlRead {
	private static Logger log4 = Logger.getLogger(XmlRead.class);
	
	public static Document getDocument(String path){
		try {
			// A new default, not namespace-aware, factory is made per call.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			log4.error("xml read failed:"+path+" msg:"+e.getMessage());
			// Any parse or I/O error gives null, so callers must check before use.
			return null;
		}
	}
}
