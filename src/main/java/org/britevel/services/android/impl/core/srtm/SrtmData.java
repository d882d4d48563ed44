/*
 * Looks up one elevation sample from a one-degree .hgt tile on disk. load derives the tile name
 * from the floored coordinates, points file at it under directory, and fetches it through
 * SrtmDownloader when it is absent. It then opens stream, skips to the sample's byte offset and
 * reads one 16-bit value. Each load overwrites file and stream and the helpers read them, so
 * openFile must run before downloadIfMissing and the stream must be open before skipBytes.
 */
package org.britevel.services.android.impl.core.srtm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SrtmData {
	// An .hgt tile is a grid of SRTM_SIZE x SRTM_SIZE big-endian 16-bit samples
	private static final int SRTM_SIZE = 1201;
	private static final int SRTM_POINT_BYTES = 2;

	private String directory;
	private File file;
	private BufferedInputStream stream;

	public SrtmData(String dir) {
		directory = dir;
	}

	private void skipBytes(int bytesToSkip) throws Exception {
		// InputStream.skip may skip fewer bytes than asked, for example near end of file; a short
		// skip is treated as an error and not retried.
		if (stream.skip(bytesToSkip) != bytesToSkip) {
			throw new Exception("error when skipping");
		}
	}

	private int computeOffset(double originalLongitude, double originalLatitude) {
		double longitude = originalLongitude;
		double latitude = originalLatitude;
		// Only the fractional position inside the tile is kept; floor makes negatives wrap, so
		// -0.25 becomes 0.75.
		longitude -= Math.floor(longitude);
		latitude -= Math.floor(latitude);

		// rows run from north to south
		int row = (int) Math.round(latitude * (SRTM_SIZE - 1));
		row = (SRTM_SIZE - 1) - row;

		int column = (int) Math.round(longitude * (SRTM_SIZE - 1));
		// Example: lon 12.25, lat 45.5 give fractions 0.25 and 0.5, row 1200-600=600, column 300,
		// offset (600*1201+300)*2 = 1441800.
		return (row * SRTM_SIZE + column) * SRTM_POINT_BYTES;
	}

	static String fileName(double longitude, double latitude) {
		int longitude_int = (int) Math.floor(longitude);
		int latitude_int = (int) Math.floor(latitude);
		// Example: lon -0.25, lat 51.5 floor to -1 and 51, giving N51W001.hgt; zero-padding makes
		// latitude two digits and longitude three.
		String latitude_prefix = latitude_int < 0 ? "S" : "N";
		String longitude_prefix = longitude_int < 0 ? "W" : "E";
		String latitude_string = String.valueOf(Math.abs(latitude_int));
		while (latitude_string.length() < 2) {
			latitude_string = "0" + latitude_string;
		}
		String longitude_string = String.valueOf(Math.abs(longitude_int));
		while (longitude_string.length() < 3) {
			longitude_string = "0" + longitude_string;
		}
		return latitude_prefix + latitude_string + longitude_prefix + longitude_string + ".hgt";
	}

	private void downloadIfMissing(String filename, Srtm.OnProgressListner listener)
			throws Exception {
		// The file is fetched only when missing, and an existing file is used as it is.
		if (!file.exists()) {
			new SrtmDownloader(listener).downloadSrtmFile(filename,
					directory);
		}
	}

	private int readElevation(BufferedInputStream stream, double longitude,
			double latitude) throws Exception {
		byte[] buffer = new byte[SRTM_POINT_BYTES];

		int offset = computeOffset(longitude, latitude);
		skipBytes(offset);

		stream.read(buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.order(ByteOrder.BIG_ENDIAN);
		// The signed short is widened to int, so negative samples stay negative.
		return bb.getShort();
	}

	private void openFile(String filename) {
		file = new File(directory + "/" + filename);
	}

	public int load(double longitude, double latitude, Srtm.OnProgressListner listener)
			throws Exception {

		String filename = fileName(longitude, latitude);
		openFile(filename);
		downloadIfMissing(filename, listener);

		stream = new BufferedInputStream(new FileInputStream(file));
		try {
			return readElevation(stream, longitude, latitude);
		} finally {
			stream.close();
		}
	}
}
