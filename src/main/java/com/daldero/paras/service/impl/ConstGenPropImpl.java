/*
 * Builds a class from a properties-style file and sorts that file's lines. generateClass reads the
 * file line by line and derives one key per line with getPropKey, in file order. It takes the
 * values from a SysProp built over the same file name and hands keys and values to ParaClassUtil,
 * which builds and saves the class. sort rewrites the file with each blank-line-separated block
 * sorted. init makes the ParaClassUtil lazily, and checking and generateClass call it when it is
 * missing.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IConstGen;
import com.daldero.paras.util.ErrorCode;
import com.daldero.paras.util.ParaClassUtil;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.SysProp;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConstGenPropImpl
  implements IConstGen
{
  private Logger log4 = Logger.getLogger(ConstGenPropImpl.class);
  private ParaClassUtil pcUtil;
  private String fileName;
  private String packageName;
  private String className;

  public ConstGenPropImpl()
  {
  }

  public ConstGenPropImpl(String fileName, String packageName, String className)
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

  /**
   * Returns null for a null line, or one starting with '#' or '/' once trimmed. Otherwise returns
   * the trimmed text before the first '='. Example: " a.b = 1" gives "a.b".
   */
  private String getPropKey(String line)
  {
    if (line == null) {
      return null;
    }
    line = line.trim();
    if (line.startsWith("#")) {
      return null;
    }
    if (line.startsWith("/")) {
      return null;
    }

    String key = line;
    // A '=' at position 0 doesn't split the line, so "=x" is returned whole. A line with no '=',
    // such as "flag", is also returned whole, and an empty line gives "".
    if (line.indexOf("=") > 0) {
      key = line.substring(0, line.indexOf("=")).trim();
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
      // keyList gets exactly one entry per line, so comment lines add null and empty lines add ""
      // to what ParaClassUtil receives.
      List<String> lineList = readFile();
      List keyList = new LinkedList();

      // The values come from SysProp's own reading of fileName, not from the lines read above.
      SysProp sProp = new SysProp(this.fileName);
      for (String line : lineList) {
        keyList.add(getPropKey(line));
      }
      String classContent = this.pcUtil.generateClass(keyList, sProp.getPropMap());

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

    // Worked out as in readFile, so the sorted lines overwrite the same file.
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
      // The empty line becomes the first line of the next block and, as an empty string, sorts
      // ahead of the rest of that block.
      if (ErrorCode.isEmpty(line))
      {
        // Lines are sorted by their full text, so comment lines are reordered along with key
        // lines.
        Collections.sort(areaList);
        resultList.addAll(areaList);
        areaList = new LinkedList();
      }
      areaList.add(line);
    }

    // Sorts the final block, which no blank line closes.
    Collections.sort(areaList);
    resultList.addAll(areaList);

    Path.writeLineFile(file_path, resultList);
  }

  public void init()
  {
    // Calling it again rebuilds the ParaClassUtil from the current fileName, packageName and
    // className.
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
}
