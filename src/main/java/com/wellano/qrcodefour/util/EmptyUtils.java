/*
 * Makes the framework's EmptyUtils checks available under this app's util package.
 */
package com.wellano.qrcodefour.util;

public class EmptyUtils extends com.galrera.framework.util.EmptyUtils {
}
