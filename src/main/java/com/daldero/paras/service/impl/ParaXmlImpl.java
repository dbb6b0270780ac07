/*
 * Reads key/value pairs from an XML file of prop elements into a map and answers IPara lookups
 * from it. init runs lazily from the getters and accepts only names ending in .xml. It resolves a
 * bare name against Path.getClassesPath(PathInfo.class). getValue has the same reload rules as the
 * properties reader: load_change_count and load_change_test in paras.properties make it discard
 * the map and parse the file again.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IPara;
import com.daldero.paras.util.CommMethod;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.PathInfo;
import com.daldero.paras.util.SysProp;
import com.daldero.paras.util.XmlRead;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParaXmlImpl implements IPara{
	private Logger log4 = Logger.getLogger(ParaXmlImpl.class);
	
	
	public ParaXmlImpl(){
		initProp();
	}
	public ParaXmlImpl(String fileName){
		this.fileName=fileName;
	}
	private SysProp sysProp = new SysProp("paras.properties");
	private int load_change_count = 0;
	private boolean load_change_test;
	private boolean sysLoad = false;
	
	@Override
	public boolean getBoolValue(String key)throws Exception {
		if (propMap == null) {
			init();
		}
		// The + "" turns a missing key into the text "null", so getIntValue and getDoubleValue
		// throw NumberFormatException.
		String value = propMap.get(key)+"";
		return CommMethod.parseBool(value);
	}
	
	@Override
	public double getDoubleValue(String key) throws Exception {
		if (propMap == null) {
			init();
		}
		return Double.parseDouble(propMap.get(key)+"");
	}
	
	@Override
	public int getIntValue(String key) throws Exception {
		if (propMap == null) {
			init();
		}
		return Integer.parseInt(propMap.get(key)+"");
	}
	
	private int count = 0;
	private String fileName;
	
	@Override
	public String getValue(String key) {
		// On each of the first load_change_count calls the map is discarded and the file parsed
		// again; with load_change_test true, every call does so.
		if (count < load_change_count) {
			propMap = null;
			count++;
		}
		if (load_change_test) {
			propMap = null;
			count++;
		}
		if (propMap == null) {
			init();
		}
		// A missing key, or a file of another type, returns null.
		if (propMap == null) {
			return null;
		}
		return (String) propMap.get(key);
	}
	
	private void initProp() {
		try {
			load_change_count = Integer.parseInt(sysProp
					.getProperty("load_change_count"));
			load_change_test = Boolean.parseBoolean(sysProp
					.getProperty("load_change_test"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		if(!sysLoad){
			initProp();
		}
		log4.info("reload " + fileName + " " + count);
		if (fileName.endsWith(".xml")) {
			// An .xml name always leaves init with a map, which is empty if the document can't be
			// read, so getValue then answers null per key instead of retrying.
			propMap = new HashMap<String, String>(); 
			// 说明：文件名称可能存在绝对路径，也可能就是简单的文件名称。
			String real_path = fileName;
			real_path = real_path.replaceAll("\\\\", "/");
			//非绝对路径的情况
			if (real_path.indexOf("/") < 0) {
				real_path = Path.getClassesPath(PathInfo.class) + File.separator + fileName;
			}
			try {
				Document doc = XmlRead.getDocument(real_path);
				if(doc!=null){
					Element rootNode = doc.getDocumentElement();   
					NodeList nList = rootNode.getElementsByTagName("prop"); 
					Node node = null;
					propMap = new HashMap<String, String>();  
					List lineList = new LinkedList<String>();
					String key;
					String value;
					// Pairs the i-th prop with the i-th key and the i-th value element of the
					// whole document, so each prop must hold one key and one value in that order:
					// <prop><key>a</key><value>1</value></prop> gives a=1.
					for (int i = 0; i < nList.getLength(); i++) {
						node = nList.item(i);
						key = node.getOwnerDocument().getElementsByTagName("key").item(i).getTextContent();
						value = node.getOwnerDocument().getElementsByTagName("value").item(i).getTextContent();
						lineList.add(key);
						propMap.put(key, value);
					}
				}else{
					log4.error(this.getClass().getName()+" xmlFile can't read:path="+real_path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			log4.error("Invalid file type:"+fileName);
		}

	}
	private Map propMap = null;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
