// Stand-in for the Pangle (bytedance) ad SDK express ad type (not served here): an empty type.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
