package c.a;

/**
 * Stand-in for the runtime-permission library's @NeedsPermission under the ProGuard name the code
 * uses: a = the permissions the method needs.
 */
public @interface c_2 {
    String[] a();
}
