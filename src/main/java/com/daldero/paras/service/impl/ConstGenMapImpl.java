/*
 * Builds a class from a map supplied by the caller instead of from a file, and sorts the lines of
 * the named file. generateClass takes its keys and values from mapValue, which must be set through
 * setMapValue first. sort reads the file with readFile and writes it back with each block sorted
 * line by line. As in the other generators, init makes the ParaClassUtil lazily from fileName,
 * packageName and className, and checking and generateClass create it on first use.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IConstGen;
import com.daldero.paras.util.ErrorCode;
import com.daldero.paras.util.ParaClassUtil;
import com.daldero.paras.util.Path;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConstGenMapImpl
  implements IConstGen
{
  private Logger log4 = Logger.getLogger(ConstGenMapImpl.class);
  private ParaClassUtil pcUtil;
  private String fileName;
  private String packageName;
  private String className;
  /**
   * Holds both the keys and the values for generateClass. It must be set before generateClass
   * runs; otherwise keySet throws and the failure is only printed.
   */
  private Map mapValue;
  private Map mapDefault;

  public ConstGenMapImpl()
  {
  }

  public ConstGenMapImpl(String fileName, String packageName, String className)
  {
    this.fileName = fileName;
    this.packageName = packageName;
    this.className = className;
  }

  private List readFile()
    throws Exception
  {
    // Backslashes become '/', and a name with no '/' is read from the classes path.
    String file_path = this.fileName.replaceAll("\\\\", "/");
    if (file_path.indexOf("/") < 0) {
      file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
    }
    File file = new File(file_path);
    return Path.readLineFile(file);
  }

  private String getPropKey(String line)
  {
    if (line == null) {
      return null;
    }
    if (line.startsWith("#")) {
      return null;
    }
    if (line.startsWith("/")) {
      return null;
    }
    line = line.trim();

    String key = line;
    if (line.indexOf("=") > 0) {
      key = line.substring(0, line.indexOf("="));
    }

    return key;
  }

  public void checking(Class clazz)
  {
    this.log4.info(new StringBuilder().append("========checking:").append(this.fileName).toString());
    if (this.pcUtil == null) {
      init();
    }
    this.pcUtil.checking(clazz);
  }

  public void generateClass()
  {
    this.log4.info(new StringBuilder().append("========generateClass:").append(this.fileName).toString());
    if (this.pcUtil == null) {
      init();
    }
    try
    {
      List keyList = new LinkedList();

      // Keys follow the map's own iteration order: arbitrary for a HashMap, insertion order for a
      // LinkedHashMap. Each key is turned into text, while the values stay as stored.
      Object[] arrays = this.mapValue.keySet().toArray();
      for (Object obj : arrays) {
        keyList.add(new StringBuilder().append(obj).toString());
      }
      String classContent = this.pcUtil.generateClass(keyList, this.mapValue);

      this.pcUtil.saveClass(classContent);
    }
    catch (Exception e)
    {
      // Failures are printed, not thrown, and nothing is saved.
      e.printStackTrace();
    }
  }

  public void sort()
    throws Exception
  {
    this.log4.info(new StringBuilder().append("========sort:").append(this.fileName).toString());

    // file_path is worked out the same way as in readFile, so the sorted lines overwrite the file
    // just read.
    String file_path = this.fileName.replaceAll("\\\\", "/");
    if (file_path.indexOf("/") < 0) {
      file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
    }
    List<String> lineList = readFile();
    List areaList = new LinkedList();
    List resultList = new LinkedList();
    // each blank line starts a new block; blocks are sorted separately
    for (String line : lineList)
    {
      // The empty line goes to the head of the new block, and as an empty string it sorts before
      // any other line there. For example, b, a, empty, d, c becomes a, b, empty, c, d.
      if (ErrorCode.isEmpty(line))
      {
        // Lines are sorted by their full text in String order, so comment lines move with the
        // rest; "#x" sorts before "a=1".
        Collections.sort(areaList);
        resultList.addAll(areaList);
        areaList = new LinkedList();
      }
      areaList.add(line);
    }

    // Sorts the last block, which has no blank line after it.
    Collections.sort(areaList);
    resultList.addAll(areaList);

    Path.writeLineFile(file_path, resultList);
  }

  /**
   * Calling it again replaces the ParaClassUtil with one built from the current fields.
   */
  public void init()
  {
    this.pcUtil = new ParaClassUtil(this.fileName, this.packageName);
    this.pcUtil.setClassName(this.className);
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getClassName() {
    return this.className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setMapValue(Map mapValue) {
    this.mapValue = mapValue;
  }

  public void setMapDefault(Map mapDefault) {
    this.mapDefault = mapDefault;
  }
}
