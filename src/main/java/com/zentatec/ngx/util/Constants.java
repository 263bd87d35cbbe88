/*
 * Declares no fields or methods, so it provides no constants.
 */
package com.zentatec.ngx.util;

public class Constants {
}
