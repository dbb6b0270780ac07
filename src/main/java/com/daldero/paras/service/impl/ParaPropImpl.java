/*
 * Reads key/value settings from a .properties file and answers the typed lookups of IPara. init
 * loads the table lazily and stops at the first source that yields a Properties: a class-loader
 * resource, then a file path for names ending in .properties, then PropertyUtil's jar and bundle
 * readers. getValue can drop the cached table and load it again, as set by load_change_count and
 * load_change_test in paras.properties. The typed getters only load when nothing is cached.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IPara;
import com.daldero.paras.util.CommMethod;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.PropertyUtil;
import com.daldero.paras.util.SysProp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ParaPropImpl implements IPara{
	private Logger log4 = Logger.getLogger(ParaPropImpl.class);

	public ParaPropImpl(){
		initProp();
	}
	/**
	 * Leaves the reload settings unread until the first init, so the first getValue call loads
	 * without counting.
	 */
	public ParaPropImpl(String fileName){
		this.fileName=fileName;
	}
	private SysProp sysProp = new SysProp("paras.properties");
	private int load_change_count = 0;
	private boolean load_change_test;
	private boolean sysLoad = false;
	
	@Override
	public boolean getBoolValue(String key)throws Exception {
		if (props == null) {
			init();
		}
		String value = props.getProperty(key);
		return CommMethod.parseBool(value);
	}
	
	@Override
	public double getDoubleValue(String key) throws Exception {
		if (props == null) {
			init();
		}
		// A missing key passes null here: Double.parseDouble then throws NullPointerException, and
		// Integer.parseInt below throws NumberFormatException.
		return Double.parseDouble(props.getProperty(key));
	}
	
	@Override
	public int getIntValue(String key) throws Exception {
		if (props == null) {
			init();
		}
		return Integer.parseInt(props.getProperty(key));
	}
	
	private int count = 0;
	private String fileName;
	private Properties props;
	
	@Override
	public String getValue(String key) {
		// Each of the first load_change_count calls reloads: with a count of 2, calls one and two
		// reload and call three uses the cache.
		if (count < load_change_count) {
			props = null;
			count++;
		}
		// With load_change_test true, every call reloads, and count keeps growing for the log line
		// in init.
		if (load_change_test) {
			props = null;
			count++;
		}
		if (props == null) {
			init();
		}
		// If all four loaders failed, props is still null here and the key has no value.
		if (props == null) {
			return null;
		}
		return props.getProperty(key);
	}
	
	/**
	 * If load_change_count is missing or not a number, parseInt throws first, so load_change_test
	 * is not read and stays false.
	 */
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
		if (props == null) {
			try {
				InputStream in = null;
				in = this.getClass().getClassLoader()
						.getResourceAsStream(fileName);
				if (in != null) {
					props = new Properties();
					try {
						props.load(in);
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				// Drops a half-filled table so the later loaders still run.
				props = null;
				log4.error(e.getMessage());
			}
		}
		// 说明：文件名称可能存在绝对路径，也可能就是简单的文件名称。
		if (props == null && fileName.endsWith(".properties")) {
			//绝对路径的情况
			String real_path = fileName;
			// Backslashes become slashes so a Windows path is seen as a path; a bare name such as
			// db.properties is looked up under the classes directory.
			real_path = real_path.replaceAll("\\\\", "/");
			//非绝对路径的情况
			if (real_path.indexOf("/") < 0) {
				//class的根路径处理
				real_path = Path.getClassesPath() + File.separator + fileName;
				real_path = real_path.replaceAll("\\\\", "/");
			}
			try {
				props = PropertyUtil.getPropObjFromFile(real_path);
			} catch (Exception e) {
				log4.error("===========load with class real_path="+real_path+" failed   msg:"+e.getMessage());
			}
		}
		if(props==null){
			//从jar包中加载
			try {
				props = PropertyUtil.getPropObjFromJar(fileName);
			} catch (Exception e) {
				log4.error("===========load with jar file="+fileName+" failed   msg:"+e.getMessage());
			}
		}
		if(props==null){
			try {
				props = PropertyUtil.getPropObjFromBundle(fileName);
			} catch (Exception e) {
				log4.error("===========load with bundle="+fileName+" failed   msg:"+e.getMessage());
			}
		}
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
}
