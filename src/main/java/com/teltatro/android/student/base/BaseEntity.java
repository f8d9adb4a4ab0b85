package com.teltatro.android.student.base;

import java.io.Serializable;

/**
 * 所有实体类的基础类
 *
 */
public class BaseEntity implements Serializable{
}
