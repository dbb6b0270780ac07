/*
 * Loads a properties file into a Properties object whose put also records each new key in a list,
 * so callers get the keys in file order as well as the values. A name without a slash is looked up
 * as a class-path resource first, then under the class root folder; any other name is opened as a
 * file path.
 */
package com.daldero.paras.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 说明：读取properties文件，保留文件中key的顺序；读取失败时记录日志，内容为空
 */
public class SysProp {
	private Logger log4 = Logger.getLogger(SysProp.class);
	/**
	 * Keys in the order first seen; a repeated key keeps its first place while its value is
	 * replaced.
	 */
	private List<String> keyList = new LinkedList<String>();
	private Properties props = new Properties(){
		// Properties.load stores every entry through put, which is what fills keyList in file
		// order.
		public synchronized Object put(Object key, Object value){
			if(!keyList.contains(key+"")){
				keyList.add(key+"");
			}
			return super.put(key, value);
		}
	};
	
	public SysProp(String fileName){
		InputStream inStream = null;
		try {
			// Backslashes become slashes, so a Windows path counts as a path and not as a simple
			// name.
			String file_path = fileName.replaceAll("\\\\", "/");
			if(file_path.indexOf("/")<0){
				//简单文件名称：先从class loader加载，再从class根路径加载
				inStream = SysProp.class.getClassLoader().getResourceAsStream(fileName);
				if(inStream==null){
					file_path = Path.getClassesPath()+File.separator+fileName;
				}
			}
			if(inStream==null){
				inStream = new FileInputStream(file_path);
			}
			props.load(inStream);
			inStream.close();
		} catch (Exception e) {
			// On failure the error is only logged; the object stays usable with no keys.
			log4.error("SysProp can't read:"+fileName+" msg:"+e.getMessage());
		}
	}
	
	public String getProperty(String key){
		return props.getProperty(key);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getKeyList(){
		return keyList;
	}
	
	public Map getPropMap(){
		return props;
	}
}
