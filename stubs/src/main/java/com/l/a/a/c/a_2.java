package com.l.a.a.c;

import java.util.List;

import com.l.a.a.c.a.c_2;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for the okhttp request utility's cookie jar (CookieJarImpl) under the ProGuard name the
 * code uses: an okhttp3.CookieJar that keeps the cookies in the store it is given.
 */
public class a_2 implements CookieJar {

    private final c_2 store;

    public a_2(c_2 store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.get(url);
    }
}
