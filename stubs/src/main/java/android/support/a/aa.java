package android.support.a;

/**
 * Stand-in for the support annotation @NonNull under the ProGuard name the code uses.
 */
public @interface aa {
}
