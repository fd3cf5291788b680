// Stand-in for the AMap search SDK (device service; see README): its checked error.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) { super(message); }
}
