// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener: the recognizer's set-up result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
