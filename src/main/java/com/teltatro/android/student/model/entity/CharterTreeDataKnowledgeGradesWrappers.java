/*
 * Envelope whose result list carries the knowledge-grade rows for a tree.
 */
package com.teltatro.android.student.model.entity;

import java.util.ArrayList;

public class CharterTreeDataKnowledgeGradesWrappers {
	public ArrayList<CharterTreeDataKnowledgeGradesWrapper> result;
}
