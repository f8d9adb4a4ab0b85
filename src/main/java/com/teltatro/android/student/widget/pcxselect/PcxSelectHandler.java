/*
 * Callback for the picker's OK button, which can pass a null item.
 */
package com.teltatro.android.student.widget.pcxselect;

public interface PcxSelectHandler {

	public void onOk(PcxSelectItem value);
	
}
