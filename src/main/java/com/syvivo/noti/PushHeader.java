package com.syvivo.noti;

/**
 * Plain holder; fields start as zero or null and nothing here checks them.
 */
public class PushHeader{
public int headerLength;
public int bodyLength;
public int macLength;
public int secLevel;
public String contentType;
public String contentTypeName;
// Of a DM notification: UI mode, server id and session id.
public int uiMode;
public String serverId, sessionId;
}
