/*
 * Presents the data of a run of consecutive IDAT chunks as a single byte stream. The constructor
 * takes a stream already positioned at the first chunk's data, plus that chunk's length. Both read
 * methods take bytes from input until the current chunk is used up, then call fillChunk. fillChunk
 * skips the chunk's CRC and reads the next header, either adding its length or marking the run as
 * ended.
 */
package app.codec.png;

import app.media.frame.StreamUtil;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data of consecutive IDAT chunks as one continuous stream.
 */
public class ChunkInputStream extends InputStream
{
	/**
	 * Bytes of chunk data still to be read before the next CRC.
	 */
	private int remaining = 0;
	/**
	 * Once set, fillChunk reads nothing more, so later reads return -1.
	 */
	private boolean ended = false;
	private int terminatorLength = 0;
	private int terminatorType = 0;
	private DataInputStream input;
	
	
	/**
	 * A firstLength of zero makes the first read go straight to the next chunk header.
	 */
	ChunkInputStream(DataInputStream in, int firstLength) throws IOException
	{
		if(firstLength<0)
		{
			throw new IOException("Invalid chunk length");
		}
		
		input = in;
		remaining = firstLength;
	}
	
	
	private void fillChunk() throws IOException
	{
		if(!ended)
		{
			// skip the CRC of the previous chunk, then read the next chunk header
			StreamUtil.skipFully(input, 4L);
			int length = input.readInt();
			if(length<0)
			{
				throw new IOException("Invalid chunk length");
			}
			int type = input.readInt();
			// 1229209940 is the chunk type "IDAT"
			if(type==1229209940)
			{
				remaining += length;
			}
			else
			{
				// The header of the first non-IDAT chunk has already been consumed from input, so
				// its length and type are kept here.
				ended = true;
				terminatorLength = length;
				terminatorType = type;
			}
		}
	}
	
	
	@Override
	public int read() throws IOException
	{
		if(remaining==0)
		{
			fillChunk();
		}
		if(remaining==0)
		{
			return -1;
		}
		int value = input.read();
		// Running out of input inside a chunk is an error, not a normal end of stream.
		if(value==-1)
		{
			throw new EOFException();
		}
		remaining--;
		return value;
	}
	
	
	@Override
	public int read(byte [] buffer, int offset, int desired) throws IOException
	{
		if(remaining==0)
		{
			fillChunk();
			if(remaining==0)
			{
				return -1;
			}
		}
		int total = 0;
		while(remaining>0 && desired>0)
		{
			int maybe = remaining;
			// Reading at most the minimum of desired and remaining keeps the CRC out of the data;
			// with remaining 5 and desired 8, only 5 bytes are read before a refill.
			int amount = (desired<maybe) ? desired : maybe;
			maybe = input.read(buffer, offset, amount);
			if(maybe==-1)
			{
				throw new EOFException();
			}
			remaining -= maybe;
			offset += maybe;
			desired -= maybe;
			total += maybe;
			// The next header is read only when more bytes are wanted, so a read that ends exactly
			// at a chunk boundary leaves that header unread.
			if(remaining==0 && desired>0)
			{
				fillChunk();
			}
		}
		return total;
	}
}
