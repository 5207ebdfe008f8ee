package com.lzy.okhttpserver.b;

/**
 * Stand-in for the okhttp download manager's DownloadThreadPool (the code never names this type):
 * holds the executor the downloads run on.
 */
public class b_2 {

    private final a_2 executor = new a_2(3);

    /** getExecutor() */
    public a_2 a() {
        return executor;
    }
}
