/*
 * Stand-in for SimpleCropView's callback.LoadCallback under its ProGuard name
 * com.isseiaoki.simplecropview.b.c_2: b() = onSuccess(), a() = onError().
 */
package com.isseiaoki.simplecropview.b;

public interface c_2 {

    void b();

    void a();
}
