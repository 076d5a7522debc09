/*
 * Stand-in for the Xiaomi MiPush SDK (not served by a public registry): the logger hook the app
 * installs. Written from the app's calls only.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
