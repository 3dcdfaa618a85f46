/*
 * Mutable x and y shift that RectUtil adds to each rectangle, in eight-pixel units, before scaling
 * back.
 */
package com.lanrator.android.ActiveIM.util;

class Offset {
    int offsetX;
    int offsetY;
}
