/*
 * Three swipe states: no swipe, left or right.
 */
package com.pelrovo.ishq_e_shayari;

public enum SwipeDirection {
    None,

    Left,

    Right
}
