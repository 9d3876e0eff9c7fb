// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.ErrorCode: the codes the app and this stand-in use.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The session heard no speech. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
