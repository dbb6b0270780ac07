/*
 * Generates constants classes for a map of file names to package names, choosing the generator for
 * .properties, .xml or .json by extension; other names are skipped without a message.
 */
package com.daldero.paras.util;

import com.daldero.paras.service.IConstGen;
import com.daldero.paras.service.impl.ConstGenJsonImpl;
import com.daldero.paras.service.impl.ConstGenPropImpl;
import com.daldero.paras.service.impl.ConstGenXmlImpl;

import java.util.Iterator;
import java.util.Map;

public class ParaGen {
	
	public static void generateClass(Map map){
		Iterator it = map.keySet().iterator();
		String fileName = null;
		String packageName = null;
		IConstGen classGen = null;
		while(it.hasNext()){
			// Keys and values are turned into text, so a null package becomes the string "null".
			fileName = it.next()+"";
			packageName = map.get(fileName)+"";
			classGen = null;
			if(fileName.endsWith(".properties")){
				classGen = new ConstGenPropImpl(fileName, packageName,null);
			}else if(fileName.endsWith(".xml")){
				classGen = new ConstGenXmlImpl(fileName, packageName,null);
			}else if(fileName.endsWith(".json")){
				classGen = new ConstGenJsonImpl(fileName, packageName,null);
			}
			if(classGen!=null){
				classGen.generateClass();
			}
		}
	}
}
