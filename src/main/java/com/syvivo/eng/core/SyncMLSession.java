/*
 * Holds the mutable state of one DM session in public fields for direct access. It covers
 * credentials and URIs, byte buffers, size limits, parser and builder objects, and progress flags.
 * Its only behaviour is the constructor and clearCaches, which drops the six NodeList work
 * buffers.
 */
package com.syvivo.eng.core;

import com.syvivo.interfaces.XDMInterface;
import com.syvivo.interfaces.XDMInterface.XDMAtomicStep;
import com.syvivo.interfaces.XDMInterface.XDMProcessingState;
import com.syvivo.interfaces.XDMInterface.XDMSyncMLState;
import com.syvivo.interfaces.XUICInterface;
import com.syvivo.interfaces.XUICInterface.XUICFlag;

import java.io.ByteArrayOutputStream;

import unnamed.WbxmlElementParser;
import unnamed.WbxmlDocumentParser;
import unnamed.WbxmlDecoder;
import unnamed.WbxmlElement;
import unnamed.WbxmlParItem;
import unnamed.SyncHeader;

// SyncMLSession - holds DM session state and work buffers
public class SyncMLSession implements XDMInterface, XUICInterface {
    /**
     * The string fields start as empty strings, not null.
     */
    public String sessionId = "";
    public String clientId = "";
    public String userName = "";
    public String password = "";
    public String nonce = "";
    public byte[] inboundBuffer = new byte[128];
    public byte[] outboundBuffer = new byte[128];
    public String contentType = "";
    public String contentEncoding = "";
    public String locationUri = "";
    public String targetUri = "";
    public String sourceUri = "";
    public String errorText = "";
    public LinkedNode pendingNodes = null;
    /**
     * These four counters start negative rather than at zero.
     */
    public int dataOffset = -8;
    public int dataBytesRemaining = -8;
    public int parseStage = -1;
    public int lastStage = -1;
    public boolean isWriting = false;
    public boolean isReading = false;
    /**
     * After clearCaches this and the other five NodeList buffers are null, so any code using them
     * afterwards must check for null or recreate them.
     */
    public NodeList scratchNodes = NodeList.create();
    public boolean isAborted = false;
    public NodeList pendingNode = null;
    public AuthHolder omWorkspace = new AuthHolder();
    public WbxmlElementParser atomic;
    public WbxmlParItem pendingAnchor;
    public XdmCommandBuilder commandBuilder = new XdmCommandBuilder();
    public NodeList attrBuffer = NodeList.create();
    public NodeList valueBuffer = NodeList.create();
    public NodeList nameBuffer = NodeList.create();
    public NodeList textBuffer = NodeList.create();
    public NodeList dataBuffer = NodeList.create();
    public WbxmlDecoder decoder = null;
    public ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    /**
     * These are 7 KiB, 5 KiB and 1 MiB. maxChunkSize matches outputBufferSize, and maxTotalSize
     * matches maxDocumentSize.
     */
    public int inputBufferSize = 7168;
    public int outputBufferSize = 5120;
    public int maxDocumentSize = 1048576;
    public int maxChunkSize = 5120;
    public int maxTotalSize = 1048576;
    public boolean isCompressed = false;
    /**
     * Fields without initialisers take Java defaults: false for flags, 0 for counters, and null
     * for object references such as workItem and currentStep.
     */
    public boolean isServer;
    public SyncHeader contentHandler = null;
    public int bytesSent = 0;
    public boolean isAuthenticated;
    public XDMInterface.XDMSyncMLState syncState = XDMInterface.XDMSyncMLState.XDM_STATE_INIT;
    public int protocolVersion = 1;
    public int sequenceNumber = 0;
    public int maxRetries = 1;
    public int stepCount;
    public int currentStepIndex;
    public int depth = 0;
    public boolean isFinished = false;
    public boolean isSuspended = false;
    public UiState workItem;
    public RequestParams statusInfo = new RequestParams();
    public int pendingCount;
    public XUICInterface.XUICFlag uiFlag = XUICInterface.XUICFlag.UIC_NONE;
    public XDMInterface.XDMProcessingState processingState;
    public boolean hasMoreData;
    public int messageId;
    public XDMInterface.XDMAtomicStep currentStep;
    public WbxmlElement alertElement;
    public WbxmlDocumentParser sequence;
    public boolean isLastStep;
    public boolean isDone;
    public WbxmlDecoder currentDecoder;
    public int statusCount;
    public int lastCommandId;

    /**
     * All other state comes from the field initialisers; pendingNodes is already null before this
     * line.
     */
    public SyncMLSession() {
        pendingNodes = null;
    }

    /**
     * Sets attrBuffer, valueBuffer, nameBuffer, textBuffer, dataBuffer and scratchNodes to null.
     * Each null check skips a field already cleared, so a repeat call changes nothing. Byte
     * arrays, pendingNodes and outputStream are left untouched.
     */
    public void clearCaches() {
        if (attrBuffer != null) {
            attrBuffer = null;
        }
        if (valueBuffer != null) {
            valueBuffer = null;
        }
        if (nameBuffer != null) {
            nameBuffer = null;
        }
        if (textBuffer != null) {
            textBuffer = null;
        }
        if (dataBuffer != null) {
            dataBuffer = null;
        }
        if (scratchNodes != null) {
            scratchNodes = null;
        }
    }
}
