/*
 * Tencent IUiListener whose completion, error and cancel callbacks are all empty, so every result
 * it receives is dropped.
 */
package com.easemob.alading.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class TencentShareListener implements IUiListener {

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
