/*
 * Describes the PNG format to the media layer by passing FormatDescriptionImpl its name, its file
 * extension and its eight-byte file signature, and shares one lazily created instance.
 */
package app.codec.png;

import app.media.FormatDescription;
import app.media.frame.FormatDescriptionImpl;

public class PngFormat extends FormatDescriptionImpl
{
	private static final String [] extensions =  
	{
		"png"
	};
	
	
	/**
	 * Byte sequence expected at the start of a PNG file.
	 */
	private static final FormatDescription.FormatSetting [] signatures =
	{
		new FormatDescription.FormatSetting(
			(byte) 0x89, (byte) 'P',  (byte) 'N',  (byte) 'G',
			(byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A
		),
	};
	
	
	private static FormatDescriptionImpl instance = null;
    
    
    private PngFormat()
	{
		super("PNG", extensions, signatures);
	}
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FormatDescriptionImpl getInstance()
	{
		if(instance==null)
		{
			instance = new PngFormat();
		}
		return instance;
	}
}
