/*
 * Plain holder of the four vendor fields, filled in the order parseBody reads them.
 */
package com.syvivo.noti;

/**
 * Vendor part of a DM notification; NotiDecoder.parseBody reads it.
 */
public class NotiBody {
    public int opMode;
    public long pushJobId;
    public String serviceId;
    public int opLevel;
}
