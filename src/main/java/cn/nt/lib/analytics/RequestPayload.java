package cn.nt.lib.analytics;

/**
 * A request body with no fields; a null payload is sent as "{}".
 */
public class RequestPayload {
}
