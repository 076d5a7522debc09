/*
 * Stand-in for the Luban image compression library (top.zibin.luban, not served by a registry): only the
 * members the IM library calls. Results of Luban.launch().
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
