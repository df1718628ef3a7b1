/*
 * Pairs a part id with its data array, kept as passed.
 */
package com.syvivo.noti;

public class PushPart {
 int partId;
 byte[]  partData;
public PushPart(int id, byte[] data){
	partId = id;
	partData = data;
	
}	
}
