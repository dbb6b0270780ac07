/*
 * Contract for generators that check a class, build one, and sort its source.
 */
package com.daldero.paras.service;

public interface IConstGen { public void checking(Class clazz);

  public void generateClass();

  public void sort()
    throws Exception; }
