package com.easemob.alading.rx.network2;

/**
 * Returns true when the result counts as a success.
 */
public interface HttpResultFailed {
    /**
     *
     * @param httpResult
     * @return true if success otherwise failed
     */
    boolean checkResult(HttpResult httpResult);
}
