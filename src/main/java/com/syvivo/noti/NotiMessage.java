/*
 * Holds one notification message: the constructor zeroes type and length, creates a new header and
 * body, and leaves payload null.
 */
package com.syvivo.noti;

public class NotiMessage {

	public int type;
    public int length;    
    public PushHeader header;
    public NotiBody body;
    public byte [] payload;
    public NotiMessage(){
    	this.type = 0;
    	this.length = 0;
    	header = new PushHeader();
        body = new NotiBody();
    	
    }
    	
    	    
}
