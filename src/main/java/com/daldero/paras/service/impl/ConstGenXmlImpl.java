/*
 * Builds a class from the key/value pairs of an XML file, and can sort that file's prop elements
 * by key. generateClass and sort both resolve the file name and load a DOM Document through
 * XmlRead, logging and stopping if it comes back null. generateClass collects the keys in document
 * order, with a key-to-text map, for ParaClassUtil. sort reorders the prop elements in place and
 * writes the whole document back over the file. init makes the ParaClassUtil lazily, and checking
 * and generateClass call it when it is missing.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IConstGen;
import com.daldero.paras.util.ParaClassUtil;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.XmlRead;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConstGenXmlImpl
  implements IConstGen
{
  private Logger log4 = Logger.getLogger(ConstGenXmlImpl.class);
  /**
   * The same tag names appear as literals in generateClass and sort, so changing these constants
   * alone changes nothing.
   */
  public static final String PROP = "prop";
  public static final String KEY = "key";
  public static final String VALUE = "value";
  private ParaClassUtil pcUtil;
  private String fileName;
  private String packageName;
  private String className;

  public ConstGenXmlImpl()
  {
  }

  public ConstGenXmlImpl(String fileName, String packageName, String className)
  {
    this.fileName = fileName;
    this.packageName = packageName;
    this.className = className;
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
    if (this.pcUtil == null) {
      init();
    }
    try
    {
      // Backslashes become '/', and a name with no '/' is read from the classes path.
      String file_path = this.fileName.replaceAll("\\\\", "/");
      if (file_path.indexOf("/") < 0) {
        file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
      }

      Document doc = XmlRead.getDocument(file_path);
      // A null document is only logged: no class is generated and nothing is thrown.
      if (doc == null) {
        this.log4.error(new StringBuilder().append(getClass().getName()).append(" xmlFile can't read:path=").append(file_path).toString());
      }
      else
      {
        Element rootNode = doc.getDocumentElement();

        // getElementsByTagName searches all descendants, not only the direct children of the root.
        NodeList nList = rootNode.getElementsByTagName("prop");
        Node node = null;
        Map propMap = new HashMap();
        List lineList = new LinkedList();

        for (int i = 0; i < nList.getLength(); i++) {
          node = nList.item(i);
          // The i-th prop is paired with the i-th key and value elements of the whole document,
          // not with the ones inside it. So the file must hold exactly one key and one value per
          // prop and none elsewhere; with props A (key a) and B (key b), item(1) gives b.
          String key = node.getOwnerDocument().getElementsByTagName("key").item(i).getTextContent();
          String value = node.getOwnerDocument().getElementsByTagName("value").item(i).getTextContent();
          // Each key is also printed to standard output.
          System.out.println(key);
          lineList.add(key);
          // A repeated key overwrites the earlier value in propMap but still appears twice in
          // lineList.
          propMap.put(key, value);
        }

        String classContent = this.pcUtil.generateClass(lineList, propMap);
        this.pcUtil.saveClass(classContent);
      }
    } catch (Exception e) {
      // Failures are printed, not thrown, and nothing is saved.
      e.printStackTrace();
    }
  }

  public void sort()
    throws Exception
  {
    this.log4.info(new StringBuilder().append("========sort:").append(this.fileName).toString());

    String file_path = this.fileName.replaceAll("\\\\", "/");
    if (file_path.indexOf("/") < 0)
      file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();

    Document doc = XmlRead.getDocument(file_path);
    if (doc == null) {
      this.log4.error(new StringBuilder().append(getClass().getName()).append(" xmlFile can't read:path=").append(file_path).toString());
      return;
    }
    NodeList nList = doc.getDocumentElement().getElementsByTagName("prop");
    List<Node> propList = new LinkedList<Node>();
    for (int i = 0; i < nList.getLength(); i++) {
      propList.add(nList.item(i));
    }
    // sortList is a separate list over the same nodes, so propList keeps the original positions to
    // be replaced.
    List<Node> sortList = new LinkedList<Node>(propList);
    // Props are compared as Strings by the text of each prop's first key descendant. A prop
    // without a key makes item(0) null, and sort throws.
    sortList.sort(Comparator.comparing(node -> ((Element)node).getElementsByTagName("key").item(0).getTextContent()));
    // each prop's place takes a copy of the prop that sorts there, so the layout between them stays
    for (int i = 0; i < propList.size(); i++) {
      // A deep clone is inserted because the sorted node may still sit elsewhere in the tree, and
      // inserting it directly would pull it out of that spot. With keys b, a, position 0 gets a
      // copy of a and position 1 a copy of b.
      propList.get(i).getParentNode().replaceChild(sortList.get(i).cloneNode(true), propList.get(i));
    }
    // A default Transformer serializes the whole DOM back over the same file.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(file_path)));
  }

  public void init()
  {
    // Calling init again rebuilds the ParaClassUtil from the current fields.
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
