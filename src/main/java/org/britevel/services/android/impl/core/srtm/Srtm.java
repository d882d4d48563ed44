/*
 * Front for elevation lookups: getData hands the coordinates and the current listener to
 * SrtmData.load. Any exception is printed and turned into Short.MIN_VALUE.
 */
package org.britevel.services.android.impl.core.srtm;

public class Srtm {

	public interface OnProgressListner {
		public void onProgress(String code, int persent);
	}

	private SrtmData data;
	private OnProgressListner listener;

	public Srtm(String dirs) {
		data = new SrtmData(dirs);
	}

	public int getData(double lon, double lat) {
		try {
			// listener is null until setListner is called and is passed on as it is.
			return data.load(lon, lat, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return Short.MIN_VALUE;
		}
	}

	public void setListner(OnProgressListner listener) {
		this.listener = listener;
	}

}
