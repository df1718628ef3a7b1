/*
 * Persists a tree of OmTreeNode objects and a flat 40960-byte value buffer through two XDB file
 * objects: a tree file and a data file. open creates the root if needed and calls load. load walks
 * the tree file with parseTree and readNode. The static position counter lets it peek at the next
 * marker byte in a preloaded copy of the file while a DataInputStream consumes the same bytes; it
 * then reads the data file into buffer. save writes the root's children with writeTree and
 * writeNode in the field order readNode expects, then the whole buffer. Path helpers find or
 * create nodes, and allocateOffset finds a free gap in buffer for writeData and writeNodeData.
 */
package com.syvivo.eng.core;

import android.text.TextUtils;

import com.syvivo.db.file.XDB;
import com.syvivo.interfaces.XDMInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import unnamed.FotaLog;

/**
 * Keeps a tree of nodes in a tree file and node values in one 40960-byte buffer stored as a
 * separate data file. A node's value occupies buffer bytes [position, position + size).
 */
public class FileTreeStore implements XDMInterface {

    /**
     * Only the root's children are saved and loaded; the root itself is created by open and never
     * written to the tree file.
     */
    public OmTreeNode root = null;
    public byte[] buffer = new byte[40960];
    /**
     * Counts bytes consumed from the tree file during load, so container[position] is the next
     * unread byte. Being static, it is shared by every instance. It must be 0 when load starts,
     * and each exit path of load sets it back to 0.
     */
    private static int position = 0;

    /**
     * Used after a failed parse: drops any partly loaded bytes and restarts the parse counter.
     */
    private void resetBuffer() {
        position = 0;
        buffer = null;
        buffer = new byte[40960];
    }

    /**
     * Leaves buffer null. save, load and the byte helpers index buffer directly, so a new buffer
     * is needed before they run again.
     */
    public void clear() {
        position = 0;
        buffer = null;
    }

    /**
     * load needs a non-null root to attach top-level nodes to, so the root "/" is created on a
     * fresh store. An existing root is reused, and loaded nodes are appended to it.
     */
    public static int open(FileTreeStore store) {
        if (store.root == null) {
            store.root = createNode("/", true);
        }
        return load(store);
    }

    /**
     * Position -1 means the node has no data extent, so collectExtents skips it. With
     * createAcl the ACL list holds one "*"/27 pair.
     */
    public static OmTreeNode createNode(String key, boolean createAcl) {
        OmTreeNode node = new OmTreeNode();
        if (createAcl) {
            KeyCountPair pair = new KeyCountPair();
            pair.label = "*";
            pair.count = 27;
            DataTypeNames dataTypeNames = new DataTypeNames();
            dataTypeNames.value = pair;
            dataTypeNames.next = null;
            node.acl = dataTypeNames;
        }
        node.key = key;
        node.format = 6;
        node.rank = 0;
        node.size = 0;
        node.position = -1;
        node.scope = 2;
        return node;
    }

