package permissions.dispatcher;

/**
 * Stand-in for the runtime-permission library's @RuntimePermissions: marks a class that has a
 * &lt;Class&gt;PermissionsDispatcher.
 */
public @interface RuntimePermissions {
}
