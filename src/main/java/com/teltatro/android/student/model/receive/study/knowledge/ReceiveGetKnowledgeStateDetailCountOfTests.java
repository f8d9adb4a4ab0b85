/*
 * Reply model whose result is a Hashtable of String keys to Integer counts; Hashtable rejects null
 * keys and values.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceive;

import java.util.Hashtable;

public class ReceiveGetKnowledgeStateDetailCountOfTests extends BaseReceive {

    public Hashtable<String, Integer> result;
}
