/*
 * Mutable width and height pair that RectUtil uses to hold the area measured in units of eight
 * pixels.
 */
package com.lanrator.android.ActiveIM.util;

class GridSize {
    int width;
    int height;
}
