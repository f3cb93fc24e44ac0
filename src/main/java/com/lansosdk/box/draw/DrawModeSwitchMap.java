/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lansosdk.box.draw;

class DrawModeSwitchMap {
}
