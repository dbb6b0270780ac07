/*
 * Generates the Java source of a constants class from a .properties file and writes it under a
 * source folder; it can also check a class's public fields against a settings file.
 * generateClass() reads the keys in file order through SysProp and passes them to
 * generateClass(List, Map). That method emits a package line, an optional header comment and one
 * String constant per key. When enable_default is set, it also emits a static map of values and
 * method text copied from the path_part file. saveClass names the file after className, so it must
 * run after generateClass unless setClassName was called.
 */
package com.daldero.paras.util;

import com.daldero.paras.props.Paras;
import com.daldero.paras.service.IPara;
import com.daldero.paras.service.impl.ParaJsonImpl;
import com.daldero.paras.service.impl.ParaPropImpl;
import com.daldero.paras.service.impl.ParaXmlImpl;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ParaClassUtil {
	private Logger log4 = Logger.getLogger(ParaClassUtil.class);
	public ParaClassUtil(){
	}
	/**
	 * Backslashes become slashes so the class-name step and saveClass can split on '/'.
	 */
	public ParaClassUtil(String fileName,String packageName){
		this.fileName = fileName;
		if(this.fileName!=null){
			this.fileName = this.fileName.replaceAll("\\\\", "/");
		}
		this.packageName = packageName;
	}
	private String fileName;
	private String className;
	private String packageName;
	private IPara sysProp = new ParaPropImpl("paras.properties");
	/**
	 * These settings are read from Paras once per instance; the setters below override them for
	 * one object.
	 */
	private String version_declaire_comment = Paras.getValue("version_declaire_comment");
	private String author = Paras.getValue("author");
	private int comment_length =  Paras.getIntValue("comment_length");
	private boolean disableComment = Paras.getBoolValue("disable_comment");
	private boolean enableDefault = Paras.getBoolValue("enable_default");
	private boolean modify = Paras.getBoolValue("generate_modify");
	private boolean rel_path_short = Paras.getBoolValue("rel_path_short");
	private String path_part = Paras.getValue("path_part");
	/**
	 * generateClass turns text back into bytes with encoding_read and decodes them with encoding,
	 * which undoes a one-byte-per-char read of UTF-8 data.
	 */
	private String encoding_read = "ISO8859-1";
	private String encoding = "utf8";
	
	public void checking(Class clazz){
		log4.info("==============checking="+clazz.getName()+"=========");
		IPara paraRead = null;
		// Picks the reader by extension; any other type is logged and nothing is checked.
		if(fileName.endsWith(".properties")){
			paraRead = new ParaPropImpl(fileName);
		}else if(fileName.endsWith(".xml")){
			paraRead = new ParaXmlImpl(fileName);
		}else if(fileName.endsWith(".json")){
			paraRead = new ParaJsonImpl(fileName);
		}else{
			log4.error("FileType of "+fileName+" unsuport!");
			return;
		}
		List<String> ignoreList = new LinkedList<String>();
		ignoreList.add("log4");
		ignoreList.add("REL_PATH");
		ignoreList.add("propMap");
		ignoreList.add("propRead");
		String para = null;
		boolean isIgnore = false;
		String value = null;
		for(Field field:clazz.getFields()){
			para=field.getName();
		}
		// Each public field not in ignoreList (case ignored) is looked up by its lower-cased name,
		// so a field DB_URL needs a key db_url; a missing key is only logged.
		for(Field field:clazz.getFields()){
			para=field.getName();
			isIgnore=false;
			for(String str:ignoreList){
				if(para.equalsIgnoreCase(str)){
					isIgnore=true;
				}
			}
			if(isIgnore){
			}else{
				value = paraRead.getValue(para.toLowerCase());
				if(value==null){
					log4.error("Invalid para:"+para);
				}
			}
		}
	}
	
	/**
	 * 说明：获取指定长度的字符串内容
	 * @param value
	 * @param length
	 * @return
	 */
	private String getInfo(String value,int length){
		if(ErrorCode.isEmpty(value)){
			return value;
		}
		// Cuts to length characters and marks the cut: getInfo("abcdef", 3) gives "abc..", while a
		// length of zero or less keeps the whole value.
		if(length>0 && value.length()<=length){
			return value;
		}
		if(length>0){
			return value.substring(0,length)+"..";
		}else{
			return value;
		}
	}
	
	/**
	 * 说明：自动读取文件，并开始生成对应的常量类文件内容
	 * @return
	 * @throws Exception
	 */
	public String generateClass() throws Exception{
		// Only .properties files produce output, with keys in the order SysProp lists them; any
		// other type returns null.
		if(fileName.endsWith(".properties")){
			SysProp sprop = new SysProp(fileName);
			List lineList = sprop.getKeyList();
			Map propMap = sprop.getPropMap();
			return generateClass(lineList,propMap);
		}else if(fileName.endsWith(".xml")){
			//TODO 标签属性，暂不处理
		}
		return null;
	}
	
	/**
	 * 说明：配置参数生成过程
	 * @param vList 有序参数队列
	 * @param propMap 属性内容集合
	 * @return 类的定义内容字符串
	 */
	public String generateClass(List<String> vList,Map propMap){
		StringBuffer sb = new StringBuffer();
		sb.append("package "+packageName+";\n");
		if(enableDefault){
			sb.append("import java.util.HashMap;\n");
			sb.append("import java.util.Map;\n");
			sb.append("\n");
			sb.append("import org.apache.log4j.Logger;\n");
			sb.append("\n");
			sb.append("import com.daldero.paras.util.CommMethod;\n");
			sb.append("import com.daldero.paras.service.IPara;\n");
			sb.append("import com.daldero.paras.service.impl.ParaPropImpl;\n");
		}
		sb.append("\n");
		// After $author and $date are filled in, the header text is split at '|' into comment
		// lines; disable_comment or a missing setting drops the header.
		if(!disableComment && version_declaire_comment!=null){
			//版本声明
			sb.append("/**\n");
			version_declaire_comment = version_declaire_comment.replace("$author", author);
			version_declaire_comment = version_declaire_comment.replace("$date", CommMethod.getCurrentDateStr());
			String titleLines[] = version_declaire_comment.split("\\|");
			for(String str:titleLines){
				sb.append(" *"+str+"\n");
			}
			sb.append(" */\n");
		}
		// Without an explicit className, the name is the file name minus folder and extension. For
		// example, conf/my-app.properties gives my-app, which passes through
		// CommMethod.getUpCaseStart, and then '-' and any other non-identifier character become
		// '_'. The result stays in the field for later calls and for saveClass.
		if(ErrorCode.isEmpty(className)){
			className = fileName;
			if(fileName.indexOf("/")>=0 && fileName.indexOf(".")>0){
				className = fileName.substring(fileName.lastIndexOf("/")+1,fileName.lastIndexOf("."));
			}else if(fileName.indexOf(".")>0){
				className = fileName.substring(0,fileName.lastIndexOf("."));
			}
			className = CommMethod.getUpCaseStart(className).replaceAll("[^\\p{javaJavaIdentifierPart}]", "_");
		}
		sb.append("public class "+className+"{\n");
		if(enableDefault){
			sb.append("\tprivate static Logger log4 = Logger.getLogger("+className+".class);\n");
		}
		
		String f_name = fileName;
		if(f_name!=null){
			f_name = f_name.replaceAll("\\\\", "/");
			// With rel_path_short, REL_PATH keeps only the last segment, so conf/db.properties is
			// stored as db.properties.
			if(rel_path_short && f_name.indexOf("/")>=0){
				f_name = f_name.substring(f_name.lastIndexOf("/")+1);
			}
		}else{
			f_name = className;
		}
		
		sb.append("\tpublic static final String REL_PATH="+"\""+f_name+"\";\n");
		String comment_value = null;
		for(String key:vList){
			// An empty key in the list gives a blank line, keeping the gaps of the key list in the
			// output.
			if(key==null || key.equals("")){
				sb.append("\n");
			}else{
				comment_value = propMap.get(key)+"";
				comment_value = getInfo(comment_value,comment_length);
				//处理中文乱码
				if(encoding!=null){
					try {
						comment_value = new String(comment_value.getBytes(encoding_read), encoding);
					} catch (UnsupportedEncodingException e) {
					}
				}
				// The constant name is the upper-cased key, with '_' for any character a Java name
				// can't hold, and its value is the key itself. For example, db.url gives DB_URL="db.url".
				sb.append("\tpublic static final String "+key.toUpperCase().replaceAll("[^\\p{javaJavaIdentifierPart}]", "_")+"="+"\"").append(key+"\";");
				if(comment_length>0){
					// a backslash is doubled, so "C:\\users" can't start a unicode escape
					sb.append("//"+comment_value.replace("\\", "\\\\")+"\n");
				}else{
					sb.append("\n");
				}
			}
		}
		String propValue = null;
		// The static block maps each constant to its value, so propMap.put(DB_URL, ...) stores the
		// value under the original key db.url.
		if(enableDefault && propMap!=null){
			sb.append("	private static Map propMap;\n");
			sb.append("	private static IPara propRead;\n");
			sb.append("	static{\n");
			sb.append("		propRead = new ParaPropImpl(REL_PATH);\n");
			sb.append("		propMap = new HashMap();\n");
			for(String key:vList){
				if(ErrorCode.isEmpty(key)){
					sb.append("\n");
				}else{
					propValue = propMap.get(key)+"";
					//处理中文乱码
					if(encoding!=null){
						try {
							propValue = new String(propValue.getBytes(encoding_read), encoding);
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					// backslashes, quotes and line breaks are escaped so the value stays one string literal
					propValue = propValue.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
					sb.append("		propMap.put("+key.toUpperCase().replaceAll("[^\\p{javaJavaIdentifierPart}]", "_")+",\""+propValue+"\");\n");
				}
			}
			sb.append("	}\n");
			// The rest of the class body is copied line by line from path_part, first as a file
			// under the classes path and otherwise as a class-loader resource; a read failure is
			// printed and the class closes without it.
			File file = new File(Path.getClassesPath()+"/"+path_part);
			if(file.exists()){
				try {
					List<String> lineList = Path.readLineFile(file);
					for(String line:lineList){
						sb.append(line+"\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				InputStream inStream = null;
				try {
					inStream = PropertyUtil.class.getClassLoader().getResourceAsStream(path_part);
					List<String> lineList = Path.readLineFile(inStream);
					for(String line:lineList){
						sb.append(line+"\n");
					}
					if(inStream!=null){inStream.close();}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		sb.append("}\n");
		return sb.toString();
	}
	
	/**
	 * 说明：保存生成的类文件内容
	 * @param classContent
	 * @throws Exception
	 */
	public void saveClass(String classContent) throws Exception {
		//获取类文件生成路径
		String path_src = Paras.getValue("path_src");
		// Without a path_src setting, the file goes beside the source file, so fileName then needs
		// a '/': lastIndexOf would give -1 and substring would throw. A set path_src must end in a
		// separator, since the package folders are appended directly.
		String path = null;
		if(ErrorCode.isEmpty(path_src)){
			path = fileName.substring(0,fileName.lastIndexOf("/"))+"/";
		}else{
			path =path_src;
		}
		path += (packageName.replaceAll("\\.", "/"));
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path +="/"+className+".java";
		// With generate_modify on, an existing file is first moved aside, with its .java replaced
		// by _<current millis>_bak.
		if(modify){
			file = new File(path);
			//已存在源文件时，先备份原文件
			if(file.exists()){
				Path.moveFile(path, path.replace(".java", "_"+CommMethod.getCurrentTime().getTime()+"_bak"));
			}
		}
		log4.info("save class:"+path);
		file = new File(path);
		Path.writeFile(file, classContent);
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getComment_length() {
		return comment_length;
	}
	public void setComment_length(int commentLength) {
		comment_length = commentLength;
	}
	public boolean isDisableComment() {
		return disableComment;
	}
	public void setDisableComment(boolean disableComment) {
		this.disableComment = disableComment;
	}
	public boolean isEnableDefault() {
		return enableDefault;
	}
	public void setEnableDefault(boolean enableDefault) {
		this.enableDefault = enableDefault;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	
}
