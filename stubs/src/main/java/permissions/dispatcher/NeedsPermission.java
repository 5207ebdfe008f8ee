package permissions.dispatcher;

/**
 * Stand-in for the runtime-permission library's @NeedsPermission: value = the permissions the
 * method needs.
 */
public @interface NeedsPermission {
    String[] value();
}
