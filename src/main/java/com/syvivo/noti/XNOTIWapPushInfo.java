/*
 * Serializable holder for one WAP push's MAC bytes, content type, and header, body and MAC
 * lengths.
 */
package com.syvivo.noti;

import java.io.Serializable;

public class XNOTIWapPushInfo implements Serializable
{
    private static final long serialVersionUID = 1;
	public byte[] szMAC;
	public int nContentType;
	public int nHeaderLen;
	public int nBodyLen;
	public int nSEC;
	public int nMACLen;
}
