package android.support.a;

/**
 * Stand-in for the support annotation @Nullable under the ProGuard name the code uses.
 */
public @interface ab {
}
