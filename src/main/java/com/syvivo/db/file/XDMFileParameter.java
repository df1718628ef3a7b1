/*
 * Pairs each data file's slot in XDB.fileStates with the id getFilePath maps to a path; FileMax
 * marks the end.
 */
package com.syvivo.db.file;

enum XDMFileParameter {

	FileObjectTreeInfo(0, 0x100), FileObjectData(1, 0x101), FileTndsXmlData(
			2, 0x102), FileFumoLogData(3,
			0x103), FileMax(4, 0x104), ;

	private final int nIndex;
	private final int nFileId;

	XDMFileParameter(int index, int fileId) {
		this.nIndex = index;
		this.nFileId = fileId;
	}

	int getIndex() {
		return nIndex;
	}

	int getFileId() {
		return nFileId;
	}

}
