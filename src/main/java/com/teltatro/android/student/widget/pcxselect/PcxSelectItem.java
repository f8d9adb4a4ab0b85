package com.teltatro.android.student.widget.pcxselect;

/**
 * One row of PcxSelect: id to match on, name shown on the wheel, and the value it stands for.
 */
public class PcxSelectItem {

	public String id;
	public String name;
	public Double value;

	public PcxSelectItem(String id, String name, Double value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}
}
