package com.galsatix.spider.ads;

/**
 * Styling of a native ad template; AdsNativeView2 holds one but sets none.
 */
public class NativeTemplateStyle {
}
