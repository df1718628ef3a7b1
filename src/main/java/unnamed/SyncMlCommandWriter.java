/*
 * Turns SyncML command objects into entries of a session's command list, and provides
 * field-by-field copy and reset helpers for those command objects. Each encode method deep-copies
 * its command into a fresh AccountProfileLoader tagged with a command name. While
 * session.isReading or session.isAborted marks an open Atomic or Sequence block, appendCommand
 * nests that entry inside the innermost open block; otherwise the entry is appended to the tail of
 * session.nameBuffer. The block start and end methods set and clear those two flags, and
 * clearInProgress closes one nesting level per call. The merge and copy helpers overwrite a
 * destination field only when the source value is non-empty or positive, and the clear helpers
 * reset fields in place without unlinking nested objects.
 */
package unnamed;

import android.text.TextUtils;

import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.ListNode;
import com.syvivo.eng.core.NodeList;
import com.syvivo.eng.core.SyncMLSession;
import com.syvivo.interfaces.XDMInterface;

/**
 * Has no fields of its own. All state lives in the SyncMLSession passed in as Object and in the
 * command objects.
 */
public class SyncMlCommandWriter implements XDMInterface{

	/**
	 * Casts the Object argument to SyncMLSession, so any other type fails with ClassCastException.
	 * The same steps repeat in every encode method below: wrap, copy, tag, place. Only the payload
	 * field and the tag string differ.
	 */
	public void encodeSyncHdr(Object parseDevmanDoc, SyncHeader syncHeader) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Header = new SyncHeader();
		// mergeHeader reads syncHeader's fields directly, so syncHeader must be non-null.
		mergeHeader(accountProfileLoader.m_Header,syncHeader);
		accountProfileLoader.m_szCmd = "SyncHdr";

