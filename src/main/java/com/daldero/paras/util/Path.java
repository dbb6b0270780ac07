/*
 * Helpers for finding the class-path root and for reading, writing and moving UTF-8 text files
 * line by line.
 */
package com.daldero.paras.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

/**
 * 说明：类路径及文本文件(UTF-8)的读写工具
 */
public class Path {
	/**
	 * 说明：class根路径（简单文件名称在此路径下查找）
	 */
	public static String getClassesPath(){
		return getClassesPath(Path.class);
	}
	
	public static String getClassesPath(Class clazz){
		// The empty resource name gives the root of the class path, or null when the loader has
		// none.
		URL url = clazz.getClassLoader().getResource("");
		if(url==null){
			return System.getProperty("user.dir");
		}
		// Going through URI decodes escapes such as %20 in the URL back into the real file path.
		return new File(URI.create(url.toString())).getPath();
	}
	
	public static List<String> readLineFile(String path) throws Exception{
		return readLineFile(new File(path));
	}
	
	public static List<String> readLineFile(File file) throws Exception{
		return readLineFile(new FileInputStream(file));
	}
	
	/**
	 * Line terminators are dropped; the caller's stream is always closed here, even if reading
	 * fails.
	 */
	public static List<String> readLineFile(InputStream inStream) throws Exception{
		List<String> lineList = new LinkedList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
		try{
			String line = null;
			while((line = reader.readLine())!=null){
				lineList.add(line);
			}
		}finally{
			reader.close();
		}
		return lineList;
	}
	
	public static void writeLineFile(String path,List lines) throws Exception{
		StringBuilder sb = new StringBuilder();
		for(Object line:lines){
			// Every element, the last one too, ends with "\n", and a null element is written as
			// "null".
			sb.append(line+"\n");
		}
		writeFile(new File(path), sb.toString());
	}
	
	public static void writeFile(File file,String content) throws Exception{
		// Files.write with no options creates the file or truncates an existing one.
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
	
	public static void moveFile(String from,String to) throws Exception{
		// Without copy options Files.move fails when the target already exists.
		Files.move(new File(from).toPath(), new File(to).toPath());
	}
}
