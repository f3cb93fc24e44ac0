/*
 * Declares an empty utility class with no members.
 */
package cn.valmevik.sayingwrod.util;

public class ProtocolUtils {
}
