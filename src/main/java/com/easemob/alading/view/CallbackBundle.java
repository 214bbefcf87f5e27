/*
 * Single-method callback that passes a Bundle back, as the file picker does.
 */
package com.easemob.alading.view;

import android.os.Bundle;

public interface CallbackBundle {
    public void callback(Bundle bundle);
}
