/*
 * Serializable pair with an Integer key; value and the three extra slots start as empty strings
 * rather than null.
 */
package com.teltatro.android.student.model.entity;

import java.io.Serializable;

/**
 * 类描述:键值对
 * 
 */
public class KeyValuePair implements Serializable{
	public Integer key;
	public String value = "", ext1 = "", ext2 = "", ext3 = "";
}
