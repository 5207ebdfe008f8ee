package c.a;

/**
 * Stand-in for the runtime-permission library's PermissionRequest under the ProGuard name the code
 * uses: handed to an @OnShowRationale method.
 */
public interface g {

    /** proceed(): ask for the permissions */
    void a();

    /** cancel() */
    void b();
}
