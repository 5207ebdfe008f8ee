package com.zhy.http.okhttp.cookie;

import java.util.List;

import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for the okhttp request utility's cookie jar (CookieJarImpl): an okhttp3.CookieJar that
 * keeps the cookies in the store it is given.
 */
public class CookieJarImpl implements CookieJar {

    private final PersistentCookieStore store;

    public CookieJarImpl(PersistentCookieStore store) {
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
