package android.support.a;

/**
 * Stand-in for the support annotation @StringRes under the ProGuard name the code uses.
 */
public @interface aj {
}
