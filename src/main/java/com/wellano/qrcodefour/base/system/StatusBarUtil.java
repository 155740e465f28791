/*
 * Empty subclass that exposes the base status bar helpers under this app's package.
 */
package com.wellano.qrcodefour.base.system;

import com.galrera.framework.util.BaseStatusBarUtil;

public class StatusBarUtil extends BaseStatusBarUtil {
}
