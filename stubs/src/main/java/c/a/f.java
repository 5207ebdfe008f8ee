package c.a;

/**
 * Stand-in for the runtime-permission library's @OnShowRationale under the ProGuard name the code
 * uses: the method that explains why the permissions in a are needed; it gets a g.
 */
public @interface f {
    String[] a();
}
