package cn.valmevik.sayingwrod;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The system's hidden telephony service, reached through the phone binder; only endCall is used.
 */
public interface ITelephony {
    boolean endCall() throws Exception;

    abstract class Stub {
        /** Wraps the phone binder with the system's own ITelephony stub. */
        public static ITelephony asInterface(IBinder binder) {
            return () -> {
                Class<?> stub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
                Object telephony = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
                Method endCall = telephony.getClass().getMethod("endCall");
                return (Boolean) endCall.invoke(telephony);
            };
        }
    }
}