		// Either flag means an Atomic or Sequence block is open, so the entry goes into that
		// block's child list instead of the top-level list.
		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader,session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}
	}

	public void encodeStatus(Object parseDevmanDoc, StatusCommand statusCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Status = new StatusCommand();
		mergeStatus(accountProfileLoader.m_Status,statusCommand);
		accountProfileLoader.m_szCmd = "Status";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader,session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	/**
	 * A null getCommand still produces an entry. mergeGet returns early and leaves the new
	 * WbxmlAttributeParser with its default fields; the other payload merges behave the same way.
	 */
	public void encodeGet(Object parseDevmanDoc, WbxmlAttributeParser getCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Get = new WbxmlAttributeParser();
		mergeGet(accountProfileLoader.m_Get,getCommand);

		accountProfileLoader.m_szCmd = "Get";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	public void encodeExec(Object parseDevmanDoc, WbxmlElement2 execCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Exec = new WbxmlElement2();
		mergeExec(accountProfileLoader.m_Exec,execCommand);
		accountProfileLoader.m_szCmd = "Exec";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	/**
	 * Uses the public static mergeAlert, the same helper that is reachable without a writer
	 * instance.
	 */
	public void encodeAlert(Object parseDevmanDoc, WbxmlElement alertCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Alert = new WbxmlElement();
		mergeAlert(accountProfileLoader.m_Alert,alertCommand);
		accountProfileLoader.m_szCmd = "Alert";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	public void encodeAdd(Object parseDevmanDoc, WbxmlMetaParser addCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;
		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_AddCmd = new WbxmlMetaParser();
		mergeAdd(accountProfileLoader.m_AddCmd,addCommand);

		accountProfileLoader.m_szCmd = "Add";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	public void encodeReplace(Object parseDevmanDoc, SyncMLNode replaceCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_ReplaceCmd = new SyncMLNode();
		mergeReplace(accountProfileLoader.m_ReplaceCmd,replaceCommand);

		accountProfileLoader.m_szCmd = "Replace";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}
	}

	public void encodeCopy(Object parseDevmanDoc, WbxmlTagItem copyCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_CopyCmd = new WbxmlTagItem();
		mergeCopy(accountProfileLoader.m_CopyCmd,copyCommand);

		accountProfileLoader.m_szCmd = "Copy";



		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	public void encodeDelete(Object parseDevmanDoc, DeleteCommand deleteCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_DeleteCmd = new DeleteCommand();
		mergeDelete(accountProfileLoader.m_DeleteCmd,deleteCommand);

		accountProfileLoader.m_szCmd = "Delete";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	/**
	 * Makes two copies of the Atomic command: one stored in the list entry and one kept in
	 * session.atomic. mergeAtomic gives each copy its own new subParser list, but both lists hold
	 * the same child entries taken from atomicCommand.
	 */
	public void encodeAtomicStart(Object parseDevmanDoc,	WbxmlElementParser atomicCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Atomic = new WbxmlElementParser();
		mergeAtomic(accountProfileLoader.m_Atomic,atomicCommand);

		session.atomic = new WbxmlElementParser();
		mergeAtomic(session.atomic,atomicCommand);

		accountProfileLoader.m_szCmd = "Atomic_Start";

		// Inside an already open block, the new Atomic is nested. appendCommand then marks the
		// enclosing entry as in progress, so commands after it descend one level deeper.
		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			// Only a top-level Atomic sets isReading. It is set before the push so that every
			// command until encodeAtomicEnd is routed through appendCommand into this entry's
			// subParser.
			session.isReading = true;
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	/**
	 * Closes the innermost open level with clearInProgress, then clears isReading. Does nothing
	 * when neither flag is set, and it clears isReading even when only isAborted was set.
	 */
	public void encodeAtomicEnd(Object parseDevmanDoc) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		if(session.isReading || session.isAborted) {
			clearInProgress(null,session.nameBuffer);
			session.isReading = false;
		}

	}

	/**
	 * The list entry gets its own copy, and session.sequence is replaced by a second copy. Any
	 * previous session.sequence is emptied by clearSequence first, so the session keeps one
	 * Sequence copy at a time.
	 */
	public void encodeSequenceStart(Object parseDevmanDoc, WbxmlDocumentParser sequenceCommand) {
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		AccountProfileLoader accountProfileLoader = new AccountProfileLoader();
		accountProfileLoader.m_Sequence = new WbxmlDocumentParser();
		mergeSequence(accountProfileLoader.m_Sequence,sequenceCommand);

		if(session.sequence != null){
			clearSequence(session.sequence);
		}

		session.sequence = new  WbxmlDocumentParser();
		mergeSequence(session.sequence,sequenceCommand);

		accountProfileLoader.m_szCmd = "Sequence_Start";

		if(session.isReading || session.isAborted) {
			appendCommand(accountProfileLoader, session.nameBuffer);

		}else {
			// A top-level Sequence sets isAborted. This routes later commands into this entry's
			// coreRecord, the same way isReading does for Atomic.
			session.isAborted = true;
			pushItem(session.nameBuffer, accountProfileLoader);
		}

	}

	// Places the command inside the innermost Atomic/Sequence block that is still open
	private void appendCommand(AccountProfileLoader accountProfileLoader, NodeList sessionLoader) {
		// Looks only at the last entry of each level. An entry's m_bInProgresscmd flag means a
		// block was opened inside it, so the search continues into that entry's child list.
		AccountProfileLoader cmd = (AccountProfileLoader)NodeList.get(sessionLoader,sessionLoader.size-1);

		if(cmd != null){
			// For example, suppose nameBuffer ends in an Atomic (in progress) whose subParser ends
			// in a Sequence (not in progress). The call recurses into subParser, finds the
			// Sequence not in progress, and places an incoming Add in the Sequence's coreRecord.
			if(cmd.m_bInProgresscmd){
				if(cmd.m_Atomic != null){
					if(cmd.m_Atomic.subParser != null){
						appendCommand(accountProfileLoader, cmd.m_Atomic.subParser);
					}else{
						cmd.m_Atomic.subParser = NodeList.create();
						appendCommand(accountProfileLoader, cmd.m_Atomic.subParser);
					}
				}else if(cmd.m_Sequence != null){
					if(cmd.m_Sequence.coreRecord !=  null){
						appendCommand(accountProfileLoader, cmd.m_Sequence.coreRecord);
					}else{
						cmd.m_Sequence.coreRecord = NodeList.create();
						appendCommand(accountProfileLoader, cmd.m_Sequence.coreRecord);
					}
				}else{
					// An in-progress entry that is neither Atomic nor Sequence has no child list,
					// so the command is appended beside it at this level.
					pushItem(sessionLoader, accountProfileLoader);
				}

			}else{

				// When the incoming command opens a block, the entry it is placed under is marked
				// in progress. Commands that follow then pass through this level and go one level
				// deeper, into the new block.
				if("Atomic_Start".compareTo(accountProfileLoader.m_szCmd) == 0 ||
						"Sequence_Start".compareTo(accountProfileLoader.m_szCmd) == 0){
					cmd.m_bInProgresscmd = true;
				}

				// Defaults to the current list, so when the last entry is not a block the command
				// becomes its sibling.
				NodeList subSession = sessionLoader;

				if(cmd.m_Atomic != null){
					subSession = cmd.m_Atomic.subParser;
				}else if(cmd.m_Sequence != null){
					subSession = cmd.m_Sequence.coreRecord;
				}

				if(subSession != null){
					pushItem(subSession,accountProfileLoader);
				}else{
					subSession = NodeList.create();
					if(subSession != null){
						pushItem(subSession,accountProfileLoader);
					}
				}
			}
		}else{
			NodeList subSession = NodeList.create();
			if(subSession != null){
				pushItem(subSession,accountProfileLoader);
			}
		}
	}

	/**
	 * Follows the chain of in-progress last entries down to the first last entry that is not in
	 * progress, then clears its parent's flag, which closes one nesting level. Example: an Atomic
	 * (in progress) holding a Sequence (not in progress) ends with the Atomic's flag cleared, so
	 * later commands go back into the Atomic's subParser. With no in-progress entry at the top,
	 * parent stays null and nothing changes.
	 */
	private void clearInProgress(AccountProfileLoader parent,NodeList sessionLoader) {
		AccountProfileLoader cmd = (AccountProfileLoader)NodeList.get(sessionLoader,sessionLoader.size-1);

		if(cmd != null){
			if(cmd.m_bInProgresscmd == true){
				if(cmd.m_Atomic != null){
					clearInProgress(cmd,cmd.m_Atomic.subParser);
				}else if(cmd.m_Sequence != null){
					clearInProgress(cmd,cmd.m_Sequence.coreRecord);
				}
			}else{
				if(parent!=null){
					parent.m_bInProgresscmd = false;
				}
			}
		}
	}

	/**
	 * Mirrors encodeAtomicEnd: closes one nesting level, then clears isAborted and leaves
	 * isReading as it was.
	 */
	public void encodeSequenceEnd(Object parseDevmanDoc){
		SyncMLSession session = (SyncMLSession) parseDevmanDoc;

		if(session.isAborted || session.isReading){
			clearInProgress(null,session.nameBuffer);
			session.isAborted = false;
		}

	}


	/**
	 * Requires listLoader.head and head.prev to be non-null. size counts the appended items, and
	 * appendCommand and clearInProgress use it to find the last entry.
	 */
	private void pushItem(NodeList listLoader, Object item) {
		// Linking the node in front of the head appends it at the tail of the circular list
		ListNode head = listLoader.head;

		ListNode newItem = new ListNode();
		NodeList.setData(newItem, item);
		if (newItem != null) {

			newItem.next = head;
			newItem.prev = head.prev;

			head.prev.next = newItem;
			head.prev = newItem;

			listLoader.size ++;
		}

	}

	/**
	 * A field is overwritten only when the source string is non-empty or the number is positive;
	 * for example, msgId 0 in _src leaves _dst.msgId unchanged. auth and meta are rebuilt as new
	 * objects rather than shared. _src must be non-null.
	 */
	private void mergeHeader(SyncHeader _dst, SyncHeader _src){
		if(!TextUtils.isEmpty(_src.verDtd)){
			_dst.verDtd = _src.verDtd;
		}
		if(!TextUtils.isEmpty(_src.verProto)){
			_dst.verProto = _src.verProto;
		}
		if(!TextUtils.isEmpty(_src.sessionId)){
			_dst.sessionId = _src.sessionId;
		}
		if(_src.msgId > 0){
			_dst.msgId = _src.msgId;
		}
		if(!TextUtils.isEmpty(_src.targetUri)){
			_dst.targetUri = _src.targetUri;
		}
		if(!TextUtils.isEmpty(_src.sourceUri)){
			_dst.sourceUri = _src.sourceUri;
		}
		if(!TextUtils.isEmpty(_src.sourceName)){
			_dst.sourceName = _src.sourceName;
		}
		if(!TextUtils.isEmpty(_src.respUri)){
			_dst.respUri = _src.respUri;
		}
		if(_src.auth != null){
			_dst.auth = new WbxmlNodeParser();
			copyNodeParser(_dst.auth,_src.auth);
		}
		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}

	}

	private void mergeStatus(StatusCommand _dst, StatusCommand _src){
		if(_src == null){
			return;
		}
		// A cmdId of 0 or below counts as unset and keeps the destination's value.
		if(_src.cmdId>0){
			_dst.cmdId = _src.cmdId;
		}
		if(!TextUtils.isEmpty(_src.msgRef)){
			_dst.msgRef = _src.msgRef;
		}
		if(!TextUtils.isEmpty(_src.cmdRef)){
			_dst.cmdRef = _src.cmdRef;
		}
		if(!TextUtils.isEmpty(_src.cmd)){
			_dst.cmd = _src.cmd;
		}
		// targetRefs and sourceRefs are shared by reference, not copied. Clearing them through either
		// StatusCommand affects both.
		if(_src.targetRefs != null){
			_dst.targetRefs =_src.targetRefs;
		}
		if(_src.sourceRefs != null){
			_dst.sourceRefs = _src.sourceRefs;
		}
		if(_src.cred != null){
			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}
		if(_src.chal != null){
			_dst.chal = new ManifestEntry();
			copyManifest(_dst.chal,_src.chal);
		}
		if(!TextUtils.isEmpty(_src.data)){
			_dst.data = _src.data;
		}
		// Unlike sourceRefs, items is rebuilt item by item.
		if(_src.items != null){
			_dst.items = cloneLinked(_src.items);
		}

	}

	/**
	 * cred and meta get fresh copies and attributes is rebuilt by cloneLinked. The result shares
	 * only strings and type-0 character arrays with _src.
	 */
	private void mergeGet(WbxmlAttributeParser _dst, WbxmlAttributeParser _src){
		if(_src == null){
			return;
		}

		if(_src.numericValue >0){
			_dst.numericValue = _src.numericValue;
		}
		if(_src.opaqueLength >0){
			_dst.opaqueLength = _src.opaqueLength;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}
		if(_src.meta != null){

			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.attributes != null){
			_dst.attributes = cloneLinked(_src.attributes);
		}

	}

	/**
	 * Same rule as the other merges. extra is rebuilt node by node, and number 0 or below leaves
	 * _dst.number unchanged.
	 */
	private void mergeExec(WbxmlElement2 _dst, WbxmlElement2 _src){
		if(_src == null){
			return;
		}

		if(_src.number >0){
			_dst.number = _src.number;
		}
		if(!TextUtils.isEmpty(_src.text)){
			_dst.text =_src.text;
		}

		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.extra != null){
			_dst.extra = cloneLinked(_src.extra);
		}


	}

	/**
	 * Public and static, unlike most merge helpers. It copies only the Alert fields that hold a
	 * set value.
	 */
	public static void mergeAlert(WbxmlElement _dst, WbxmlElement _src){
		if(_src == null){
			return;
		}

		if(_src.intValue >0){
			_dst.intValue = _src.intValue;
		}
		if(!TextUtils.isEmpty(_src.tagName)){
			_dst.tagName = _src.tagName;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}
		if(!TextUtils.isEmpty(_src.stringValue)){
			_dst.stringValue = _src.stringValue;
		}
		if(_src.attributes != null){
			_dst.attributes = cloneLinked(_src.attributes);
		}

	}

	private void mergeAdd(WbxmlMetaParser _dst, WbxmlMetaParser _src){
		if(_src == null){
			return;
		}

		if(_src.level >0){
			_dst.level = _src.level;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}

		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.extraData != null){
			_dst.extraData = cloneLinked(_src.extraData);
		}
	}

	/**
	 * size, cred, meta and extension follow the same set-value rule. extension is cloned rather
	 * than shared.
	 */
	private void mergeReplace(SyncMLNode _dst, SyncMLNode _src){
		if(_src == null){
			return;
		}

		if(_src.size >0){
			_dst.size = _src.size;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}

		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.extension != null){
			_dst.extension = cloneLinked(_src.extension);
		}

	}

	private void mergeCopy(WbxmlTagItem _dst, WbxmlTagItem _src){
		if(_src == null){
			return;
		}

		if(_src.count >0){
			_dst.count = _src.count;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}

		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.extension != null){
			_dst.extension = cloneLinked(_src.extension);
		}

	}

	private void mergeDelete(DeleteCommand _dst, DeleteCommand _src){
		if(_src == null){
			return;
		}

		if(_src.cmdId >0){
			_dst.cmdId = _src.cmdId;
		}
		if(_src.cred != null){

			_dst.cred = new WbxmlNodeParser();
			copyNodeParser(_dst.cred,_src.cred);
		}
		if(_src.meta != null){

			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		if(_src.node != null){
			_dst.node = cloneLinked(_src.node);
		}
	}

	/**
	 * Unless _src is null, _dst.subParser is always replaced with a new list, even when _src has
	 * none, so the copy's child list is never null afterward.
	 */
	private void mergeAtomic(WbxmlElementParser _dst, WbxmlElementParser _src){
		if(_src == null){
			return;
		}

		if(_src.numericValue >0){
			_dst.numericValue = _src.numericValue;
		}
		if(_src.meta != null){

			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}
		_dst.subParser = NodeList.create();
		if(_src.subParser != null){
			// Copies the list but not its entries: each AccountProfileLoader is appended by
			// reference, so nested commands are shared between source and copy. The cursor is
			// reset to 0 so that nextItem starts from the first entry.
			NodeList.setCursor(_src.subParser, 0);
			AccountProfileLoader profile = (AccountProfileLoader)NodeList.nextItem(_src.subParser);
			while(profile != null){
				pushItem(_dst.subParser, profile);
				profile = (AccountProfileLoader)NodeList.nextItem(_src.subParser);
			}
		}
	}

	/**
	 * Same shape as mergeAtomic, with depth and coreRecord in place of numericValue and subParser.
	 */
	private void mergeSequence(WbxmlDocumentParser _dst, WbxmlDocumentParser _src){
		if(_src == null){
			return;
		}

		if(_src.depth >0){
			_dst.depth = _src.depth;
		}

		if(_src.meta != null){

			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}

		_dst.coreRecord = NodeList.create();
		if(_src.coreRecord != null){
			NodeList.setCursor(_src.coreRecord, 0);
			AccountProfileLoader profile = (AccountProfileLoader)NodeList.nextItem(_src.coreRecord);
			while(profile != null){
				pushItem(_dst.coreRecord, profile);
				profile = (AccountProfileLoader)NodeList.nextItem(_src.coreRecord);
			}
		}
	}

	private static void copyNodeParser(WbxmlNodeParser _dst, WbxmlNodeParser _src){
		if(_src == null){
			return;
		}

		if(!TextUtils.isEmpty(_src.tagName)){
			_dst.tagName = _src.tagName;
		}
		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}

	}

	/**
	 * Scalar fields follow the non-empty or positive rule. mem and anchor are rebuilt as new
	 * objects so the copy never shares them with _src.
	 */
	private static void copyManifest(ManifestEntry _dst, ManifestEntry _src){
		if(_src == null){
			return;
		}

		if(!TextUtils.isEmpty(_src.type)){
			_dst.type = _src.type;
		}
		if(!TextUtils.isEmpty(_src.format)){
			_dst.format = _src.format;
		}
		if(!TextUtils.isEmpty(_src.mark)){
			_dst.mark = _src.mark;
		}

		if(_src.size > 0){
			_dst.size = _src.size;
		}
		if(!TextUtils.isEmpty(_src.nextNonce)){
			_dst.nextNonce = _src.nextNonce;
		}
		if(!TextUtils.isEmpty(_src.version)){
			_dst.version = _src.version;
		}
		if(_src.maxMsgSize >0){
			_dst.maxMsgSize = _src.maxMsgSize;
		}
		if(_src.maxObjSize >0){
			_dst.maxObjSize = _src.maxObjSize;
		}
		if(_src.mem != null){
			_dst.mem = new WbxmlSimpleRecord();
			copySimpleRecord(_dst.mem,_src.mem);
		}

		if(!TextUtils.isEmpty(_src.emi)){
			_dst.emi = _src.emi;
		}
		if(_src.anchor != null){
			_dst.anchor = new XdmAnchorParser();
			copyAnchor(_dst.anchor,_src.anchor);
		}

	}

	public static void copyParItem(WbxmlParItem _dst, WbxmlParItem _src){
		if(_src == null){
			return;
		}

		if(!TextUtils.isEmpty(_src.namespace)){
			_dst.namespace = _src.namespace;
		}
		if(!TextUtils.isEmpty(_src.publicId)){
			_dst.publicId = _src.publicId;
		}
		if(_src.meta != null){
			_dst.meta = new ManifestEntry();
			copyManifest(_dst.meta,_src.meta);
		}

		if(_src.child != null){
			_dst.child = new WbxmlTextNode();

			copyTextNode(_dst.child,_src.child);
		}
		// status is assigned without the set-value test used for the other fields, so it always
		// mirrors _src.
		_dst.status = _src.status;

	}

	private static void copyTextNode(WbxmlTextNode _dst, WbxmlTextNode _src){
		if(_src == null){
			return;
		}

		// type is copied first because the branch below tests _dst.type.
		_dst.type = _src.type;
		// Type 0 shares the source buffer, other types get their own copy
		if(_dst.type == 0){
			_dst.chars = _src.chars;
			_dst.length = _src.length;

		}else{
			if(_src.chars != null){
				// Copies exactly _src.length characters, so the new array's size follows length,
				// not the source array's size. With length 3 and a 5-char source array, only the
				// first 3 characters are copied. When _src.chars is null, _dst keeps its own chars
				// and length.
				_dst.chars = new char[_src.length];
				for(int i=0;i<_src.length;i++){
					_dst.chars[i] = _src.chars[i];
				}

				_dst.length = _src.length;

			}
		}

		if(_src.anchor != null){
			_dst.anchor = new XdmAnchorParser();
			copyAnchor(_dst.anchor,_src.anchor);
		}

	}

	private static void copySimpleRecord(WbxmlSimpleRecord _dst, WbxmlSimpleRecord _src){
		if(_src == null){
			return;
		}

		if(_src.freeMem >0){
			_dst.freeMem = _src.freeMem;
		}
		if(_src.freeId > 0){
			_dst.freeId = _src.freeId;
		}
		if(!TextUtils.isEmpty(_src.sharedMem)){
			_dst.sharedMem = _src.sharedMem;
		}


	}

	private static void copyAnchor(XdmAnchorParser _dst, XdmAnchorParser _src){
		if(_src == null){
			return;
		}

		if(!TextUtils.isEmpty(_src.uri)){
			_dst.uri = _src.uri;
		}
		if(!TextUtils.isEmpty(_src.name)){
			_dst.name = _src.name;
		}


	}

	/**
	 * Builds a new chain with one fresh WbxmlParItem per source node, each filled by copyParItem,
	 * and returns its head, or null when _src is null. Every node value must be a WbxmlParItem or
	 * the cast fails.
	 */
	private static LinkedNode cloneLinked(LinkedNode _src){
		LinkedNode nodeDst = null;
		LinkedNode nodeSrc = _src;

		while(nodeSrc != null){

			LinkedNode next = nodeSrc.next;


			WbxmlParItem dstItem = new WbxmlParItem();
			copyParItem(dstItem,(WbxmlParItem)nodeSrc.value);
			if(nodeDst == null){
				LinkedNode dst = LinkedNode.appendNode(nodeDst,null,dstItem);
				// The first append is made with a null head and yields the head of the new chain.
				// If it returns null, nodeDst stays null and the next item is tried as the head
				// again.
				if(dst != null){
					nodeDst = dst;
				}

			}else{
				LinkedNode.appendNode(nodeDst,null,dstItem);
			}



			nodeSrc = next;
		}

		return nodeDst;

	}

	/**
	 * Same set-value rule as the merges. element is rebuilt and stack is cloned node by node.
	 */
	public static void copyDecoder(WbxmlDecoder _dst, WbxmlDecoder _src){
		if(_src == null){
			return;
		}

		if(_src.code >0){
			_dst.code = _src.code;
		}
		if(!TextUtils.isEmpty(_src.namespace)){
			_dst.namespace = _src.namespace;
		}
		if(!TextUtils.isEmpty(_src.value)){
			_dst.value = _src.value;
		}

		if(_src.element != null){
			_dst.element = new ManifestEntry();
			copyManifest(_dst.element,_src.element);
		}
		if(!TextUtils.isEmpty(_src.lastToken)){
			_dst.lastToken = _src.lastToken;
		}

		if(!TextUtils.isEmpty(_src.name)){
			_dst.name = _src.name;
		}


		if(_src.stack != null){
			_dst.stack = cloneLinked(_src.stack);
		}

	}


	/**
	 * Resets the decoder in place. code, namespace, value, lastToken and name are zeroed or
	 * nulled, while element and the stack chain keep their objects and only their contents are
	 * emptied.
	 */
	public static void clearDecoder(Object _src){
		if(_src == null){
			return;
		}
		WbxmlDecoder src = (WbxmlDecoder)_src;

		src.code =0;
		src.namespace = null;
		src.value = null;


		if(src.element != null){
			clearMeta(src.element);
		}
		src.lastToken = null;

		src.name = null;

		if(src.stack != null){
			clearSyncItemChain(src.stack);
		}
	}

	/**
	 * cred and attributes keep their objects and are emptied, while intValue, tagName and
	 * stringValue are reset directly.
	 */
	public static void clearAlert(Object _src){
		if(_src == null){
			return;
		}
		WbxmlElement src = (WbxmlElement)_src;

		src.intValue =0;
		src.tagName =null;

		if(src.cred != null){
			clearNodeParser(src.cred);
		}

		src.stringValue = null;


		if(src.attributes != null){
			clearSyncItemChain(src.attributes);
		}
	}



	public static void clearStatus(Object _src){
		if(_src == null){
			return;
		}
		StatusCommand src = (StatusCommand)_src;

		// chal, items and cred keep their references and only their contents are reset. sourceRefs
		// and targetRefs keep their nodes, with each value set to null.
		if(src.chal != null){
			clearMeta(src.chal);
		}


		if(src.items != null){
			clearSyncItemChain(src.items);
		}

		if(src.cred != null){
			clearNodeParser(src.cred);
		}

		src.cmd = null;
		src.cmdId = 0;

		src.cmdRef = null;
		src.data = null;
		src.msgRef = null;

		if(src.sourceRefs != null){
			clearLinkedChain(src.sourceRefs);
		}

		if(src.targetRefs != null){
			clearLinkedChain(src.targetRefs);
		}

	}

	/**
	 * Keeps cred, extension and meta attached and empties their contents, then zeroes size.
	 */
	public static void clearReplace(Object _src){
		if(_src == null){
			return;
		}
		SyncMLNode src = (SyncMLNode)_src;

		if(src.cred != null){
			clearNodeParser(src.cred);
		}

		if(src.extension != null){
			clearSyncItemChain(src.extension);
		}

		if(src.meta != null){
			clearMeta(src.meta);
		}

		src.size = 0;
	}


	/**
	 * mem and anchor are emptied but stay attached. A later copyManifest from this entry still
	 * allocates new mem and anchor objects but copies none of their blank fields.
	 */
	public static void clearMeta(Object _src){
		if(_src == null){
			return;
		}
		ManifestEntry src = (ManifestEntry)_src;

		if(src.mem != null){
			clearMem(src.mem);
		}
		if(src.anchor != null){
			clearAnchor(src.anchor);
		}

		src.emi = null;
		src.format = null;
		src.mark = null;

		src.maxMsgSize =0;
		src.maxObjSize = 0;
		src.nextNonce = null;
		src.version = null;
		src.type = null;
		src.size = 0;

	}

	/**
	 * Empties meta's fields and then drops it. mem is dropped without its own fields
	 * being reset. Entries popped from coreRecord are not cleared themselves.
	 */
	private void clearSequence(Object _session){
		if(_session == null){
			return;
		}
		WbxmlDocumentParser session = (WbxmlDocumentParser)_session;

		session.depth = 0;

		if(session.meta != null){

			session.meta.anchor = null;
			session.meta.emi = null;
			session.meta.format = null;
			session.meta.mark = null;
			session.meta.maxMsgSize = 0;
			session.meta.maxObjSize = 0;
			session.meta.mem = null;
			session.meta.nextNonce = null;
			session.meta.size = 0;
			session.meta.type = null;
			session.meta.version = null;
			session.meta = null;
		}

		if(session.coreRecord != null){
			NodeList.setCursor(session.coreRecord, 0);
			AccountProfileLoader node = (AccountProfileLoader)NodeList.nextItem(session.coreRecord);
			while(node != null){
				NodeList.popFront(session.coreRecord);
				node = (AccountProfileLoader)NodeList.nextItem(session.coreRecord);
			}
		}


	}

	private static void clearAnchor(Object _dst){
		if(_dst == null){
			return;
		}
		XdmAnchorParser dst = (XdmAnchorParser)_dst;

		dst.name = null;
		dst.uri = null;

	}


	private static void clearMem(Object _dst){
		if(_dst == null){
			return;
		}
		WbxmlSimpleRecord dst = (WbxmlSimpleRecord)_dst;

		dst.freeMem = 0;
		dst.freeId = 0;
		dst.sharedMem = null;

	}

	/**
	 * Empties each item's contents but keeps every node and item object, so the chain keeps its
	 * length.
	 */
	private static void clearSyncItemChain(Object _list){
		if(_list == null){
			return;
		}
		LinkedNode list = (LinkedNode)_list;

		LinkedNode node = list;
		while(node !=null){
			LinkedNode next = node.next;

			clearParItem(node.value);

			node = next;
		}
	}

	/**
	 * status is left untouched, so it survives a clear.
	 */
	private static void clearParItem(Object _dst){
		if(_dst == null){
			return;
		}
		WbxmlParItem dst = (WbxmlParItem)_dst;

		if(dst.child != null){
			clearTextNode(dst.child);
		}
		dst.publicId = null;
		dst.namespace = null;
		if(dst.meta != null){
			clearMeta(dst.meta);
		}

	}

	/**
	 * Drops chars but leaves type and length as they were, so length can be non-zero while chars
	 * is null.
	 */
	private static void clearTextNode(Object _dst){
		if(_dst == null){
			return;
		}
		WbxmlTextNode dst = (WbxmlTextNode)_dst;
		dst.chars = null;

		if(dst.anchor != null){
			clearAnchor(dst.anchor);
		}

	}


	private static void clearNodeParser(Object _dst){
		if(_dst == null){
			return;
		}
		WbxmlNodeParser dst = (WbxmlNodeParser)_dst;


		dst.tagName = null;

		if(dst.meta != null){
			clearMeta(dst.meta);
		}

	}

	/**
	 * Nulls each node's value without unlinking nodes, so the chain keeps its length but holds no
	 * values.
	 */
	private static void clearLinkedChain(Object _list){
		if(_list == null){
			return;
		}
		LinkedNode list = (LinkedNode)_list;

		LinkedNode node = list;
		while(node !=null){
			LinkedNode next = node.next;

			node.value = null;

			node = next;
		}
	}

	/**
	 * Always produces a type 0 node with its own copy of value, so later changes to value do not
	 * reach it; value must be non-null. Copies made from this node by copyTextNode share its array
	 * because of the type 0 rule.
	 */
	public static WbxmlTextNode createCharBuffer(char[] value){
		WbxmlTextNode dst = new WbxmlTextNode();

		dst.type = 0;
		dst.length = value.length;
		dst.chars = new char[value.length];

		for(int i=0;i<value.length;i++){
			dst.chars[i] = value[i];
		}

		return dst;
	}

	/**
	 * Returns null for a null node, for any type other than 0, or when chars is null. Otherwise
	 * the whole chars array becomes the string, whatever length says.
	 */
	public static String charBufferToString(WbxmlTextNode node){
		String value = null;
		if(node == null){
			return value;
		}

		if(node.type != 0){
			return value;
		}

		if(node.chars != null){
			value = String.valueOf(node.chars);
		}

		return value;
	}



}
