/*
 * Empty class with no fields or methods.
 */
package com.teltatro.android.student.widget.pcxviewpager;

public class HeadViewPager {
}
