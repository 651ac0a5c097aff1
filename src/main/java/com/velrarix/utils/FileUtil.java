/*
 * Empty utility class, with no fields or methods for callers to use.
 */
package com.velrarix.utils;

public class FileUtil {
}
