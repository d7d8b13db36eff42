// Stand-in for kongzue BaseFramework (not served by any registry): called back when a screen opened by jump finishes.
package com.kongzue.baseframework.util;

public interface OnJumpResponseListener {
    void OnResponse(JumpParameter response);
}
