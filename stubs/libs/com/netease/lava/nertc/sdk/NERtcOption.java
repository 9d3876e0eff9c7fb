// Stand-in for the NetEase NERTC SDK (com.netease.lava): a device service, no media is captured or sent.
package com.netease.lava.nertc.sdk;

/** Engine creation options. */
public class NERtcOption {
}
