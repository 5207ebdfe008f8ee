package c.a;

/**
 * Stand-in for the runtime-permission library's @RuntimePermissions under the ProGuard name the code
 * uses: marks a class that has a &lt;Class&gt;PermissionsDispatcher.
 */
public @interface i {
}
