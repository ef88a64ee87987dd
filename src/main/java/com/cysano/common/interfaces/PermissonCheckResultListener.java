/*
 * A one-method callback; a request made with code 7 reports 7 back.
 */
package com.cysano.common.interfaces;

/**
 * Told whether the permission asked for under requestCode is granted.
 */
public interface PermissonCheckResultListener {
    void checkResult(boolean isGranted, int requestCode);
}
