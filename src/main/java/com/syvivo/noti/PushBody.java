/*
 * Holds one push body: the constructor sets every int field to zero and both byte arrays to null,
 * so nothing is preallocated.
 */
package com.syvivo.noti;

public class PushBody  {
	public int bodyChecksum;
	public int bodyStart;
	public int bodyCount;
	public int bodyOffset;
	public int pushType;
	public int bodyExtra;
	public byte[]  pushData;
	public byte[]  headerData;
	
	public PushBody(){
		bodyChecksum = 0;
		bodyStart = 0;
		bodyCount = 0;
		bodyOffset = 0;
		pushType = 0;
		bodyExtra = 0;
		pushData = null;
		headerData = null;
		
	}
		
	}
