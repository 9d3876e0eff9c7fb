// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** The payload of a non-text message; custom ones are serialised with toJson and read back by the registered parser. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
