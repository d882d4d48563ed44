/*
 * Holds a byte array with a sequence number and a length, and all three can be replaced after
 * construction; len is stored apart from rec.length and is not checked against it.
 */
package org.britevel.services.android.impl.core.model;

import java.io.Serializable;

public class LogData implements Serializable {

	private static final long serialVersionUID = -7754622750478538540L;

	private byte[] rec;
	private int seq;
	private int len;


	public LogData(byte[] rec, int seq, int len) {
		super();
		// rec is kept by reference, not copied.
		this.rec = rec;
		this.seq = seq;
		this.len = len;
	}

	public int getLen() {
		return len;
	}

	public byte[] getRec() {
		return rec;
	}

	public int getSeq() {
		return seq;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setRec(byte[] rec) {
		this.rec = rec;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
