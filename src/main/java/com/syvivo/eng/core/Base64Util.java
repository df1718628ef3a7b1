/*
 * Encodes and decodes Base64 by calling the Apache Commons Codec Base64 class through reflection,
 * so the library is looked up by name only when a method runs. A static table marks which byte
 * values count as Base64 characters, and decode uses it to filter its input before handing it to
 * the library. Both methods log any exception and then return null.
 */
package com.syvivo.eng.core;

import java.lang.reflect.Method;

import unnamed.FotaLog;

public class Base64Util {

private static byte[] decodeTable = new byte[255];
	
	static {
		for( int x = 0; x < 255; x++ ) {
			decodeTable[x] = (byte)-1;
		}
		for( int x = 'Z'; x >= 'A'; x-- ) {
			decodeTable[x] = (byte)(x-65);
		}
		for( int x = 'z'; x >= 'a'; x-- ) {
			decodeTable[x] = (byte)(x-97+26);
		}
		for( int x = '9'; x >= '0'; x-- ) {
			decodeTable[x] = (byte)(x-48+52);
		}
		decodeTable['+'] = (byte)62;
		decodeTable['/'] = (byte)63;
	}
	
	/**
	 Checks whether a given byte is an ASCII-encoded Base64 character or the '=' padding.
	 
	 @param b the value to test.
	 @return true if this is a Base64 character.
	 */
	
	private static boolean isBase64Char( byte b ){
		// The b >= 0 test keeps negative bytes from indexing the table.
		return( b == 61 || b >= 0 && decodeTable[b] != (byte)-1 );
	}
	

	public static byte[] encode(byte[] bytesToEncode){
		byte [] encoded = null;
		try {
			Class<?> b64 = null;
			b64 = Class.forName("org.apache.commons.codec.binary.Base64");
			Class<?>[] arguments64= {byte[].class};
			Method encBase64 = 
					b64.getMethod("encodeBase64",arguments64);
			// encodeBase64 is static, so the Class object passed as the receiver to invoke is
			// ignored.
			encoded = (byte[])encBase64.invoke(b64,(Object)bytesToEncode);
		} catch (Exception CNF){
			FotaLog.TAG.printLine(CNF.toString());
		}
		return encoded;
	}
	
	public static byte[] decode(byte[] b64Bytes){
		byte [] decoded = null;
		
			try {
				Class<?> b64 = null;
				b64 = Class.forName("org.apache.commons.codec.binary.Base64");
				Class<?>[] arguments64= {byte[].class};
				
				 int i = 0;
				    /* Keep only Base64 characters, dropping anything else (e.g. CR/LF) */
				byte base64Chars[] = new byte[b64Bytes.length];
				      int B64len = 0;
				      // Kept bytes are packed at the front, so B64len ends as their count and the
				      // rest of the array stays zero; for "QUJD\r\n" four bytes are kept, B64len
				      // is 4 and the array length is 6.
				      while(i < b64Bytes.length ) {
				          if(isBase64Char(b64Bytes[i]) ) {
				              base64Chars[B64len++] = b64Bytes[i];
				          } else {
				              FotaLog.TAG.printLine("Not base64");
				          }
				          i++;
				      }

				    int accum = 0;
				    // Padding is counted among the last four kept bytes only when at least four
				    // were kept and the input length is a multiple of four.
				    if (B64len >= 4 && base64Chars.length%4 == 0){
					    for (int k=0; k<4; k++) {
					        if (base64Chars[B64len-(k+1)] == (byte) 61) accum++;
					    }
				    }
				    
				    if (accum == 4){ // Exactly four trailing padding characters: clear all of them
				    	base64Chars[B64len-1] = 0;
				    	base64Chars[B64len-2] = 0;
				    	base64Chars[B64len-3] = 0;
				    	base64Chars[B64len-4] = 0;
				    }
				    
					Method decBase64 = 
							b64.getMethod("decodeBase64",arguments64);
					decoded = (byte[])decBase64.invoke(b64,(Object)base64Chars);
		
			} catch ( Exception CNF){
				FotaLog.TAG.printLine(CNF.toString());
			}
		
		 return decoded;
	}
}
