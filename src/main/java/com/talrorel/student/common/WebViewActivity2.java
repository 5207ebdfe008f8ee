package com.talrorel.student.common;

import com.talrorel.student.vender.mineactivity.WebViewActivity;

/**
 * The page an ad links to (the "url" extra), opened from the splash ad and the discover banner:
 * the plain web page screen.
 */
public class WebViewActivity2 extends WebViewActivity {
}
