// Stand-in for the Pangle (bytedance) ad SDK loader type (not served here): an empty type.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
}
