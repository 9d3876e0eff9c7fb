// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.InvocationFuture;

import java.io.File;

/** File storage; locally the "uploaded" URL is the file's own file: URL. */
public interface NosService {
    InvocationFuture<String> upload(File file, String mimeType);
}
