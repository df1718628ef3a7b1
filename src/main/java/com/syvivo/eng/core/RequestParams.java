/*
 * Holds a request kind with a host, user and password that start empty, not null.
 */
package com.syvivo.eng.core;

public class RequestParams {
	
	public int kind;
	public String host = "";
	public String user = "";
	public String password = "";

}
