/*
 * Declares an empty public class with no fields or methods.
 */
package cn.valmevik.sayingwrod.ui.model;

public class SubConfigManager {
}
