package permissions.dispatcher;

/**
 * Stand-in for the runtime-permission library's PermissionRequest: handed to an @OnShowRationale
 * method.
 */
public interface PermissionRequest {

    /** Asks for the permissions. */
    void proceed();

    void cancel();
}