    /**
     * Returns 0 in three cases: the tree file size is 0, all top-level nodes parsed and the data
     * file was read, or a parse exception occurred, which also empties buffer and deletes both
     * files. Returns -4 when parseTree reports an unexpected byte or when the stream could not be
     * opened.
     */
    public static int load(FileTreeStore store) {
        int treeFileID = XDB.getFileObjectTreeInfoId();
        String filePath = XDB.getFilePath(treeFileID);
        int size = XDB.getFileSize(treeFileID);
        if (size > 0) {
            // The file is read twice: this copy is only indexed by position to look ahead, while
            // the stream below does the real reads.
            byte[] container = new byte[size];
            // Read into container
            XDB.readFileObject(treeFileID, 0, size, container);
            DataInputStream stream;
            try {
                stream = new DataInputStream(new FileInputStream(filePath));
            } catch (FileNotFoundException e) {
                FotaLog.TAG.printLine(e.toString());
                stream = null;
            }
            // Each parseTree call consumes one top-level node with its whole subtree and returns
            // the next byte, 68 at end of file, or 0 on an unexpected byte.
            int result = container[position];
            do {
                // Any byte other than the begin marker ends the tree, including the 68 returned at
                // end of file; only on this path is the data file loaded.
                if (result != 66) {
                    // Tree done: close the file and load the data buffer
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            FotaLog.TAG.printLine(e.toString());
                        }
                    }
                    position = 0;
                    int dataObjId = XDB.getFileObjectDataId();
                    // Values come back at the offsets stored in each node's position field, so
                    // buffer must be loaded alongside the tree it belongs to.
                    XDB.readFileObject(dataObjId, 0, XDB.getFileSize(dataObjId), store.buffer);
                    return 0;
                }
                try {
                    result = parseTree(store, stream, result, store.root, container, size);
                } catch (Exception exception) {
                    FotaLog.TAG.printLine(exception.toString());
                    try {
                        stream.close();
                    } catch (IOException e) {
                        FotaLog.TAG.printLine(e.toString());
                    }
                    // A parse failure, such as a string over 512 bytes, discards both stored files
                    // so the next load starts empty.
                    store.resetBuffer();
                    closeStores();
                    return 0;
                }
            } while (result != 0);
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    FotaLog.TAG.printLine(e.toString());
                }
            }
            position = 0;
            return -4;
        }
        return 0;
    }

    /**
     * Only the root's children are written, matching load, which attaches top-level nodes under
     * the root made by open. Errors on the tree file are logged, and the data file is still
     * written. The result is always 0.
     */
    public static int save(FileTreeStore store) {
        int treeFileID = XDB.getFileObjectTreeInfoId();
        String filePath = XDB.getFilePath(treeFileID);
        try (FileOutputStream file = new FileOutputStream(filePath)) {
            DataOutputStream stream = new DataOutputStream(file);
            OmTreeNode childNode = store.root.firstChild;
            for (; childNode != null; childNode = childNode.nextSibling) {
                stream = writeTree(stream, childNode);
            }
            stream.close();
        } catch (Exception exception) {
            FotaLog.TAG.printLine(exception.toString());
        }
        int dataObjId = XDB.getFileObjectDataId();
        // All 40960 bytes are passed, whether used or not.
        XDB.writeFileObject(dataObjId, 40960, store.buffer);
        return 0;
    }

    /**
     * Emits the begin marker, the node's fields, each child's subtree in sibling order, then the
     * end marker. A node with one leaf child becomes 66, fields, 66, child fields, 68, 68. A null
     * node writes nothing.
     */
    public static DataOutputStream writeTree(DataOutputStream stream, OmTreeNode node)
            throws IOException {
        if (node != null) {
            OmTreeNode childNode = node.firstChild;
            stream = writeStartMarker(stream);
            stream = writeNode(stream, node);
            for (; childNode != null; childNode = childNode.nextSibling) {
                stream = writeTree(stream, childNode);
            }
            stream = writeEndMarker(stream);
        }
        return stream;
    }

    /**
     * Field order here must match readNode exactly: ACL entry count, then label and count per
     * ACL entry, format, key, size, name, value, scope, type count, type strings, rank, path,
     * position. Each int is 4 bytes big-endian, and each string is a 4-byte byte length followed
     * by its bytes.
     */
    public static DataOutputStream writeNode(DataOutputStream stream, OmTreeNode node) throws IOException {
        int aclCount = 0;
        DataTypeNames aclEntry = node.acl;
        while (aclEntry != null) {
            aclCount++;
            aclEntry = aclEntry.next;
        }
        // The count precedes the entries so readNode knows how many label/count pairs follow.
        stream = writeInt(stream, aclCount);
        aclEntry = node.acl;
        while (aclEntry != null) {
            KeyCountPair keyCountPair = (KeyCountPair) aclEntry.value;
            stream = writeString(stream, keyCountPair.label);
            stream = writeInt(stream, keyCountPair.count);
            aclEntry = aclEntry.next;
        }
        stream = writeOffset(stream, node.format);
        stream = writeString(stream, node.key);
        stream = writeOffset(stream, node.size);
        stream = writeString(stream, node.name);
        stream = writeString(stream, node.value);
        stream = writeOffset(stream, node.scope);
        int typeCount = 0;
        DataTypeNames type = node.type;
        while (type != null) {
            typeCount++;
            type = type.next;
        }
        stream = writeInt(stream, typeCount);
        type = node.type;
        if (typeCount > 0) {
            while (type != null) {
                String typeValue = (String) type.value;
                stream = writeString(stream, typeValue);
                type = type.next;
            }
        }
        stream = writeLength(stream, node.rank);
        stream = writeString(stream, node.path);
        stream = writeOffset(stream, node.position);
        return stream;
    }

    // Node begin marker
    public static DataOutputStream writeStartMarker(DataOutputStream stream) throws IOException {
        stream.writeByte(66);
        return stream;
    }

    // Node end marker
    public static DataOutputStream writeEndMarker(DataOutputStream stream) throws IOException {
        stream.writeByte(68);
        return stream;
    }

    public static DataOutputStream writeInt(DataOutputStream stream, int value) throws IOException {
        stream.writeInt(value);
        return stream;
    }

    /**
     * Null and empty strings both write length 0, which readString and readName turn back into
     * null. The length is the byte count in the default charset, not the char count.
     */
    public static DataOutputStream writeString(DataOutputStream stream, String value) throws IOException {
        byte[] bytes = TextUtils.isEmpty(value) ? null : value.getBytes(Charset.defaultCharset());
        int length = bytes == null ? 0 : bytes.length;
        stream.writeInt(length);
        if (bytes != null) {
            try {
                stream.write(bytes);
            } catch (IOException e) {
                FotaLog.TAG.printLine(e.toString());
                throw e;
            }
        }
        return stream;
    }

    /**
     * Same 4-byte big-endian encoding as writeInt and writeLength; readNode reads all three with
     * readInt.
     */
    public static DataOutputStream writeOffset(DataOutputStream stream, int value) throws IOException {
        stream.writeInt(value);
        return stream;
    }

    public static DataOutputStream writeLength(DataOutputStream stream, int value) throws IOException {
        stream.writeInt(value);
        return stream;
    }

    /**
     * Expects result to equal the byte at position. On a begin marker it consumes that byte, reads
     * the node, attaches it under node, and recurses for each following begin marker until the
     * node's end marker. It then consumes that end marker and returns the byte after it, or 68
     * when position reaches size. Returns 0 if stream is null or an unexpected byte appears. For a
     * file holding 66, fields, 68, one call consumes all of it and returns 68.
     */
    public static int parseTree(FileTreeStore store, DataInputStream stream, int result, OmTreeNode node, byte[] buffer, int size) throws IOException {
        if (stream != null) {
            while (result != 68) {
                if (result == 66) {
                    // Consume the marker from the stream and advance position in step, so
                    // buffer[position] stays on the next unread byte.
                    stream.readByte();
                    ++position;
                    OmTreeNode newNode = new OmTreeNode();
                    stream = readNode(stream, newNode);
                    // A duplicate key makes addChild return -2 and leave newNode detached; its
                    // children are still read into it so the stream stays in step.
                    addChild(node, newNode);
                    // readNode has moved position past every field, so this peeks at the byte
                    // after the node's fields.
                    result = buffer[position];
                    while (result != 68) {
                        if (result == 66) {
                            // Each recursive call returns the byte after that child's subtree, so
                            // this loop ends on this node's own end marker.
                            result = parseTree(store, stream, result, newNode, buffer, size);
                        } else if (result != 68) {
                            return 0;
                        }
                    }
                } else if (result != 68) {
                    return 0;
                }
            }
            stream.readByte();
            ++position;
            // At end of file there is no byte to peek at, so 68 is returned as the end signal.
            if (position == size) {
                result = 68;
            } else {
                result = buffer[position];
            }
            return result;
        }
        return 0;
    }

    /**
     * Reads fields in writeNode's order and adds the bytes each read consumed to position: 4 per
     * int, and 4 plus the length per string. List entries are appended in file order, so ACL and
     * type order survive a save and load.
     */
    public static DataInputStream readNode(DataInputStream stream, OmTreeNode node) throws IOException {
        String label;
        int count;
        int size = stream.readInt();
        position += 4;
        for (int i = 0; i < size; i++) {
            label = readString(stream);
            count = stream.readInt();
            position += 4;
            KeyCountPair keyCountPair = new KeyCountPair();
            keyCountPair.label = label;
            keyCountPair.count = count;
            DataTypeNames dataTypeNames = new DataTypeNames();
            dataTypeNames.value = keyCountPair;
            node.acl = appendItem(node.acl, dataTypeNames);
        }
        node.format = stream.readInt();
        position += 4;
        node.key = readName(stream);
        node.size = stream.readInt();
        position += 4;
        node.name = readName(stream);
        node.value = readName(stream);
        node.scope = stream.readInt();
        position += 4;
        size = stream.readInt();
        position += 4;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                label = readString(stream);
                DataTypeNames dataTypeNames = new DataTypeNames();
                dataTypeNames.value = label;
                node.type = appendItem(node.type, dataTypeNames);
            }
        }
        node.rank = stream.readInt();
        position += 4;
        node.path = readName(stream);
        node.position = stream.readInt();
        position += 4;
        return stream;
    }

    /**
     * Returns null for length 0. A length over 512 throws an exception whose checked type is
     * hidden by rethrowUnchecked, so it reaches load's catch block. For example, a 3-byte string
     * advances position by 7.
     */
    public static String readString(DataInputStream stream) {
        int length = 0;
        try {
            length = stream.readInt();
            position += 4;
            if (length == 0) {
                return null;
            }
            if (length > 512) {
                throw (new Exception("OM_MAX_LEN over"));
            }
            byte[] buffer = new byte[length];
            stream.read(buffer, 0, length);
            position += length;
            return new String(buffer, Charset.defaultCharset());
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Same decoding and 512-byte limit as readString; used for key, name, value and path.
     */
    public static String readName(DataInputStream stream) {
        try {
            int length = stream.readInt();
            position += 4;
            if (length == 0) {
                return null;
            }
            if (length > 512) {
                throw (new Exception("OM_MAX_LEN over"));
            }
            byte[] buffer = new byte[length];
            stream.read(buffer, 0, length);
            position += length;
            return new String(buffer, Charset.defaultCharset());
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Walks to the tail, so each append costs the list's length. item.next is cleared, so only
     * item itself is added. Returns list, or item when list is null.
     */
    public static DataTypeNames appendItem(DataTypeNames list, DataTypeNames item) {
        DataTypeNames newList = null;
        if (list != null) {
            DataTypeNames iterator = list;
            while (iterator.next != null) {
                iterator = iterator.next;
            }
            item.next = null;
            iterator.next = item;
            newList = list;
        } else {
            item.next = null;
            newList = item;
        }
        return newList;
    }

    /**
     * Appends child at the end of the sibling chain so children keep insertion order. Returns 0
     * when the child is linked.
     */
    public static int addChild(OmTreeNode parent, OmTreeNode child) {
        int result = 0;
        if (hasChildNamed(parent, child)) {
            result = -2; // a child with the same key already exists
        } else if (parent.firstChild != null) {
            OmTreeNode sibling = parent.firstChild;
            while (sibling.nextSibling != null) {
                sibling = sibling.nextSibling;
            }
            sibling.nextSibling = child;
            child.parent = parent;
        } else {
            parent.firstChild = child;
            child.parent = parent;
        }
        return result;
    }

    /**
     * Keys are compared exactly. A null parent has no children, so the result is false.
     */
    public static boolean hasChildNamed(OmTreeNode parent, OmTreeNode child) {
        boolean result = false;
        OmTreeNode currentChild = null;
        if (parent != null) {
            currentChild = parent.firstChild;
        }
        while (currentChild != null) {
            if (currentChild.key.compareTo(child.key) == 0) {
                result = true;
                break;
            }
            currentChild = currentChild.nextSibling;
        }
        return result;
    }

    /**
     * The first component of the split is skipped, so "./a/b" becomes ".", "a", "b" and walks root
     * to a to b. Returns null for an empty path, a missing component, or a one-component path such
     * as "a", where the loop never runs.
     */
    public static OmTreeNode resolvePath(FileTreeStore store, String path) {
        OmTreeNode node = store.root;
        OmTreeNode result = null;
        if (!TextUtils.isEmpty(path)) {
            if ((path.compareTo(".") == 0) || (path.compareTo("./") == 0)) {
                result = store.root;
            } else {
                String[] components = path.split("/");
                int count = components.length;
                for (int i = 1; i < count; i++) {
                    String part = components[i];
                    OmTreeNode child = null;
                    child = findChild(store, part, node);
                    if (child == null) {
                        result = null;
                        break;
                    }
                    result = child;
                    node = child;
                }
            }
        }
        return result;
    }

    /**
     * A key of "/" or one starting with the NUL char means the root, whatever parent is given.
     * Otherwise returns the first child whose key equals key. An empty key returns null.
     */
    public static OmTreeNode findChild(FileTreeStore store, String key, OmTreeNode parent) {
        OmTreeNode result = null;
        OmTreeNode iterator = null;
        if (parent != null) {
            iterator = parent.firstChild;
        }
        if (!TextUtils.isEmpty(key)) {
            if ((key.compareTo("/") == 0) || (key.charAt(0) == 0)) {
                result = store.root;
            } else {
                while (iterator != null) {
                    if (key.equals(iterator.key)) {
                        result = iterator;
                        break;
                    }
                    iterator = iterator.nextSibling;
                }
            }
        }
        return result;
    }

    /**
     * Every component but the last must already exist, or -3 is returned. The last is created with
     * the default ACL, or -2 is returned if it already exists. A leading "." is skipped, so
     * "./a/b" and "a/b" both need a and create b under it; success returns 0.
     */
    public static int createPath(FileTreeStore store, String path) {
        OmTreeNode node = store.root;
        String[] components = path.split("/");
        int componentCount = components.length;
        int startIndex = 0;
        if (components[0].compareTo(".") == 0) {
            startIndex = 1;
        }
        for (int i = startIndex; i < componentCount; i++) {
            String component = components[i];
            if ((i + 1) == componentCount) {
                if (findChild(store, component, node) != null) {
                    return -2; // node already exists
                } else {
                    OmTreeNode child = createNode(component, true);
                    addChild(node, child);
                }
            } else {
                OmTreeNode child = findChild(store, component, node);
                if (child == null) {
                    return -3; // intermediate node not found
                } else {
                    node = child;
                }
            }
        }
        return 0;
    }

    /**
     * Offset 0 starts a new value: a fresh extent of size bytes is allocated and recorded on the
     * node, and the old extent's bytes become free once no node points at them. Later chunks reuse
     * node.position. length is clipped so the chunk ends at size: size 10, offset 8, length 5
     * writes 2 bytes and returns 2. Returns -1 for an unknown path, or allocateOffset's negative
     * code.
     */
    public static int writeData(FileTreeStore store, String path, int size, int offset, Object data, int length) {
        OmTreeNode node = resolvePath(store, path);
        if (node == null) {
            length = -1;
        } else {
            int position = 0;
            if (offset == 0) {
                position = allocateOffset(store, size);
                if (position < 0) {
                    return position;
                }
                node.position = position;
                node.size = size;
            } else {
                position = node.position;
            }
            if ((offset + length) > size) {
                length -= ((offset + length) - size);
            }
            if (0 != writeBytes(store, position + offset, data, length)) {
                length = -4;
            }
        }
        return length;
    }

    /**
     * First-fit search over the used extents [position, position + size) of all linked nodes.
     * Returns 0 when nothing is stored, a start offset when a gap fits, or -5 when none does. For
     * extents [0,5) and [20,30), size 10 fits because 20 - 5 - 1 = 14, so 5 is returned.
     */
    public static int allocateOffset(FileTreeStore store, int size) {
        int offset = 0;
        IntBuffers data = new IntBuffers();
        collectExtents(store, store.root, data);
        if (data.size != 0) {
            // Sort the extents by start offset
            int j = data.size - 1;
            // Bubble sort: each pass moves the largest remaining start to index j, carrying its
            // end with it.
            while (j >= 1) {
                int k = 0;
                while (k <= j - 1) {
                    if (data.primary[k + 1] < data.primary[k]) {
                        int start = data.primary[k + 1];
                        int end = data.secondary[k + 1];
                        data.primary[k + 1] = data.primary[k];
                        data.secondary[k + 1] = data.secondary[k];
                        data.primary[k] = start;
                        data.secondary[k] = end;
                    }
                    k++;
                }
                j--;
            }
            // Gap before the first extent: with the first extent at 10, sizes up to 10 return
            // offset 0.
            if (data.primary[0] > 0 && data.primary[0] >= size) {
                return offset;
            }
            // The gap from this extent's end to the next start, minus one, must reach size; the
            // returned offset is this extent's end.
            for (; offset < (data.size - 1); offset++) {
                if (data.primary[offset + 1] - data.secondary[offset] - 1 >= size) {
                    return data.secondary[offset];
                }
            }
            // Tail gap: with the last extent ending at 40000, sizes up to 959 fit, since 40960 -
            // 40000 - 1 = 959.
            if (40960L - data.secondary[data.size - 1] - 1L >= size) {
                return data.secondary[data.size - 1];
            }
            return -5;
        }
        return offset;
    }

    /**
     * Adds an extent for each node with position >= 0 and size > 0, visiting children before the
     * node itself.
     */
    public static void collectExtents(FileTreeStore store, OmTreeNode node, IntBuffers data) {
        OmTreeNode currentSibling = node.firstChild;
        while (currentSibling != null) {
            collectExtents(store, currentSibling, data);
            currentSibling = currentSibling.nextSibling;
        }
        if (node.position >= 0) {
            if (node.size > 0) {
                // primary holds start offsets and secondary holds exclusive end offsets; data.size
                // counts the entries written so far.
                data.primary[data.size] = node.position;
                data.secondary[data.size] = node.position + node.size;
                data.size++;
            }
        }
    }

    /**
     * Copies at most length bytes of source.toString(), encoded in the default charset, and stops
     * early when that encoding is shorter. Bytes past it in the extent keep their old contents.
     * destination plus the copied count must stay within buffer. The result is 0.
     */
    public static int writeBytes(FileTreeStore store, int destination, Object source, int length) {
        int result = 0;
        byte[] buffer = new String(source.toString()).getBytes(Charset.defaultCharset());
        int i = 0;
        while ((i < length)) {
            if (buffer.length <= i) {
                break;
            }
            int target = (destination + i);
            store.buffer[target] = buffer[i];
            i++;
        }
        return result;
    }

    /**
     * Widens each stored byte to a char with a plain cast, one char per byte with no charset
     * decoding. destination must hold length chars, and offset + length must stay within buffer.
     * Always returns 0.
     */
    public static int readChars(FileTreeStore store, int offset, char[] destination, int length) {
        int result = 0;
        int i = 0;
        while (i < length) {
            int sourceIndex = (offset + i);
            destination[i] = (char) store.buffer[sourceIndex];
            i++;
        }
        return result;
    }

    /**
     * With recursive true, children are deleted first; each deletion unlinks that child from
     * node.firstChild, so rereading firstChild reaches the next one. A node with children and
     * recursive false returns -4. The node is then found from the root by identity and unlinked;
     * the root, or a node not under it, gives -4. Its extent is left as is, but once unlinked,
     * collectExtents skips it and allocateOffset can reuse those bytes.
     */
    public static int deleteNode(FileTreeStore store, OmTreeNode path, boolean recursive) {
        OmTreeNode node = path;
        OmTreeNode currentChild = node.firstChild;
        if (currentChild != null) {
            if (!recursive) {
                return -4;
            }
            while (currentChild != null) {
                int result = deleteNode(store, currentChild, true);
                if (result != 0) {
                    return result;
                }
                currentChild = node.firstChild;
                if (currentChild == null) {
                    currentChild = null;
                }
            }
        }
        OmTreeNode parent = findParent(store, store.root, node);
        if (parent == null) {
            return -4;
        }
        // Not the first child: walk the siblings to the one just before node and bypass it.
        if (parent.firstChild != node) {
            currentChild = parent.firstChild;
            while (currentChild.nextSibling != null) {
                if (currentChild.nextSibling == node) {
                    currentChild.nextSibling = node.nextSibling;
                    break;
                }
                currentChild = currentChild.nextSibling;
            }
        } else {
            parent.firstChild = node.nextSibling;
        }
        if (node.acl != null) {
            skipList(node.acl);
        }
        if (node.type != null) {
            clearValues(node.type);
        }
        // Clears the node's strings and links so it no longer points into the tree; its children
        // were already removed above.
        node.key = null;
        node.name = null;
        node.value = null;
        node.path = null;
        node.nextSibling = null;
        node.parent = null;
        return 0;
    }

    /**
     * Checks currentNode's own children before descending. Returns the first parent found in
     * depth-first sibling order, or null.
     */
    public static OmTreeNode findParent(FileTreeStore store, OmTreeNode currentNode, OmTreeNode node) {
        OmTreeNode previousChild = currentNode.firstChild;
        while (previousChild != null) {
            if (previousChild == node) {
                return currentNode;
            }
            previousChild = previousChild.nextSibling;
        }
        previousChild = currentNode.firstChild;
        OmTreeNode result = null;
        while (previousChild != null) {
            OmTreeNode child = findParent(store, previousChild, node);
            if (child != null) {
                result = child;
                break;
            }
            previousChild = previousChild.nextSibling;
        }
        return result;
    }

    public static void skipList(DataTypeNames start) {
        DataTypeNames temp = start;
        while (temp != null) {
            temp = temp.next;
        }
    }

    /**
     * Nulls each entry's value but keeps the next links intact.
     */
    public static void clearValues(DataTypeNames start) {
        DataTypeNames temp = start;
        while (temp != null) {
            DataTypeNames next = temp.next;
            temp.value = null;
            temp = next;
        }
    }

    /**
     * data must hold at least node.size chars. Returns -4 when the node has no stored data.
     */
    public static int readNodeChars(FileTreeStore store, OmTreeNode node, char[] data) {
        int result = -4;
        if (node.size > 0) {
            if (node.position >= 0) {
                if (0 == readChars(store, node.position, data, node.size)) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Unlike writeData, always allocates a new extent and writes all size bytes in one call.
     * Returns 0, or allocateOffset's negative code with the node left unchanged.
     */
    public static int writeNodeData(FileTreeStore store, OmTreeNode node, Object data, int size) {
        int offset = allocateOffset(store, size);
        int result = 0;
        if (offset >= 0) {
            node.position = offset;
            node.size = size;
            if (0 != writeBytes(store, offset, data, size)) {
                result = -4;
            }
        } else {
            result = offset;
        }
        return result;
    }

    /**
     * store.root still refers to the same node afterwards, with its key and child link cleared.
     */
    public static void releaseRoot(FileTreeStore store) {
        OmTreeNode nextNode = store.root;
        releaseNode(nextNode);
    }

    public static void reset(FileTreeStore store) {
        store.clear();
    }

    /**
     * Post-order: the next sibling is read before descending, then the node's strings and
     * firstChild are cleared. nextSibling and parent links are left as they are.
     */
    public static void releaseNode(OmTreeNode node) {
        OmTreeNode currentSibling = node.firstChild;
        while (currentSibling != null) {
            OmTreeNode nextSibling = currentSibling.nextSibling;
            releaseNode(currentSibling);
            currentSibling = nextSibling;
        }
        if (node.acl != null) {
            skipList(node.acl);
        }
        if (node.type != null) {
            clearValues(node.type);
        }
        node.key = null;
        node.name = null;
        node.value = null;
        node.path = null;
        node.firstChild = null;
    }

    /**
     * Deletes both backing files; load calls this after a parse failure.
     */
    public static void closeStores() {
        XDB.deleteFile(XDB.getFileObjectTreeInfoId());
        XDB.deleteFile(XDB.getFileObjectDataId());
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so callers need no throws clause while
        // the original throwable, checked or not, propagates unchanged. The return type only lets
        // callers write throw.
        throw (T) thrown;
    }

}
