/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.tmgp.cf;

public class GamePlay {
}
