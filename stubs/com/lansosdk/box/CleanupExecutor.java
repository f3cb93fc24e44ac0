/*
 * Stand-in for the LanSo video SDK's internal CleanupExecutor (the LanSo video SDK is not served
 * here): one background thread for deleting temporary files.
 */
package com.lansosdk.box;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CleanupExecutor {
    private static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor();

    static ExecutorService getInstance() {
        return INSTANCE;
    }
}
