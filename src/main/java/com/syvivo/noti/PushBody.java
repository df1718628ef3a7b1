package com.syvivo.noti;

public class PushBody  {
	public int bodyChecksum;
	public int bodyStart;
	public int bodyCount;
	public int bodyOffset;
	public int bodyFlags;
	public int bodyExtra;
	public byte[]  bodyData;
	public byte[]  headerData;
	
	/**
	 * Sets every field to zero or null, the same as Java defaults; both arrays stay unset.
	 */
	public PushBody(){
		bodyChecksum = 0;
		bodyStart = 0;
		bodyCount = 0;
		bodyOffset = 0;
		bodyFlags = 0;
		bodyExtra = 0;
		bodyData = null;
		headerData = null;
		
	}
		
	}
