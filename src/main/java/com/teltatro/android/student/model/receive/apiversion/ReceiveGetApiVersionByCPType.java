/*
 * Carries a single ApiVersion object that holds the version parameters used by the update feature.
 */
package com.teltatro.android.student.model.receive.apiversion;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.ApiVersion;

/**
 * 更新功能，获得版本参数
 */
public class ReceiveGetApiVersionByCPType extends BaseReceive {

    public ApiVersion result;
}
