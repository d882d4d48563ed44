/*
 * Pairs a byte array with an int length that is stored apart from the array's own size; nothing
 * checks one against the other.
 */
package org.britevel.services.android.impl.core.model;

import java.io.Serializable;

public class ComData implements Serializable {

	private static final long serialVersionUID = -7754622750478538540L;

	private byte[] rec;
	private int len;

	public ComData(byte[] rec, int len) {
		super();
		// The array reference is kept as given, so later writes to the caller's array show through
		// getRec.
		this.rec = rec;
		this.len = len;
	}

	public int getLen() {
		return len;
	}

	public byte[] getRec() {
		return rec;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setRec(byte[] rec) {
		this.rec = rec;
	}

}
