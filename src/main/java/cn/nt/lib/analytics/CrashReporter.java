/*
 * Process-wide uncaught-exception handler, created lazily as a singleton. For a non-null throwable
 * with a crash callback set, it first asks the callback to save the crash, then passes the
 * exception to the stored default handler.
 */
package cn.nt.lib.analytics;

/**
 * 全局异常捕获获取
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static CrashReporter instance;

    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashCallback crashCallback;

    public static CrashReporter getInstance() {
        if(instance == null) {
            synchronized (CrashReporter.class) {
                if(instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable throwable) {
        if(throwable != null && crashCallback != null) {
            crashCallback.saveCrash();
        }
        // Runs whether or not the crash was saved, so defaultHandler has to be assigned before
        // this handler is installed.
        defaultHandler.uncaughtException(t, throwable);
    }
}
