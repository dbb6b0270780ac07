/*
 * Empty class; ParaXmlImpl passes it to Path.getClassesPath when resolving bare XML names.
 */
package com.daldero.paras.util;

public class PathInfo {
}
