package permissions.dispatcher;

/**
 * Stand-in for the runtime-permission library's @OnShowRationale: the method that explains why the
 * permissions in value are needed; it gets a PermissionRequest.
 */
public @interface OnShowRationale {
    String[] value();
}
