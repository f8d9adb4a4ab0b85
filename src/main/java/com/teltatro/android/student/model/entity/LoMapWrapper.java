/*
 * One layer entry of the graph, with layer number and count; sinkList is a raw, untyped List.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

import java.util.List;

/**
 * 类描述:超图谱封装类
 * 
 */
public class LoMapWrapper extends BaseEntity {
	public String id, layerNum, layerCount, layer;

	public List sinkList;
}
