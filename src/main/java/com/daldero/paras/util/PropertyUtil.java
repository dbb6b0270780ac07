/*
 * Static helpers that each build a Properties from one source: a resource bundle, a file path or a
 * class-loader resource; ParaPropImpl tries them in turn.
 */
package com.daldero.paras.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;

/**
 * 说明：properties文件的读取工具（文件、jar或资源包）
 */
public class PropertyUtil {
	private static Logger log4 = Logger.getLogger(PropertyUtil.class);
	/**
	 * @description：根据资源文件名加载资源文件
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Properties getPropObjFromBundle(String bundleName) throws Exception{
		Properties objProp = null;
		// The name is a bundle base name, so dots act as folders; a missing bundle throws
		// MissingResourceException, and a class-based bundle fails the cast.
		PropertyResourceBundle bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(bundleName);
		Enumeration enm = bundle.getKeys();
		objProp = new Properties();
		while (enm.hasMoreElements()) {
			String key = (String) enm.nextElement();
			String value = bundle.getString(key);
			objProp.setProperty(key, value);
		}
		return objProp;
	}
	
	public static Properties getPropObjFromFile(String filePath) throws Exception{
		Properties objProp = null;
		File file = new File(filePath);
		// A missing file throws FileNotFoundException here, before any Properties exists.
		InputStream inStream = new FileInputStream(file);
		objProp = new Properties();
		try {
			objProp.load(inStream);
		} finally {
			inStream.close();
		}
		return objProp;
	}
	
	public static Properties getPropObjFromJar(String fileName) throws Exception{
		log4.info("=====getPropObjFromJar fileName="+fileName);
		Properties objProp = null;
		InputStream inStream = null;
		// getResource resolves relative to this class's package, while the class loader below
		// reads from the classpath root; a missing resource reaches load as null and throws.
		System.out.println("path:"+PropertyUtil.class.getResource(fileName));
		inStream = PropertyUtil.class.getClassLoader().getResourceAsStream(fileName);
		objProp = new Properties();
		try {
			objProp.load(inStream);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		return objProp;
	}
}
