/*
 * Reply model whose result is a String-to-String map rather than a typed entity.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceive;

import java.util.Map;

public class ReceiveGetNormalKnowledgeStateDetailOfISBN extends BaseReceive {

    public Map<String, String> result;
}
