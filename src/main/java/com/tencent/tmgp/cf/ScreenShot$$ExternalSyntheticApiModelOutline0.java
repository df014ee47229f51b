/*
 * Declares an empty public final class with no fields or methods.
 */
package com.tencent.tmgp.cf;

public final /* synthetic */ class ScreenShot$$ExternalSyntheticApiModelOutline0 {
}
